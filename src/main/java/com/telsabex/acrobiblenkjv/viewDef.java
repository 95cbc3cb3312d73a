/*
 * Shows one dictionary definition: load builds a page manager that holds a gradient header row
 * with app.theTitle and a column with an RTF field that renders app.theDef. A warm load points
 * app.bookPage at app.dictionarySavePage and binds the "clr" input, which leave() releases.
 * xsignal handles the page's links: a "clr" value returns to the dictionary page, a "d?" link
 * looks up a new word and reloads this page, and any other rich-text link is passed to
 * app.parseAndReadRef.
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
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class viewDef extends XPage
{
	XExt extension;
	acrobiblenkjv app;
	String word;

	////////////////////
	// constructor    //
	////////////////////

	 public viewDef()
	{
		xpagename = "view-def";
	}

    
	////////////////////
	// load           //
	////////////////////

	public BaseManager load( XApp xapp, boolean warm )
	{
	// vm is a stack of container managers: a parent is pushed at index 0 before a child container
	// is built, so firstElement() is always the parent that the child is added to.
	Vector vm = new Vector();
	View v;
	BaseManager m;

		app = (acrobiblenkjv) xapp;

		// aliases
		extension = app._ext;

		xBackground( -16777216 );

		m = new PageManager( this, 0 );

		// Only a warm load sets the bookPage and the input binding; a cold load just rebuilds the
		// fields.
		if( warm )
		{
			app.bookPage = app.dictionarySavePage;
			bindInput( X.chain("clr",new XListString(1)) );
		}

		vm.insertElementAt( m, 0 );
		m = new RowManager( this, 65600, 0, 0 );
		m.makeBackground( -1, 10, 3 );
		((BaseManager)vm.firstElement()).add( this, m, 71681, 1 ); // field 1
		m.makeGradient( -14586930, -14601563, -15716006, -15716006 );
		v = new MessageField( app.theTitle, 2, this, 4, 0, 0 );
		m.add( this, v, 4224, 2 ); // field 2
		((MessageField)v).xForeground( -1 );
		// Pops the page manager back into m and pushes it again, so it stays the parent when the
		// column is built.
		m = (BaseManager)vm.firstElement();
		vm.removeElementAt( 0 );
		vm.insertElementAt( m, 0 );
		m = new ColumnManager( this, 196672, 0, 0 );
		m.makeBackground( -1, 10, 12 );
		((BaseManager)vm.firstElement()).add( this, m, 202755, 3 ); // field 3
		v = new RtfField( app.theDef, 0, this, 204800, 0, 0 );
		m.add( this, v, 209027, 4 ); // field 4
		// After the last pop, m is the page manager again, and it is returned as the page root.
		m = (BaseManager)vm.firstElement();
		vm.removeElementAt( 0 );
				
		return m;
	}

	////////////////////
	// trace          //
	////////////////////

	public void trace( String vname )
	{
		if( loaded )
		{
		
		}
	}

	////////////////////
	//                //
	//  field reload  //
	//                //
	////////////////////
	
	public void reload( View v, int fid )
	{
		if( loaded )
		{
		
		}
	}

	////////////////////
	//  clicker       //
	////////////////////

	protected boolean click( View from, int fid, XContinuation cc ) throws XContinuation
	{
	// pc is the resume state of a continuation; a fresh call with no context starts at 0.
	XContinuation.Context ctx = ( cc == /* null */ null  ) ? null : cc.popContext();
	int pc = ( ctx == null ) ? 0 : ctx.state;
	boolean ret = false;
		
		switch( fid )
		{
		}
		
		return ret;
	}
	
	////////////////////
	//  leave         //
	////////////////////

	public void leave( View v, int fid )
	{
		switch( fid ) {
		}
	}

	//////////////////////////
	// signal receiver      //
	//////////////////////////
	
	protected void xsignal( String sname, String svalue, XContinuation cc ) throws XContinuation
	{
	XContinuation.Context ctx = ( cc == /* null */ null  ) ? null : cc.popContext();
	int pc = ( ctx == null ) ? 0 : ctx.state;
	
		// The signal is stored on app so that shared app code can read it.
		app.osSignalName = sname;
		app.osSignalValue = svalue;

		// The value is tested before the name, so a "clr" value leaves the page whatever the
		// signal name is.
		if( app.osSignalValue.compareTo("clr") == 0 )
		{
			app.go_to( "dictionary" );
		}
		else if( app.osSignalName.compareTo("rtfurl") == 0 )
		{
			// Only links whose value begins with "d?" are definition links; the word is the second
			// piece that X.split returns when it splits on "?".
			if( app.osSignalValue.indexOf( "d?" ) == 0 )
			{
				// Status 1 is set for the length of the definition lookup and reset to 0 before
				// the page changes.
				Xgui.status(app, 1);
				word = X.split( app.osSignalValue, "?" ).element(1);
				app.theTitle = word;
				app.theDef = app.noteRtf( extension.get_definition( XMixed.New( word ) ), 0 );
				Xgui.status(app, 0);
				// Re-entering this page rebuilds it with the new theTitle and theDef.
				app.go_to("viewDef");
			}
			else
			{
				app.parseAndReadRef( app.osSignalValue, "view-def" );
			}
		}
	}

    
	//////////////////////////////
	// idle                     //
	//////////////////////////////

	protected void xidle( XContinuation cc )
		throws XContinuation
	{
	XContinuation.Context ctx = ( cc == /* null */ null  ) ? null : cc.popContext();
	int pc = ( ctx == null ) ? 0 : ctx.state;
		

	}

    
	//////////////////////////////
	// enter                    //
	//////////////////////////////

	protected void xenter( XContinuation cc )
		throws XContinuation
	{
	XContinuation.Context ctx = ( cc == /* null */ null  ) ? null : cc.popContext();
	int pc = ( ctx == null ) ? 0 : ctx.state;
		

	}

    
	//////////////////////////
	// leave                //
	//////////////////////////
	
	public void leave()
	{
		// Releases the "clr" binding that a warm load made.
		releaseInput( X.chain("clr",new XListString(1)) );
	}
	
	public void click() {

	}
}
