/*
 * Lists verse search results and opens the one tapped. load builds a header with the keywords, a
 * column with one rich-text row for each entry of app.searchresults plus its app.searchContext
 * line, and a "More" field. Tapping a row recovers its loop index and passes that result to
 * gotoSearchRef, which sets the app's book, chapter and verse and switches to the view page. More
 * and the "right" key clear both lists and return to searchSplash for another batch. "clr" clears
 * them and goes back to the search page with newsearch set.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfView;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class searchResults extends XPage {
       public searchResults() { xpagename = "search-results"; }
       XExt extension;

/**
 * searchref is read as a list: element 0 is the book name, looked up in app.booklist for its
 * index, and element 1 is "chapter:verse" split on the colon, so "3:16" gives chapter "3" and
 * verse "16".
 */
void gotoSearchRef(XMixed searchref) {
 String book; XListString temp;
    temp = new XListString();
    app.searchOriginator = "main";
    book = searchref.asListMixed().element(0).asString();
    temp = X.split(searchref.asListMixed().element(1).asString(),":");
    app.theBook = XMixed.New(app.booklist.search(book));
    app.theChapter = XMixed.New(temp.element(0));
    app.theVerse = XMixed.New(temp.element(1));
    // The view opens unscrolled, bookPage and searchOriginator record where it came from, and the
    // jump is added to history.
    app.theScroll = XMixed.New(0);
    app.bookPage = "search-results";
    app.addHistory(app.theBook,app.theChapter,app.theVerse);
    app.viewDataRestore = 0;
    app.go_to("view");
}
@Override
public BaseManager load(XApp context, boolean initialize) {
    this.app = (acrobiblenkjv)context;
    extension = app._ext;
        Vector gmstack = new Vector();
        xBackground(0xff000000);
        BaseManager gm;
        gm = new PageManager(this,0);
          if(initialize)
          {
            // Font 0 is used for the result list; leave() restores app.fontNo when it is not
            // negative.
            Xgui.font_set(app, 0);
            bindInput(X.chain("clr",X.chain("right",new XListString(2))));
          }
            View f;
                gmstack.insertElementAt(gm,0);
                gm = new RowManager(this,65600,0,0);
                    gm.makeBackground(0xffffffff,10,3);
                ((BaseManager)gmstack.firstElement()).add(this,gm,71681,1);
                        gm.makeGradient(-14586930,-14601563,-15716006,-15716006);
                    f = new XLabelField("Search: ",1,this,68);
                        gm.add(this,f,2560,2);
                            ((XLabelField) f).xForeground(0xffffffff);
                    f = new MessageField(app.keywords,1,this,68,0,0);
                        gm.add(this,f,6144,3);
                            ((MessageField) f).xForeground(0xffffffff);
                // the row's parent stays on top of the stack
                gm = (BaseManager)gmstack.firstElement();
                gmstack.removeElementAt(0);
                gmstack.insertElementAt(gm,0);
                    gm = new ColumnManager(this,196672,0,0);
                        gm.makeBackground(0xfffffff0,10,12);
                    ((BaseManager)gmstack.firstElement()).add(this,gm,202755,4);
                            gmstack.insertElementAt(gm,0);
                                // Column 5 is the repeated region, which foreach5 fills now and
                                // again whenever trace receives "::searchresults".
                                gm = new ColumnManager(this,204800,0,4);
                                ((BaseManager)gmstack.firstElement()).add(this,gm,210947,5);
                                foreach5(gm);
                // Make column 4 current and push it again, so the More row is added inside it
                // below the results.
                gm = (BaseManager)gmstack.firstElement();
                gmstack.removeElementAt(0);
                gmstack.insertElementAt(gm,0);
                    gm = new RowManager(this,64,0,0);
                    ((BaseManager)gmstack.firstElement()).add(this,gm,4352,6);
                        f = new MessageField("More",2,this,32768,0,0);
                            gm.add(this,f,6144,7);
                        if(initialize)
                        {
                        // Xgui.show acts on the caller set here, the More field (id 7), with the
                        // search_more flag that searchSplash set after the last batch.
                        Xgui.setCaller(searchField(7));
                        Xgui.show(app, XMixed.New(app.search_more));
                        }
                gmstack.removeElementAt(0);
            gm = (BaseManager)gmstack.firstElement();
            gmstack.removeElementAt(0);
 return gm;
}
private void foreach5(BaseManager gm) {
    new Vector();
    View f; XListString collection = app.searchresults;
    int loopsize = collection.size();
    // On an already loaded page the old rows are removed first and newContent is called
    // afterwards, so the list is rebuilt in place; an empty list gives no rows.
    if(loaded) gm.deleteAll();
    gm.setLoopSize(loopsize);
 for(int loopcnt = 0;loopcnt < loopsize;loopcnt++){
      // setContext selects this loop entry so that Xgui.index(app) gives the position of the
      // matching searchContext line.
      Xgui.setContext(loopcnt);
        ref = collection.element(loopcnt);
        f = new RtfView("{\\b " + ref + "}\n " + app.searchContext.element(Xgui.index(app)),1,this,98304,0,0);
            // Every result row shares id 8, so click cannot tell rows apart by id and calls
            // context5 instead.
            gm.add(this,f,71681,8);
    }
 if(loaded) newContent(gm);
}
private void context5(View f) {
    // findContextIndex gives the tapped row's position in repeat region 5, and ref becomes the
    // result at that position.
    int index = findContextIndex(5,f);
    XListString collection = app.searchresults;
    Xgui.setContext(index);
        ref = collection.element(index);
}
@Override
public void trace(String field) {
    if(!loaded) return;
 if(field == "::searchresults") {
            foreach5((BaseManager)searchField(5));
    }
}
@Override
public void reload(View f,int fieldno) {
    if(!loaded) return;
}
@Override
protected boolean click(View f,int fieldno,XContinuation __caller__) throws XContinuation
{
    XContinuation.Context _cepxctx_=null;
    int _cepxstep_ = 0;
    if(__caller__ != null)
    {
        _cepxctx_ = __caller__.popContext();
    }
    if(_cepxctx_ != null)
    {
        _cepxstep_ = _cepxctx_.state;
    }
    switch(fieldno)
    {
    case 7:
// The labelled do-while(false) lets More exit early and do nothing when search_more is 0.
// newsearch is not changed here, so unless it was set elsewhere searchSplash takes its do_search
// branch and continues the current search.
BUTTONS : do {
        if (!(app.search_more != 0))
        {
            break BUTTONS;
        }
            app.searchresults = XListString.New("");
            app.trace("::searchresults");
            app.searchContext = XListString.New("");
            app.go_to("searchSplash");
    } while (false);
        return true;
    case 8:
context5(f);
gotoSearchRef(XMixed.New(ref));
        return true;
    }
   return false;
}

@Override
public void leave(View f,int field) {
}
@Override
public void click() {
}

@Override
protected void xsignal(String sig, String key,XContinuation __caller__) throws XContinuation
{
    XContinuation.Context _cepxctx_=null;
    if(__caller__ != null) _cepxctx_ = __caller__.popContext();
        app.osSignalName = sig;
        app.osSignalValue = key;
        // The key is remapped before it is compared, and "right" then behaves like the More field.
        app.osSignalValue = app.remapKey(app.osSignalValue).asString();
        if (!(app.osSignalValue.compareTo("right")!=0))
        {
                if(app.search_more != 0)
                {
	            app.searchresults = XListString.New("");
	            app.trace("::searchresults");
	            app.searchContext = XListString.New("");
	            app.go_to("searchSplash");
	        }
	}
        else if (!(app.osSignalValue.compareTo("clr")!=0)) {
            // Setting newsearch to 1 makes the next searchSplash visit start a fresh search rather
            // than continue.
            app.searchresults = XListString.New("");
            app.trace("::searchresults");
            app.searchContext = XListString.New("");
            app.newsearch = 1;
            app.go_to("search");
        }
}
@Override
protected void xidle(XContinuation __caller__) throws XContinuation
{
    XContinuation.Context _cepxctx_=null;
    if(__caller__ != null) _cepxctx_ = __caller__.popContext();
}
@Override
protected void xenter(XContinuation __caller__) throws XContinuation
{
    XContinuation.Context _cepxctx_=null;
    if(__caller__ != null) _cepxctx_ = __caller__.popContext();
}

@Override
public void leave() {
if(app.fontNo.asInt() >= 0) Xgui.font_set(app, app.fontNo.asInt());

            releaseInput(X.chain("clr",X.chain("right",new XListString(2))));
}

String ref; acrobiblenkjv app;
}
