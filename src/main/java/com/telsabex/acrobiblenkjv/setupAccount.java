/*
 * Shows a username and password form, keeping the typed text in page fields that leave(View,int)
 * fills from input ids 5 and 7. On OK with a non-empty username, it URL-encodes both values into a
 * request URL stored in main.theURL. It also stores the credentials in main.newuser and
 * main.newpass and moves to the "verifyAccount" page. Cancel and the "clr" signal both stop a
 * running sync and return to the page named by main.backCancelFail.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.InputField;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

public final class setupAccount extends XPage {

acrobiblenkjv main;
XExt extension;

/**
 * Hold the last text read from the two input fields; OK reads these fields, not the widgets.
 */
String username, password;

public setupAccount() {
    xpagename = "setup-account";
}

@Override
public BaseManager load(XApp xapp, boolean withState) {
    BaseManager newmanager;
    BaseManager ptr;
    View newfield;

    main = (acrobiblenkjv)xapp;
    extension = main._ext;
    Vector vec = new Vector();
    xBackground(0xff000000);
    ptr = new PageManager(this,0);

    // *** INITIALIZE PAGE VARIABLES
    if (withState) {

        // Both fields are reset to empty on each load with state, so the form always starts blank.
        username = ""; trace("username");
        password = ""; trace("password");

        // The "clr" input bound here is handled in xsignal and released in leave().
        bindInput(X.chain("clr",new XListString(1)));
    }
    vec.insertElementAt(ptr,0);

// ********* PAGE CONTAINER **********
    // *** BEGIN ROW ***
        newmanager = new RowManager(this,65600,0,0);
        newmanager.makeBackground(0xffffffff,10,3);
        ((BaseManager)vec.firstElement()).add(this,newmanager,71681,1);
        newmanager.makeGradient(0xff216bce, 0xff2132a5, 0xff10315a, 0xff10315a);
        newfield = new MessageField("Setup Account",2,this,4,0,0);
        newmanager.add(this,newfield,4224,2);
        ((MessageField)newfield).xForeground(0xffffffff);
    // *** TERMINATE ROW ***
        ptr = ((BaseManager)vec.firstElement());
        vec.removeElementAt(0);
        vec.insertElementAt(ptr,0);

// ********* END PAGE CONTAINER **********

// ********* LETTERBEGIN ********
    // *** BEGIN COLUMN ***
        newmanager = new ColumnManager(this,65600,0,0);
        // Unlike the header, the column is not pushed yet, so the labels and inputs are added
        // through newmanager directly.
        newmanager.makeBackground(0xffffecbf,10,15);
        ((BaseManager)vec.firstElement()).add(this,newmanager,68609,3);

        newfield = new MessageField("Username:",2,this,4,0,0);
        newmanager.add(this,newfield,4224,4);

        // The username input gets id 5, which trace and leave use to find it.
        newfield = new InputField(username,this,65600,1,0,1);
        newmanager.add(this,newfield,71681,5);
        // The username input receives the initial focus.
        firstFocus = newfield;

        newfield = new MessageField("Password:",2,this,4,0,0);
        newmanager.add(this,newfield,4224,6);

        newfield = new InputField(password,this,65600,1,0,1);
        newmanager.add(this,newfield,71681,7);

        newfield = new MessageField("If you do not have an account yet, get one at www.notes-service.example.",0,this,0,0,0);
        newmanager.add(this,newfield,4224,8);

        // Pushed only now so that the button row below is added inside the column.
        vec.insertElementAt(newmanager,0);

        // *** BEGIN ROW ***
            newmanager = new RowManager(this,64,0,0);
            ((BaseManager)vec.firstElement()).add(this,newmanager,4352,9);

            newfield = new XButtonField("OK",this,64);
            newmanager.add(this,newfield,6144,10);

            newfield = new XButtonField("Cancel",this,64);
            newmanager.add(this,newfield,6144,11);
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
        if (s == "username") {
            ((EditText)searchField(5)).setText(username);
        }
        if (s == "password") {
            ((EditText)searchField(7)).setText(password);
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
    XContinuation.Context cctx = (cont == null)? null : cont.popContext();
    switch (cctx != null? cctx.state : 0) {
    default:
        switch (id) {
    
        case 10:
// Only the username is required; an empty password is still sent. An XContinuation thrown by the
// dialog or navigation is caught, so this case always returns true.
try {            if (username.compareTo("") == 0) {
                Xdialog.std(main,"Message","Please enter a username.","o","o");
            }
            else {
                // Each value is URL-encoded, so for example "a b&c" is sent as "a+b%26c" and
                // cannot break the query string.
                main.theURL = main.server + "/cgi-bin/noteapi?cmd=veracc&usr=" + encodeParam(username) + "&pw=" + encodeParam(password);
                main.newuser = username;
                main.newpass = password;
                main.go_to("verifyAccount");
            }

}          catch (XContinuation c) {
          }
            return true;
    
        case 11:
            // A nonzero inSync means a sync is running, and it is cancelled before the page is
            // left.
            if (main.inSync != 0) {
                main.syncCancel();
            }
            main.go_to(X.makeJavaId(main.backCancelFail));
            return true;
    
        }
        break;
    }
    return false;
}
/**
 * Encodes a value as UTF-8 for use in a URL query. Java requires every platform to support UTF-8,
 * so the catch branch is not expected to run.
 */
private static String encodeParam(String s) {
    try {
        return URLEncoder.encode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
        throw new IllegalStateException(e);
    }
}

@Override
public void leave(View f,int id) {
    switch (id) {

        case 5:
            // Runs when focus leaves an input; id 5 is the username field and id 7 the password
            // field.
            username = ((EditText)f).getText().toString();
            break;
    
        case 7:
            password = ((EditText)f).getText().toString();
            break;
    }
}
@Override
public void leave() {
    releaseInput(X.chain("clr",new XListString(1)));
}

@Override
protected void xsignal(String method, String url, XContinuation cont) throws XContinuation {
    XContinuation.Context cctx = (cont == null)? null : cont.popContext();
    switch (cctx != null? cctx.state : 0) {
    default:
	main.osSignalName = method;
        main.osSignalValue = url;
        // Handles "clr" the same way as Cancel: it stops any sync and returns to the page named by
        // main.backCancelFail.
        if (main.osSignalValue.compareTo("clr") == 0) {
            if (main.inSync != 0) {
                main.syncCancel();
            }
            main.go_to(X.makeJavaId(main.backCancelFail));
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
