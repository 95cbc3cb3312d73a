/*
 * Lets the user choose a book by touching a cloud drawn on a canvas. load builds a header with a
 * "list" icon (parameter 4) leading to readselect, and a body column holding Canvas7 (parameter
 * 7). When the canvas is entered, it reads its client size, sets up app.cloud and shows the cloud
 * as SVG at that size. Taps work in two stages tracked by hit. While hit is empty, hitCell picks a
 * cell and its sub cloud is drawn. While hit is filled, hitSub picks a book, and a non-negative
 * result opens touchChapter. The "clr" key closes an open sub cloud, or else returns to main.
 */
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
import com.telsabex.xacute.XCanvas;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.XSvgField;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class touchBook extends XPage {
  acrobiblenkjv app;
  XExt extension;
  XListMixed hit;
  int button;
  XMixed book;
  int canvasWidth;
  int canvasHeight;
  
  public touchBook() {
    xpagename="touch-book";
  }

  /**
   * Stack use as in the other pages: push the parent at index 0 and pop when done. After the
   * single final pop, mgr is the PageManager.
   */
  public BaseManager load(XApp papp, boolean load_Only) {
    app = (acrobiblenkjv)papp;
    extension = app._ext;
    // temporary references..
    @SuppressWarnings("unused")
    View fld;
    BaseManager mgr = null;
    Vector<BaseManager> mgrs = new Vector<BaseManager>();
    xBackground(0xff000000);
    mgr = new PageManager(this, 0);
    if (load_Only) {
      // restore state variables..
      app.bookPage="touch-book";
      // An empty hit means no sub cloud is open; click and xsignal both branch on its size.
      hit = new XListMixed(0);
      // bind meta keystrokes..
      bindInput(X.chain("clr", new XListString(1)));
    };
    mgrs.insertElementAt(mgr, 0);
    fld = mgr=new RowManager(this, 65600, 0, 0);
    ((BaseManager)fld).makeBackground(0xffffffff, 10, 3);
    mgrs.firstElement().add(this, fld, 71681, 1);
    mgr.makeGradient(-14586930,-14601563,-15716006,-15716006);
    fld = new MessageField("Bible", 2, this, 4, 0, 0);
    mgr.add(this, fld, 4224, 2);
    ((MessageField)fld).xForeground(0xffffffff);
    fld = new SpaceField(this, 64, 1, 0);
    mgr.add(this, fld, 6145, 3);
    fld = new XSvgField(XSvgResources.getResource("list"), this, 64, 4, 3);
    mgr.add(this, fld, 6144, 4);
    fld = new SpaceField(this, 64, 1, 0);
    mgr.add(this, fld, 6144, 5);
    mgr = mgrs.firstElement();
    mgrs.removeElementAt(0);
    mgrs.insertElementAt(mgr, 0);
    fld = mgr=new ColumnManager(this, 196672, 0, 0);
    ((BaseManager)fld).makeBackground(0xffffecbf, 10, 12);
    mgrs.firstElement().add(this, fld, 202755, 6);
    // The canvas goes straight into the body column; its parameter 7 matches the touch case in
    // click.
    mgr.add(this, newCanvas7(this), 202755, 7);
    mgr = mgrs.firstElement();
    mgrs.removeElementAt(0);
    return mgr;
  }
  
  
  public void trace(String arrayName) {
    // ignore trace events prior to loading..
    if (loaded==false) return;
  }
  
  public void reload(View fld, int parID) {
    // ignore reload events prior to loading..
    if (loaded==false) return;
  }
  
  protected boolean click(View fld, int parID, XContinuation xpan) throws XContinuation {
    XContinuation.Context xpcon = xpan==null?null:xpan.popContext();
    int xpar = xpcon == null ? 0 : xpcon.state;
    switch(parID){
     case 4:
       // cheap way to call the user click handler..
       // touchBook .. 4 .. touch
       app.navPage = "readselect";
       app.go_to("readselect");
       return true;
     case 7:
       // cheap way to call the user click handler..
       if (hit.size() == 0) {
         hit = app.cloud.hitCell(Xgui.pen_x(app), Xgui.pen_y(app));
         if (hit.size() != 0) Xgui.set_svg(app, app.cloud.makeSub(hit, canvasWidth, canvasHeight));  
       } else {
         // Second stage: a negative result means no book was under the pen, so the sub cloud stays
         // open.
         book = app.cloud.hitSub(Xgui.pen_x(app), Xgui.pen_y(app));
         if (book.asInt() >= 0) {
           // set the selected book..
           app.theBook = book;
           app.go_to("touchChapter");
         }
       }
       return true;
     default:
       return false;
     }
  } // click
  
  public void click() {
    
   }
  
  public void changed(View view, int parameter) {
    
  }
  
  
  /**
   * Going to this page again rebuilds it, so the canvas can take the new size.
   */
  public void xresize() {
    // respond to the resize event..
    app.go_to("touchBook");
    
  }
  
  public void leave(View fld, int parID) {
    
  }
  
  public void leave() {
    releaseInput(X.chain("clr", new XListString(1)));
    
  }
  
  protected void xsignal(String name, String value, XContinuation xpan)
    throws XContinuation {
    XContinuation.Context xpcon = xpan==null?null:xpan.popContext();
    int xpar = xpcon == null ? 0 : xpcon.state;
    // handle the current key press..
    app.osSignalName = name;
    app.osSignalValue = value;
    if (app.osSignalValue.compareTo("clr")==0) {
      // close the open sub cloud, or else return to the main page..
      if (hit.size() != 0) {
        // Redraws the full cloud at the stored size, and clears hit so the next tap starts again
        // at the cell stage.
        Xgui.set_svg(app, app.cloud.makeSvg(canvasWidth, canvasHeight));
        hit = new XListMixed(0);
      } else app.go_to("main");
    };
       }
  
  protected void xenter(XContinuation xpan)
  throws XContinuation {
    XContinuation.Context xpcon = xpan==null?null:xpan.popContext();
    int xpar = xpcon == null ? 0 : xpcon.state;
  }
      
  protected void xidle(XContinuation xpan)
      throws XContinuation {
    XContinuation.Context xpcon = xpan==null?null:xpan.popContext();
    int xpar = xpcon == null ? 0 : xpcon.state;
  }
  
  private XCanvas newCanvas7(XPage _this) {
    return new Canvas7(_this);
  }
  
  protected void _Canvas7_touch(View fld) {
}

  protected void _Canvas7_xpaint(View fld) {
  
}

  /**
   * Stores the client size for the later makeSub and makeSvg calls. setup must run before makeSvg
   * so the cloud is laid out for these dimensions.
   */
  protected void _Canvas7_enter(View fld) {
  canvasWidth = Xgui.get_clientwidth(app);
  canvasHeight = Xgui.get_clientheight(app);
  app.cloud.setup(canvasWidth, canvasHeight);
  Xgui.set_svg(app, app.cloud.makeSvg(canvasWidth, canvasHeight));
  
}

  protected void _Canvas7_cancel() {
  // Sets button to -1 only if it is not already negative.
  if (button >= 0) {
    button = -1;
  }
  
}

    // XCanvas .. Canvas7
  private final class Canvas7  extends XCanvas {
  /**
   * Forwards each canvas event to the page's matching _Canvas7_ method, calling
   * Xgui.setCaller(this) first.
   */
  public Canvas7(XPage _this) {
    super(_this, 196672, 2, 2);
    clicky=true;
    touchy=true;
  }
  
  protected void enter() {
    Xgui.setCaller(this);
    _Canvas7_enter(this);
  }

  protected void xpaint() {
    Xgui.setCaller(this);
    _Canvas7_xpaint(this);
  }

  protected void touch() {
    Xgui.setCaller(this);
    _Canvas7_touch(this);
  }

  protected void cancel() {
    Xgui.setCaller(this);
    _Canvas7_cancel();
  }
  
  protected void click() {
    Xgui.setCaller(this);
    // Sends the click through doXClick with id 7, so it lands in the case 7 branch of the page's
    // click.
    doXClick(this, 7, null);
  }
  } // Canvas7
  
}
