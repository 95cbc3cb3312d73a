/*
 * Shows one note from the open notebook and acts on the menu choices for it. A warm load unpacks
 * record app.currentNote from app.nbFile with format "vvv" into title, tags and body, and the body
 * is rendered as RTF, expanded or collapsed by app.expandNotes. load then builds a header with the
 * title, plus a column with the body RTF field and a tags line. The ids of menu1 items 1 to 5 come
 * back to click, which re-shows the note expanded or collapsed, opens an editor after bookmarking
 * this page, or deletes the note after the user confirms. A "clr" signal returns to the page named
 * by app.notebookBack.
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
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xpdb;

import java.util.Vector;

public final class viewNote extends XPage
{
	XExt extension;
	acrobiblenkjv app;
	XMixed db;
	XListMixed note;
	XMixed syncrec;
	XMixed tags;
	XMixed title;
	String body;

	////////////////////
	// constructor    //
	////////////////////

	public viewNote()
	{
		xpagename = "view-note";
	}

    
	////////////////////
	// load           //
	////////////////////

	public BaseManager load( XApp xapp, boolean warm )
	{
	Vector vm = new Vector();
	View v;
	BaseManager m;
	
		app = (acrobiblenkjv) xapp;

		// aliases
		extension = app._ext;

		xBackground( -16777216 );

		m = new PageManager( this, 0 );


		// The menu ids 1 to 5 are the fid values that click switches on.
		menu1 = new Vector<XMenu>();
		menu1.addElement( new XMenu( this, "Expanded", 1 ) );
		menu1.addElement( new XMenu( this, "Collapsed", 2 ) );
		menu1.addElement( new XMenu( this, "Edit Note", 3 ) );
		menu1.addElement( new XMenu( this, "Edit Tags", 4 ) );
		menu1.addElement( new XMenu( this, "Delete", 5 ) );

		// On a cold load, title, tags and body keep the values from the previous warm load, so the
		// fields below need a warm load to have run first.
		if( warm )
		{
			note = (XListMixed)Xpdb.unpack( app.nbFile, app.currentNote.asInt(), "vvv" );

			title = (XMixed) note.element(0);
			
			tags = (XMixed) note.element(1);
			
			// expandNotes chooses the expanded or collapsed rendering; cases 1 and 2 in click
			// change it.
			body = app.noteRtf( (XMixed)note.element(2), app.expandNotes );
			
			bindInput( X.chain("clr",new XListString(1)) );
		}

		vm.insertElementAt( m, 0 );
		m = new RowManager( this, 65600, 0, 0 );
		m.makeBackground( -1, 10, 3 );
		((BaseManager)vm.firstElement()).add( this, m, 71681, 6 ); // field 6
		m.makeGradient( -14586930, -14601563, -15716006, -15716006 );
		v = new MessageField( title.asString(), 2, this, 4, 0, 0 );
		m.add( this, v, 4224, 7 ); // field 7
		((MessageField)v).xForeground( -1 );
		m = (BaseManager)vm.firstElement();
		vm.removeElementAt( 0 );
		vm.insertElementAt( m, 0 );
		m = new ColumnManager( this, 196672, 0, 0 );
		m.makeBackground( -1, 10, 12 );
		((BaseManager)vm.firstElement()).add( this, m, 202755, 8 ); // field 8
		v = new RtfField( body, 0, this, 204800, 0, 0 );
		m.add( this, v, 209027, 9 ); // field 9
		v = new MessageField( tags.asString(), 0, this, 0, 0, 0 );
		m.add( this, v, 4224, 10 ); // field 10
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
	XContinuation.Context ctx = ( cc == /* null */ null  ) ? null : cc.popContext();
	int pc = ( ctx == null ) ? 0 : ctx.state;
	boolean ret = false;
		
		switch( fid )
		{
			case 1:
				// Reloading this page renders the body again with the new expandNotes value.
				app.expandNotes = 1;
				app.go_to("viewNote");
				ret = true;
				break;
			case 2:
				app.expandNotes = 0;
				app.go_to("viewNote");
				ret = true;
				break;
			case 3:
				app.editRunning = 0;
				// Bookmarking before go_to lets the editor return to this note.
				app.page_bookmark();
				app.go_to("editNote");
				ret = true;
				break;
			case 4:
				app.page_bookmark();
				app.go_to("editNoteTags");
				ret = true;
				break;
			case 5:
			{
			
				// On the first pass (pc below 1) the confirmation dialog is shown; on resume the
				// answer comes from cc.retcode, and only 0 goes on to delete.
				if( (( (pc) < (1) ) ? Xdialog.std(app, "Warning", "Do you really want to delete this note?", "yn", "n" ) 
				: cc.retcode) == 0 ) {
					_ran = 1;
					Xpdb.delete( app.nbFile, app.currentNote.asInt() );
					// The sync file is named from the notebook's root name plus ".syd" and holds
					// an "i" record at the same index as the note.
					db = Xpdb.open( new StringBuilder(String.valueOf(X.file_rootname( app.currentNotebook ))).append(".syd").toString(), "rw" );
					syncrec = (XMixed) ((XListMixed)Xpdb.unpack( db, app.currentNote.asInt(), "i" )).element(0);
					Xpdb.delete( db, app.currentNote.asInt() );
					// Only a non-negative sync value is written back, at index 2147483647 (the int
					// maximum), after the old record is deleted.
					if( syncrec.asInt() >= 0 ) { 
						Xpdb.insert( db, 2147483647, Xpdb.pack(X.chain(syncrec,new XListMixed(1)),"i") );
				}
			
					Xpdb.close( db );
					// After deletion the page goes back to the notebook page, because this note no
					// longer exists.
					app.go_to(X.makeJavaId(app.notebookBack));
				}
				ret = true;
			}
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
	
		app.osSignalName = sname;
		app.osSignalValue = svalue;

		// "clr" is tested on the value before the name is checked, so it always takes priority
		// over a link.
		if( app.osSignalValue.compareTo("clr") == 0 )
		{
			app.go_to(X.makeJavaId(app.notebookBack));
		}
		else if( app.osSignalName.compareTo("rtfurl") == 0 )
		{
			// Rich-text links are handed to the reader with "view-note" as the page name.
			app.parseAndReadRef( app.osSignalValue, "view-note" );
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
