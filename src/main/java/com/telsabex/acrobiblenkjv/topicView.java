/*
 * Shows the Bible references filed under the current topic and jumps to the one the user taps.
 * load builds a header showing app.theTopic and an inner column with field id 4. foreach4 fills
 * that column with one tappable row per entry of refs, which load reads from app.subtopic. A tap
 * on a row (parameter 5) recovers that row's entry through context4. gotoTopicRef then writes its
 * book, chapter and verse into the shared app state and moves to the "view" page. The "clr" key,
 * bound in load and released in leave, goes back to the topics page.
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
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class topicView extends XPage {
  acrobiblenkjv app;
  XExt extension;
  XListMixed refs;
  XMixed ref;
  
  public topicView() {
    xpagename="topic-view";
  }

  /**
   * reference is a three-element list of book abbreviation, chapter and verse. The abbreviation is
   * turned into the app's book value through booklist.search. The scroll position is reset to 0
   * for the new place, and page is kept in app.bookPage.
   */
  void gotoTopicRef(XMixed reference, String page) {
    // this replaces the starting book, chapter and verse according to the
    // specified topic reference list
    String bookAbbrName = reference.asListMixed().element(0).asString();
    app.theBook = XMixed.New(app.booklist.search(bookAbbrName));
    app.theChapter = reference.asListMixed().element(1);
    app.theVerse = reference.asListMixed().element(2);
    app.theScroll = XMixed.New(0);
    app.bookPage = page;
    // record in the history list
    app.addHistory(app.theBook, app.theChapter, app.theVerse);
    // flag the view controller that these view parameters have changed
    app.viewDataRestore = 0;
    app.go_to("view");
  }
  
  
  /**
   * mgrs works as a stack of parent containers: insertElementAt(..., 0) pushes, firstElement is
   * the current parent and removeElementAt(0) pops. refs must be set before foreach4 runs, because
   * foreach4 reads its size.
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
      refs = app.subtopic.get(app.theTopic.asString());
      // trace redraws only when loaded is already set; foreach4 is also called below, so the list
      // is filled either way.
      trace("refs");
      // bind meta keystrokes..
      bindInput(X.chain("clr", new XListString(1)));
    };
    mgrs.insertElementAt(mgr, 0);
    fld = mgr=new RowManager(this, 65600, 0, 0);
    ((BaseManager)fld).makeBackground(0xffffffff, 10, 3);
    mgrs.firstElement().add(this, fld, 71681, 1);
    mgr.makeGradient(-14586930,-14601563,-15716006,-15716006);
    fld = new MessageField(app.theTopic.asString(), 2, this, 4, 0, 0);
    mgr.add(this, fld, 4224, 2);
    ((MessageField)fld).xForeground(0xffffffff);
    // Pops back from the header row to the page manager, then pushes it again as the parent of the
    // body column.
    mgr = mgrs.firstElement();
    mgrs.removeElementAt(0);
    mgrs.insertElementAt(mgr, 0);
    fld = mgr=new ColumnManager(this, 196672, 0, 0);
    ((BaseManager)fld).makeBackground(0xffffecbf, 10, 12);
    mgrs.firstElement().add(this, fld, 202755, 3);
    mgrs.insertElementAt(mgr, 0);
    fld = mgr=new ColumnManager(this, 204800, 0, 0);
    mgrs.firstElement().add(this, fld, 210947, 4);
    foreach4(mgr);
    // Two pops unwind the stack: [inner column, page] to [page] to empty, so mgr ends as the
    // PageManager returned.
    mgr = mgrs.firstElement();
    mgrs.removeElementAt(0);
    mgr = mgrs.firstElement();
    mgrs.removeElementAt(0);
    return mgr;
  }
  
  /**
   * Fills list 4 with one MessageField per refs entry, labelled by element 0, with click id 5. For
   * example, three entries give three rows and an empty list gives none. On a redraw after
   * loading, the old rows are deleted first so they don't pile up, and newContent is told about
   * the change.
   */
  private void foreach4(BaseManager mgr) {
    // local references..
    XListMixed contentList = refs;
    int contentSize = contentList.size();
    View fld;
    // draw list..
    if (loaded) (mgr).deleteAll();
    (mgr).setLoopSize(contentSize);
    for (int index=0; index<contentSize; index++) {
      // Each row is tagged with its index so findContextIndex can map a tapped field back to its
      // entry.
      Xgui.setContext(index);
      ref = contentList.element(index);
      fld = new MessageField(ref.asListMixed().element(0).asString(), 2, this, 98368, 0, 0);
      mgr.add(this, fld, 71681, 5);
    };
    if (loaded)  newContent(mgr);
  }
  
  /**
   * Resets ref to the tapped row's entry. Without this, ref would still hold the last entry left
   * by the foreach4 loop.
   */
  private void context4(View fld) {
    int index = findContextIndex(4, fld);
    XListMixed contentList = refs;
    Xgui.setContext(index);
    ref = contentList.element(index);
  }
  

  public void trace(String arrayName) {
    // ignore trace events prior to loading..
    if (loaded==false) return;
    // look up some variables..
    if (arrayName=="refs") {
      // request redraw of the foreach4 list..
      foreach4((BaseManager)searchField(4));
    };
  }
  
  public void reload(View fld, int parID) {
    // ignore reload events prior to loading..
    if (loaded==false) return;
  }
  
  protected boolean click(View fld, int parID, XContinuation xpan) throws XContinuation {
    XContinuation.Context xpcon = xpan==null?null:xpan.popContext();
    int xpar = xpcon == null ? 0 : xpcon.state;
    switch(parID){
     case 5:
       // cheap way to call the user click handler..
       context4(fld);
       // topicView .. 5 .. touch
       gotoTopicRef(ref.asListMixed().element(1), "topic-view");
       return true;
     default:
       return false;
     }
  } // click
  
  public void click() {
    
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
    // compareTo returns 0 only on an exact "clr" match.
    if (app.osSignalValue.compareTo("clr")==0) {
      // return to the topic list..
      app.go_to("topics");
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
  
  
}
