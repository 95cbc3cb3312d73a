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
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

/**
 * Page for the tag search: the tags picked go into app.searchTagsList, and Search opens
 * app.searchResultsPage with the notes that carry all of them. The results pages come back here.
 */
public final class annotationsSearching extends XPage {

    acrobiblenkjv app;

    XExt extension;
    XListMixed choices;

    XMixed tagName;

    String tagDisplay;

    int noneIndex;

    public annotationsSearching() {
        xpagename = "annotations-searching";
    }
/* to and from event: */

    @Override
    public BaseManager load (XApp _app, boolean init) {
        Vector v = new Vector();

        PageManager page;
        RowManager row;
        XLabelField label;
        MessageField message;
        ColumnManager column;
        ColumnManager tagColumn;
        XButtonField button;

        app = (acrobiblenkjv)_app;
        extension = app._ext;


        xBackground(0xff000000);

        /* make the page */
        page = new PageManager(this, 0);

        if (init) {

            /* set up choices */
            choices = X.chain (XMixed.New(new String("[Clear]")), new XListMixed(1));
            choices = choices.concat(app.tags);
            // "none" is a color choice, not a tag, so it is kept out of the tag list.
            noneIndex = choices.search(new String ("none"));
            if (noneIndex >= 0) {
                choices.modify(noneIndex, noneIndex, new XListMixed(0));
            }
            // Refine search comes back with the tags of the last search still in the list.
            tagDisplay = X.join(new XListString(app.searchTagsList),new String(", "));
            bindInput(X.chain("clr",new XListString(1)));
        }

        v.insertElementAt(page,0);

        /* add the title row (1,2) */
        {
            row = new RowManager(this, 0x00010040, 0, 0);
            row.makeBackground(0xffffffff, 10, 3);
            ((BaseManager)v.firstElement()).add(this, row, 0x00011801, 1);

            row.makeGradient(0xff216bce, 0xff2132a5, 0xff10315a, 0xff10315a);

            /* message */
            message = new MessageField(new String ("Tag Search"), 2, this, 0x00000004, 0, 0);
            row.add(this, message, 0x00001080, 2);

            message.xForeground (0xffffffff);
        }


        /* make a column (3) */
        column = new ColumnManager(this, 0x00030040, 0, 0);
        column.makeBackground(0xffffecbf, 10, 12);
        ((BaseManager)v.firstElement()).add(this, column, 0x00031803, 3);
        v.insertElementAt(column,0);

        /* add a row (4,5,6) */
        {
            row = new RowManager(this, 0x00010040, 0, 0);
            ((BaseManager)v.firstElement()).add(this, row, 0x00011801, 4);

            /* tags label */

            label = new XLabelField(new String("Tags: "), 2, this, 0x00000044);
            row.add(this, label, 0x00001800, 5);

            /* tags value */

            message = new MessageField(tagDisplay, 2, this, 0x00010000, 0, 0);
            // Id 6 is rewritten by trace("tagDisplay").
            row.add(this, message, 0x00011801, 6);
        }

        /* add forEach (7) */
        tagColumn = new ColumnManager(this, 0x00032000, 0, 0);
        ((BaseManager)v.firstElement()).add(this, tagColumn, 0x00033803, 7);
        foreach7(tagColumn);

        /* add the search button (9,10) */
        {
            row = new RowManager(this, 0x00000040, 0, 0);
            ((BaseManager)v.firstElement()).add(this, row, 0x00000500, 9);

            button = new XButtonField(new String("Search"), this, 0x00000040);
            row.add(this, button, 0x00001080, 10);
        }

        /* pop the column, then the page */
        v.removeElementAt(0);
        page = (PageManager)v.firstElement();
        v.removeElementAt(0);

        return page;
    }
    /**
     * Builds one message per choice; all rows share id 8, and context7 tells them apart.
     */
    private void foreach7 (BaseManager mine) {
        int i,n;
        MessageField message;

        n = choices.size();

        mine.setLoopSize(n);

        for (i=0; i<n; i++) {
            Xgui.setContext(i);
            tagName = choices.element(i);

            message = new MessageField(tagName.asString(), 2, this, 0x00008000, 0, 0);
            mine.add(this, message, 0x00001080, 8);
        }
        return;
    }
    private void context7 (View _source)
    {
        int i;

        // Maps the clicked view back to its row index in foreach 7.
        i = findContextIndex(7,_source);
        Xgui.setContext(i);
        tagName = choices.element(i);
        return;
    }
    /* triggers: */
    @Override
    public void trace(String name) {
        if (!loaded)
            return;

        if (name == "tagDisplay") {
            ((MessageField)searchField(6)).setText(tagDisplay);
        }
        return;
    }
    @Override
    public void reload(View _field, int _id) {
        if (loaded) {
        }
        return;
    }

    /* procedure: */
    @Override
    protected boolean click(View sender, int id, XContinuation ck) throws XContinuation {
        boolean ret = false;

        XContinuation.Context context = ck==null? null : ck.popContext();
        int state = 0;
        if (context != null) state = context.state;

        switch (id) {
            case 8: {

                context7(sender);
                // [Clear] empties the search tags; a tag already picked is not added twice.
                if (tagName.equals ("[Clear]")) {
                    app.searchTagsList = new XListMixed(0);
                }
                else if (app.searchTagsList.search(tagName.asString()) < 0) {
                    app.searchTagsList.addElement(tagName);
                }
                tagDisplay = X.join(new XListString(app.searchTagsList), new String(", "));
                trace ("tagDisplay");

                ret = true;
            }
            break;

            case 10: {

                // On resume after the notice (state 1) nothing is left to do.
                if (state < 1) {
                    if (app.setUpAnnotationSearch() != 0) {
                        app.go_to(X.makeJavaId(app.searchResultsPage));
                    }
                    else {
                        Xdialog.std(app,"Notice","There are no notes tagged with "+tagDisplay+".","o","o");
                    }
                }

                ret = true;
            }
            break;
        }
        return ret;
    }
    @Override
    public void leave (View sender, int id) {
        return;
    }
    @Override
    protected void xsignal(String signal, String value, XContinuation ck) throws XContinuation {
        XContinuation.Context context = ck==null? null : ck.popContext();

        app.osSignalName = signal;
        app.osSignalValue = value;

        // clr goes back to the page that opened the search.
        if (app.osSignalValue.compareTo("clr") == 0) {
            app.page_return();
        }
        return;
    }
    @Override
    protected void xidle(XContinuation ck) throws XContinuation {
        XContinuation.Context context = ck==null? null : ck.popContext();
        return;
    }
    @Override
    protected void xenter(XContinuation ck) throws XContinuation {
        XContinuation.Context context = ck==null? null : ck.popContext();
        return;
    }


    @Override
    public void leave() {
        releaseInput(X.chain("clr",new XListString(1)));
        return;
    }
    @Override
    public void click() {

        return;
    }
}
