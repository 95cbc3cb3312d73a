/*
 * Lists the subtopics of the current category and opens the one the user taps. load reads
 * subtopics from app.topic by app.theCategory and builds a header titled "Topics" above an inner
 * column with field id 4. foreach4 fills that column with one row per subtopic string. Tapping a
 * row (parameter 5) restores that row's entry through context4 and stores it in app.theTopic. It
 * then goes to topicView, which uses that string as its key into app.subtopic. The "clr" key,
 * bound in load and released in leave, returns to the categories page.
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

public final class topics extends XPage {
  acrobiblenkjv app;
  XExt extension;
  XListMixed subtopics;
  XMixed topic;
  
  
  public topics() {
    xpagename="topics";
  }

  /**
   * Uses mgrs as a stack of parents: index 0 is the container that new fields are added to. The
   * subtopic list must be loaded before foreach4 runs, because foreach4 calls size on it.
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
      subtopics = app.topic.get(app.theCategory);
      // Has an effect only when loaded is already true; otherwise the foreach4 call below draws
      // the list.
      trace("subtopics");
      // bind meta keystrokes..
      bindInput(X.chain("clr", new XListString(1)));
    };
    mgrs.insertElementAt(mgr, 0);
    fld = mgr=new RowManager(this, 65600, 0, 0);
    ((BaseManager)fld).makeBackground(0xffffffff, 10, 3);
    mgrs.firstElement().add(this, fld, 71681, 1);
    mgr.makeGradient(-14586930,-14601563,-15716006,-15716006);
    fld = new MessageField("Topics", 2, this, 4, 0, 0);
    mgr.add(this, fld, 4224, 2);
    ((MessageField)fld).xForeground(0xffffffff);
    // Pops back to the page manager after the header row, then pushes it again as parent of the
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
    // After two pops the stack is empty and mgr holds the PageManager that is returned.
    mgr = mgrs.firstElement();
    mgrs.removeElementAt(0);
    mgr = mgrs.firstElement();
    mgrs.removeElementAt(0);
    return mgr;
  }
  
  /**
   * Builds one MessageField per subtopic with click id 5. For example, four subtopics give four
   * rows, and an empty list gives none. When redrawing an already loaded page, the old rows are
   * deleted first and newContent is called after the loop.
   */
  private void foreach4(BaseManager mgr) {
    // local references..
    XListMixed contentList = subtopics;
    int contentSize = contentList.size();
    View fld;
    // draw list..
    if (loaded) (mgr).deleteAll();
    (mgr).setLoopSize(contentSize);
    for (int index=0; index<contentSize; index++) {
      // Tags each row with its index so findContextIndex can recover which subtopic was tapped.
      Xgui.setContext(index);
      topic = contentList.element(index);
      fld = new MessageField(topic.asString(), 2, this, 98368, 0, 0);
      mgr.add(this, fld, 71681, 5);
    };
        if (loaded)  newContent(mgr);
  }
  
  /**
   * Resets topic to the tapped row's entry instead of the last value left by the foreach4 loop.
   */
  private void context4(View fld) {
    int index = findContextIndex(4, fld);
    XListMixed contentList = subtopics;
    Xgui.setContext(index);
    topic = contentList.element(index);
  }
  

  public void trace(String arrayName) {
    // ignore trace events prior to loading..
    if (loaded==false) return;
    // look up some variables..
    if (arrayName=="subtopics") {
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
       // topics .. 5 .. touch
       app.theTopic = topic;
       app.go_to("topicView");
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
    // compareTo is 0 only for an exact "clr" match.
    if (app.osSignalValue.compareTo("clr")==0) {
      // return to the category list..
      app.go_to("categories");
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
