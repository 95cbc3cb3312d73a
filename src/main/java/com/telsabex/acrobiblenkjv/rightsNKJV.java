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

public final class rightsNKJV extends XPage {


acrobiblenkjv bible;
XExt extension;

/**
 * Assigned only on an initializing load; the text uses "\par" control words as paragraph breaks
 * for the RtfField that shows it.
 */
String rights;


public rightsNKJV() {
    this.xpagename="rights-NKJV";
}

public BaseManager load(XApp _app, boolean withInit) {

    BaseManager col = null;
    // stack of open containers; firstElement() is the current parent
    Vector<BaseManager> stack = new Vector<BaseManager>();
    // The cast ties this page to the acrobiblenkjv app type; the stored reference is what click()
    // and xsignal() later use to navigate.
    bible = (acrobiblenkjv)_app;
    extension = bible._ext;
    xBackground( 0xff000000 );

    BaseManager page = (BaseManager)(col = new PageManager(this,  0 ));
    if (withInit)
    {
        rights="New King James Version\u00ae\\par Copyright \u00a9 1982, Thomas Nelson, Inc.\\par All rights reserved.\\par Bible text from the New King James Version is not to be reproduced in copies or otherwise by any means except as permitted in writing by Thomas Nelson, Inc., 501 Nelson Place, Nashville, Tennessee, 37214-1000";

        bindInput(X.chain("clr", new XListString(1)));
    }

    // The page container sits at index 0 and is the parent of the header and the body.
    stack.insertElementAt(page, 0);


    BaseManager header = (BaseManager)(col = new RowManager(this,  0x00010040, 0, 0 ));
    header.makeBackground( 0xffffffff, 10, 3 );
    ((BaseManager)stack.firstElement()).add(this,col,0x00011801, 1);
    header.makeGradient( 0xff216bce, 0xff2132a5, 0xff10315a,0xff10315a);
    View title = (View)(new MessageField(bible.bible_version + " Rights", 2, this, 4, 0, 0 ));
    header.add(this,title, 0x00001080, 2);
    ((MessageField)title).xForeground( 0xffffffff);
    // Taking the top and putting it back leaves the stack as [page] and resets col to the page
    // container.
    col = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    stack.insertElementAt(col, 0);


    BaseManager body = (BaseManager)(col = new ColumnManager(this,  0x00030040, 0, 0 ));
    body.makeBackground( 0xffffffff, 10, 15 );
    ((BaseManager)stack.firstElement()).add(this,col,0x00031803, 3);
    // Reads rights at build time, so on a non-initializing load it shows the text from an earlier
    // initializing load of this instance, or null if none has run.
    View rightsText = (View)(new RtfField(rights, 0, this,  0x00032000, 0, 0 ));
    body.add(this,rightsText, 0x00033083, 4);
    View okButton = (View)(new XButtonField("OK", this,  0x00000040 ));
    // Field id 5 matches the only case handled in click().
    body.add(this,okButton, 0x00001800, 5);
    // The last pop empties the stack and leaves col on the page container returned below.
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
    // Ids follow the add order in load(): 1 header, 2 title, 3 body, 4 rights text, 5 OK.
    switch(fieldId) {
    default:
        break;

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


        // Name and value are stored on the app before the check, so the shared fields reflect
        // every signal that arrives.
        bible.osSignalName=name;
        bible.osSignalValue=value;
        // Only a value exactly equal to "clr" closes the page; other values are recorded and
        // otherwise ignored.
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
        // Releases the "clr" chain that load() binds when withInit is true.
        releaseInput(X.chain("clr", new XListString(1)));
    }

    public void click() {
    }
    

} // rightsNKJV class
//EOF
