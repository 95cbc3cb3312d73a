package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;

import java.util.Vector;

public final class rightsNASB extends XPage {


acrobiblenkjv bible;
XExt extension;

/**
 * Holds the notice with literal "\par" control words that RtfField uses as paragraph breaks; it is
 * assigned only when load() runs with withInit set.
 */
String rights;


public rightsNASB() {
    this.xpagename="rights-NASB";
}

public BaseManager load(XApp _app, boolean withInit) {

    BaseManager col = null;
    // stack of open containers; firstElement() is the current parent
    Vector<BaseManager> stack = new Vector<BaseManager>();
    bible = (acrobiblenkjv)_app;
    extension = bible._ext;
    xBackground( 0xff000000 );

    BaseManager page = (BaseManager)(col = new PageManager(this,  0 ));
    // Text assignment and binding happen before any container is built, so the RtfField created
    // below already receives the notice on an initializing load.
    if (withInit)
    {
        rights="New American Standard Bible\\par Copyright (c) 1960, 1962, 1963, 1968, 1971, 1972, 1973, 1975, 1977, 1995 by The Lockman Foundation, La Habra, Calif.\\par All rights reserved\\par http://www.lockman.org\\par The \"NASB,\" \"NAS,\" \"New American Standard Bible,\" and \"New American Standard\" trademarks are registered in the United States Patent and Trademark Office by The Lockman Foundation.  Use of these trademarks requires the permission of The Lockman Foundation.\\par For Permission To Quote information visit www.lockman.org";
        bindInput(X.chain("clr", new XListString(1)));
    }

    // The page container goes in at index 0 and is the parent of both the header and the body.
    stack.insertElementAt(page, 0);


    BaseManager header = (BaseManager)(col = new RowManager(this,  0x00010040, 0, 0 ));
    header.makeBackground( 0xffffffff, 10, 3 );
    ((BaseManager)stack.firstElement()).add(this,col,0x00011801, 1);
    header.makeGradient( 0xff216bce, 0xff2132a5, 0xff10315a,0xff10315a);
    View title = (View)(new MessageField(bible.bible_version + " Rights", 2, this, 4, 0, 0 ));
    header.add(this,title, 0x00001080, 2);
    ((MessageField)title).xForeground( 0xffffffff);
    // Popping and re-pushing the top leaves the stack as [page] and only resets col to the page
    // container.
    col = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    stack.insertElementAt(col, 0);


    BaseManager body = (BaseManager)(col = new ColumnManager(this,  0x00030040, 0, 0 ));
    body.makeBackground( 0xffffffff, 10, 15 );
    ((BaseManager)stack.firstElement()).add(this,col,0x00031803, 3);
    // If load() runs with withInit false, rights still holds whatever an earlier initializing load
    // assigned to this instance, or null if none has run.
    View rightsText = (View)(new RtfField(rights, 0, this,  0x00032000, 0, 0 ));
    body.add(this,rightsText, 0x00033083, 4);
    View okButton = (View)(new XButtonField("OK", this,  0x00000040 ));
    // Field id 5 is the one click() tests for to return from the page.
    body.add(this,okButton, 0x00001800, 5);
    // This pop empties the stack and sets col to the page container returned below.
    col = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);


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
XContinuation.Context context = (continuation==null)?null:continuation.popContext();

    if (context!=null) {
    switch (context.state) {
        }
    }
    // Ids follow the order of the add calls in load(): 1 header, 2 title, 3 body, 4 rights text, 5
    // the OK button.
    switch(fieldId) {
    default:
        break;

    // Only the OK button is handled; any other id leaves handled false for the caller.
    case 5:
        bible.page_return();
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


        // The signal is recorded on the app first, so the app fields hold the latest name and
        // value even when the page stays open.
        bible.osSignalName=name;
        bible.osSignalValue=value;
        // The comparison is exact and case-sensitive; any value other than "clr" is stored and
        // ignored here.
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
        // Undoes the "clr" binding made in load() while the page is being left.
        releaseInput(X.chain("clr", new XListString(1)));
    }

    public void click() {
    }
    

} // rightsNASB class
//EOF
