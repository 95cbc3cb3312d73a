/*
 * Shows the English Standard Version rights notice as rich text in a column, under a title row
 * built from the app's current version name, with Done and Permissions buttons in a row beneath.
 * load() lays this out on a Vector used as a stack of managers, fills the rights text and binds
 * the "clr" input only on the first load, and returns the root page manager. Done (id 6) and a
 * "clr" signal value leave through bible.page_return(). Permissions (id 7) runs goperm(), which
 * writes the quoting terms into bible.msgboxMessage and moves to the page named "permissions".
 * leave() releases the "clr" binding.
 */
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

public final class rightsESV extends XPage {
    acrobiblenkjv bible;
    XExt extension;
    /**
     * Holds the rights text handed to the RtfField. It is filled only on a first load and stays in
     * this field for later loads of the same instance.
     */
    String rights;

    public rightsESV() {
    	super();
    	this.xpagename = "rights-ESV";
	} 


	/**
	 * Builds the permission notice in the shared bible.msgboxMessage instead of passing it as an
	 * argument, then navigates to the page named "permissions". The message must be complete
	 * before go_to is called. Every paragraph ends in "\n" except the last, and the first
	 * assignment replaces any earlier message.
	 */
	void goperm() {
    	bible.msgboxMessage = "The ESV text may be quoted (in written, visual, or electronic form) up to and inclusive of five hundred (500) verses without express written permission of the publisher, providing that the verses quoted do not amount to a complete book of the Bible nor do the verses quoted account for 50 percent or more of the total text of the work in which they are quoted.\n";
    	bible.msgboxMessage += "The ESV text may be quoted for audio use (audio cassettes, CD's, audio television) up to two hundred fifty (250) verses without express written permission of the publisher providing that the verses quoted to not amount to a complete book of the Bible nor do the verses quoted account for 50% or more the total text of the work in which they are quoted.\n";
    	bible.msgboxMessage += "Notice of copyright must appear as follows on the title page or copyright page of printed works quoting from the ESV, or in a corresponding location when the ESV is quoted in other media.\n";
    	bible.msgboxMessage += "\"Scripture quotations are from the Holy Bible, English Standard Version, copyright (c) 2001 by Crossway Bibles, a division of Good News Publishers.  Used by permission.  All rights reserved.\"\n";
    	bible.msgboxMessage += "When more than one translation is quoted in printed works or another media, the foregoing notice of copyright should begin as follows:\n";
    	bible.msgboxMessage += "\"Unless Otherwise indicated, all Scriptures are from ... [etc.]\", or,\n";
    	bible.msgboxMessage += "\"Scripture quotations marked ESV are from ... [etc.].\"\n";
    	bible.msgboxMessage += "The \"ESV\" and \"English Standard Version\" are trademarks of the Good News Publishers.  Use of either trademark beyond the use described in this Permission Notice requires the permission of Good News Publishers.\n";
    	bible.msgboxMessage += "When quotations from the ESV text are used in non-saleable media, such as church bulletins, orders of services, posters, transparencies, or similar media, a complete copyright notice is not required, but the initials (ESV) must appear at the end of a quotation.\n";
    	bible.msgboxMessage += "Publication of any commentary or other Biblical reference work produced for commercial sale that uses the English Standard Version must include written permission for the use of the ESV text.\n";
    	bible.msgboxMessage += "Permission requests that exceed the above guidelines must be directed to: Good News Publishers, Attn: Bible Rights, 1300 Crescent Street, Wheaton, Ill. 60187.\n";
    	bible.msgboxMessage += "Permission requests for use within the UK and EU that exceed the above guidelines must be directed to: HarperCollins Religious, 77-85 Fulham Palace Road, Hammersmith, London, W6 8JB, England.";
    	bible.go_to( "permissions" );
    }

    @Override
    public BaseManager load( XApp app0, boolean first_time ) {
        // stack of managers being filled; the first element receives the next child
        Vector<Object>             master_trash_can    = new Vector<Object>();
        // fields
        PageManager        _pageManager        ;
        View                       messageField        ;
        View                       rtfField            ;
        ColumnManager      _colManager         ;
        View                       permButton          ;
        View                       doneButton          ;
        RowManager         _rowManager         ;

        // The cast throws ClassCastException unless app0 is the acrobiblenkjv app, and it runs
        // before any layout is built.
        bible = (acrobiblenkjv)app0;
        extension = bible._ext;
        
        // primary panel contents
        xBackground( -16777216 );
        _pageManager = new PageManager( this, 0 );
        // inits & auto-config
        if ( first_time ) {
	        // The Java escape "\\par " puts a literal \par into the string, an RTF paragraph mark,
	        // which separates the three paragraphs; the last paragraph has none.
	        rights = "This publication contains The Holy Bible, English Standard Version, copyright (c) 2001 by Crossway Bibles a division of Good News Publishers.  The ESV text has been reproduced in cooperation with and by permission of Good News Publishers.  Unauthorized reproduction of this pulication is prohibited.\\par ";
	        rights = rights + "The Holy Bible, English Standard Version (ESV) is adapted from the Revised Standard Version of the Bible, copyright Division of Christian Education of the National Council of the Churches of Christ in the U.S.A.  All rights reserved.\\par ";
	        rights = rights + "English Standard Version, ESV, and the ESV logo are trademarks of Good News Publishers.  Used by permission.";
	        // The binding is made inside the first-load block, so it happens once, and leave()
	        // releases it.
	        bindInput( X.chain("clr",new XListString(1)));
	    }
        // The Vector works as a stack: insertElementAt(…, 0) pushes and firstElement() peeks, so
        // the page manager receives the title row and the body column.
        master_trash_can.insertElementAt( _pageManager, 0 );
        // title row
        _rowManager = new RowManager( this, 65600, 0, 0 );
        _rowManager.makeBackground( -1, 10, 3 );
        ((BaseManager)master_trash_can.firstElement()).add( this, _rowManager, 71681, 1 );
        _rowManager.makeGradient( -14586930, -14601563, -15716006, -15716006 );
        // The title reads "<version> Rights" and is rebuilt from bible.bible_version on each load.
        messageField = new MessageField( bible.bible_version+" Rights", 2, this, 4, 0, 0 );
        _rowManager.add( this, messageField, 4224, 2 );
        ((MessageField)messageField).xForeground( -1 );
        // finish the header
        master_trash_can.insertElementAt( ((BaseManager)master_trash_can.firstElement()), 0 );
        // With the insert just above, this duplicates the top and removes the copy below, so
        // [page] becomes [page, page] and then [page]. The title row is never pushed, so the
        // column that follows goes to the page manager.
        master_trash_can.removeElementAt( 1 );
        // body
        _colManager = new ColumnManager( this, 196672, 0, 0 );
        _colManager.makeBackground( -1, 10, 15 );
        ((BaseManager)master_trash_can.firstElement()).add( this, _colManager, 202755, 3 );
        rtfField = new RtfField( rights, 0, this, 204800, 0, 0 );
        _colManager.add( this, rtfField, 209027, 4 );
        // Pushing the column makes it the parent of the button row added next, leaving the stack
        // as [column, page].
        master_trash_can.insertElementAt( _colManager, 0 );
        // button row inside the body
        _rowManager = new RowManager( this, 64, 0, 0 );
        ((BaseManager)master_trash_can.firstElement()).add( this, _rowManager, 4224, 5 );
        // Done is added as 6 and Permissions as 7, the ids that click() switches on, so
        // renumbering must change both places.
        doneButton = new XButtonField( "Done", this, 64 );
        _rowManager.add( this, doneButton, 6144, 6 );
        permButton = new XButtonField( "Permissions", this, 64 );
        _rowManager.add( this, permButton, 6144, 7 );
        // finish the body
        master_trash_can.removeElementAt( 0 );
        
        // The removeElementAt(0) above popped the column, so [column, page] is back to [page] and
        // the page manager is returned as the root.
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
        // Any id other than 6 or 7 returns false and changes nothing.
        switch( id ) {
            case 6: // done
                bible.page_return();
                ret = true;
            break;
            case 7: // permissions
                goperm();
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
        // The name and value are stored on the app object for every signal, before the "clr" test.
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
