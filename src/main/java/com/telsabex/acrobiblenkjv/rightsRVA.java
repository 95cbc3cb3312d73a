/*
 * Builds a fixed information page for the RVA translation. load() assembles a page manager holding
 * a gradient title row and a cream column with two text lines and an OK button. A Vector serves as
 * a stack whose first element is the container that the next child joins. The "clr" input chain is
 * bound on the initial load and released in leave(), so those two calls pair up.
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

/**
 * Fixed rights page for one translation. Either the OK button (tag 6) or a "clr" signal returns to
 * the previous page through app.page_return().
 */
public final class rightsRVA extends XPage {

	XExt extension;
	acrobiblenkjv app;
	
	/**
	 * The constructor only sets xpagename; every widget is built later in load().
	 */
	public rightsRVA(){
		xpagename = "rights-RVA";
	}

	@Override public BaseManager load( XApp _app, boolean initialLoad)
	{
		BaseManager result = null;
		// app must be assigned before extension, because extension is read from app._ext.
		app = (acrobiblenkjv)_app; extension = app._ext;
		// Used as a stack: index 0 is the container the next add targets, and the page manager is
		// the last element removed and returned.
		Vector current = new Vector<>();
		xBackground(0xFF000000);
		BaseManager Panel = new PageManager(this, 0);
		current.insertElementAt(Panel, 0);
		BaseManager Row = new RowManager(this, 65600, 0, 0);
		Row.makeBackground(0xFFFFFFFF, 10, 3);
		((BaseManager)current.firstElement()).add(this, Row, 71681, 1);
		Row.makeGradient(0xFF216BCE, 0xFF2132A5, 0xFF10315A, 0xFF10315A);
		// The title comes from app.bible_version when the page is loaded, so it shows whatever
		// version the app holds rather than the fixed RVA text below.
		View msg1_View = new MessageField( app.bible_version+" Information", 2, this, 4, 0, 0);
		Row.add(this, msg1_View, 4224, 2);
		((MessageField)msg1_View).xForeground(0xFFFFFFFF);
		// Removing and reinserting the first element leaves the stack unchanged, with Panel again
		// holding the page manager that Column joins next.
		Panel = (BaseManager)current.firstElement();
		current.removeElementAt(0);
		current.insertElementAt(Panel, 0);
		BaseManager Column = new ColumnManager(this, 196672, 0, 0);
		Column.makeBackground(0xFFFFECBF, 10, 15);
		((BaseManager)current.firstElement()).add(this, Column, 202755, 3);
		View MessageField1 = new MessageField("The Reina-Valera Antigua Spanish Translation", 0, this, 0, 0, 0);
		Column.add(this, MessageField1, 4224, 4);
		View MessageField2 = new MessageField("This RVA translation is in the public domain.", 0, this, 0, 0, 0);
		Column.add(this, MessageField2, 4224, 5);
		View OK = new XButtonField("OK", this, 64);
		// The last argument, 6, is the tag that click() switches on for this button.
		Column.add(this, OK, 6144, 6);
		result = (BaseManager)current.firstElement();
		current.removeElementAt(0);
		// The chain is bound only when initialLoad is true, so a later load does not bind it a
		// second time.
		if (initialLoad) {
			bindInput( X.chain("clr", new XListString(1)));
		};
		return result;	
	}

	@Override public void trace(String field){
		if(!loaded){
		};
	}

	@Override public void reload(View sender, int tag){
		if(!loaded){
		};
	}

	@Override protected boolean click(View sender,int tag,XContinuation cont) throws XContinuation{
		boolean result = false;XContinuation.Context co;
		// When a continuation is passed, one context is popped from it before the tag is examined.
		if (cont == null) {co = null;} else {co = cont.popContext();};
		switch(tag){
		case 6:
			app.page_return();
			result = true;
			break;
		};
		// Any tag other than 6 returns false, so the click is not reported as handled here.
		return result;
	}

	@Override public void leave(View sender,int tag){
	}

	@Override protected void xsignal(String msg,String value,XContinuation cont) throws XContinuation{
		XContinuation.Context co;
		if (cont == null) {co = null;} else {co = cont.popContext();};
		// The signal name and value are stored on app before the test, so they hold the last
		// signal even when it is not "clr".
		app.osSignalName = msg; app.osSignalValue = value;
		// The test is on the signal value, not its name; a null value would make compareTo throw a
		// NullPointerException.
		if((app.osSignalValue.compareTo("clr")==0)){
			app.page_return();
		};
	}

	@Override protected void xidle(XContinuation cont) throws XContinuation{
		XContinuation.Context co;
		if (cont == null) {co = null;} else {co = cont.popContext();};
	}

	@Override protected void xenter(XContinuation cont) throws XContinuation{
		XContinuation.Context co;
		if (cont == null) {co = null;} else {co = cont.popContext();};
	}

	@Override public void leave(){
		// Releases the same "clr" chain that load() binds on the initial load.
		releaseInput( X.chain("clr", new XListString(1)));
	}

	@Override public void click(){
	}

}
