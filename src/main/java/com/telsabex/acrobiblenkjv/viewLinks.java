/*
 * Lists the links of a note as book, chapter and verse references and jumps to the one that is
 * tapped. load builds a header row labelled "Note Links" and a column holding an inner column, and
 * foreach4 fills that inner column with one MessageField per entry of app.theLinks. Every row
 * shares field id 5, so click uses context4 to find the tapped row's index, load its entry into
 * the shared address field, and pass it to gotoVerse. trace rebuilds the list when "::theLinks"
 * changes after loading, and a key that remaps to "clr" returns to the previous page.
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
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xpdb;

import java.util.Vector;

public final class viewLinks extends XPage {
	XListMixed address;
	XExt extension;
	acrobiblenkjv app;

	//////////////////////
	// link to verse    //
	//////////////////////

	void gotoVerse( XListMixed link ) {
		// An open notebook file is closed, and nbFile is reset to 0 so later checks see it as
		// closed.
		if( !app.nbFile.equals(0) ) {
	        Xpdb.close( app.nbFile );
	        app.nbFile = XMixed.New(0);
	    }
	    // This page is popped before the chapter is read, so the reader is not stacked on top of
	    // the links list.
	    app.page_pop();

	    // A link holds the book, chapter and verse at positions 0, 1 and 2.
	    app.theBook = link.element(0);
		XMixed chapter = link.element(1);
		XMixed verse = link.element(2);
		app.addHistory( app.theBook, chapter, verse );
	    app.readChapterVerse( app.theBook, chapter, verse );
	}
	
	////////////////////
	// constructor    //
	////////////////////

	 public viewLinks() {
		xpagename = "view-links";
	}


	////////////////////
	// load           //
	////////////////////

	public BaseManager load( XApp xapp, boolean warm ) {
		Vector vm = new Vector();
		View v;
		BaseManager m;

		app = (acrobiblenkjv) xapp;

		// aliases
		extension = app._ext;

		xBackground( -16777216 );

		m = new PageManager( this, 0 );
		if( warm ) {
			bindInput( X.chain("clr",new XListString(1)) );
		}
		vm.insertElementAt( m, 0 );
		m = new RowManager( this, 65600, 0, 0 );
		m.makeBackground( -1, 10, 3 );
		((BaseManager)vm.firstElement()).add( this, m, 71681, 1 ); // field 1
		m.makeGradient( -14586930, -14601563, -15716006, -15716006 );
		v = new XLabelField( "Note Links", 2, this, 68 );
		m.add( this, v, 4224, 2 ); // field 2
		((XLabelField)v).xForeground( -1 );
		m = (BaseManager)vm.firstElement();
		vm.removeElementAt( 0 );
		vm.insertElementAt( m, 0 );
		m = new ColumnManager( this, 196672, 0, 0 );
		m.makeBackground( -4929, 10, 12 );
		((BaseManager)vm.firstElement()).add( this, m, 202755, 3 ); // field 3
		// The outer column is pushed as the parent of inner column 4, so the two pops below unwind
		// the column first and then the page manager, which is returned.
		vm.insertElementAt( m, 0 );
		m = new ColumnManager( this, 204800, 0, 0 );
		((BaseManager)vm.firstElement()).add( this, m, 210947, 4 ); // field 4
		{
		BaseManager tgt = m;
		
			foreach4( tgt );
		}
		
		m = (BaseManager)vm.firstElement();
		vm.removeElementAt( 0 );
		m = (BaseManager)vm.firstElement();
		vm.removeElementAt( 0 );
				
		return m;
	}

	
	/////////////////////////////
	// populate foreach field  //
	/////////////////////////////
	private
	void
	foreach4( BaseManager tgt ) {
	Vector vm = new Vector();
	XListListMixed links;
	int index, limit, inc;
	View v;

		links = app.theLinks;
		limit = links.size();
		
		// On a rebuild, the old rows are deleted first so that entries are not listed twice.
		if( loaded ) {
			((BaseManager)tgt).deleteAll();
		}
		
		((BaseManager)tgt).setLoopSize( limit );
		
		index = 0;
		inc = 1;
		// With inc fixed at 1, this walks index from 0 to limit - 1, and it does nothing when
		// theLinks is empty.
		while( inc > 0 ? index < limit : index > limit ) {
			// The Xgui context is set to the row index before the row's field is created and
			// added.
			Xgui.setContext( index );
			address = (XListMixed)links.element((int)index);
			// The label is displayName at the book index, then chapter:verse; for example an
			// address of (0, 3, 16) gives displayName element 0 followed by " 3:16".
			v = new MessageField( String.valueOf(app.displayName.element(address.element(0).asInt())) +" " + address.element(1).asString() +":" + address.element(2).asString(), 2, this, 98368, 0, 0  );
			((BaseManager)tgt).add( this, v, 71681, 5 );
			index = index + inc;
		}
		
		// Only a rebuild on a page that is already loaded needs newContent; on a first load the
		// rows are shown through the manager that load returns.
		if( loaded ) {
			newContent( tgt );
		}
		
	}
	
	private
	void
	context4( View f ) {
	XListListMixed links;
	int index;

		// Maps the tapped view back to its row index in field 4, which assumes theLinks is
		// unchanged since foreach4 ran.
		index = findContextIndex( 4, f );
		links = app.theLinks;
		Xgui.setContext( index );
		address = (XListMixed)links.element((int)index);
	}
	
	public void
	trace( String vname ) {
	
		if( loaded ) {
			// == compares String references, so this matches only when the caller passes this same
			// literal instance.
			if( vname == "::theLinks" ) {
				foreach4( (BaseManager)searchField(4) );
			
			}
		}
	}

	////////////////////
	//                //
	//  field reload  //
	//                //
	////////////////////
	
	public void reload( View v, int fid ) {
		if( loaded ) {
		
		}
	}


	////////////////////
	//  clicker       //
	////////////////////

	protected boolean click( View from, int fid, XContinuation cc ) throws XContinuation {
		XContinuation.Context ctx = ( cc == /* null */ null  ) ? null : cc.popContext();
		int pc = ( ctx == null ) ? 0 : ctx.state;
		boolean ret = false;

		switch( fid ) {
			case 5:
				// context4 overwrites the shared address before gotoVerse reads it.
				context4( from );
				gotoVerse( address );
				ret = true;
		}

		return ret;
	}


	////////////////////
	//  leave         //
	////////////////////

	 public void leave( View v, int fid ) {
		switch( fid ) {
		}
	}


	//////////////////////////
	// signal receiver      //
	//////////////////////////

	protected void xsignal( String sname, String svalue, XContinuation cc ) throws XContinuation {
		XContinuation.Context ctx = ( cc == /* null */ null  ) ? null : cc.popContext();
		int pc = ( ctx == null ) ? 0 : ctx.state;

		app.osSignalName = sname;
		app.osSignalValue = svalue;
		// The key is remapped before the test, so any key that remaps to "clr" also leaves the
		// page.
		app.osSignalValue = app.remapKey( app.osSignalValue ).asString();

		boolean out = ( app.osSignalValue.compareTo("clr") == 0 );
		if( out )
			app.page_return();

	}


	//////////////////////////////
	// idle                     //
	//////////////////////////////

	protected void xidle( XContinuation cc ) throws XContinuation {
		XContinuation.Context ctx = ( cc == /* null */ null  ) ? null : cc.popContext();
		int pc = ( ctx == null ) ? 0 : ctx.state;


	}


	//////////////////////////////
	// enter                    //
	//////////////////////////////

	protected void xenter( XContinuation cc ) throws XContinuation {
		XContinuation.Context ctx = ( cc == /* null */ null  ) ? null : cc.popContext();
		int pc = ( ctx == null ) ? 0 : ctx.state;


	}


	//////////////////////////
	// leave                //
	//////////////////////////

	public void leave() {
		releaseInput( X.chain("clr",new XListString(1)) );
	}


	///////////////////////////////
	// plain click               //
	///////////////////////////////

	public void click() {
			
	}
	
}
