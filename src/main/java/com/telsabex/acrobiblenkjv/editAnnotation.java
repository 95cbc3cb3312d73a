/*
 * Edits the note text of one annotation record on a page with a single text editor and a Done
 * button, then writes the record back to the commentary file. On initial load it unpacks the
 * record into app.annotationEditRec if that is empty, takes element 5 as the notes, and handles
 * the tilde marker left by a trip to the wikiRef page. Done runs submit, which compares the stored
 * chapter bounds with the edited ones to choose between an in-place write and a delete-and-insert,
 * then returns to app.editReturnPage or the annotation search page. submit can be resumed: when an
 * XContinuation passes through it, its locals and a state number are saved, and steps already done
 * are skipped on re-entry.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.InputField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xpdb;

import java.util.Vector;

public final class editAnnotation extends XPage {
  acrobiblenkjv app;
  XExt extension;
  /**
   * Working copy of the note text; leave() refreshes it from the editor (field 6), and submit
   * copies it into element 5 of annotationEditRec.
   */
  XMixed notes;

  public editAnnotation() {
    xpagename = "edit-annotation";
  }

  /* G O T O   W I K I   R E F */
  void gotoWikiRef() {
    Xgui.set_focus(app, "editor");
    // The "[[~~]]" placeholder is pasted into the focused editor so that load, on coming back, can
    // find the marker and replace it with the chosen reference or remove it.
    X.clipboard_paste("[[~~]]");
    updateFieldData();
    // The body that contains the marker is kept in app.currentBody, because load substitutes
    // inside that text rather than inside the editor.
    app.currentBody = notes;
    app.page_bookmark();
    app.go_to("wikiRef");
  }

  /* U P D A T E   A N N O T A T I O N S */
  void updateAnnotations(
    XMixed notes
  ) {
    // Element 5 is replaced only when it differs; the range 5..5 is swapped for a one-element list
    // holding notes.
    if (!(app.annotationEditRec.element(5).equals(notes))) {
      app.annotationEditRec.modify(5, 5, X.chain(notes, new XListMixed(1)));
    }
  }

  //____
  // XACUTE PROCEDURE: edit-annotation.submit

  void submit(XContinuation k) throws XContinuation {
    // Context Record
    XProcContext_submit _context = (k==null) ? null : (XProcContext_submit) k.popContext();

    // Procedure State
    int               _state          = (_context==null) ? 0 : _context.state;

    // Set to 1 once a page change is started; stored with the state on interruption
    int               _reached        = 0;

    // Local Variables
    XListMixed org                    = (_context==null) ? new XListMixed()  : _context.org;
    // On resume these come back from the saved context, so steps skipped by their _state guard
    // still leave their results available to later steps.
    XMixed oldStartChap               = (_context==null) ? null : _context.oldStartChap;
    XMixed oldEndChap                 = (_context==null) ? null : _context.oldEndChap;
    XMixed oldTags                    = (_context==null) ? null : _context.oldTags;
    XMixed newStartChap               = (_context==null) ? null : _context.newStartChap;
    XMixed newEndChap                 = (_context==null) ? null : _context.newEndChap;
    int recreate                      = (_context==null) ? 0 : _context.recreate;
    XMixed newTags                    = (_context==null) ? null : _context.newTags;
    int haveResults                   = (_context==null) ? 0 : _context.haveResults;
    String msg                        = (_context==null) ? null : _context.msg;

    // Begin Execution
    try {

      // Execution Order Label
      if (_state <= 0) {
        updateAnnotations(
            notes);
      }

      // Execution Order Label
      if (_state <= 0) {

          // The record is read from the file in the same "iiuuvvv" layout as load. Only
          // annotationEditRec has been changed in memory, so elements 0, 1 and 4 here are the
          // values stored before this edit.
          org = Xpdb.unpack(app.commFile,
              app.annotationRecNo.asInt(),
              "iiuuvvv");
          oldStartChap = org.element(0);
          oldEndChap = org.element(1);
          oldTags = org.element(4);
          newStartChap = app.annotationEditRec.element(0);
          newEndChap = app.annotationEditRec.element(1);
      }

      // Execution Order Label
      if (_state <= 0) {

          // IF statement
          if ((oldStartChap.equals(newStartChap) == false)) {
            // A change to either chapter bound forces a delete and reinsert. For example, a start
            // chapter that goes from 3 to 4 with an unchanged end gives recreate = 1, while equal
            // bounds give 0.
            recreate = 1;
          } 
          else if ((oldEndChap.equals(newEndChap) == false)) {
            recreate = 1;
          }
          else {
            recreate = 0;
          }
      }

      // Execution Order Label
      if (_state <= 0) {

          // IF statement
          if ((recreate != 0)) {

            // The delete and the insert are made inside one beginCommEdit/endCommEdit pair.
            app.beginCommEdit();
            app.deleteAnnotation(
                app.annotationRecNo);
            app.insertAnnotation(
                app.annotationEditRec);
            app.endCommEdit();

          } 
          else {

            app.beginCommEdit();
            app.writeAnnotation(
                app.annotationRecNo,
                app.annotationEditRec);
            app.endCommEdit();

            // Tags are compared only on the in-place path; the recreate path does not call
            // rebuildTags.
            newTags = app.annotationEditRec.element(4);
            if ((oldTags.equals(newTags) == false)) {

              // The union of old and new tags is passed, so tags that were dropped as well as tags
              // that were added are rebuilt. For example, old {a,b} and new {b,c} rebuild a, b and
              // c.
              app.rebuildTags(
                  newStartChap,
                  XMixed.New(app.set_union(
                  oldTags,
                  newTags)));

            }
          }
      }

      // Execution Order Label
      if (_state <= 0 && (app.editReturnPage.compareTo("annotation-search-results") != 0)) {
        // _reached is saved as part of the state (_reached+1), so a continuation thrown after this
        // point resumes with state 2 instead of 1.
        _reached = 1;
        app.go_to(X.makeJavaId(app.editReturnPage));
      }
      else {

        // Execution Order Label
        if (_state <= 0) {
          // A nonzero result means the search still has matches, so the results page is shown
          // again; zero leads to the notice and the searching page.
          haveResults = app.setUpAnnotationSearch();
        }

        if (_state <= 0 && haveResults != 0) {
          _reached = 1;
          app.go_to(X.makeJavaId(app.editReturnPage));
        } 
        else {

          // Execution Order Label
          if (_state <= 0) {
            // With more than one search tag the message is generic; with one tag the tag list is
            // named in the text.
            if ((app.searchTagsList.size() > 1)) {
              msg = "There are nolonger any notes taged with these tags.";
            } 
            else {
              msg = "There are nolonger notes taged with " + app.searchTagsList.asString() + ".";
            }
          }

          // Execution Order Label
          if (_state < 1) {

              // SHOW statement
              Xdialog.std(app,
                    "Notice",
                    msg,
                    "o",
                    "o");
          }

          // If the dialog above throws a continuation, _reached is still 0 and state 1 is saved.
          // On resume, every step guarded by _state <= 0 or _state < 1 is skipped, and execution
          // reaches this call.
          app.go_to("annotationsSearching");
        }
      }

      return;

    } 
    catch (XContinuation sig) {

      // Setup Continuation
      _context = new XProcContext_submit();

      // Create Environment
      _context.org=org;
      // Every local is copied into the context, so a resumed call restores the same values at its
      // top.
      _context.oldStartChap=oldStartChap;
      _context.oldEndChap=oldEndChap;
      _context.oldTags=oldTags;
      _context.newStartChap=newStartChap;
      _context.newEndChap=newEndChap;
      _context.recreate=recreate;
      _context.newTags=newTags;
      _context.haveResults=haveResults;
      _context.msg=msg;

      // Save context
      sig.pushContext(_context, _reached+1);

      // Rethrow Continuation
      throw sig;
    }
  }

  public BaseManager load(XApp xapp,boolean initialLoad) {
    // Class Wide Initialization
    app = (acrobiblenkjv)xapp;
    extension = app._ext;

    // The manager holds the editor (id 6) and the Done button (id 7); these ids are the ones
    // handled in click and leave.
    BaseManager c1=new PageManager(this,0);
    View fld2;

    // Initialize menu1 for widgets in this class
    menu1 = new Vector<XMenu>();
    // The numbers 1 to 5 are the ids that click dispatches for these menu items.
    menu1.addElement(new XMenu(this,"Copy",1));
    menu1.addElement(new XMenu(this,"Cut",2));
    menu1.addElement(new XMenu(this,"Paste",3));
    menu1.addElement(new XMenu(this,"Insert Reference",4));
    menu1.addElement(new XMenu(this,"Cancel",5));

    // Reading the record and substituting the marker happen only on initial load; later loads only
    // rebuild the widgets from the current notes.
    if (initialLoad==true) {

      // Page Wide Initialization
      if ((app.annotationEditRec.asString().compareTo("") == 0)) {
        // An empty edit record means no edit is under way, so the stored record is read; a
        // nonempty one is reused as it is.
        app.annotationEditRec = Xpdb.unpack(app.commFile,
          app.annotationRecNo.asInt(),
          "iiuuvvv");
      }
      notes = app.annotationEditRec.element(5);
      trace("notes");
      // A nonempty wikiRefReturn replaces the tilde marker in the saved body with "[[ref]]", and
      // wikiRefCancel replaces it with "". In both cases notes is the target, and each flag is
      // cleared so a later load does not repeat the substitution.
      if ((app.wikiRefReturn.compareTo("") != 0)) {
        XAcuteRegExp.substituteTildeMarker(app.currentBody.asString(),
          ("[[" + app.wikiRefReturn + "]]"),
          notes);
        app.wikiRefReturn = "";
      } 
      else {
        if ((app.wikiRefCancel != 0)) {
          XAcuteRegExp.substituteTildeMarker(app.currentBody.asString(),
            "",
            notes);
          app.wikiRefCancel = 0;
        }
      }

      // Input Binding
      bindInput(X.chain("clr", new XListString(1)));

    }
    // The editor starts from notes. Field 6 is tagged "editor" so that gotoWikiRef can focus it by
    // name.
    fld2=new InputField(
      notes.asString(), // Initial value
      this,             // Parent Page Object
      0x00032000,
      0x00024001,
      0,
      4);

     c1.add(   // Manager of the Field
      this,             // Page in which to add the widget
      fld2,             // Widget being added
      0x00033803,       // Layout parameters
      6);               // ID of the field

    firstFocus=fld2;
    tag(6,"editor");

    c1.add(   // Manager of the Field
      this,             // Page in which to add the widget
      (View)(new XButtonField(
        "Done",           // Button Caption
        this,             // Parent Page Object
        0x40)),
      0x00001080,       // Layout parameters
      7);               // ID of the field

    return c1;
  }

  public void trace(String name) {
    if (loaded==true) {
      // == compares references here; it matches the "notes" literal passed from load because Java
      // interns equal string literals.
      if (name=="notes") {
        ((EditText)searchField(6)).setText(notes.asString());
      }

    }
  }

  public void reload(View v, int id) {
    if (loaded==false)  {return;}
    switch (id) {
    }
  }

  protected boolean click(
      View fld,
      int id,
      XContinuation k) throws XContinuation {
    boolean rc = false;

    // Context Record
    XContinuation.Context _context = (k==null) ? null : k.popContext();

    // Procedure State
    int _state = (_context==null) ? 0 : _context.state;

    // Ids 1 to 5 come from the menu and 7 is Done. Done passes k on so that submit can resume with
    // its saved context.
    switch (id) {
      case 1: /* copy */
        X.clipboard_copy();
        rc = true;
        break;
      case 2: /* cut */
        X.clipboard_cut();
        rc = true;
        break;
      case 3: /* paste */
        X.clipboard_paste();
        rc = true;
        break;
      case 4: /* insert reference */
        gotoWikiRef();
        rc = true;
        break;
      case 5: /* cancel */
        app.go_to(X.makeJavaId(app.editReturnPage));
        rc = true;
        break;
      case 7: /* button click */
        submit(k);
        rc = true;
        break;
    }
    return rc;
  }

  public void leave(View v, int id) {
    switch (id) {
      case 6:
       {
        // Text is copied into notes only when field 6 loses focus; submit and gotoWikiRef depend
        // on this copy.
        notes=XMixed.New(((EditText)v).getText().toString());
        break;
       }
    }
  }

  protected void xsignal(
      String name,
      String value,
      XContinuation k) throws XContinuation {
    XContinuation.Context _context;

    if (k == null) {
      _context = null;
    } 
    else {
      _context = k.popContext();
    }

    int _state= (_context==null) ? 0 : _context.state;

    app.osSignalName = name;
    app.osSignalValue = value;
    // The key is passed through remapKey before the comparison. "clr" is the input bound in load,
    // and it leaves without saving, like the Cancel menu item.
    app.osSignalValue = app.remapKey(app.osSignalValue).asString();
    if ((app.osSignalValue.compareTo("clr") == 0)) {
      app.go_to(X.makeJavaId(app.editReturnPage));
    }
    return;
  }   
  protected void xidle(XContinuation k) throws XContinuation {
    XContinuation.Context _context;

    if (k == null) {
      _context = null;
    } 
    else {
      _context = k.popContext();
    }

    int _state= (_context==null) ? 0 : _context.state;
  }

  protected void xenter(XContinuation k) throws XContinuation {
    XContinuation.Context _context;

    if (k == null) {
      _context = null;
    } 
    else {
      _context = k.popContext();
    }

    int _state= (_context==null) ? 0 : _context.state;
  }

  // Release Platform specific resources
  public void leave() {
    // Releases the "clr" binding made during initial load.
    releaseInput(X.chain("clr", new XListString(1)));
  }

  // ON CLICK
  public void click() {
  }


  // - Procedure Variables Record -

  private static final class XProcContext_submit extends XContinuation.Context {
    /**
     * One field for each local of submit, filled when a continuation passes through it and read
     * back on resume.
     */
    XListMixed        org;
    XMixed            oldStartChap;
    XMixed            oldEndChap;
    XMixed            oldTags;
    XMixed            newStartChap;
    XMixed            newEndChap;
    int               recreate;
    XMixed            newTags;
    int               haveResults;
    String            msg;
  }
}
