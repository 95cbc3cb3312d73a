package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.DropboxField;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xpdb;

import java.util.Vector;

/**
 * Page for picking tags and a highlight color for an annotation. The color is stored inside the
 * tag list unless it is "none".
 */
public final class editAnnotationTags extends XPage {
  acrobiblenkjv app;
  XExt extension;
  XListMixed choices;
  XListMixed     selected;
  XMixed   tagName;
  XMixed   colorName;
  XListString colorChoices;
  String tagDisplay;
  int none;

  public editAnnotationTags() {
    xpagename = "edit-annotation-tags";
  }

  /* S U B M I T - record the change */
  void submit() {
  XMixed oldTags;
  XMixed startChap;
  XListMixed l = new XListMixed();

    // l is the same list object as selected, so the color is also appended to selected.
    l = selected;
    if (!colorName.equals("none")) {
      l.addElement(colorName);
    }
    app.annotationEditRec.modify(4, 4, X.chain(XMixed.New(l),
      new XListMixed (1)));
    // The stored tags must be read before writeAnnotation overwrites them.
    oldTags = Xpdb.unpack(app.commFile,
        app.annotationRecNo.asInt(),
        "iiuuvvv").element(4);
    app.beginCommEdit();
    app.writeAnnotation(app.annotationRecNo, app.annotationEditRec);
    app.endCommEdit();

    l = app.annotationEditRec.element(4).asListMixed();
    // The string forms are compared, so reordering the same tags also counts as a change.
    if (oldTags.asString().compareTo(l.asString()) != 0) {
      startChap = app.annotationEditRec.element(0);
      // The union makes both removed and added tags get rebuilt.
      app.rebuildTags(startChap, XMixed.New(app.set_union(oldTags, XMixed.New(l))));
    }
    // tagsForRange is reset to an empty list before returning.
    app.tagsForRange = new XListMixed(0);
    app.page_return();
  } // submit

  public BaseManager load(XApp xapp,boolean initialLoad) {
    // Class Wide Initialization
    app = (acrobiblenkjv)xapp;
    extension = app._ext;

    // v is used as a stack of containers. insertElementAt(0) pushes and removeElementAt(0) pops,
    // and fields are always added to the first element.
    Vector<BaseManager> v=new Vector<BaseManager>();
    xBackground(0xff000000);
    BaseManager c1=new PageManager(this,0);
    MessageField fld4;
    MessageField fld7;
    DropboxField fld9;
    BaseManager r8;
    BaseManager c10;
    XLabelField fld5;
    BaseManager c3;
    XListString fld10List;

    if (initialLoad==true) {

      // Page Wide Initialization
      choices = X.chain(XMixed.New("[Clear]"), X.chain(XMixed.New("[New Tag]"), new XListMixed(2))).concat(app.tags);
      trace("choices");
      // search returns a negative value when "none" is absent. Otherwise modify(none, none, empty)
      // removes that single entry, because "none" is a color choice, not a tag.
      none = choices.search("none");
      if (none >= 0) {
        choices.modify(none, none, new XListMixed(0));
        trace("choices");
      }
      colorChoices = X.chain("yellow", X.chain("gray", X.chain("pink", X.chain("blue",
        X.chain("green", X.chain("gold", X.chain("none", new XListString(7))))))));

      // Work on a copy so app.tagsForRange changes only through submit or [New Tag].
      selected = app.copy_list(app.tagsForRange);
      tagDisplay =(X.join(new XListString(selected), ", "));
      trace("tagDisplay");
      colorName = app.colorForRange;
      trace("colorName");

      // Input Binding
      bindInput(X.chain("clr", new XListString(1)));

    }
    v.insertElementAt(c1, 0);

    r8=new RowManager(this,0x00010040,0,0);
    r8.makeBackground(0xffffffff,10,3);

    v.firstElement().add(   // Manager of the Field
      this,             // Page in which to add the widget
      r8,             // Widget being added
      0x00011801,       // Layout parameters
      1);               // ID of the field

    r8.makeGradient(0xff216bce,0xff2132a5,0xff10315a,0xff10315a);
    fld4=new MessageField(
      "Highlight/Tag",           // Initial value
      2,                 // Flags
      this,             // Parent Page Object
      0x04,
      0,
      0);

    r8.add(   // Manager of the Field
      this,             // Page in which to add the widget
      fld4,             // Widget being added
      0x00001080,       // Layout parameters
      2);               // ID of the field

    fld4.xForeground(0xffffffff);

    // Popping and pushing the same manager leaves it on top; the layout depends on this order.
    c1=v.firstElement();v.removeElementAt(0);
    v.insertElementAt(c1, 0);

    c3=new ColumnManager(this,0x00030040,0,0);
    c3.makeBackground(0xffffecbf,10,12);

    v.firstElement().add(   // Manager of the Field
      this,             // Page in which to add the widget
      c3,             // Widget being added
      0x00031803,       // Layout parameters
      3);               // ID of the field

    v.insertElementAt(c3, 0);

    // - in Hor ----------

    r8=new RowManager(this,0x00010040,0,0);

    v.firstElement().add(   // Manager of the Field
      this,             // Page in which to add the widget
      r8,             // Widget being added
      0x00011801,       // Layout parameters
      4);               // ID of the field

    fld5=new XLabelField(
      "Highlight:",           // Initial value
      2,                 // Flags
      this,             // Parent Page Object
      0x44);

    r8.add(   // Manager of the Field
      this,             // Page in which to add the widget
      fld5,             // Widget being added
      0x00001080,       // Layout parameters
      5);               // ID of the field

    fld10List=colorChoices;
    fld9=new DropboxField(
      XListString.makeArray(fld10List),
      this,
      colorName.asString());

    r8.add(   // Manager of the Field
      this,             // Page in which to add the widget
      fld9,             // Widget being added
      0x00001800,       // Layout parameters
      6);               // ID of the field

    c1=v.firstElement();v.removeElementAt(0);
    v.insertElementAt(c1, 0);

    // - in Hor ----------

    r8=new RowManager(this,0x00010040,0,0);

    v.firstElement().add(   // Manager of the Field
      this,             // Page in which to add the widget
      r8,             // Widget being added
      0x00011801,       // Layout parameters
      7);               // ID of the field

    fld5=new XLabelField(
      "Tags: ",           // Initial value
      2,                 // Flags
      this,             // Parent Page Object
      0x44);

    r8.add(   // Manager of the Field
      this,             // Page in which to add the widget
      fld5,             // Widget being added
      0x00001800,       // Layout parameters
      8);               // ID of the field

    fld7=new MessageField(
      tagDisplay,           // Initial value
      2,                 // Flags
      this,             // Parent Page Object
      0x00010000,
      0,
      0);

    r8.add(   // Manager of the Field
      this,             // Page in which to add the widget
      fld7,             // Widget being added
      0x00011801,       // Layout parameters
      9);               // ID of the field

    c1=v.firstElement();v.removeElementAt(0);
    v.insertElementAt(c1, 0);

    c10=new ColumnManager(this,0x00032000,0,0);

    v.firstElement().add(   // Manager of the Field
      this,             // Page in which to add the widget
      c10,             // Widget being added
      0x00033803,       // Layout parameters
      10);               // ID of the field

    // One message field per choice, all with id 15. context10 tells them apart with
    // findContextIndex.
    foreach10(c10);
    c1=v.firstElement();v.removeElementAt(0);
    v.insertElementAt(c1, 0);

    // - in Hor ----------

    r8=new RowManager(this,0x40,0,0);

    v.firstElement().add(   // Manager of the Field
      this,             // Page in which to add the widget
      r8,             // Widget being added
      0x00001080,       // Layout parameters
      11);               // ID of the field

    r8.add(   // Manager of the Field
      this,             // Page in which to add the widget
      (View)(new XButtonField(
        "Done",           // Button Caption
        this,             // Parent Page Object
        0x40)),
      0x00001080,       // Layout parameters
      12);               // ID of the field

    r8.add(   // Manager of the Field
      this,             // Page in which to add the widget
      new SpaceField(this,0x00000040,1,0), // Widget being added
      0x00001800,       // Layout parameters
      13);               // ID of the field

    r8.add(   // Manager of the Field
      this,             // Page in which to add the widget
      (View)(new XButtonField(
        "Cancel",           // Button Caption
        this,             // Parent Page Object
        0x40)),
      0x00001080,       // Layout parameters
      14);               // ID of the field

    // - end in ----------

    c3=v.firstElement();v.removeElementAt(0);
    c1=v.firstElement();v.removeElementAt(0);

    return (c1);
  }

  // FOREACH (choices)
  private void foreach10(BaseManager c) {
    Vector<BaseManager> v=new Vector<BaseManager>();
    XListMixed clist1=choices;
    int count=clist1.size();
    View fld13;

    // On a rebuild the old rows are cleared first and newContent is called afterwards.
    if (loaded==true) {
      c.deleteAll();
    }
    // Set loop private data
    c.setLoopSize(count);
 
    for(int idx=0;idx<count;idx++) {
      // Set context and make current
      Xgui.setContext(idx);

      // Initialize the local with the current context
      this.tagName=clist1.element(idx);

      // Add Widget
      fld13=new MessageField(
        tagName.asString(),           // Initial value
        2,                 // Flags
        this,             // Parent Page Object
        0x8000,
        0,
        0);

      c.add(   // Manager of the Field
        this,             // Page in which to add the widget
        fld13,             // Widget being added
        0x00001080,       // Layout parameters
        15);               // ID of the field

    }

    // Setup the loop context for re-clicking
    if (loaded==true) {
      newContent(c);
    }
  }

  // Find search record for foreach10
  private void context10(View lfld) {
    int    idx;
    XListMixed clist1=choices;

    idx = findContextIndex(10, lfld);

    // Make current
    Xgui.setContext(idx);

    // Copy field value into page variable
    tagName=clist1.element(idx);
  }

  public void trace(String name) {
    if (loaded==true) {
      // Field 6 is the color dropbox, 9 the tag display and 10 the choice column.
      if (name=="colorName") {
        ((DropboxField)searchField(6)).setSelectedIndex(colorName.asString());

      }
      if (name=="tagDisplay") {
        ((MessageField)searchField(9)).setText(tagDisplay);

      }
      if (name=="choices") {
        foreach10((BaseManager)searchField(10));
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

    switch (id) {
      case 12: /* submit */
        submit();
        rc = true;
        break;
      case 14: /* cancel */
        app.page_return();
        rc = true;
        break;
      case 15: /* choice */
        context10(fld);
        // Hands the current selection to editTag through tagsForRange, and bookmarks so the page
        // can return here.
        if (tagName.equals("[New Tag]")) {
          app.tagsForRange = selected;
          app.currentTag = "";
          app.page_bookmark();
          app.go_to("editTag");
        } 
        else if (tagName.equals("[Clear]")) {
          selected = new XListMixed(0);
          tagDisplay = "";
          trace("tagDisplay");
        } 
        else if (selected.search(tagName.asString()) < 0) {
          selected.addElement(tagName);
          tagDisplay = (X.join(new XListString(selected), ", "));
          trace("tagDisplay");
        }
        rc = true;
        break;
    }
    return rc;
  }

  public void leave(View v, int id) {
    switch (id) {
      case 6:
       {
        // The chosen color is taken from the dropbox only when field 6 is left.
        colorName=XMixed.New(((DropboxField)v).getChoice(((DropboxField)v).getSelectedIndex()));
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
    // "clr" returns without saving.
    if ((app.osSignalValue.compareTo("clr") == 0)) {
      app.page_return();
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
    releaseInput(X.chain("clr", new XListString(1)));
  }

  // ON CLICK
  public void click() {
  }

}
