/*
 * Shows the preface text for the current Bible version. On first entry it fetches the text from
 * the extension with get_info(1) and trims it, then substitutes a fallback sentence if the result
 * is empty. The view is a gradient title row over a white column that holds the text as an
 * RtfField and an OK button. OK (context 5) and a "clr" signal both navigate to the page named
 * "main". Xgui.status is set to 1 before the fetch and set back to 0 in xenter.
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
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class preface extends XPage {
	XExt extension;

	acrobiblenkjv app;

	/**
	 * This is the cached preface text, filled only on first entry. Later loads with firstEntry
	 * false build the RtfField from the value fetched earlier.
	 */
	String preface;

	public preface() { xpagename = "preface"; }

	@Override
	public BaseManager load(XApp abapp, boolean firstEntry) {
		app = (acrobiblenkjv)abapp;

		extension = app._ext;

		final Vector pPageStack = new Vector();
		xBackground(0xff000000);
		final BaseManager pageMgr = new PageManager(this,0);
		if (firstEntry) {
			// Status is raised to 1 before the extension fetch; xenter sets it back to 0.
			Xgui.status(app,1);
			preface = extension.get_info(XMixed.New(1)).asString().trim();
			// For example, if get_info returns only spaces, trim leaves a string of length 0. The
			// text then becomes bible_version followed by " preface unavailable.".
			if (0==Xstring.length(preface)) {
			preface = app.bible_version + " preface unavailable.";
			}

			bindInput(X.chain("clr",new XListString(1)));
		}
		// The page manager is pushed after the first-entry setup, so when the title block reads
		// firstElement it gets the page manager.
		pPageStack.insertElementAt((BaseManager)pageMgr,0);

		{
			BaseManager rowManager= new RowManager(this,0x10040,0,0);
			rowManager.makeBackground(0xffffffff,10,3);

			((BaseManager)pPageStack.firstElement()).add(this,(BaseManager)rowManager,0x11801,1);

			rowManager.makeGradient(0xff216bce,0xff2132a5,0xff10315a,0xff10315a);

			View titleField = new MessageField(app.bible_version + " Preface",2,this,4,0,0);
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

			View prefaceField = new RtfField(preface,0,this,0x32000,0,0);
			colManager.add(this,prefaceField,0x33083,4);

			View okButton = new XButtonField("OK",this,0x00040);
			colManager.add(this,okButton,0x01800,5);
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

		// OK navigates to "main" by name rather than calling page_return.
		case 5: { // OK
			app.go_to("main");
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
		app.osSignalName = signal;
		app.osSignalValue= value;

		// A "clr" signal takes the same route as the OK button.
		if (0==app.osSignalValue.compareTo("clr")) { {
			app.go_to("main");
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
		// This clears the status that load set to 1 on first entry.
		Xgui.status(app,0);
	}//enter()

	@Override
	public void leave() {
		releaseInput(X.chain("clr",new XListString(1)));
	}

	@Override
	public void click() {}

}//preface
