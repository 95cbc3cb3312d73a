/*
 * Shows one page of annotation search results, each hit as two text lines, with a menu to refine
 * the search, edit or delete the selected note, and Done and More buttons. On a fresh entry, load
 * either fetches results through app.continueAnnotationSearch or, when app.keepList is set, reuses
 * the lists saved in app.annotationSearchPageList. That reuse lets a return from a deletion or a
 * verse show the same page. pageList holds the display rows and recNumList the matching record
 * numbers in app.commFile, paired by index; the one handler that changes them, delete, changes
 * both. xenter offers to restart when the search found nothing, and the clr and right signals act
 * as Done and More.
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
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xpdb;

import java.util.Vector;

public final class annotationSearchResults extends XPage {
    public annotationSearchResults() {
        xpagename = "annotation-search-results";
    }



    /**
     * Record numbers in app.commFile for the rows of pageList, at the same index; read when a row
     * is edited, deleted or opened.
     */
    XListMixed    recNumList;


    /**
     * Shared by the Done button (tag 7) and the clr signal: it clears the saved search tags with
     * an empty list before going back to the searching page, so the tags of this search are not
     * carried back.
     */
    void dodone() {
        app.searchTagsList = new XListMixed(0);
        app.go_to("annotationsSearching");
    }

    XExt ext;
    acrobiblenkjv app;
    /**
     * Passed to continueAnnotationSearch; this page passes 0 while the detailed results page
     * passes 1.
     */
    int expand;
    /**
     * 1 when the page came back full, with at least tagsPerPage rows; it is handed to Xgui.show
     * with the More button.
     */
    int isMore;
    /**
     * Set in load when a fresh search yields no rows; xenter then asks whether to restart.
     */
    int noResults;
    XListListMixed searchResult;
    XListMixed pageList;
    int currentAnnotation;
    int book;
    int chapter;
    int verse;
    /**
     * A field rather than a local because a delete resumed through a continuation (link > 0) skips
     * the step that reads it from recNumList.
     */
    XMixed annotationNo;
    XListInt startRef;
    XListMixed rec;

    public BaseManager load(XApp app_p, boolean fi) {
        app = (acrobiblenkjv)app_p;
        ext = app._ext;
        BaseManager manager = null;
        BaseManager m = null;
        BaseManager m_1 = null;
        Vector stack = new Vector();
        xBackground(0xff000000);
        manager = new PageManager(this,0);
        menu1 = new Vector();
        menu1.addElement(new XMenu(this,"Refine search",1));
        menu1.addElement(new XMenu(this,"Edit Note",2));
        menu1.addElement(new XMenu(this,"Delete",3));
        if (fi) {

            noResults = 0;
            // The saved lists are reused only when keepList was set before this load; otherwise a
            // new result set is fetched from the search.
            if (!(app.keepList != 0)) {
                expand = 0;
                searchResult = app.continueAnnotationSearch(expand);
                if (searchResult.element(0).size() == 0) {
                    noResults = 1;
                }
            }
            else {
                searchResult = app.annotationSearchPageList;
            }
            pageList = searchResult.element(0);
            trace("pageList");
            recNumList = searchResult.element(1);
            // A full page, for example 10 rows with tagsPerPage 10, means more may follow. On a
            // non-touch device a fresh page also gets a "More" row, which click case 9 treats as a
            // request for the next results. A reused list already holds that row if it had one, so
            // the keepList check stops it being added twice.
            if (pageList.size() >= app.tagsPerPage) {
                isMore = 1;
                if (app.touchscreen == 0 && app.keepList == 0) {
                    pageList.addElement(XMixed.New("More"));
                    trace("pageList");
                }
            }
            else {
                isMore = 0;
            }
            // Cleared here so that only this one load reuses the saved lists.
            app.keepList = 0;
            // The same three keys are released in leave().
            bindInput(X.chain("right",X.chain("left",X.chain("clr",new XListString(3)))));
        }
        MessageField mf = new MessageField("Search Results",0,this,4,0,0);
        manager.add(this,mf,0x00001080,4);
        mf.xForeground(-1);
        stack.insertElementAt(manager,0);
        m_1 = new ColumnManager(this,0x00032000,0,1);
        m_1.makeBackground(-4929,10,15);
        ((BaseManager)stack.firstElement()).add(this,m_1,0x00033803,5);
        // Fills the column (tag 5) with two fields per row of pageList.
        foreach5(m_1);
        BaseManager m_t1 = (BaseManager)stack.firstElement();
        stack.removeElementAt(0);
        stack.insertElementAt(m_t1,0);
        m = new RowManager(this,0x00000040,0,0);
        ((BaseManager)stack.firstElement()).add(this,m,0x00001080,6);
        XButtonField bf = new XButtonField("Done",this,0x00000040);
        m.add(this,bf,0x00001800,7);
        XButtonField bf_1 = new XButtonField("More",this,0x00000040);
        m.add(this,bf_1,0x00001800,8);
        // Only on a fresh entry is the More button (tag 8) handed to Xgui.show with isMore.
        if (fi) {
            Xgui.setCaller(searchField(8));
            Xgui.show(app,XMixed.New(isMore));
        }
        BaseManager m_t5 = (BaseManager)stack.firstElement();
        stack.removeElementAt(0);
        return m_t5;
    }

    /**
     * Each element of pageList is itself a list whose elements 0 and 1 are the two lines shown.
     * The first line gets tag 9, so tapping it reaches click case 9; the second gets tag 10. When
     * the page is already loaded the column is emptied first and newContent is called afterwards,
     * which lets trace() rebuild it after pageList changes.
     */
    private void foreach5(BaseManager manager) {
        Vector stack = new Vector();
        XListMixed tempList = pageList;
        final int count = tempList.size();
        if (loaded) {
            manager.deleteAll();
        }
        manager.setLoopSize(count);
        for (int i = 0; i < count; i++) {
            Xgui.setContext(i);
            range = tempList.element(i);
            MessageField mf = new MessageField(range.asListMixed().element(0).asString(),0,this,0x00008004,0,0);
            manager.add(this,mf,0x00001080,9);
            MessageField mf_1 = new MessageField(range.asListMixed().element(1).asString(),0,this,0,0,0);
            manager.add(this,mf_1,0x00001080,10);
        }
        if (loaded) {
            newContent(manager);
        }
    }
    XMixed range;

    /**
     * Maps the tapped view back to its row index in loop tag 5 and loads that row into range, so
     * click case 9 reads the row it came from.
     */
    private void context5(View m0) {
        final int i = findContextIndex(5,m0);
        XListMixed tempList = pageList;
        Xgui.setContext(i);
        range = tempList.element(i);
    }
    /**
     * Called with the literal "pageList" after pageList changes; it rebuilds the column only once
     * the page is loaded, since load builds it the first time.
     */
    public void trace(final String x) {
        if (loaded) {
            if (x == "pageList") {
                foreach5((BaseManager)searchField(5));
            }
        }
    }

    public void reload(final View m0, final int ftag) {
        if (!loaded) {
            return;
        }
    }

    /**
     * ftag is the tag given in load: 1 to 3 for the menu entries, 7 and 8 for the buttons, 9 for a
     * result's first line. link is the resume state popped from Continuation, and it is 0 on a
     * first call.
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
            app.searchResultsPage = "annotation-search-results";
            app.go_to("annotationsSearching");
            return true;
        case 2:
                // Edit uses the list selection; an index outside recNumList, such as -1, shows a
                // notice instead. An XContinuation thrown inside ends the handler, which still
                // reports the click as handled.
                try {
                    currentAnnotation = Xgui.selected_index(app);
                    if (X.rep(currentAnnotation).compareTo("") != 0) {
                        if (currentAnnotation >= 0 && currentAnnotation < recNumList.size()) {
                            app.editReturnPage = "annotation-search-results";
                            app.annotationRecNo = recNumList.element(currentAnnotation);
                            app.annotationEditRec = XListMixed.New("");
                            app.go_to("editAnnotation");
                        }
                        else
                        {
                            Xdialog.std(app,"Notice","Please select a note to edit.","o","o");
                        }
                    }
                    else
                    {
                        Xdialog.std(app,"Notice","Please select a note to edit.","o","o");
                    }
                } catch (XContinuation c) {
                }

            return true;
        case 3:
            // Delete can be resumed: with link 0 it reads the selection, while higher values skip
            // the steps already done. The link bounds also stop a notice from being shown again
            // when the call resumes.
            if (link <= 0) {
                currentAnnotation = Xgui.selected_index(app);
            }
            if (link <= 2 && (link > 0 || X.rep(currentAnnotation).compareTo("") != 0)) {
                if (link <= 1 && (link > 0 || (currentAnnotation >= 0 && currentAnnotation < recNumList.size()))) {
                    // On the first pass the selected entry is replaced by an empty list in both
                    // pageList and recNumList at the same index, so the two stay paired. Both
                    // lists are then saved with keepList 1, so the reload after deletion shows
                    // this page rather than a new search.
                    if (link <= 0) {
                        app.keepList = 1;
                        annotationNo = recNumList.element(currentAnnotation);
                        pageList.modify(currentAnnotation,currentAnnotation,(new XListMixed(0)));
                        trace("pageList");
                        recNumList.modify(currentAnnotation,currentAnnotation,(new XListMixed(0)));
                        app.annotationSearchPageList = X.chain(recNumList,X.chain(pageList,new XListListMixed(2)));
                    }
                    // userDeleteAnnotation receives the continuation, so it can suspend and later
                    // resume this handler; a nonzero result reloads the page.
                    if (app.userDeleteAnnotation(annotationNo,Continuation) != 0) {
                        _ran = 1;
                        app.go_to("annotationSearchResults");
                    }
                }
                else
                {
                    _ran = 1;
                    if (link < 2) {
                        Xdialog.std(app,"Notice","Please select a note to delete.","o","o");
                    }
                }
            }
            else
            {
                _ran = 2;
                if (link < 3) {
                    Xdialog.std(app,"Notice","Please select a note to delete.","o","o");
                }
            }

            return true;
        case 4:
            break;
        case 5:
            break;
        case 6:
            break;
        case 7:
            dodone();
            return true;
        case 8:
            app.go_to("annotationSearchResults");
            return true;
        case 9:
        {
            context5(m0);
            // The "More" row added in load leads to the next results instead of a verse.
            if (range.asListMixed().element(0).equals("More")) {
                app.go_to("annotationSearchResults");
            }
            else
            {
                // The page is kept so that returning from the verse shows the same results. The
                // record is read by the tapped row's index, and its field 2 yields book, chapter and
                // verse.
                app.keepList = 1;
                app.annotationSearchPageList = X.chain(recNumList,X.chain(pageList,new XListListMixed(2)));
                rec = Xpdb.unpack(app.commFile,recNumList.element(Xgui.index(app)).asInt(),"iiuuvvv");
                startRef = app.extractRef(rec.element(2).asInt());
                book = startRef.element(0);
                chapter = startRef.element(1);
                verse = startRef.element(2);
                // bookPage names this page as the one to return to, and the history entry is
                // recorded before the chapter is read.
                app.bookPage = "annotation-search-results";
                app.addHistory(XMixed.New(book),XMixed.New(chapter),XMixed.New(verse));
                app.readChapterVerse(XMixed.New(book),XMixed.New(chapter),XMixed.New(verse));
            }
            return true;
        }
        case 10:
            break;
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
        // Stores the signal in app state, then treats clr as Done and right as More; other values
        // need no action here.
        app.osSignalName = signal;
        app.osSignalValue = value;
        if (app.osSignalValue.compareTo("clr") == 0) {
            dodone();
        }
        else if (app.osSignalValue.compareTo("right") == 0) {
            app.go_to("annotationSearchResults");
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
        // Runs when load set noResults, or when it resumes after the dialog (link > 0), in which
        // case the answer comes from Continuation.retcode and no new dialog is shown. A code of 0
        // resets the search through setUpAnnotationSearch and reloads this page; any other code
        // clears the tags and returns to the searching page.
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
                app.go_to("annotationSearchResults");
            }
            else
            {
                _ran = 1;
                app.searchTagsList = new XListMixed(0);
                app.go_to("annotationsSearching");
            }
        }
    }

    /**
     * Releases the keys bound in load.
     */
    public void leave() {
        releaseInput(X.chain("right",X.chain("left",X.chain("clr",new XListString(3)))));
    }

    public void click() {
    }

}
