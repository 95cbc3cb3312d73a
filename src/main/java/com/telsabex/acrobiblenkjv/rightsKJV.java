/*
 * Shows a fixed notice page for the King James Version: a title row built from the app's current
 * version name, then a column with three text lines and an OK button. load() lays this out on a
 * Vector used as a stack of managers and returns the root page manager. It binds the "clr" input
 * only on the first load, and leave() releases that binding. The OK button (id 7 here) and a "clr"
 * signal value both leave through bible.page_return(), and xsignal first copies each signal's name
 * and value into the shared app object.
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

public final class rightsKJV extends XPage {
    acrobiblenkjv bible;
    XExt extension;

    public rightsKJV() {
        xpagename = "rights-KJV";
    }

    @Override
    public BaseManager load( XApp app0, boolean first_time ) {
        // stack of managers being filled; the first element receives the next child
        Vector<Object>             master_trash_can    = new Vector<Object>();
        // fields
        PageManager        _pageManager        ;
        View                       messageField        ;
        ColumnManager      _colManager         ;
        View                       defaultField        ;
        View                       okButton            ;
        RowManager         _rowManager         ;

        // The cast throws ClassCastException unless app0 is the acrobiblenkjv app, and it runs
        // before any layout is built.
        bible = (acrobiblenkjv)app0;
        extension = bible._ext;

        // primary panel contents
        xBackground( -16777216 );
        _pageManager = new PageManager( this, 0 );
        // The Vector works as a stack: insertElementAt(…, 0) pushes and firstElement() peeks, so
        // the page manager receives the children added next.
        master_trash_can.insertElementAt( _pageManager, 0 );
        // title row
        _rowManager = new RowManager( this, 65600, 0, 0 );
        _rowManager.makeBackground( -1, 10, 3 );
        ((BaseManager)master_trash_can.firstElement()).add( this, _rowManager, 71681, 1 );
        _rowManager.makeGradient( -14586930, -14601563, -15716006, -15716006 );
        // The title is rebuilt on every load from bible.bible_version, so it follows whatever
        // version the app holds at that moment.
        messageField = new MessageField( bible.bible_version+" Information", 2, this, 4, 0, 0 );
        _rowManager.add( this, messageField, 4224, 2 );
        ((MessageField)messageField).xForeground( -1 );
        // finish the header
        master_trash_can.insertElementAt( ((BaseManager)master_trash_can.firstElement()), 0 );
        // With the insert just above, this duplicates the top and drops the copy below it, so
        // [page] becomes [page, page] and then [page] again. The title row is never pushed, so the
        // body column is added to the page manager and not into the row.
        master_trash_can.removeElementAt( 1 );
        // body
        _colManager = new ColumnManager( this, 196672, 0, 0 );
        _colManager.makeBackground( -4929, 10, 15 );
        ((BaseManager)master_trash_can.firstElement()).add( this, _colManager, 202755, 3 );
        defaultField = new MessageField( "The King James Version Bible", 0, this, 0, 0, 0 );
        _colManager.add( this, defaultField, 4224, 4 );
        defaultField = new MessageField( "Translated in 1611.", 0, this, 0, 0, 0 );
        _colManager.add( this, defaultField, 4224, 5 );
        defaultField = new MessageField( "The KJV is in the public domain outside the U.K.", 0, this, 0, 0, 0 );
        _colManager.add( this, defaultField, 4224, 6 );
        okButton = new XButtonField( "OK", this, 64 );
        // The body children are added with ids 4 to 7 in order, so this button gets 7, and click()
        // matches 7. Adding or moving a text line means changing both places.
        _colManager.add( this, okButton, 6144, 7 );
        if ( first_time ) {
            bindInput( X.chain("clr",new XListString(1)));
        }
        
        return (BaseManager)master_trash_can.firstElement();
    }

    @Override
    public void trace( String parms ) {
        if (! loaded) return;
    }

    @Override
    public void reload( View oid, int id ) {
        if (! loaded) return;
    }

    @Override
    protected boolean click( View oid, int id, XContinuation xc ) throws XContinuation {
        boolean ret = false;
        int dlg;
        if ( xc != null ) {
            XContinuation.Context c = xc.popContext();
            if ( c != null ) {
                dlg = c.state;
            }
        }
        switch( id ) {
            case 7: // okbutton
                bible.page_return();
                ret = true;
            break;
        }
        return ret;
    }

    @Override
    public void leave( View oid, int id ) {
        if (! loaded) return;
    }

    @Override
    protected void xsignal( String sig, String parm, XContinuation xc ) throws XContinuation {
        int _state_;
        if ( xc != null ) {
            XContinuation.Context c = xc.popContext();
            if ( c != null ) {
                _state_ = c.state;
            }
        }
        bible.osSignalName = sig;
        bible.osSignalValue = parm;
        // compareTo on a null parm throws NullPointerException, and only an exact "clr" value
        // returns from the page.
        if ( bible.osSignalValue.compareTo( "clr" ) == 0 ) {
            bible.page_return();
        }
    }

    @Override
    protected void xidle( XContinuation xc ) throws XContinuation {
        int _state_;
        if ( xc != null ) {
            XContinuation.Context c = xc.popContext();
            if ( c != null ) {
                _state_ = c.state;
            }
        }
    }

    @Override
    protected void xenter( XContinuation xc ) throws XContinuation {
        int _state_;
        if ( xc != null ) {
            XContinuation.Context c = xc.popContext();
            if ( c != null ) {
                _state_ = c.state;
            }
        }
    }

    @Override
    public void leave() {
        // It uses the same chain arguments as the bind in load(), so the binding made on the first
        // load is undone.
        releaseInput( X.chain("clr",new XListString(1) ));
    }

    @Override
    public void click() {
    }



}
