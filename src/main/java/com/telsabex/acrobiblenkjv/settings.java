/*
 * Builds a settings screen that copies the app's display options from the main application object
 * into page fields and shows them as checkboxes and dropdowns. The options are written back only
 * when OK is pressed. load seeds the fields when withState is true and builds the widget tree.
 * trace pushes one field's value into its widget once the page is loaded, and click and
 * leave(View,int) pull user changes back into the fields. The numeric id given when each widget is
 * added is the key that searchField, click and leave switch on, so these ids must stay in step.
 * Cancel and the "clr" signal both return to "main" without copying anything back.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.CheckboxField;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.DropboxField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfView;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;

import java.util.Vector;

public final class settings extends XPage {

acrobiblenkjv main;
XExt extension;

/**
 * Names of the navigation styles; main.navStyle stores a position in this list, read with element
 * on load and recovered with search on OK.
 */
XListString navStyles;

String navstyle;
/**
 * The ints other than versedly act as flags, where any nonzero value means on and click stores
 * exactly 1 or 0. versedly holds the versebar delay number that OK copies to main.versebarDelay.
 */
int inlineBox, markerBox, redBox, paraBox, versebar, versedly;

public settings() {
    xpagename = "settings";
}

@Override
public BaseManager load(XApp xapp, boolean withState) {
    BaseManager newmanager;
    BaseManager ptr;
    View newfield;
    String[] strings;

    // The cast assumes the page is only loaded by the acrobiblenkjv application.
    main = (acrobiblenkjv)xapp;
    extension = main._ext;
    Vector vec = new Vector();
    xBackground(0xff000000);
    // vec is used as a stack of layout managers whose top is index 0, and the page manager sits at
    // the bottom.
    ptr = new PageManager(this,0);

    // *** INITIALIZE PAGE VARIABLES
    if (withState) {

        navStyles = X.chain("List", X.chain("Honeycomb", new XListString(2)));
        // trace does nothing until loaded is set, so during the first build these values reach the
        // widgets through the constructors below instead.
        navstyle = navStyles.element(main.navStyle); trace("navstyle");

        inlineBox = main.inlineNotes; trace("inlineBox");
        markerBox = main.noteMarkers; trace("markerBox");
        redBox = main.redLetter; trace("redBox");
        paraBox = main.paragraphMode; trace("paraBox");
        versebar = main.versebarEnabled; trace("versebar");
        versedly = main.versebarDelay; trace("versedly");

        // Registers for the "clr" input, which xsignal handles; leave() releases it again.
        bindInput(X.chain("clr",new XListString(1)));
    }
    vec.insertElementAt(ptr,0);

// ********* PAGE CONTAINER **********
    // *** BEGIN ROW ***
        newmanager = new RowManager(this,65600,0,0);
        newmanager.makeBackground(0xffffffff,10,3);
        ((BaseManager)vec.firstElement()).add(this,newmanager,71681,1);
        // The header row is added to the page manager, the current top of vec.
        newmanager.makeGradient(0xff216bce, 0xff2132a5, 0xff10315a, 0xff10315a);
        newfield = new XLabelField("Settings",2,this,68);
        newmanager.add(this,newfield,6144,2);
        ((XLabelField)newfield).xForeground(0xffffffff);
    // *** TERMINATE ROW ***
        ptr = ((BaseManager)vec.firstElement());
        // Popping and re-pushing the same manager leaves the stack unchanged, so the header row is
        // never pushed and the column below is also added to the page manager.
        vec.removeElementAt(0);
        vec.insertElementAt(ptr,0);

// ********* END PAGE CONTAINER **********

// ********* LETTERBEGIN ********
    // *** BEGIN COLUMN ***
        newmanager = new ColumnManager(this,204800,0,0);
        newmanager.makeBackground(0xffffecbf,10,12);
        ((BaseManager)vec.firstElement()).add(this,newmanager,210947,3);
        // Pushes the column so each following row is added to it rather than to the page.
        vec.insertElementAt(newmanager,0);

        // *** BEGIN ROW ***
            newmanager = new RowManager(this,64,0,0);
            ((BaseManager)vec.firstElement()).add(this,newmanager,4224,4);

            newfield = new XLabelField("Default navigation: ",0,this,64);
            newmanager.add(this,newfield,6144,5);
    
            // The dropdown offers the navStyles names and starts on the navstyle string; leave
            // with id 6 stores the chosen name.
            strings = XListString.makeArray(navStyles);
            newfield = new DropboxField(strings,this,navstyle);
            newmanager.add(this,newfield,6144,6);
        // *** TERMINATE ROW ***
            ptr = ((BaseManager)vec.firstElement());
            vec.removeElementAt(0);
            vec.insertElementAt(ptr,0);

        // *** BEGIN ROW ***
            newmanager = new RowManager(this,64,0,0);
            ((BaseManager)vec.firstElement()).add(this,newmanager,4224,7);

            newfield = new XLabelField("Enable Red Letter: ",0,this,64);
            newmanager.add(this,newfield,6144,8);
    
            // The checkbox starts checked when redBox is nonzero; a click on id 9 toggles it.
            newfield = new CheckboxField("",(redBox != 0),this,64);
            newmanager.add(this,newfield,6144,9);
        // *** TERMINATE ROW ***
            ptr = ((BaseManager)vec.firstElement());
            vec.removeElementAt(0);
            vec.insertElementAt(ptr,0);

        // *** BEGIN ROW ***
            newmanager = new RowManager(this,64,0,0);
            ((BaseManager)vec.firstElement()).add(this,newmanager,4224,10);

            newfield = new XLabelField("Paragraph Mode: ",0,this,64);
            newmanager.add(this,newfield,6144,11);
    
            newfield = new CheckboxField("",(paraBox != 0),this,64);
            newmanager.add(this,newfield,6144,12);
        // *** TERMINATE ROW ***
            ptr = ((BaseManager)vec.firstElement());
            vec.removeElementAt(0);
            vec.insertElementAt(ptr,0);

        // *** BEGIN ROW ***
            newmanager = new RowManager(this,64,0,0);
            ((BaseManager)vec.firstElement()).add(this,newmanager,4224,13);

            newfield = new XLabelField("Show versebar: ",0,this,64);
            newmanager.add(this,newfield,6144,14);
    
            newfield = new CheckboxField("",(versebar != 0),this,64);
            newmanager.add(this,newfield,6144,15);

            newfield = new XLabelField(" delay: ",0,this,64);
            newmanager.add(this,newfield,6144,16);

            // Delay choices are the strings "3", "5" and "7"; leave parses the chosen one with
            // Integer.parseInt, so every option must stay a plain integer string.
            strings = XListString.makeArray(XListString.New("3 5 7"));
            newfield = new DropboxField(strings,this,X.rep(versedly));
            newmanager.add(this,newfield,6144,17);
        // *** TERMINATE ROW ***
            ptr = ((BaseManager)vec.firstElement());
            vec.removeElementAt(0);
            vec.insertElementAt(ptr,0);

        // *** BEGIN ROW ***
            newmanager = new RowManager(this,64,0,0);
            ((BaseManager)vec.firstElement()).add(this,newmanager,4224,18);

            newfield = new XLabelField("Note makers: ",0,this,64);
            newmanager.add(this,newfield,6144,19);
    
            newfield = new CheckboxField("",(markerBox != 0),this,64);
            newmanager.add(this,newfield,6144,20);
        // *** TERMINATE ROW ***
            ptr = ((BaseManager)vec.firstElement());
            vec.removeElementAt(0);
            vec.insertElementAt(ptr,0);

        // *** BEGIN ROW ***
            newmanager = new RowManager(this,64,0,0);
            ((BaseManager)vec.firstElement()).add(this,newmanager,4224,21);

            newfield = new XLabelField("Inline notes: ",0,this,64);
            newmanager.add(this,newfield,6144,22);
    
            newfield = new CheckboxField("",(inlineBox != 0),this,64);
            newmanager.add(this,newfield,6144,23);
        // *** TERMINATE ROW ***
            ptr = ((BaseManager)vec.firstElement());
            // Here the column is popped and not pushed back, so ptr now holds the column itself;
            // the font entry and spacer go straight into it before it is pushed again.
            vec.removeElementAt(0);

        // Clicking this entry (id 24) calls main.set_font() at once, so a font change does not
        // wait for OK and is not undone by Cancel.
        newfield = new RtfView("Bible Font ...",0,this,98304,0,0);
        ptr.add(this,newfield,71681,24);
        ((RtfView)newfield).xBackground(0xffffecbf);
        ((RtfView)newfield).xForeground(0xff0000ff);
        newfield = new SpaceField(this,64,0,1);
        ptr.add(this,newfield,6144,25);
        vec.insertElementAt(ptr,0);

        // *** BEGIN ROW ***
            newmanager = new RowManager(this,64,0,0);
            ((BaseManager)vec.firstElement()).add(this,newmanager,6144,26);

            newfield = new XButtonField("OK",this,64);
            newmanager.add(this,newfield,6144,27);

            newfield = new XButtonField("Cancel",this,64);
            newmanager.add(this,newfield,6144,28);
    // *** TERMINATE COLUMN ***
        vec.removeElementAt(0);
// ********* LETTEREND ********

        ptr = ((BaseManager)vec.firstElement());
        vec.removeElementAt(0);
        return ptr;
}

@Override
public void trace(String s) {
    if (loaded) {
        // s is one of the literal names load passes to trace; each branch refreshes the widget
        // added under the matching id.
        if (s == "navstyle") {
            ((DropboxField)searchField(6)).setSelectedIndex(navstyle);
        }
        if (s == "redBox") {
            ((CheckboxField)searchField(9)).setChecked((redBox != 0));
        }
        if (s == "paraBox") {
            ((CheckboxField)searchField(12)).setChecked((paraBox != 0));
        }
        if (s == "versebar") {
            ((CheckboxField)searchField(15)).setChecked((versebar != 0));
        }
        if (s == "versedly") {
            ((DropboxField)searchField(17)).setSelectedIndex(X.rep(versedly));
        }
        if (s == "markerBox") {
            ((CheckboxField)searchField(20)).setChecked((markerBox != 0));
        }
        if (s == "inlineBox") {
            ((CheckboxField)searchField(23)).setChecked((inlineBox != 0));
        }
    }
}

@Override
public void reload(View f,int id) {
    if (!loaded)
        return;
}

@Override
public void click() {

}

@Override
protected boolean click(View f, int id, XContinuation cont) throws XContinuation {
    boolean checked;
    // A saved continuation context can resume a handler at a stored state; with no context the
    // state is 0, and every handler here has only a default branch.
    XContinuation.Context cctx = (cont == null)? null : cont.popContext();
    switch (cctx != null? cctx.state : 0) {
    default:
        switch (id) {
    
        case 9:
            // Toggles the checkbox and mirrors it into the page field only; main is untouched
            // until OK.
            checked = !((CheckboxField)f).getChecked();
            ((CheckboxField)f).setChecked(checked);
            // Parsing "1" or "0" yields exactly 1 or 0.
            redBox = Integer.parseInt(checked? "1":"0");
            return true;
    
        case 12:
            checked = !((CheckboxField)f).getChecked();
            ((CheckboxField)f).setChecked(checked);
            paraBox = Integer.parseInt(checked? "1":"0");
            return true;
    
        case 15:
            checked = !((CheckboxField)f).getChecked();
            ((CheckboxField)f).setChecked(checked);
            versebar = Integer.parseInt(checked? "1":"0");
            return true;
    
        case 20:
            checked = !((CheckboxField)f).getChecked();
            ((CheckboxField)f).setChecked(checked);
            markerBox = Integer.parseInt(checked? "1":"0");
            return true;
    
        case 23:
            checked = !((CheckboxField)f).getChecked();
            ((CheckboxField)f).setChecked(checked);
            inlineBox = Integer.parseInt(checked? "1":"0");
            return true;
    
        case 24:
            main.set_font();
            return true;
    
        case 27:
            // OK copies all seven values to main, turning the navstyle name back into its index in
            // navStyles.
            main.redLetter = redBox;
            main.paragraphMode = paraBox;
            main.inlineNotes = inlineBox;
            main.noteMarkers = markerBox;
            main.navStyle = navStyles.search(navstyle);
            main.versebarEnabled = versebar;
            main.versebarDelay = versedly;

            // The settings are saved first and then applied to the running app, before it returns
            // to the main page.
            main.saveConfig();
            main.applySettings();

            main.go_to("main");
            return true;
    
        case 28:
            // Cancel leaves without copying any of the page fields to main.
            main.go_to("main");
            return true;
    
        }
        break;
    }
    return false;
}
@Override
public void leave(View f,int id) {
    switch (id) {

        case 6:
            // Runs when focus leaves a dropdown; for id 6 the field keeps the style name, not its
            // index.
            navstyle = ((DropboxField)f).getChoice(((DropboxField)f).getSelectedIndex());
            break;
    
        case 17:
            // For example, choosing "5" sets versedly to 5, which OK later copies to
            // main.versebarDelay.
            versedly = Integer.parseInt(((DropboxField)f).getChoice(((DropboxField)f).getSelectedIndex()));
            break;
    }
}
@Override
public void leave() {
    // Undoes the bindInput made in load.
    releaseInput(X.chain("clr",new XListString(1)));
}

@Override
protected void xsignal(String method, String url, XContinuation cont) throws XContinuation {
    XContinuation.Context cctx = (cont == null)? null : cont.popContext();
    switch (cctx != null? cctx.state : 0) {
    default:
	// Every signal is recorded on main, but only the value "clr" navigates away.
	main.osSignalName = method;
        main.osSignalValue = url;
        if (main.osSignalValue.compareTo("clr") == 0) {
            main.go_to("main");
        }
    }
}
@Override
protected void xidle(XContinuation cont) throws XContinuation {
    // The idle hook does nothing on this page.
    XContinuation.Context cctx = (cont == null)? null : cont.popContext();
    switch (cctx != null? cctx.state : 0) {
    default:
	return;
    }
}
@Override
protected void xenter(XContinuation cont) throws XContinuation {
    // The enter hook does nothing on this page.
    XContinuation.Context cctx = (cont == null)? null : cont.popContext();
    switch (cctx != null? cctx.state : 0) {
    default:
	return;
    }
}
}
