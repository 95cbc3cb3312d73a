/*
 * Lets the user rename the bookmark chosen by bible.currentBookmark. On first load the bookmark
 * record is fetched from bible.bookmarks, and its element 0 is taken as the name and shown in an
 * input field above Done and Cancel buttons. leave copies the edited text into name. Done writes
 * name back into the bookmark, stores the bookmark at the same index, saves all bookmarks and goes
 * to bookmarksEtc. Cancel and the clr key go there without saving; clr is bound in load and
 * released by leave().
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.InputField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;

import java.util.Vector;

public final class editBookmarkName extends XPage {
  XExt extension;
  acrobiblenkjv bible;
  /**
   * The bookmark record as a mixed list; element 0 holds its name.
   */
  XListMixed bookmark;
  /**
   * Working copy of the name, replaced by leave when the input field loses focus and read by Done.
   */
  XMixed name;

  public editBookmarkName () {
      xpagename = "edit-bookmark-name";
  }
  public BaseManager load (XApp xapp, boolean init)
  {
    BaseManager col,row;
    Vector <BaseManager> lcol = new Vector <BaseManager> ();
    bible = (acrobiblenkjv)xapp;
	extension = bible._ext;

	View obj;
	xBackground(0xFF000000);
    col = new PageManager(this,0);
    // Only the first load reads the record and the name, so a reload builds the input from the
    // name already held and keeps any edit.
    if (init) {
      bookmark = bible.bookmarks.element(bible.currentBookmark.asInt()).asListMixed();
      name = bookmark.element(0);
      trace("name");
      // Binds the clr key so that xsignal receives it; leave() releases the same binding.
      bindInput (X.chain("clr",new XListString(1)));
    }
    // lcol works as a stack of open containers: a push makes a container the parent for the
    // following adds, and a pop closes it. The numbers passed last to add are the field ids used
    // by click, leave and searchField.
    lcol.insertElementAt(col,0);
      col = new ColumnManager(this,0x10040,0,0);
      col.makeBackground(0xFFFFECBF,10,15);
      lcol.firstElement().add(this,col,0x11803,1);
        obj = new XLabelField("Bookmark name:",0,this,68);
        col.add(this,obj,0x1080,2);
        // Field id 3 is the name input; leave case 3 and searchField(3) in trace both refer to it.
        obj = new InputField(name.asString(),this,0x10040,0x4001,0,1);
        col.add(this,obj,0x11801,3);
        firstFocus = obj;
        tag(3,"words");
      lcol.insertElementAt(col,0);
        row = new RowManager(this,64,0,0);
        lcol.firstElement().add(this,row,0x1080,4);
          // Button ids 5 and 6 are the cases handled in click.
          obj = new XButtonField("Done",this,64);
          row.add(this,obj,0x1800,5);
          obj = new XButtonField("Cancel",this,64);
          row.add(this,obj,0x1800,6);
      col = lcol.firstElement(); lcol.removeElementAt(0);
    col = lcol.firstElement(); lcol.removeElementAt(0);
    return col;
  }
  public void trace (String what)
  {
    // update display variables
    if (loaded==false) return;
    if (what=="name")
      ((EditText)searchField(3)).setText(name.asString());

  }
  public void click () { }
  public void reload (View obj,int u) {
    if (loaded==false) return;
  }
  protected boolean click (View obj,int u,XContinuation xcfirst) throws XContinuation {
    XContinuation.Context xc = null;
    boolean flg = false;
    // Pops this page's continuation context; no states are handled, so nothing resumes here.
    if (xcfirst!=null) xc = xcfirst.popContext();
    if (xc!=null) switch (xc.state)
    {
    }
    switch (u)
    {
    // Done: element 0 of the bookmark, where load read the name, is replaced with the edited name.
    // The whole record is then stored back at index currentBookmark, with the string form of
    // currentBookmark also passed.
    case 5:
      bookmark.modify(0,0,X.chain(name,new XListMixed(1)));
      bible.bookmarks.modify(
        bible.currentBookmark.asInt(),
        bible.currentBookmark.asString(),
        X.chain(XMixed.New(bookmark),new XListMixed(1)));
      // Must come after both modify calls, or the saved bookmarks would not hold the new name.
      bible.saveBookmarks();
      bible.go_to("bookmarksEtc");
      flg = true;
      break;
    case 6:
      bible.go_to("bookmarksEtc");
      flg = true;
      break;
    }
    return flg;
  }
  public void leave (View obj,int u) 
  {
    switch (u)
    {
    case 3:
      // Done reads name, not the widget, so the text must be captured here as the field loses
      // focus.
      name = XMixed.New(((EditText)obj).getText().toString());
      break;
    }
  }
  protected void xsignal (String signal,String v,XContinuation xcfirst) throws XContinuation {
    XContinuation.Context xc = null;
    if (xcfirst!=null) xc = xcfirst.popContext();
    if (xc!=null) switch (xc.state)
    {
    }
    bible.osSignalName = signal;
    bible.osSignalValue = v;
    // The raw key is remapped before the test, so any key the app maps to clr closes the page
    // without saving.
    bible.osSignalValue = bible.remapKey(bible.osSignalValue).asString();
    if (bible.osSignalValue.compareTo("clr")==0)
      bible.go_to("bookmarksEtc");
  }
  protected void xidle (XContinuation xcfirst) throws XContinuation {
    XContinuation.Context xc = null;
    if (xcfirst!=null) xc = xcfirst.popContext();
    if (xc!=null) switch (xc.state)
    {
    }
  }
  protected void xenter (XContinuation xcfirst) throws XContinuation {
    XContinuation.Context xc = null;
    if (xcfirst!=null) xc = xcfirst.popContext();
    if (xc!=null) switch (xc.state)
    {
    }
  }
  /**
   * Undoes the clr binding made on first load when the page is left.
   */
  public void leave () { releaseInput(X.chain("clr",new XListString(1))); }
}
