/*
 * Builds and runs a read-only information page for the LSG text. load() assembles a header row
 * holding a title, then a body column with two message lines and an OK button, and returns the
 * page container as the root. Both the OK button and an incoming "clr" signal leave the page
 * through the app's page_return(). The app object cast in load() is kept in a field that click()
 * and xsignal() use, so load() must run before either of them.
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

public final class rightsLSG extends XPage {


/**
 * Assigned only in load(), by casting the XApp argument, so a load() with an app of another type
 * fails there with a ClassCastException.
 */
acrobiblenkjv bible;
XExt extension;



public rightsLSG() {
    this.xpagename="rights-LSG";
}

public BaseManager load(XApp _app, boolean withInit) {

    // col always holds the container most recently created or taken off the stack, so after the
    // final pop it names the root that load() returns.
    BaseManager col = null;
    // stack of open containers; firstElement() is the current parent
    Vector<BaseManager> stack = new Vector<BaseManager>();
    bible = (acrobiblenkjv)_app;
    extension = bible._ext;
    xBackground( 0xff000000 );

    BaseManager page = (BaseManager)(col = new PageManager(this,  0 ));
    // The page container is pushed first; each container created afterwards is added to whatever
    // sits at index 0 of the stack.
    stack.insertElementAt(page, 0);


    BaseManager header = (BaseManager)(col = new RowManager(this,  0x00010040, 0, 0 ));
    header.makeBackground( 0xffffffff, 10, 3 );
    ((BaseManager)stack.firstElement()).add(this,col,0x00011801, 1);
    header.makeGradient( 0xff216bce, 0xff2132a5, 0xff10315a,0xff10315a);
    View title = (View)(new MessageField(bible.bible_version + " Information", 2, this, 4, 0, 0 ));
    header.add(this,title, 0x00001080, 2);
    ((MessageField)title).xForeground( 0xffffffff);
    // Pops the top and pushes it straight back: with stack [page] this only sets col to page and
    // leaves the stack as [page].
    col = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    stack.insertElementAt(col, 0);


    BaseManager body = (BaseManager)(col = new ColumnManager(this,  0x00030040, 0, 0 ));
    body.makeBackground( 0xffffecbf, 10, 15 );
    ((BaseManager)stack.firstElement()).add(this,col,0x00031803, 3);
    View translationName = (View)(new MessageField("The Louis Segond French Translation", 0, this, 0, 0, 0 ));
    body.add(this,translationName, 0x00001080, 4);
    View notice = (View)(new MessageField("This LSG translation is in the public domain.", 0, this, 0, 0, 0 ));
    body.add(this,notice, 0x00001080, 5);
    View okButton = (View)(new XButtonField("OK", this,  0x00000040 ));
    // Field id 6 given to this button is the value click() matches to leave the page.
    body.add(this,okButton, 0x00001800, 6);
    // Taking the only entry empties the stack and leaves col on the page container, which is the
    // value returned.
    col = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);


    // The "clr" chain is bound only on an initializing load; leave() releases the same chain.
    if (withInit)
        bindInput(X.chain("clr", new XListString(1)));

    return col;
    }


public void trace(String name) {
    if (!loaded)
    {
    }
    }


public void reload(View field, int fieldId) {
    if (!loaded)
    {
    }
    }


protected boolean click(View field, int fieldId, XContinuation continuation) throws XContinuation {
boolean handled = false;
// The context is taken off the continuation before any field handling, but no states are listed,
// so it never changes the result.
XContinuation.Context context = (continuation==null)?null:continuation.popContext();

    if (context!=null) {
    switch (context.state) {
        }
    }
    // Ids follow the order in which load() added the fields: 1 header, 2 title, 3 body, 4 and 5
    // the message lines, 6 the OK button.
    switch(fieldId) {
    default:
        break;

    case 6:
        bible.page_return();
        // Returning true reports the click as handled; every other id falls to default and returns
        // false.
        handled = true;
        break;
    }
    return handled;
    }
public void leave(View field, int fieldId)
    {
    }


protected void xsignal(String name, String value, XContinuation continuation) throws XContinuation {
XContinuation.Context context = (continuation==null)?null:continuation.popContext();

    if (context!=null) {
    switch (context.state) {
        }
    }


        // Every signal's name and value are copied into shared fields on the app before the check,
        // whether or not they close the page.
        bible.osSignalName=name;
        bible.osSignalValue=value;
        // compareTo returns 0 only for an exact, case-sensitive match with "clr", which then
        // leaves the page just as the OK button does.
        if ((bible.osSignalValue.compareTo("clr")==0))
            bible.page_return();

    return;
    }


protected void xidle(XContinuation continuation) throws XContinuation {
XContinuation.Context context = (continuation==null)?null:continuation.popContext();

    if (context!=null) {
    switch (context.state) {
        }
    }

    return;
    }


protected void xenter(XContinuation continuation) throws XContinuation {
XContinuation.Context context = (continuation==null)?null:continuation.popContext();
    if (context!=null) {
    switch (context.state) {
        }
    }

    return;
    }

    public void leave() {
        // Releases the same "clr" chain that load() binds when withInit is true.
        releaseInput(X.chain("clr", new XListString(1)));
    }

    public void click() {
    }
    

} // rightsLSG class
//EOF
