/*
 * Edits one note of the open notebook database bible.nbFile, which is stored as a packed record of
 * title, tags and body. On first load, load either unpacks the note at bible.currentNote or, when
 * currentNote is empty, builds a new note from the settings in record 1. It then applies any
 * pending wiki reference chosen on the wikiRef page. The menu items and the two header fields go
 * through click to submit, editTitle, selectNote, gotoWikiRef or goback, which save through
 * saveNote as needed before they navigate. leave keeps body in step with the editor, and org holds
 * the body as loaded so that an unchanged body is not rewritten.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.InputField;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.XSvgField;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class editNote extends XPage {
  XExt extension;
  acrobiblenkjv bible;
  XListMixed note,rec;
  XMixed title,autoDate,insertTop;
  XMixed body;
  /**
   * Body as loaded, compared with body to decide whether selectNote and the clr key must save.
   */
  String org;
  XListString tags;
  /**
   * 1 for a note not yet in the file, so saveNote inserts it instead of overwriting a record.
   */
  int isNew;

  public editNote () {
      xpagename = "edit-note";
  }
  /**
   * Closes nbFile and resets it to 0 only when editRunning is set, then returns to the previous
   * page.
   */
  void goback () {
    if (bible.editRunning!=0) {
      Xpdb.close(bible.nbFile);
      bible.nbFile = XMixed.New(0);
    }
    bible.page_return();
  }
  /**
   * Pastes the [[~~]] marker into the editor and keeps the body in bible.currentBody. When this
   * page loads again, load replaces that marker with the chosen reference, or removes it on
   * cancel.
   */
  void gotoWikiRef () {
    Xgui.set_focus (bible,"editor");
    X.clipboard_paste ("[[~~]]");
    updateFieldData();
    bible.currentBody = body;
    bible.page_bookmark();
    bible.go_to ("wikiRef");
  }
  int saveNote (XListMixed note) {
    int i;
    XMixed nbf;

    // A new note is inserted at index 5 when insertTop is set, or at Integer.MAX_VALUE otherwise.
    // The companion .syd file gets a -1 record at the returned index, so both files keep matching
    // positions.
    if (isNew!=0) {
      i = Xpdb.insert(bible.nbFile,insertTop.asBool() ? 5 : Integer.MAX_VALUE,Xpdb.pack(note,"vvv"));
      nbf = Xpdb.open(X.file_rootname(bible.currentNotebook)+".syd","rw");
      Xpdb.insert(nbf,i,Xpdb.pack(X.chain(XMixed.New(-1),new XListMixed(1)),"i"));
      Xpdb.close (nbf);
    } else {
      i = bible.currentNote.asInt();
      Xpdb.write(bible.nbFile,i,Xpdb.pack(note,"vvv"));
    }
    // The saved index and the uid of its record are stored on the app object.
    bible.runningNoteNo = i;
    bible.runningNoteUid = XMixed.New(Xpdb.record_uid(bible.nbFile,i));
    return i;
  }
  void selectNote (XMixed title,XListString tags,XMixed body) {
    // Only the body is compared, so a change to the title or tags alone does not trigger a save
    // here.
    if (!body.equals(org))
      bible.currentNote = XMixed.New(saveNote(X.chain(body,X.chain(XMixed.New(tags),X.chain(title,new XListMixed(3))))));
    bible.go_to ("selectRunning");
  }
  void editTitle (XMixed title,XListString tags,XMixed body) {
    // Always saves, so a new note has an index in currentNote before editNoteTitle opens.
    bible.currentNote = XMixed.New(saveNote(X.chain(body,X.chain(XMixed.New(tags),X.chain(title,new XListMixed(3))))));
    bible.go_to ("editNoteTitle");
  }
  void submit (XMixed title,XListString tags,XMixed body) {
    saveNote(X.chain(body,X.chain(XMixed.New(tags),X.chain(title,new XListMixed(3)))));
    goback();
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
	menu1 = new Vector <XMenu> ();
	menu1.addElement (new XMenu(this,"Done",1));
	menu1.addElement (new XMenu(this,"Edit Title",2));
	menu1.addElement (new XMenu(this,"Insert Reference",3));
	menu1.addElement (new XMenu(this,"Select Note",4));
	menu1.addElement (new XMenu(this,"Cancel",5));
    if (init) {
      // An empty currentNote marks a new note.
      if (bible.currentNote.equals("")==false) { // editing existing note
        note = Xpdb.unpack(bible.nbFile,bible.currentNote.asInt(),"vvv");
        title = note.element(0);
        tags = note.element(1).asListString();
        body = note.element(2);
        trace("body");
        isNew = 0;
      } else {
        // Record 1 holds the settings: element 1 chooses a dated title and element 2 chooses the
        // insert position used by saveNote.
        rec = Xpdb.unpack(bible.nbFile,1,"vvv");
        autoDate = rec.element(1);
        insertTop = rec.element(2);
        // With autoDate set, the title is the current date in the locale format (%x) followed by a
        // space; otherwise it is untitled.
        if (autoDate.asBool()) title = XMixed.New(X.clock_format(X.clock_seconds(),"-format","%x ")); else title = XMixed.New("untitled");
        tags = new XListString(0);
        body = XMixed.New ("");
        trace("body");
        isNew = 1;
      }
      // The whole body string from 0 to end, kept as the baseline for change checks.
      org = Xstring.range(body.asString(),0,XMixed.New("end"));
      // A reference returned from wikiRef replaces the tilde marker in the saved currentBody, with
      // body as the target; a cancel removes the marker instead. Each flag is cleared so the
      // substitution runs only once.
      if (bible.wikiRefReturn.compareTo("")!=0) {
        XAcuteRegExp.substituteTildeMarker(bible.currentBody.asString(),"[["+bible.wikiRefReturn+"]]",body);
        bible.wikiRefReturn = "";
      }
      else if (bible.wikiRefCancel!=0) {
        XAcuteRegExp.substituteTildeMarker(bible.currentBody.asString(),"",body);
        bible.wikiRefCancel = 0;
      }
      bindInput (X.chain("clr",new XListString(1)));
    }
    lcol.insertElementAt(col,0);
      row = new RowManager(this,0x10040,0,0);
      row.makeBackground(0xFFFFFFFF,10,3);
      lcol.firstElement().add(this,row,0x11801,6);
      row.makeGradient(0xFF216BCE,0xFF2132A5,0xFF10315A,0xFF10315A);
      lcol.insertElementAt(row,0);
        col = new RowManager(this,0x10040,0,0);
        lcol.firstElement().add(this,col,0x11801,7);
          // Title field id 8 and list icon id 9 can be clicked and lead to editTitle and
          // selectNote in click.
          obj = new MessageField(title.asString(),2,this,4,0,0);
          col.add(this,obj,0x1081,8);
          ((MessageField)obj).xForeground(0xFFFFFFFF);
          obj = new XSvgField(XSvgResources.getResource("list"),this,64,4,3);
          col.add(this,obj,0x1800,9);
          if (init) {
            Xgui.setCaller (searchField(9));
            Xgui.show (bible,XMixed.New(bible.editRunning));
          }
      row = lcol.firstElement(); lcol.removeElementAt(0);
    col = lcol.firstElement(); lcol.removeElementAt(0);
    lcol.insertElementAt(col,0);
      col = new ColumnManager(this,0x30040,0,0);
      col.makeBackground(0xFFFFFFFF,10,12);
      lcol.firstElement().add(this,col,0x31803,10);
        // Editor id 11 is tagged editor, the name that gotoWikiRef focuses, and its text reaches
        // body through leave.
        obj = new InputField(body.asString(),this,0x30040,0x24001,0,2);
        col.add(this,obj,0x31803,11);
        firstFocus = obj;
        tag(11,"editor");
    col = lcol.firstElement(); lcol.removeElementAt(0);
    return col;
  }
  public void trace (String what)
  {
    // update display variables
    if (loaded==false) return;
    if (what=="body")
      ((EditText)searchField(11)).setText(body.asString());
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
    // Ids 1 to 5 are the menu items added in load.
    case 1:
      submit (title,tags,body);
      flg = true;
      break;
    case 2:
      editTitle (title,tags,body);
      flg = true;
      break;
    case 3:
      gotoWikiRef();
      flg = true;
      break;
    case 4:
      selectNote (title,tags,body);
      flg = true;
      break;
    case 5:
      goback();
      flg = true;
      break;
    case 8:
      editTitle (title,tags,body);
      flg = true;
      break;
    case 9:
      selectNote (title,tags,body);
      flg = true;
      break;
    }
    return flg;
  }
  public void leave (View obj,int u) 
  {
    switch (u)
    {
    case 11:
      body = XMixed.New(((EditText)obj).getText().toString());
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
    // clr saves only a changed body, then leaves through goback; unlike the bookmark page, the key
    // is not remapped first.
    if (bible.osSignalValue.compareTo("clr")==0) {
      if (!body.equals(org))
        saveNote(X.chain(body,X.chain(XMixed.New(tags),X.chain(title,new XListMixed(3)))));
      goback();
    }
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
  public void leave () { releaseInput(X.chain("clr",new XListString(1))); }
}
