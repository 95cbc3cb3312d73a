/*
 * Shows a fixed information notice for the version in app.bible_version. The view is a gradient
 * title row over a pale column holding two static text lines and an OK button. The body reads no
 * app field, so only the title changes between versions. OK (context 6) and a "clr" signal both
 * call app.page_return. The "clr" chain is bound only on first entry and released in leave().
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

public final class rightsAA extends XPage {
	XExt extension;

	acrobiblenkjv app;

	/**
	 * xpagename is "rights-AA", with a hyphen, so it differs from the class name.
	 */
	public rightsAA() { xpagename = "rights-AA"; }

	@Override
	public BaseManager load(XApp abapp, boolean firstEntry) {
		app = (acrobiblenkjv)abapp;

		extension = app._ext;

		// Index 0 of pPageStack is the container being filled. The page manager is pushed first
		// and is popped as the return value.
		final Vector pPageStack = new Vector();
		xBackground(0xff000000);
		final BaseManager pageMgr = new PageManager(this,0);
		pPageStack.insertElementAt((BaseManager)pageMgr,0);

		{
			BaseManager rowManager= new RowManager(this,0x10040,0,0);
			rowManager.makeBackground(0xffffffff,10,3);

			((BaseManager)pPageStack.firstElement()).add(this,(BaseManager)rowManager,0x11801,1);

			rowManager.makeGradient(0xff216bce,0xff2132a5,0xff10315a,0xff10315a);

			View titleField = new MessageField(app.bible_version + " Information",2,this,4,0,0);
			rowManager.add(this,titleField,0x01080,2);
			((MessageField)titleField).xForeground(0xffffffff);

			BaseManager parent = (BaseManager)pPageStack.firstElement();
			pPageStack.removeElementAt(0);
			pPageStack.insertElementAt(parent,0);
		}

		{
			BaseManager colManager= new ColumnManager(this,0x30040,0,0);
			colManager.makeBackground(0xffffecbf,10,15);

			((BaseManager)pPageStack.firstElement()).add(this,(BaseManager)colManager,0x31803,3);

			View translationField = new MessageField("The Almeida Atualizada Portuguese Translation",0,this,0,0,0);
			colManager.add(this,translationField,0x01080,4);

			View noticeField = new MessageField("This AA translation is in the public domain.",0,this,0,0,0);
			colManager.add(this,noticeField,0x01080,5);

			View okButton = new XButtonField("OK",this,0x00040);
			// The final argument 6 is the context number that click matches to handle OK.
			colManager.add(this,okButton,0x01800,6);
		}
		
		// The chain is bound after the layout is built and only on first entry, which matches the
		// single release in leave().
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

		case 6: { // OK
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
		// The signal is stored on app first. value must be non-null because compareTo is called on
		// it, and only the value, not the name, is checked for "clr".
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

}//rightsAA
