/*
 * Shows annotation records from app.commFile as formatted rich text under a title read from record
 * 0. Each page holds up to tagsPerPage notes, starting at app.annotationRecNo. Prev and Next, and
 * the left and right keys, move that start record by one and reload the page; Done and clr return
 * to browseAnnotations. Record 5 is treated as the first note, so stepping below it is refused.
 * loadText restarts at app.firstAnnotation() when the start runs past the last record.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xpdb;

import java.util.Vector;

public final class annotationsDetailed extends XPage {
    public annotationsDetailed() {
        xpagename = "annotations-detailed";
    }


    /**
     * Element 4 of record 0, unpacked with the "iiuvv" layout; read only on a fresh entry.
     */
    XMixed title;

    /**
     * Steps the start record back by one, with 5 the lowest allowed value. From 5 the value drops
     * to 4, is put back to 5 and a notice is shown, with no reload.
     */
    void prev() throws XContinuation {
        app.annotationRecNo = XMixed.New(app.annotationRecNo.asInt() - 1);
        if (app.annotationRecNo.asInt() < 5) {
            app.annotationRecNo = XMixed.New(5);
            Xdialog.std(app,"Notice","This is the first note.","o","o");
        }
        else
        {
            app.go_to("annotationsDetailed");
        }
    }
    /**
     * Steps forward by one, and reaching the record count is undone with a notice. For example,
     * with 12 records, 11 becomes 12, which equals the count, so it goes back to 11 and the page
     * stays.
     */
    void next() throws XContinuation {
        app.annotationRecNo = XMixed.New(app.annotationRecNo.asInt() + 1);
        if (app.annotationRecNo.equals(Xpdb.count(app.commFile))) {
            app.annotationRecNo = XMixed.New(app.annotationRecNo.asInt() - 1);
            Xdialog.std(app,"Notice","This is the last note.","o","o");
        }
        else
        {
            app.go_to("annotationsDetailed");
        }
    }
    XExt ext;
    String pageText;
    acrobiblenkjv app;

    /**
     * Formats the records from startNote up to, but not including, the smaller of startNote +
     * pageRecords and the record count. A startNote past the last record restarts at firstAnnotation().
     * Example: start 5, pageRecords 10 and count 12 give records 5 to 11, seven notes.
     */
    XListString loadText(XMixed startNote, int pageRecords) {
        XListString loadText = new XListString();
        XListMixed rec = new XListMixed();
        // Record numbers run from 0 to count - 1, so the count is the first number past the end.
        int highestRecNo = Xpdb.count(app.commFile);
        if (startNote.asInt() >= highestRecNo) {
            startNote = XMixed.New(app.firstAnnotation());
        }
        int lastRecord = 0;
        if (startNote.asInt() + pageRecords < highestRecNo) {
            lastRecord = startNote.asInt() + pageRecords;
        }
        else
        {
            lastRecord = highestRecNo;
        }
        XListString pageList = XListString.New("");
        int I;
        int _i;
        _i = startNote.asInt();
        I = _i;
        // Each record is unpacked with the same "iiuuvvv" layout the search pages use and
        // formatted by formatAnnotationDetailed, one string per note.
        while ( I < lastRecord ) {
            rec = Xpdb.unpack(app.commFile,I,"iiuuvvv");
            String formattedAnnotation = app.formatAnnotationDetailed(rec);
            pageList.addElement(formattedAnnotation);
            I = I + 1;
        }
        return pageList;
    }
    public BaseManager load(XApp app_p, boolean fi) {
        app = (acrobiblenkjv)app_p;
        ext = app._ext;
        BaseManager manager = null;
        BaseManager m = null;
        Vector stack = new Vector();
        xBackground(0xff000000);
        manager = new PageManager(this,0);
        // Title and text are computed only on a fresh entry; other loads reuse the stored values.
        if (fi) {
            title = Xpdb.unpack(app.commFile,0,"iiuvv").element(4);
            // The page starts at app.annotationRecNo and holds up to tagsPerPage notes, one per
            // line.
            pageText = X.join(loadText(app.annotationRecNo,app.tagsPerPage),"\n");
            bindInput(X.chain("right",X.chain("left",X.chain("clr",new XListString(3)))));
        }
        MessageField mf = new MessageField(title.asString(),0,this,4,0,0);
        manager.add(this,mf,0x00001080,1);
        mf.xForeground(-1);
        RtfField iff = new RtfField(pageText,0,this,0x00022000,0,0);
        iff.xBackground(-4929);
        manager.add(this,iff,0x00023082,2);
        stack.insertElementAt(manager,0);
        m = new RowManager(this,0x00000040,0,0);
        ((BaseManager)stack.firstElement()).add(this,m,0x00001080,3);
        XButtonField bf = new XButtonField("Done",this,0x00000040);
        m.add(this,bf,0x00001800,4);
        XButtonField bf_1 = new XButtonField("Prev",this,0x00000040);
        m.add(this,bf_1,0x00001800,5);
        XButtonField bf_2 = new XButtonField("Next",this,0x00000040);
        m.add(this,bf_2,0x00001800,6);
        BaseManager m_t4 = (BaseManager)stack.firstElement();
        stack.removeElementAt(0);
        return m_t4;
    }
    public void trace(final String x) {
        if (loaded) {
        }
    }

    public void reload(final View m0, final int ftag) {
        if (!loaded) {
            return;
        }
    }

    protected boolean click(View m0, final int ftag, XContinuation Continuation) throws XContinuation {
        int link = 0;
        XContinuation.Context buffer;
        if (Continuation == null) {
            buffer = null;
        } else {
            buffer = (XContinuation.Context)(Continuation.popContext());
        }
        if (buffer == null) {
            link = 0;
        } else {
            link = buffer.state;
        }
        // Tags: 4 is Done, 5 is Prev and 6 is Next. A continuation thrown by the notice dialog in
        // prev or next ends the handler here.
        switch (ftag) {
        case 4:
            app.go_to("browseAnnotations");
            return true;
        case 5:
                try {
                    prev();
                } catch (XContinuation c) {
                }

            return true;
        case 6:
                try {
                    next();
                } catch (XContinuation c) {
                }

            return true;
        default:
        }
        return false;
    }

    public void leave(View m0, final int ftag) {
    }

    protected void xsignal(final String signal, final String value, XContinuation Continuation) throws XContinuation {
        int link = 0;
        XContinuation.Context buffer;
        if (Continuation == null) {
            buffer = null;
        } else {
            buffer = (XContinuation.Context)(Continuation.popContext());
        }
        if (buffer == null) {
            link = 0;
        } else {
            link = buffer.state;
        }
        app.osSignalName = signal;
        app.osSignalValue = value;
        if (app.osSignalValue.compareTo("clr") == 0) {
            app.go_to("browseAnnotations");
        }
        else if (app.osSignalValue.compareTo("right") == 0) {
            // Unlike Next, right moves on without checking the end; a start past the last record
            // makes loadText restart at firstAnnotation().
            app.annotationRecNo = XMixed.New(app.annotationRecNo.asInt() + 1);
            app.go_to("annotationsDetailed");
        }
        else if (app.osSignalValue.compareTo("left") == 0) {
            // Left stops at 5 like prev, but shows no notice and reloads in every case.
            app.annotationRecNo = XMixed.New(app.annotationRecNo.asInt() - 1);
            if (app.annotationRecNo.asInt() < 5) {
                app.annotationRecNo = XMixed.New(5);
            }
            app.go_to("annotationsDetailed");
        }
        else if (app.osSignalName.compareTo("rtfurl") == 0) {
            app.parseAndReadRef(app.osSignalValue,"annotations-detailed");
        }
    }

    protected void xidle(XContinuation Continuation) throws XContinuation {
        int link = 0;
        XContinuation.Context buffer;
        if (Continuation == null) {
            buffer = null;
        } else {
            buffer = (XContinuation.Context)(Continuation.popContext());
        }
        if (buffer == null) {
            link = 0;
        } else {
            link = buffer.state;
        }
    }

    protected void xenter(XContinuation Continuation) throws XContinuation {
        int link = 0;
        XContinuation.Context buffer;
        if (Continuation == null) {
            buffer = null;
        } else {
            buffer = (XContinuation.Context)(Continuation.popContext());
        }
        if (buffer == null) {
            link = 0;
        } else {
            link = buffer.state;
        }
    }

    /**
     * Releases the three keys bound in load.
     */
    public void leave() {
        releaseInput(X.chain("right",X.chain("left",X.chain("clr",new XListString(3)))));
    }

    public void click() {
    }

}
