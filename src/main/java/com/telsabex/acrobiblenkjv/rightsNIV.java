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

public final class rightsNIV extends XPage {


acrobiblenkjv bible;
XExt extension;

/**
 * Notice text with literal "\par" breaks for RtfField; it is set only on an initializing load, so
 * a non-initializing load shows whatever this instance held before.
 */
String rights;


public rightsNIV() {
    this.xpagename="rights-NIV";
}

/**
 * Passes text to another page through the shared app object, not through arguments: the message is
 * stored in msgboxMessage and the named page is opened.
 */
void goperm() {
    String permtext;

    permtext ="The NIV text may be quoted in any form (written, visual, electronic or audio), " +
                "up to and inclusive of five hundred (500) verses without express written " +
                "permission of the publisher, providing that the verses quoted do not " +
                "amount to a complete book of the Bible nor do the verses quoted " +
                "account for twenty-five percent (25%) or more of the total text of the work in which they " +
                "are quoted.\n" +
                "Notice of copyright must appear on the title or copyright page of the work as follows:\n" +
                "\\fi720\\li720\\par Scripture taken from the HOLY BIBLE, NEW INTERNATIONAL VERSION(R)." +
                "  Copyright (c) 1973, 1978, 1984 International Bible Society.  Used by permission of " +
                "Zondervan.  All rights reserved.\n" +
                "\\par\n" +
                "The \"NIV\" and \"New International Version\" trademarks are registered in the United " +
                "States Patent and Trademark Office by International Bible Society.  Use of either " +
                "trademark requires the permission of the International Bible Society.\\pard\n" +
                "When quotations from the NIV text are used in non-salable media such as church bulletins, orders " +
                "of services, posters, transparencies or similar media, a complete copyright notice " +
                "is not required, but the initials NIV must appear at the end of each quotation.\n" +
                "Any commentary or other Biblical reference work produced for commercial sale that uses " +
                "the New International Version must obtain written permission for the use of the NIV text.\n" +
                "Permission requests for commercial use within the U.S. and Canada that exceed the above " +
                "guidelines must be directed to, and approved in writing by, Zondervan, 5300 Patterson " +
                "Avenue, S.E., Grand Rapids, MI 49530\n" +
                "Permission requests for commercial use within the U.K., EEC, and EFTA countries that " +
                "exceed the above guidelines must be directed to, and approved in writing by, Hodder & " +
                "Stoughton Ltd., a member of the Hodder Headline Plc. Group, 338 Euston Road, London " +
                "NW1 3BH.\n" +
                "Permission requests for non-commercial use that exceed the above guidelines must be " +
                "directed to, and approved in writing by, International Bible Society, 1820 Jet Stream " +
                "Drive, Colorado Springs, CO 80921\n";
    // The message is assigned before go_to() so the shared field already holds this text when
    // navigation to "permissions" starts.
    bible.msgboxMessage = permtext;
    bible.go_to("permissions");
    }


public BaseManager load(XApp _app, boolean withInit) {

    BaseManager col = null;
    // stack of open containers; firstElement() is the current parent
    Vector<BaseManager> stack = new Vector<BaseManager>();
    bible = (acrobiblenkjv)_app;
    extension = bible._ext;
    xBackground( 0xff000000 );

    BaseManager page = (BaseManager)(col = new PageManager(this,  0 ));
    // Both the notice text and the "clr" binding are set only when withInit is true, and this is
    // the only bindInput call in load().
    if (withInit)
    {
        rights="Scripture taken from the HOLY BIBLE, NEW INTERNATIONAL VERSION(R). Copyright (c) 1973,1978,1984 International Bible Society.  Used by permission of Zondervan.  All rights reserved.\\par The NIV database is NOT a shareware program and may not be duplicated.\\par The \"NIV\" and \"New International Version\" trademarks are registered in the United States Patent and Trademark Office by Interntional Bible Society.  Use of either trademarks requires permission of the Interntional Bible Society.";

        bindInput(X.chain("clr", new XListString(1)));
    }

    // The stack starts as [page]; containers created later are added to the entry at index 0.
    stack.insertElementAt(page, 0);


    BaseManager header = (BaseManager)(col = new RowManager(this,  0x00010040, 0, 0 ));
    header.makeBackground( 0xffffffff, 10, 3 );
    ((BaseManager)stack.firstElement()).add(this,col,0x00011801, 1);
    header.makeGradient( 0xff216bce, 0xff2132a5, 0xff10315a,0xff10315a);
    View title = (View)(new MessageField(bible.bible_version + " Rights", 2, this, 4, 0, 0 ));
    header.add(this,title, 0x00001080, 2);
    ((MessageField)title).xForeground( 0xffffffff);
    // Pop and re-push of the same element leaves the stack as [page] and points col back at the
    // page container.
    col = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    stack.insertElementAt(col, 0);


    BaseManager body = (BaseManager)(col = new ColumnManager(this,  0x00030040, 0, 0 ));
    body.makeBackground( 0xffffffff, 10, 15 );
    ((BaseManager)stack.firstElement()).add(this,col,0x00031803, 3);
    // Built from the rights field as it stands now, so the text must already be assigned when the
    // field is created.
    View rightsText = (View)(new RtfField(rights, 0, this,  0x00032000, 0, 0 ));
    body.add(this,rightsText, 0x00033083, 4);
    // Unlike the header, the body is pushed, so the button row created next is added inside the
    // body instead of the page, giving stack [body, page].
    stack.insertElementAt(body, 0);


    // A row container places the two buttons beside each other within the body column.
    BaseManager buttons = (BaseManager)(col = new RowManager(this,  0x00000040, 0, 0 ));
    ((BaseManager)stack.firstElement()).add(this,col,0x00001080, 5);
    View doneButton = (View)(new XButtonField("Done", this,  0x00000040 ));
    // Field id 6 is the Done button and 7, just below, is Permissions; click() switches on these
    // two values.
    buttons.add(this,doneButton, 0x00001800, 6);
    View permissionsButton = (View)(new XButtonField("Permissions", this,  0x00000040 ));
    buttons.add(this,permissionsButton, 0x00001800, 7);
    // Two pops unwind the nesting: the first takes body off (stack [page]), and the second takes
    // page off, leaving col on the page container that is returned.
    col = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    col = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);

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
    // Ids follow the add order in load(): 1 header, 2 title, 3 body, 4 rights text, 5 button row,
    // 6 Done, 7 Permissions.
    switch(fieldId) {
    default:
        break;

    case 6:
        // Done leaves this page, while Permissions, below, opens another page and leaves this one
        // in place.
        bible.page_return();
        handled = true;
        break;

    case 7:
        // goperm() sets the shared message and navigates, so the click is reported as handled.
        goperm();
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


        // The signal is saved on the app before testing, so every incoming name and value is
        // recorded even when the page stays open.
        bible.osSignalName=name;
        bible.osSignalValue=value;
        // An exact "clr" value closes the page the same way as the Done button.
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
        // Releases the "clr" chain bound during an initializing load.
        releaseInput(X.chain("clr", new XListString(1)));
    }

    public void click() {
    }
    

} // rightsNIV class
//EOF
