/*
 * Edits a free-text note for the verse range and applies it, together with the tags and colour
 * chosen in annotationAux, through app.tagNewRange. The menu can insert a wiki reference:
 * gotoWikiRef pastes a "[[~~]]" marker at the cursor, saves the note in app.currentBody and opens
 * the wikiRef page. When load runs again with init, the marker is replaced with the returned
 * reference, or removed if the pick was cancelled. Done runs submit, while Cancel or a "clr" key
 * returns to the previous page without saving.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.InputField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class annotationNote extends XPage {

    acrobiblenkjv app;

    XExt extension;

    /**
     * Note text; leave on field 3 refreshes it from the editor, and trace writes it back to the
     * editor.
     */
    XMixed tagNotes;

    public annotationNote() {
        xpagename = "annotation-note";
    }
    void gotoWikiRef() {
        // The editor must have focus so that the paste lands at its cursor.
        Xgui.set_focus(app,new String ("editor"));
        X.clipboard_paste (new String ("[[~~]]"));
        // Runs before tagNotes is saved, so the saved body holds the pasted marker.
        updateFieldData();
        /* need to save currentBody and page_bookmark()! */
        app.currentBody = tagNotes;
        app.page_bookmark();
        app.go_to("wikiRef");

        return;
    }
    void submit() {
        XListMixed tagList = new XListMixed();

        // Picks up editor text that has not yet been committed by leaving the field.
        updateFieldData();

        if (true) {
            app.beginCommEdit();

            /* add the color if it's not none */
            tagList = app.tagsForRange;
            if (!app.colorForRange.equals("none"))
                tagList.addElement(app.colorForRange);

            app.theScroll = XMixed.New (0);
            app.theVerse = app.rangeToTag.element(1);
            app.viewDataRestore = 0;
            // Unlike annotationAux.submit, there is no check for an empty list: a note with no
            // tags or colour is still written.
            app.tagNewRange(tagNotes, tagList, app.rangeToTag, app.theBook);

            app.endCommEdit ();

            app.tagsForRange = new XListMixed(0);
            app.rangeToTag = new XListMixed(0);
        }
        /* return to view */
        app.page_pop();
        app.go_to("view");

        return;
    }
/* to and from event: */

    @Override
    public BaseManager load (XApp _app, boolean init) {
        InputField editor;
        PageManager page;

        XButtonField button;


        app = (acrobiblenkjv)_app;
        extension = app._ext;





        /* make the page */
        page = new PageManager(this, 0);

        // Menu ids 1 and 2 are handled in click.
        menu1 = new Vector();
        menu1.addElement(new XMenu (this, new String ("Insert Reference"), 1));
        menu1.addElement(new XMenu (this, new String ("Cancel"), 2));

        if (init) {

            /* back from wikiRef */
            tagNotes = XMixed.New(new String(""));
            trace ("tagNotes");

            if (app.wikiRefReturn.compareTo("") != 0) {
                // For example, currentBody "see [[~~]]" with wikiRefReturn "John 3:16" puts "see
                // [[John 3:16]]" in tagNotes; the flag is cleared so that a later load does not
                // apply it again.
                XAcuteRegExp.substituteTildeMarker (app.currentBody.asString(), new String ("[[") + app.wikiRefReturn + new String ("]]"), tagNotes);
                app.wikiRefReturn = "";
            }
            else if (app.wikiRefCancel != 0) {
                // A cancelled pick removes the marker and clears the cancel flag.
                XAcuteRegExp.substituteTildeMarker (app.currentBody.asString(), "", tagNotes);
                app.wikiRefCancel = 0;
            }


            bindInput(X.chain("clr",new XListString(1)));
        }

        /* add a field (3,4) */
        editor = new InputField(tagNotes.asString(), this, 0x00032000, 0x00024001, 0, 4);
        page.add(this, editor, 0x00033803, 3);
        /* set first focus */
        firstFocus = editor;
        // Naming field 3 "editor" lets gotoWikiRef focus it through set_focus.
        tag(3,"editor");

        {
            button = new XButtonField(new String ("Done"), this, 0x00000040);
            page.add(this, button, 0x00001100, 4);
        }

        return page;
    }
    /* triggers: */
    @Override
    public void trace(String name) {
        if (!loaded)
            return;

        if (name == "tagNotes") {
            ((EditText)searchField(3)).setText(tagNotes.asString());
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
            case 1: {

                gotoWikiRef();

                ret = true;
            }
            break;

            case 2: {

                // Cancel returns to the bookmarked page without writing anything.
                app.page_return();

                ret = true;
            }
            break;

            case 4: {

                submit();

                ret = true;
            }
            break;
        }
        return ret;
    }
    @Override
    public void leave (View sender, int id) {

        switch (id) {
            case 3: {

                tagNotes = XMixed.New(((EditText)sender).getText().toString());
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
        // The key is remapped before the comparison, which annotationAux.xsignal does not do.
        app.osSignalValue = app.remapKey(app.osSignalValue).asString();
        if (app.osSignalValue.compareTo("clr") == 0) {
            app.page_return();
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
