/*
 * Shows a "Searching ..." label and does the search work when the page goes idle, then moves to
 * searchResults. With newsearch 0 it calls app.do_search to continue; otherwise it clears both
 * lists, starts a search of the selected testament through the extension and fetches the first
 * batch. noLines, 25, is the batch size and the threshold for search_more.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

public final class searchSplash extends XPage
{
       public searchSplash() { xpagename = "search-splash"; }

@Override
public BaseManager load(XApp context, boolean initialize) {
    this.app = (acrobiblenkjv)context;
    extension = app._ext;
        xBackground(0xff000000);
        BaseManager gm;
        gm = new PageManager(this,0);
            View f;
                f = new XLabelField("Searching ...",2,this,68);
                    gm.add(this,f,6144,1);
                        ((XLabelField) f).xForeground(0xffffffff);
 return gm;
}
@Override
public void trace(String field) {
}
@Override
public void reload(View f,int fieldno) {
}
@Override
protected boolean click(View f,int field,XContinuation __caller__) throws XContinuation
{
    XContinuation.Context _cepxctx_=null;
    if(__caller__ != null) _cepxctx_ = __caller__.popContext();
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
}
@Override
protected void xidle(XContinuation __caller__) throws XContinuation
{
    XContinuation.Context _cepxctx_=null;
    if(__caller__ != null) _cepxctx_ = __caller__.popContext();
        X.PalmSetSpeed(-1);
        noLines = 25;
        // Xgui.status is set to 1 before the search work and back to 0 once it is done.
        Xgui.status(app, 1);
        if (!(app.newsearch != 0))
        {
            app.do_search(noLines);
        }
        else
        {
            // A new search starts from empty lists; a tapped hit leaves the last ones in place.
            app.searchresults = XListString.New("");
            app.searchContext = XListString.New("");
            // With search_NT set, the search starts with testament flag 1 and OT_search_todo
            // copies search_OT; with only search_OT set, the flag is 0 and OT_search_todo is 0.
            if(app.search_NT != 0)
            {
                app.OT_search_todo = app.search_OT;
                extension.start_verse_search(XMixed.New(app.keywords), XMixed.New(1), XMixed.New(app.search_exact));
                app.do_search(noLines);
            }else if(app.search_OT != 0)
            {
                app.OT_search_todo = 0;
                extension.start_verse_search(XMixed.New(app.keywords), XMixed.New(0), XMixed.New(app.search_exact));
                app.do_search(noLines);
            }
            else
            {
                // With no testament chosen, the result list holds one message line and the context
                // list one empty line, so both lists have the same length for searchResults' rows.
                app.searchresults = X.chain("No Testament selected!",new XListString(1));
                app.trace("::searchresults");
                app.searchContext = X.chain("",new XListString(1));
            }
            // Clearing newsearch makes later visits, such as one from More, continue this search.
            app.newsearch = 0;
        }
        Xgui.status(app, 0);
        // a full page of results means more may follow
        if(!(app.searchresults.size() < noLines))
        app.search_more = 1;
        else app.search_more = 0;
        app.go_to("searchResults");
}
@Override
protected void xenter(XContinuation __caller__) throws XContinuation
{
    XContinuation.Context _cepxctx_=null;
    if(__caller__ != null) _cepxctx_ = __caller__.popContext();
        X.PalmSetSpeed(100);
}
@Override
public void leave() {
}

acrobiblenkjv app;
int noLines;
XExt extension;
}
