/*
 * Lets the user pick a highlight colour and a set of tags for the verse range held in
 * app.rangeToTag, then either applies them at once or hands them to the note page. load builds a
 * title row, a colour dropbox, a line showing the chosen tags, a column with one entry per tag
 * choice, and Done and Note buttons; when init is set it first rebuilds choices, colorChoices,
 * selected, tagDisplay and colorName from app state. Clicking a listed choice changes selected and
 * refreshes the tag line through trace, and leaving the dropbox updates colorName. Done runs
 * submit, Note runs tonote, and a "clr" signal goes back to the view page without tagging.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.DropboxField;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class annotationAux extends XPage {

    acrobiblenkjv app;

    XExt extension;
    /**
     * Entries shown in the tag column: "[Clear]" and "[New Tag]" first, then app.tags without any
     * "none" entry; context10 indexes into it by row.
     */
    XListMixed choices;

    XMixed colorName;

    /**
     * Tags picked so far, copied from app.tagsForRange so that changes here leave the app's list
     * alone until submit or tonote hands this list over.
     */
    XListMixed selected;

    /**
     * Choice for the row being built by foreach10 or clicked and resolved by context10.
     */
    XMixed tagName;

    XListString colorChoices;

    String tagDisplay;

    /**
     * Where "none" was found in choices, or negative if it was not there.
     */
    int noneIndex;

    public annotationAux() {
        xpagename = "annotation-aux";
    }
    void submit() {
        XListMixed tagList = new XListMixed();

        if (true) {
            // tagList is the same list object as selected, so appending the colour below also
            // changes selected.
            tagList = selected;

            // The colour is stored as one more tag unless it is "none"; for example, selected
            // [faith] with yellow becomes [faith, yellow].
            if (!colorName.equals("none"))
                tagList.addElement(colorName);


            // With no tags and colour "none", nothing is written, but the range is still cleared
            // and the view is shown.
            if (tagList.size() > 0)
            {
                app.beginCommEdit();

                app.theScroll = XMixed.New (0);
                // The view scrolls back to 0 and takes element 1 of the range as its verse.
                app.theVerse = app.rangeToTag.element(1);
                app.viewDataRestore = 0;
                // The note is an empty string here; a note is only attached through
                // annotationNote.submit.
                app.tagNewRange(XMixed.New(""), tagList, app.rangeToTag, app.theBook);

                app.endCommEdit();
            }

            // The pending range and tags are cleared so that a later visit starts empty.
            app.tagsForRange = new XListMixed(0);
            app.rangeToTag = new XListMixed(0);
        }

        app.go_to("view");

        return;
    }

    void tonote() {
        // The colour is handed over separately and is not appended here; annotationNote.submit
        // appends it unless it is "none".
        app.tagsForRange = selected;
        app.colorForRange = colorName;

        // The bookmark lets annotationNote come back here with page_return; its submit pops it
        // instead.
        app.page_bookmark();
        app.go_to("annotationNote");

        return;
    }
/* to and from event: */

    @Override
    public BaseManager load (XApp _app, boolean init) {
        // v is a stack of containers whose element 0 receives new rows: the page is pushed first,
        // and the column is pushed on top of it later.
        Vector v = new Vector();

        PageManager page;
        RowManager row;
        XLabelField label;
        MessageField message;
        DropboxField dropbox;
        ColumnManager column;
        ColumnManager tagColumn;
        XButtonField button;
        SpaceField space;
        String[] colorNames;

        app = (acrobiblenkjv)_app;
        extension = app._ext;


        xBackground(0xff000000);

        /* make the page */
        page = new PageManager(this, 0);

        if (init) {

            /* set up choices */
            choices = X.chain (XMixed.New(new String("[Clear]")), X.chain (XMixed.New(new String("[New Tag]")), new XListMixed(2)));
            choices = choices.concat(app.tags);
            trace("choices");
            // A "none" tag is dropped from the list; "none" is offered only in colorChoices, where
            // it means no highlight.
            noneIndex = choices.search(new String ("none"));
            if (noneIndex >= 0) {
                choices.modify(noneIndex, noneIndex, new XListMixed(0));  /* yes, remove "none" if it's there */
                trace ("choices");
            }
            colorChoices = X.chain (new String("yellow"), X.chain (new String("gray"), X.chain (new String("pink"), X.chain (new String("blue"), X.chain (new String("green"), X.chain (new String("gold"), X.chain (new String("none"), new XListString(7))))))));
            /* set up selected */
            selected = app.copy_list(app.tagsForRange); /* need copies! */
            // For example, [faith, hope] shows as "faith, hope", and an empty list gives an empty
            // line.
            tagDisplay = X.join(new XListString(selected),new String(", "));
            trace("tagDisplay");
            colorName = app.colorForRange;
            trace("colorName");
            // Binds the "clr" input handled in xsignal; leave() releases it.
            bindInput(X.chain("clr",new XListString(1)));
        }

        v.insertElementAt(page,0);

        /* add the title row (1,2) */
        {
            // The title row is added straight to the page, above the column.
            row = new RowManager(this, 0x00010040, 0, 0);
            row.makeBackground(0xffffffff, 10, 3);
            ((BaseManager)v.firstElement()).add(this, row, 0x00011801, 1);

            row.makeGradient(0xff216bce, 0xff2132a5, 0xff10315a, 0xff10315a);

            /* message */
            message = new MessageField(new String ("Highlight/Tag"), 2, this, 0x00000004, 0, 0);
            row.add(this, message, 0x00001080, 2);

            message.xForeground (0xffffffff);
        }


        /* make a column (3) */
        column = new ColumnManager(this, 0x00030040, 0, 0);
        column.makeBackground(0xffffecbf, 10, 12);
        ((BaseManager)v.firstElement()).add(this, column, 0x00031803, 3);
        // Pushing the column makes each later row a child of the column rather than of the page.
        v.insertElementAt(column,0);


        /* add a row (4,5,6) */
        {
            row = new RowManager(this, 0x00010040, 0, 0);
            ((BaseManager)v.firstElement()).add(this, row, 0x00011801, 4);

            /* label */

            label = new XLabelField(new String("Highlight:"), 2, this, 0x00000044);
            row.add(this, label, 0x00001080, 5);

            /* dropbox/menu */

            colorNames = XListString.makeArray (colorChoices);
            // The dropbox starts on the current colour name.
            dropbox = new DropboxField(colorNames, this, colorName.asString());
            row.add(this, dropbox, 0x00001800, 6);
        }

        /* add another row (7,8,9) */
        {
            row = new RowManager(this, 0x00010040, 0, 0);
            ((BaseManager)v.firstElement()).add(this, row, 0x00011801, 7);

            /* tags label */

            label = new XLabelField(new String("Tags: "), 2, this, 0x00000044);
            row.add(this, label, 0x00001800, 8);

            /* tags value */

            message = new MessageField(tagDisplay, 2, this, 0x00010000, 0, 0);
            // This field has id 9, so trace("tagDisplay") can find it and update its text.
            row.add(this, message, 0x00011801, 9);
        }

        /* add forEach (10) */
        tagColumn = new ColumnManager(this, 0x00032000, 0, 0);
        ((BaseManager)v.firstElement()).add(this, tagColumn, 0x00033803, 10);
        // Fills container 10 with one clickable entry per element of choices.
        foreach10(tagColumn);

        /* add another row (11..14) */
        {
            row = new RowManager(this, 0x00000040, 0, 0);
            ((BaseManager)v.firstElement()).add(this, row, 0x00000500, 11);

            /* done button */

            button = new XButtonField(new String("Done"), this, 0x00000040);
            row.add(this, button, 0x00001080, 12);


            space = new SpaceField (this, 0x00000040, 1, 0);
            row.add(this, space, 0x00001800, 13);


            button = new XButtonField(new String("Note"), this, 0x00000040);
            row.add(this, button, 0x00001080, 14);
        }

        /* pop the column, then the page */
        v.removeElementAt(0);
        // Once the column is popped, the page is first again and is returned.
        page = (PageManager)v.firstElement();
        v.removeElementAt(0);

        return page;
    }
    /**
     * Adds one message field per entry of choices to the container, all with click id 15. When the
     * page is already loaded, it first empties the container and afterwards calls newContent, so
     * trace("choices") rebuilds the list in place; on the first build it only adds fields.
     */
    private void foreach10 (BaseManager _mine) {
        int i,n;

        Vector v = new Vector();
        XListMixed list;
        MessageField message;
        BaseManager mine = _mine;

        _mine = null;

        list = choices;





        n = list.size();

        if (loaded)
        mine.deleteAll();

        mine.setLoopSize(n);

        for (i=0; i<n; i++) {


            // Setting the context to i before each add ties the field to index i, which context10
            // reads back through findContextIndex.
            Xgui.setContext(i);


            tagName = list.element(i);



                /* message */

                message = new MessageField(tagName.asString(), 2, this, 0x00008000, 0, 0);
                mine.add(this, message, 0x00001080, 15);

        }
        if (loaded)
	    newContent(mine);
        return;
    }
    /**
     * Finds which row of column 10 the clicked view belongs to, restores that context and sets
     * tagName to the matching entry of choices.
     */
    private void context10 (View _source)
    {
        int i;

        i = findContextIndex(10,_source);



        {
            XListMixed list = choices;
            Xgui.setContext(i);
            tagName = list.element(i);
        }
        return;
    }
    /* triggers: */
    @Override
    public void trace(String name) {
        // Before the page is loaded there are no widgets to update, so it returns at once.
        if (!loaded)
            return;


        if (name == "colorName") {
            ((DropboxField)searchField(6)).setSelectedIndex (colorName.asString());
        }
        if (name == "tagDisplay") {
            ((MessageField)searchField(9)).setText(tagDisplay);
        }
        if (name == "choices") {


                foreach10((BaseManager)searchField(10));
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
            case 12: {

                submit();

                ret = true;
            }
            break;

            case 14: {

                tonote();

                ret = true;
            }
            break;

            case 15: {

        context10(sender);
        // Opening editTag with currentTag empty starts a new tag; the bookmark brings the user
        // back to this page.
        if (tagName.equals ("[New Tag]")) {
            app.currentTag = "";
            app.page_bookmark();
            app.go_to ("editTag");
        }
        else if (tagName.equals ("[Clear]")) {
            // "[Clear]" empties the selected tags and the display but keeps colorName.
            selected = new XListMixed(0);
            tagDisplay = "";
            trace ("tagDisplay");


        }
        else {
            // A tag already selected is ignored, so clicking "hope" twice still shows "faith,
            // hope".
            if (selected.search(tagName.asString()) < 0) {
                selected.addElement(tagName);
                tagDisplay = X.join (new XListString(selected), new String(", "));




                    trace ("tagDisplay");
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

        switch (id) {
            case 6: {

                DropboxField temp;
                temp = (DropboxField)sender;
                // colorName follows the dropbox text; for example, picking "gold" makes submit add
                // "gold" as a tag.
                colorName = XMixed.New (temp.getChoice(temp.getSelectedIndex()));
            }
            break;
        }
        return;
    }
    @Override
    protected void xsignal(String signal, String value, XContinuation ck) throws XContinuation {
        XContinuation.Context context = ck==null? null : ck.popContext();
        int state = 0;
        if (context != null) state = context.state;

        app.osSignalName = signal;
        app.osSignalValue = value;

        // "clr" goes to the view with nothing tagged; app.rangeToTag is left as it was.
        if (app.osSignalValue.compareTo("clr") == 0) {

            app.go_to("view");

        }


        return;
    }
    @Override
    protected void xidle(XContinuation ck) throws XContinuation {
        XContinuation.Context context = ck==null? null : ck.popContext();
        int state = 0;
        if (context != null) state = context.state;


        return;
    }
    @Override
    protected void xenter(XContinuation ck) throws XContinuation {
        XContinuation.Context context = ck==null? null : ck.popContext();
        int state = 0;
        if (context != null) state = context.state;


        return;
    }


    @Override
    public void leave() {
        // Undoes the bindInput made in load when init was set.
        releaseInput(X.chain("clr",new XListString(1)));
        return;
    }
    @Override
    public void click() {

        return;
    }
}
