package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;

import java.util.Vector;

/*
 * CLASS:  touch-verse
 */
public final class touchVerse extends XPage
{
  acrobiblenkjv _g;
  XExt _ext;

  XMixed nverses; /* max verse for book/chapter */
  String vrange; /* range string */
  /**
   * Digits typed so far; empty until a key is pressed.
   */
  String verse; /* current verse value */


  public touchVerse()
  {
    xpagename = "touch-verse";
  }

  /*
   * R  verse, number of verses
   * U  history
   */
  void go(XMixed verse, XMixed nverses)
  {
    // The parameter verse shadows the field of the same name, so this reassigns only the parameter
    // and the field keeps the typed digits.
    verse = _g.checkVerse(verse, nverses);
    _g.addHistory(_g.theBook, _g.theChapter, verse);
    _g.readChapterVerse(_g.theBook, _g.theChapter, verse);
  }



  // CLASS PARTS


  @Override
  public BaseManager load(XApp _app, boolean init)
  {
    BaseManager _mgr;
    Vector      _stack = new Vector();
    View        _item;

    _g = (acrobiblenkjv)_app;
    _ext = _g._ext;

    xBackground(0xff000000);

    // INITIALIZE SYSTEM XPAGE PART
    _mgr  = new PageManager(this, 0);


    // LOAD PAGE LOCALS
    if (init)
    {
      // Initialize verse: 1 ... n
      nverses = _ext.get_chapter_length(_g.theBook, _g.theChapter);
      // For a chapter of 31 verses this reads "Verse (1 - 31):  ".
      vrange = ("Verse (1 - " + nverses.asString() + "):  ");
      verse = "";
      trace("verse");

      // BIND VARIABLES FOR GLOBAL I/O
      bindInput(X.chain("clr", new XListString(1)));
    }

    // BUILD VIEW TREE.
    _stack.insertElementAt(_mgr, 0);

    // title row
    _mgr  = new RowManager(this, 0x10040, 0, 0);
    _mgr.makeBackground(0xffffffff, 0xa, 0x3);
    ((BaseManager)_stack.firstElement()).add(this, _mgr, 0x11801, 1);
    _mgr.makeGradient(0xff216bce, 0xff2132a5, 0xff10315a, 0xff10315a);

      // item title
      _item = new MessageField(_g.displayName.element(_g.theBook.asInt()) + " " + _g.theChapter.asString(), 2, this, 4, 0, 0);
      _mgr.add(this, _item, 0x1080, 2);
      ((MessageField)_item).xForeground(0xffffffff);

    // body column
    _mgr  = new ColumnManager(this, 0x30040, 0, 0);
    _mgr.makeBackground(0xffffecbf, 0xa, 0xc);
    ((BaseManager)_stack.firstElement()).add(this, _mgr, 0x31803, 3);

    // The stack holds the parent managers, and its first element is where new children are added.
    // Each push here needs a matching removal further down, or the wrong manager is returned.
    _stack.insertElementAt(_mgr, 0);

      // verse row
      _mgr  = new RowManager(this, 0x10040, 0, 0);
      ((BaseManager)_stack.firstElement()).add(this, _mgr, 0x11801, 4);

        // item label
        _mgr.add(this, new MessageField(vrange, 0, this, 0, 0, 0), 0x1800, 5);

        // item label
        _mgr.add(this, new MessageField(verse, 0, this, 0x10004, 0, 0), 0x11801, 6);

      // keypad row
      _mgr  = new RowManager(this, 0x10040, 0, 0);
      ((BaseManager)_stack.firstElement()).add(this, _mgr, 0x11801, 7);

      // Keypad row becomes the parent of the keypad column.
      _stack.insertElementAt(_mgr, 0);

      // keypad column
      _mgr  = new ColumnManager(this, 0x40, 0, 0);
      ((BaseManager)_stack.firstElement()).add(this, _mgr, 0x1801, 8);

      // Keypad column becomes the parent of the digit rows and spacers.
      _stack.insertElementAt(_mgr, 0);

        // digit row
        _mgr  = new RowManager(this, 0x40, 0, 0);
        ((BaseManager)_stack.firstElement()).add(this, _mgr, 0x1080, 9);

          // item button
          _mgr.add(this, new XButtonField("7", this, 0x40), 0x1800, 10);

          // item space
          _mgr.add(this, new SpaceField(this, 0x40, 0x2, 0), 0x1800, 11);

          // item button
          _mgr.add(this, new XButtonField("8", this, 0x40), 0x1800, 12);

          // item space
          _mgr.add(this, new SpaceField(this, 0x40, 0x2, 0), 0x1800, 13);

          // item button
          _mgr.add(this, new XButtonField("9", this, 0x40), 0x1800, 14);

        // item space
        ((BaseManager)_stack.firstElement()).add(this, new SpaceField(this, 0x40, 0, 0x1), 0x1800, 15);

        // digit row
        _mgr  = new RowManager(this, 0x40, 0, 0);
        ((BaseManager)_stack.firstElement()).add(this, _mgr, 0x1080, 16);

          // item button
          _mgr.add(this, new XButtonField("4", this, 0x40), 0x1800, 17);

          // item space
          _mgr.add(this, new SpaceField(this, 0x40, 0x2, 0), 0x1800, 18);

          // item button
          _mgr.add(this, new XButtonField("5", this, 0x40), 0x1800, 19);

          // item space
          _mgr.add(this, new SpaceField(this, 0x40, 0x2, 0), 0x1800, 20);

          // item button
          _mgr.add(this, new XButtonField("6", this, 0x40), 0x1800, 21);

        // item space
        ((BaseManager)_stack.firstElement()).add(this, new SpaceField(this, 0x40, 0, 0x1), 0x1800, 22);

        // digit row
        _mgr  = new RowManager(this, 0x40, 0, 0);
        ((BaseManager)_stack.firstElement()).add(this, _mgr, 0x1080, 23);

          // item button
          _mgr.add(this, new XButtonField("1", this, 0x40), 0x1800, 24);

          // item space
          _mgr.add(this, new SpaceField(this, 0x40, 0x2, 0), 0x1800, 25);

          // item button
          _mgr.add(this, new XButtonField("2", this, 0x40), 0x1800, 26);

          // item space
          _mgr.add(this, new SpaceField(this, 0x40, 0x2, 0), 0x1800, 27);

          // item button
          _mgr.add(this, new XButtonField("3", this, 0x40), 0x1800, 28);

        // item space
        ((BaseManager)_stack.firstElement()).add(this, new SpaceField(this, 0x40, 0, 0x1), 0x1800, 29);

        // digit row
        _mgr  = new RowManager(this, 0x40, 0, 0);
        ((BaseManager)_stack.firstElement()).add(this, _mgr, 0x1080, 30);

          // item button
          _mgr.add(this, new XButtonField("0", this, 0x40), 0x1800, 31);

          // item space
          _mgr.add(this, new SpaceField(this, 0x40, 0x2, 0), 0x1800, 32);

          // item button
          _mgr.add(this, new XButtonField("Clear", this, 0x40), 0x1800, 33);

      // The stack is now keypad column, keypad row, body column, page. Dropping the column makes
      // the keypad row the parent, so Done sits beside the digit pad rather than under it.
      _stack.removeElementAt(0);
      _mgr = (BaseManager)_stack.firstElement();
      _stack.removeElementAt(0);

      // item button
      _mgr.add(this, new XButtonField("Done", this, 0x40), 0xc00, 34);

    // Pops the body column and returns the page manager, leaving the stack empty.
    _stack.removeElementAt(0);
    _mgr = (BaseManager)_stack.firstElement();
    _stack.removeElementAt(0);

    return _mgr;
  } /* LOAD */

  
  // METHODS

  @Override
  public void trace(String _var)
  {
    if (!loaded) return;
    // == compares references. This works only because every caller passes the literal "verse",
    // which Java interns.
    if (_var == "verse")
    {
      ((MessageField)searchField(6)).setText(verse);
    }
  } /* TRACE */

  @Override
  public void reload(View _fld, int _id)
  {
      if (!loaded) return;
  } /* RELOAD */

  @Override
  protected boolean click(View _f, int _id, XContinuation _ct) throws XContinuation
  {
    XContinuation.Context _cctx = (_ct == null ? null : _ct.popContext());
    int _state = (_cctx == null ? -1 : _cctx.state);
    boolean _handled = false;

    switch (_id)
    {

      // Button ids map to digits: 10, 12, 14 to 7, 8, 9; 17, 19, 21 to 4, 5, 6; 24, 26, 28 to 1,
      // 2, 3; 31 to 0. Each case appends its digit with no length check; the value is checked only
      // when Done is pressed.
      case 10: // BUTTON
      // = = = Here is where we add digits to the string
      verse = verse + X.rep(7);
      trace("verse");
      _handled = true;
      break;

      case 12: // BUTTON
      // = = = Here is where we add digits to the string
      verse = verse + X.rep(8);
      trace("verse");
      _handled = true;
      break;

      case 14: // BUTTON
      // = = = Here is where we add digits to the string
      verse = verse + X.rep(9);
      trace("verse");
      _handled = true;
      break;

      case 17: // BUTTON
      // = = = Here is where we add digits to the string
      verse = verse + X.rep(4);
      trace("verse");
      _handled = true;
      break;

      case 19: // BUTTON
      // = = = Here is where we add digits to the string
      verse = verse + X.rep(5);
      trace("verse");
      _handled = true;
      break;

      case 21: // BUTTON
      // = = = Here is where we add digits to the string
      verse = verse + X.rep(6);
      trace("verse");
      _handled = true;
      break;

      case 24: // BUTTON
      // = = = Here is where we add digits to the string
      verse = verse + X.rep(1);
      trace("verse");
      _handled = true;
      break;

      case 26: // BUTTON
      // = = = Here is where we add digits to the string
      verse = verse + X.rep(2);
      trace("verse");
      _handled = true;
      break;

      case 28: // BUTTON
      // = = = Here is where we add digits to the string
      verse = verse + X.rep(3);
      trace("verse");
      _handled = true;
      break;

      case 31: // BUTTON
      // = = = Here is where we add digits to the string
      verse = verse + X.rep(0);
      trace("verse");
      _handled = true;
      break;

      // Clear empties the typed digits and refreshes the label.
      case 33: // BUTTON
      // = = = Rewind the string to zero
      verse = "";
      trace("verse");
      _handled = true;
      break;

      case 34: // BUTTON
      // = = = Check and process the selected verse
      go(XMixed.New(verse), nverses);
      _handled = true;
      break;
    }

    return _handled;
  }

  @Override
  public void leave(View _fld, int _id) {}

  @Override
  protected void xsignal(String _name, String _value, XContinuation _ct) throws XContinuation
  {
    XContinuation.Context _cctx = (_ct == null ? null : _ct.popContext());
    int _state = (_cctx == null ? -1 : _cctx.state);

    _g.osSignalName = _name;
    _g.osSignalValue = _value;
    if (_g.osSignalValue.compareTo("clr") == 0)
    {
      // Here "clr" steps back to the chapter grid rather than to navPage.
      _g.go_to("touchChapter");
    }
  } /* xsignal */

  @Override
  protected void xidle(XContinuation _ct) throws XContinuation
  {
    XContinuation.Context _cctx = (_ct == null ? null : _ct.popContext());
    int _state = (_cctx == null ? -1 : _cctx.state);

  }

  @Override
  protected void xenter(XContinuation _ct) throws XContinuation
  {
    XContinuation.Context _cctx = (_ct == null ? null : _ct.popContext());
    int _state = (_cctx == null ? -1 : _cctx.state);

  }

  @Override
  public void leave() // PAGE CALLBACK
  {
    // Releases the binding made in load, using the same key.
    releaseInput(X.chain("clr", new XListString(1)));
  } /* leave */

  @Override
  public void click() {} // PAGE ACTION BUTTON CALLBACK
} /* PAGE touch-verse */
