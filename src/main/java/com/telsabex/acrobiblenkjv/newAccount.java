/*
 * Builds a page with a title row, a message column and an OK button. OK (field id 6) and a "clr"
 * input signal both call done, which cancels any sync still running and returns to the page named
 * by main.back. Load binds the "clr" input only when withState is true, and leave releases it.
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
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;

import java.util.Vector;

/**
 * Reached from syncGeneric when the user has no account and wants one: tells where to get one,
 * then leaves the sync and returns to the page it came from.
 */
public final class newAccount extends XPage {

acrobiblenkjv main;
XExt extension;

public newAccount() {
    xpagename = "new-account";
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

    if (withState) {
        // The binding is made only on init; leave releases the same one-element list.
        bindInput(X.chain("clr",new XListString(1)));
    }
    vec.insertElementAt(ptr,0);

    // *** BEGIN ROW ***
        newmanager = new RowManager(this,65600,0,0);
        newmanager.makeBackground(0xffffffff,10,3);
        ((BaseManager)vec.firstElement()).add(this,newmanager,71681,1);
        newmanager.makeGradient(0xff216bce, 0xff2132a5, 0xff10315a, 0xff10315a);
        newfield = new MessageField("New Account",2,this,4,0,0);
        newmanager.add(this,newfield,4224,2);
        ((MessageField)newfield).xForeground(0xffffffff);
    // *** TERMINATE ROW ***

    // *** BEGIN COLUMN ***
        newmanager = new ColumnManager(this,65600,0,0);
        newmanager.makeBackground(0xffffecbf,10,15);
        ((BaseManager)vec.firstElement()).add(this,newmanager,68609,3);

        newfield = new MessageField("Get an account at www.notes-service.example, then choose Web Sync and enter its username and password.",0,this,0,0,0);
        newmanager.add(this,newfield,4224,4);

        // The column is pushed so the OK row nests inside it instead of the page; it is popped
        // after the row.
        vec.insertElementAt(newmanager,0);

        // *** BEGIN ROW ***
            newmanager = new RowManager(this,64,0,0);
            ((BaseManager)vec.firstElement()).add(this,newmanager,4352,5);

            newfield = new XButtonField("OK",this,64);
            newmanager.add(this,newfield,6144,6);
    // *** TERMINATE COLUMN ***
        vec.removeElementAt(0);

        // With the column popped, the first element is the page manager made at the start, which
        // load returns.
        ptr = ((BaseManager)vec.firstElement());
        vec.removeElementAt(0);
        return ptr;
}

/**
 * OK and BACK leave the sync that brought the user here, as setupAccount's Cancel does.
 */
void done() {
    // inSync is nonzero only while a sync is under way; go_to runs either way.
    if (main.inSync != 0) {
        main.syncCancel();
    }
    // makeJavaId turns a page id such as "topic-view" into the class name "topicView" that go_to
    // expects.
    main.go_to(X.makeJavaId(main.back));
}

@Override
public void trace(String s) {
}

@Override
public void reload(View f,int id) {
}

@Override
public void click() {
}

@Override
protected boolean click(View f, int id, XContinuation cont) throws XContinuation {
    // Id 6 is the OK button added in load; other ids return false.
    if (id == 6) {
        done();
        return true;
    }
    return false;
}

@Override
public void leave(View f,int id) {
}

@Override
public void leave() {
    releaseInput(X.chain("clr",new XListString(1)));
}

@Override
protected void xsignal(String method, String url, XContinuation cont) throws XContinuation {
    // Every signal's name and value are stored on main; only the value "clr" leads to done.
    main.osSignalName = method;
    main.osSignalValue = url;
    if (main.osSignalValue.compareTo("clr") == 0) {
        done();
    }
}

@Override
protected void xidle(XContinuation cont) throws XContinuation {
}

@Override
protected void xenter(XContinuation cont) throws XContinuation {
}
}
