/*
 * Builds a notice screen with a gradient title row and a white column. The title shows
 * app.bible_version followed by "Permissions", and the column holds the text in app.msgboxMessage
 * plus a Done button. load assembles the view tree through a local stack whose first element is
 * the container currently being filled, and it returns the page manager at the bottom of that
 * stack. Tapping Done (context 5) and a "clr" signal both call app.page_return. The "clr" input
 * chain is bound on first entry and released in leave().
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

public final class permissions extends XPage {
	XExt extension;

	acrobiblenkjv app;

	public permissions() { xpagename = "permissions"; }

	@Override
	public BaseManager load(XApp abapp, boolean firstEntry) {
		// The cast requires the XApp passed in to be an acrobiblenkjv; any other subclass makes
		// this line throw ClassCastException.
		app = (acrobiblenkjv)abapp;

		extension = app._ext;

		// pPageStack holds the current parent container at index 0, and each block adds its
		// manager to firstElement. The page manager pushed first is the element popped and
		// returned at the end.
		final Vector pPageStack = new Vector();
		xBackground(0xff000000);
		final BaseManager pageMgr = new PageManager(this,0);
		pPageStack.insertElementAt((BaseManager)pageMgr,0);

		{
			BaseManager rowManager= new RowManager(this,0x10040,0,0);
			rowManager.makeBackground(0xffffffff,10,3);

			((BaseManager)pPageStack.firstElement()).add(this,(BaseManager)rowManager,0x11801,1);

			rowManager.makeGradient(0xff216bce,0xff2132a5,0xff10315a,0xff10315a);

			View titleField = new MessageField(app.bible_version + " Permissions",2,this,4,0,0);
			rowManager.add(this,titleField,0x01080,2);
			((MessageField)titleField).xForeground(0xffffffff);

			BaseManager parent = (BaseManager)pPageStack.firstElement();
			pPageStack.removeElementAt(0);
			pPageStack.insertElementAt(parent,0);
		}

		{
			BaseManager colManager= new ColumnManager(this,0x30040,0,0);
			colManager.makeBackground(0xffffffff,10,15);

			((BaseManager)pPageStack.firstElement()).add(this,(BaseManager)colManager,0x31803,3);

			// The body text is taken from app.msgboxMessage when the page is built, so it must be
			// set before this page loads. reload has no rebuild step, so later changes to that
			// field are not shown.
			View messageField = new RtfField(app.msgboxMessage,0,this,0x32000,0,0);
			colManager.add(this,messageField,0x33083,4);

			View doneButton = new XButtonField("Done",this,0x00040);
			colManager.add(this,doneButton,0x01080,5);
		}
		
		// Binding only on first entry matches the single releaseInput call in leave(), so a repeat
		// load does not bind the chain a second time.
		if (firstEntry) {
			bindInput(X.chain("clr",new XListString(1)));
		}

		BaseManager returning = (BaseManager)pPageStack.firstElement();
		pPageStack.removeElementAt(0);

		return returning;
	}

	@Override
	public void trace(String watchedSymbol) {

		if (loaded == false) return;
	}

	@Override
	public void reload(View zobj,int agent) { if (loaded == false) return ;
	}

	@Override
	protected boolean click(View zobj,int context,XContinuation c) throws XContinuation {
		XContinuation.Context cc  = c == null ? null : c.popContext();
		if (cc!=null) { int state = cc.state; }

		switch (context) {

		// Context 5 is the number passed as the last argument when the Done button was added in
		// load.
		case 5: { // Done
			app.page_return();
			return true;
		}

		};//switch
		return false;
	}//click()

	@Override
	public void leave(View zobj,int context) { 	switch (context) {

	};//switch
	}//leave()

	@Override
	protected void xsignal(String signal,String value,XContinuation c) throws XContinuation {
		XContinuation.Context cc  = c == null ? null : c.popContext();
		if (cc!=null) { int state = cc.state; }
		// The signal name and value are stored on the shared app object before dispatch, so they
		// stay readable after this call. value must be non-null because compareTo is called on it.
		app.osSignalName = signal;
		app.osSignalValue= value;

		if (0==app.osSignalValue.compareTo("clr")) { {
			app.page_return();
		} }
	}

	@Override
	protected void xidle(XContinuation c) throws XContinuation {
		XContinuation.Context cc  = c == null ? null : c.popContext();
		if (cc!=null) { int state = cc.state; }
	}

	@Override
	protected void xenter(XContinuation c) throws XContinuation {
		XContinuation.Context cc  = c == null ? null : c.popContext();
		if (cc!=null) { int state = cc.state; }
	}//enter()

	@Override
	public void leave() {
		releaseInput(X.chain("clr",new XListString(1)));
	}

	@Override
	public void click() {}

}//permissions
