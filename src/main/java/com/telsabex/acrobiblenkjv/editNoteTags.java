/*
 * Edits the tag list of the note at bible.currentNote in bible.nbFile. On first load the packed
 * record of title, tags and body is unpacked, and its tags are shown in one input field; leave
 * copies the field text into tags as the field loses focus. Done lowercases the text, splits it
 * when it contains a comma, puts it back as element 1 and rewrites the record in place before
 * page_return. Cancel and the clr key return without writing.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.InputField;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xpdb;

import java.util.Vector;

public final class editNoteTags extends XPage {
  XExt extension;
  acrobiblenkjv bible;
  XListString tags;
  /**
   * The whole record as unpacked, so Done can rewrite it with only the tags changed.
   */
  XListMixed note;

  public editNoteTags () {
      xpagename = "edit-note-tags";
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
    lcol.insertElementAt(col,0);
      // Only the first load reads the record, so a reload keeps tags already edited.
      if (init) {
        note = Xpdb.unpack(bible.nbFile,bible.currentNote.asInt(),"vvv");
        tags=note.element(1).asListString();
        trace("tags");
        bindInput (X.chain("clr",new XListString(1)));
      }
      obj = new MessageField("Enter tags:",0,this,4,0,0);
      lcol.firstElement().add(this,obj,0x1080,1);
      ((MessageField)obj).xForeground(0xFFFFFFFF);
      // Input id 2; leave case 2 writes tags from it and trace writes tags into it.
      obj = new InputField(tags.asString(),this,0x10040,1,0,1);
      lcol.firstElement().add(this,obj,0x11801,2);
      firstFocus = obj;

      row = new RowManager(this,64,0,0);
      lcol.firstElement().add(this,row,0x1080,3);
        obj = new XButtonField("Done",this,64);
        row.add(this,obj,0x1800,4);
        obj = new XButtonField("Cancel",this,64);
        row.add(this,obj,0x1800,5);
    col = lcol.firstElement(); lcol.removeElementAt(0);
    return col;
  }
  public void trace (String what)
  {
    // update display variables
    if (loaded==false) return;
    if (what=="tags")
      ((EditText)searchField(2)).setText(tags.asString());
  }
  public void click () { }
  public void reload (View obj,int u) {
    if (loaded==false) return;
  }
  protected boolean click (View obj,int u,XContinuation xcfirst) throws XContinuation {
    XContinuation.Context xc = null;
    boolean flg = false;
    if (xcfirst!=null) xc = xcfirst.popContext();
    if (xc!=null) switch (xc.state)
    {
    }
    switch (u)
    {
    // Example: the text Faith Hope becomes faith hope and, with no comma, stays one string. Text
    // that contains a comma is split on the space and comma characters given to X.split.
    case 4:
      tags = XListString.New(tags.asString().toLowerCase());
      trace("tags");
      if (tags.asString().indexOf(",")>=0) {
        tags = X.split(tags.asString()," ,");
        trace("tags");
      }
      // Element 1 is the tags slot that load read, and the write goes back to the same index
      // currentNote, so the title and body are kept.
      note.lset(1,XMixed.New(tags));
      Xpdb.write(bible.nbFile,bible.currentNote.asInt(),Xpdb.pack(note,"vvv"));
      bible.page_return();
      flg = true;
      break;
    case 5:
      bible.page_return();
      flg = true;
      break;
    }
    return flg;
  }
  public void leave (View obj,int u) 
  {
    switch (u)
    {
    case 2:
      // Stored as typed; Done does the lowercasing and splitting.
      tags = XListString.New(((EditText)obj).getText().toString());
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
    // No remap and no write: clr leaves the record untouched.
    if (bible.osSignalValue.compareTo("clr")==0)
      bible.page_return();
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
   * Releases the clr binding made on first load.
   */
  public void leave () { releaseInput(X.chain("clr",new XListString(1))); }
}
