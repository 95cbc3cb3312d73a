/*
 * Shows a page of annotation search results as one rich-text block, with Done and More buttons and
 * a Refine search menu entry. On a fresh entry, load either asks app.continueAnnotationSearch for
 * results, passing 1 where the list page passes 0, or reuses app.annotationSearchPageList when
 * app.keepList is set. The rows of pageList become pageText for the rich-text field. recNumList is
 * kept alongside so that both lists can be saved when the reader follows a link. xenter offers to
 * restart an empty search, and the clr and right signals act as Done and More.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class annotationSearchResultsDetailed extends XPage {
    public annotationSearchResultsDetailed() {
        xpagename = "annotation-search-results-detailed";
    }



    /**
     * Used by Done and the clr signal; it empties the saved tags before going back to the
     * searching page.
     */
    void dodone() {
        app.searchTagsList = new XListMixed(0);
        app.go_to("annotationsSearching");
    }

    XExt ext;
    acrobiblenkjv app;
    int isMore;
    int noResults;
    int expand;
    XListListMixed searchResult;
    XListMixed pageList;
    /**
     * Built from pageList on a fresh entry, one row per line; later loads reuse it.
     */
    String pageText;
    XListMixed recNumList;

    public BaseManager load(XApp app_p, boolean fi) {
        app = (acrobiblenkjv)app_p;
        ext = app._ext;
        BaseManager manager = null;
        BaseManager m = null;
        Vector stack = new Vector();
        xBackground(0xff000000);
        manager = new PageManager(this,0);
        menu1 = new Vector();
        menu1.addElement(new XMenu(this,"Refine search",1));
        if (fi) {
            noResults = 0;
            // A saved list is reused only when keepList is set; otherwise a new batch of results
            // is fetched.
            if (!(app.keepList != 0)) {
                expand = 1;
                searchResult = app.continueAnnotationSearch(expand);
                if (searchResult.element(0).size() == 0) {
                    noResults = 1;
                }
            }
            else {
                searchResult = app.annotationSearchPageList;
            }
            pageList = searchResult.element(0);
            pageText = X.join(new XListString(pageList),"\n");
            recNumList = searchResult.element(1);
            // A full page, with rows at least tagsPerPage, sets isMore. Unlike the list page, no
            // "More" row is added, since the text block has no per-row taps.
            if (pageList.size() >= app.tagsPerPage) {
                isMore = 1;
            }
            else {
                isMore = 0;
            }
            // Reset so that only this load reuses the saved lists.
            app.keepList = 0;
            // Only right and clr are bound here, and leave() releases the same two.
            bindInput(X.chain("right",X.chain("clr",new XListString(2))));
        }
        MessageField mf = new MessageField("Search Results",0,this,4,0,0);
        manager.add(this,mf,0x00001080,2);
        mf.xForeground(-1);
        RtfField iff = new RtfField(pageText,0,this,0x00022000,0,0);
        iff.xBackground(-4929);
        manager.add(this,iff,0x00023082,3);
        stack.insertElementAt(manager,0);
        m = new RowManager(this,0x00000040,0,0);
        ((BaseManager)stack.firstElement()).add(this,m,0x00001080,4);
        XButtonField bf = new XButtonField("Done",this,0x00000040);
        m.add(this,bf,0x00001800,5);
        XButtonField bf_1 = new XButtonField("More",this,0x00000040);
        m.add(this,bf_1,0x00001800,6);
        // On a fresh entry the More button (tag 6) is passed to Xgui.show with isMore.
        if (fi) {
            Xgui.setCaller(searchField(6));
            Xgui.show(app,XMixed.New(isMore));
        }
        BaseManager m_t3 = (BaseManager)stack.firstElement();
        stack.removeElementAt(0);
        return m_t3;
    }
    public void trace(final String x) {
        if (loaded) {
        }
    }

    public void reload(final View m0, final int ftag) {
        if (!loaded) {
            return;
        }
    }

    /**
     * Tags: 1 is the Refine search menu entry, 5 is Done and 6 is More. More reloads this page to
     * fetch the next results.
     */
    protected boolean click(View m0, final int ftag, XContinuation Continuation) throws XContinuation {
        int link = 0;
        XContinuation.Context buffer;
        if (Continuation == null) {
            buffer = null;
        } else {
            buffer = (XContinuation.Context)(Continuation.popContext());
        }
        if (buffer == null) {
            link = 0;
        } else {
            link = buffer.state;
        }
        switch (ftag) {
        case 1:
            // searchResultsPage records which results page to come back to after refining.
            app.searchResultsPage = "annotation-search-results-detailed";
            app.go_to("annotationsSearching");
            return true;
        case 5:
            dodone();
            return true;
        case 6:
            app.go_to("annotationSearchResultsDetailed");
            return true;
        default:
        }
        return false;
    }

    public void leave(View m0, final int ftag) {
    }

    protected void xsignal(final String signal, final String value, XContinuation Continuation) throws XContinuation {
        int link = 0;
        XContinuation.Context buffer;
        if (Continuation == null) {
            buffer = null;
        } else {
            buffer = (XContinuation.Context)(Continuation.popContext());
        }
        if (buffer == null) {
            link = 0;
        } else {
            link = buffer.state;
        }
        app.osSignalName = signal;
        app.osSignalValue = value;
        if (app.osSignalValue.compareTo("clr") == 0) {
            dodone();
        }
        else if (app.osSignalValue.compareTo("right") == 0) {
            app.go_to("annotationSearchResultsDetailed");
        }
        else if (app.osSignalName.compareTo("rtfurl") == 0) {
            app.keepList = 1;
            app.annotationSearchPageList = X.chain(recNumList,X.chain(pageList,new XListListMixed(2)));
            app.parseAndReadRef(app.osSignalValue,"annotation-search-results-detailed");
        }
    }

    protected void xidle(XContinuation Continuation) throws XContinuation {
        int link = 0;
        XContinuation.Context buffer;
        if (Continuation == null) {
            buffer = null;
        } else {
            buffer = (XContinuation.Context)(Continuation.popContext());
        }
        if (buffer == null) {
            link = 0;
        } else {
            link = buffer.state;
        }
    }

    protected void xenter(XContinuation Continuation) throws XContinuation {
        int link = 0;
        XContinuation.Context buffer;
        if (Continuation == null) {
            buffer = null;
        } else {
            buffer = (XContinuation.Context)(Continuation.popContext());
        }
        if (buffer == null) {
            link = 0;
        } else {
            link = buffer.state;
        }
        // The same restart question as the list page, shown when load found nothing or when
        // resumed through the continuation. A code of 0 resets and reruns the search; anything
        // else clears the tags and goes back to searching.
        if (link > 0 || noResults != 0) {
            int retcode;
            if (link < 1) {
                retcode = Xdialog.std(app,"Notice","There are no further search results, would you like to view the results again.","yn","y");
            }
            else
            {
                retcode = Continuation.retcode;
            }
            if (retcode == 0) {
                _ran = 1;
                app.setUpAnnotationSearch();
                app.go_to("annotationSearchResultsDetailed");
            }
            else
            {
                _ran = 1;
                app.searchTagsList = new XListMixed(0);
                app.go_to("annotationsSearching");
            }
        }
    }

    public void leave() {
        releaseInput(X.chain("right",X.chain("clr",new XListString(2))));
    }

    public void click() {
    }

}
