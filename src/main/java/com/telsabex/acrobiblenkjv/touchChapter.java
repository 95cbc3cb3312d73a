/*
 * Shows the current book's chapters as a grid of numbered cells on a scrolled canvas, highlights
 * the cell under the pen, and on a click opens that chapter at verse 1. load reads nchapters and
 * builds a title row plus the canvas column, and Canvas4 forwards its enter, touch, cancel and
 * click events to page methods. _Canvas4_enter must run before any touch or click, because it sets
 * rowCount, colWidth and rowHeight, which placeHighlight and doclick divide by. The button field
 * is shared by touch, cancel and click to track whether the highlight is currently placed. A "clr"
 * signal returns to navPage.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XCanvas;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.XScrolledCanvas;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xstring;
import com.telsabex.xacute.Xsvg;

import java.util.Vector;

/*
 * CLASS:  touch-chapter
 */
public final class touchChapter extends XPage
{
  acrobiblenkjv _g;
  XExt _ext;

  /**
   * nchapters is set only when load runs with init, so a reload without init keeps the earlier
   * count.
   */
  int nchapters; /* number of chapters in the current book */
  /**
   * rowCount is the number of cells per grid row. colWidth and rowHeight are each cell's pixel
   * size, and all three are set in _Canvas4_enter.
   */
  int rowCount, colWidth, rowHeight;
  XMixed svgHighlight; /* highlight for touch point */
  /**
   * Zero-based index of the highlighted cell, or -1 when the highlight is not placed. Touch,
   * cancel and click test it before calling canvas_unplace.
   */
  int button; /* highlighted button */


  public touchChapter()
  {
    xpagename = "touch-chapter";
  }

  /**
   * Emits chapters 1..n left to right, rowcnt per row. The inner loop advances both i and x, and
   * the outer loop advances y. For example, n=10 and rowcnt=4 give rows of 4, 4 and 2, with
   * chapter 10 at (strideX, 2*strideY).
   */
  XMixed makeSvg(int n, int rowcnt, int strideX, int strideY)
  {
    int lh, yoff, x, y, xoff;
    XMixed ret;
    int i, j;

    lh = 18; // font size
    // Half the height left over after the text, which centres the number vertically in its cell.
    yoff = ((strideY - Xsvg.get_textheight("X", lh)) >> 1);

    ret = new XMixed(Xsvg.group());

    y = 0;
    for (i=1; i<=n; )
    {
      x = 0;
      for (j=0; ((j<rowcnt) && (i<=n)); i++, j++)
      {
        Xsvg.stroke("#b0b0b0");
        Xsvg.fill("#ffffff");
        Xsvg.add_path(_g.roundRect(x+1, y+1, x+strideX-2, y+strideY-2));
        // The width left after the number, halved on the next line, centres the number
        // horizontally.
        xoff = (strideX - Xsvg.get_textwidth(X.rep(i), lh));
        xoff = (xoff / 2);
        Xsvg.fill("#000000");
        Xsvg.add_text(X.rep(i), x + xoff, y + yoff, -1, -1, lh);
        x += strideX;
      }
      y += strideY;
    }

    return ret;
  }

  /**
   * A single rounded rectangle drawn at the origin in cell size; placeHighlight later moves it
   * onto a cell with canvas_place.
   */
  XMixed makeHighlight(int strideX, int strideY)
  {
    XMixed ret;
    String bg;

    ret = new XMixed(Xsvg.group());

    /* highlight fill: the highlight background color with alpha 0xe0 */
    Xgui.color(_g, "highlight");
    bg = Xgui.get_background(_g);
    // Drops the first character of the background string before "#e0" is put in front of it.
    bg = Xstring.range(bg, 1, XMixed.New("end"));
    Xsvg.fill("#e0" + bg);
    Xsvg.add_path(_g.roundRect(1, 1, strideX-2, strideY-2));

    return ret;
  }

  /*
   * U  highlight canvas
   * R  coordinates (in pixels)
   * R  new button, -1 if none
   */
  int placeHighlight(XMixed svg, int x, int y)
  {
    int row, col, px, py,  /* new button */  button;

    row = y / rowHeight;
    col = x / colWidth;
    button = (row * rowCount + col);
    if (button < 0) button = -1;
    else if (button >= nchapters) button = -1;
    else
    {
      px = col * colWidth;
      py = row * rowHeight;
      Xgui.canvas_place(_g, svg, px, py);
    }

    return button;
  }

  /*
   * R  x,y  pixels
   * R  1 -> chapter opened, 0 -> no chapter at x,y
   */
  int doclick(int x, int y)
  {
    int row, col, chap, verse;
    int ret;

    row = y / rowHeight;
    col = x / colWidth;
    chap = (1 + row * rowCount + col);
    if (chap < 1) ret = 0; /* no */
    else if (chap > nchapters) ret = 0; /* no */
    else
    {
      ret = 1; /* yes */
      verse = 1;
      _g.addHistory(_g.theBook, XMixed.New(chap), XMixed.New(verse));
      // Copied before readChapterVerse so the opened chapter follows the current versebar setting.
      _g.showVersebar = _g.versebarEnabled;
      _g.readChapterVerse(_g.theBook, XMixed.New(chap), XMixed.New(verse));
    }
    return ret;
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
      nchapters = _g.booklength.element(_g.theBook.asInt());
      // Starts with no highlight, matching a canvas on which nothing has been placed yet.
      button = -1; /* no highlight */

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
      _item = new MessageField(_g.displayName.element(_g.theBook.asInt()), 2, this, 4, 0, 0);
      _mgr.add(this, _item, 0x1080, 2);
      ((MessageField)_item).xForeground(0xffffffff);

    // item canvas4
    _mgr  = new ColumnManager(this, 0x30040, 0, 0);
    _mgr.makeBackground(0xffffecbf, 0xa, 0xc);
    ((BaseManager)_stack.firstElement()).add(this, _mgr, 0x31803, 3);

      /* CONTAINER canvas4 processing */
      _mgr.add(this, new XScrolledCanvas(this, newCanvas4(this)), 0x33803, 4);

    // Pops the PageManager pushed before the tree was built, so the root returned holds both the
    // title row and the canvas column.
    _mgr = (BaseManager)_stack.firstElement();
    _stack.removeElementAt(0);

    return _mgr;
  } /* LOAD */

  
  // METHODS

  private final class Canvas4 extends XCanvas
  {
    public Canvas4(XPage _pg)
    {
      super(_pg, 0x32000, 2, 2);
    clicky = true;touchy = true;
    }

    @Override
    protected void enter()
    {
      Xgui.setCaller(this);
      _Canvas4_enter(this);
    }

    @Override
    protected void xpaint()
    {
      Xgui.setCaller(this);
      _Canvas4_xpaint(this);
    }

    @Override
    protected void touch()
    {
      Xgui.setCaller(this);
      _Canvas4_touch(this);
    }

    @Override
    protected void cancel()
    {
      Xgui.setCaller(this);
      _Canvas4_cancel();
    }

    @Override
    protected void click()
    {
      Xgui.setCaller(this);
      touchChapter.this.doXClick(this, 4, null);
    }
  } /* CLASS Canvas4 */

  /*
   * U  view
   */
  protected void _Canvas4_enter(View _f)
  {
    // Landscape screens get 6 cells per row and portrait screens get 4.
    if (Xgui.xres(_g) > Xgui.yres(_g)) rowCount  =  6;
    else rowCount = 4;
    colWidth = Xgui.get_clientwidth(_g) / rowCount;
    // Uses the same size-18 font as makeSvg, so a cell is two text lines tall plus 2 pixels.
    rowHeight = (2 + (2 * Xsvg.get_textheight("X", 18))); // hard coded font size

    // The grid and highlight are rebuilt on each enter, so the cells follow the current client
    // width.
    Xgui.set_svg(_g, makeSvg(nchapters, rowCount, colWidth, rowHeight));
    svgHighlight = makeHighlight(colWidth, rowHeight);
  }

  /*
   * U  view
   */
  protected void _Canvas4_xpaint(View _fld)
  {
  }

  protected void _Canvas4_touch(View _fld)
  {
    int x, y, prev;

    // prev lets the highlight be removed only when one was showing and the pen has moved off every
    // cell.
    prev = button;
    x = Xgui.pen_x(_g);
    y = Xgui.pen_y(_g);
    button = placeHighlight(svgHighlight, x, y);
    if ((button < 0) && (prev >= 0)) Xgui.canvas_unplace(_g, svgHighlight);
  }

  protected void _Canvas4_cancel()
  {
    // The button test keeps canvas_unplace from running when nothing is placed.
    if (button >= 0)
    {
      Xgui.canvas_unplace(_g, svgHighlight);
      button = -1; /* no placement */
    }
  }

  private XCanvas newCanvas4(XPage page)
  {
    return new Canvas4(page);
  } /* newCanvas4 */

  @Override
  public void trace(String _var)
  {
    if (!loaded) return;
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

      case 4: // CANVAS
      // HandleTouchClick
      if (doclick(Xgui.pen_x(_g), Xgui.pen_y(_g)) == 0)
      {
        // Only a click that misses every chapter clears the highlight here; a click that opens a
        // chapter leaves button unchanged.
        if (button >= 0)
        {
          Xgui.canvas_unplace(_g, svgHighlight);
          button = -1; /* no placement */
        }
      }
      _handled = true;
      break;
    }

    return _handled;
  }

  @Override
  public void changed(View _f, int _id) {}

  @Override
  public void leave(View _fld, int _id) {}

  @Override
  protected void xsignal(String _name, String _value, XContinuation _ct) throws XContinuation
  {
    XContinuation.Context _cctx = (_ct == null ? null : _ct.popContext());
    int _state = (_cctx == null ? -1 : _cctx.state);

    _g.osSignalName = _name;
    _g.osSignalValue = _value;
    // The "clr" input bound in load leaves this page for navPage.
    if (_g.osSignalValue.compareTo("clr") == 0)
    {
      _g.go_to(X.makeJavaId(_g.navPage));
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
  public void xresize()
  {
    // Going to this page again runs the layout again, so the cells fit the new size.
    _g.go_to("touchChapter");
  }

  @Override
  public void leave() // PAGE CALLBACK
  {
    // Releases the "clr" binding that load made when init was set.
    releaseInput(X.chain("clr", new XListString(1)));
  } /* leave */

  @Override
  public void click() {} // PAGE ACTION BUTTON CALLBACK
} /* PAGE touch-chapter */
