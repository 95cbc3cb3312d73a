/*
 * Lets the user pick a book to read. On first entry it records "readselect" as app.bookPage and
 * splits app.displayName into two lists: nt from the range 0 to 26 and ot from 27 to the end. load
 * builds a header row with two labels and an icon that opens touchBook, and below it a row of two
 * columns: container 6 gets one field per ot entry and container 7 one per nt entry. Clicking a
 * book field sets otbook or ntbook from that field's index. gobook then looks the name up in
 * displayName, stores the result in app.theBook and goes to touchChapter.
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
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.XSvgField;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class readselect extends XPage {
	XExt extension;

	acrobiblenkjv app;

	XListString nt;
	String ntbook;
	XListString ot;
	String otbook;

	public readselect() { xpagename = "readselect"; }

	/**
	 * The index stored comes from searching the full displayName list for the name, so it is a
	 * position in displayName, not in ot or nt.
	 */
	void gobook(String theBook) {
		app.theBook = XMixed.New(app.displayName.search(theBook));
		app.go_to("touchChapter");
	}

	@Override
	public BaseManager load(XApp abapp, boolean firstEntry) {
		app = (acrobiblenkjv)abapp;

		extension = app._ext;

		final Vector pPageStack = new Vector();
		xBackground(0xff000000);
		final BaseManager pageMgr = new PageManager(this,0);
		if (firstEntry) {
			app.bookPage = "readselect";
			nt = app.displayName.range(0,XMixed.New(26));
			// trace rebuilds a column only when the page is already loaded. On this first build it
			// returns early, and foreach6 and foreach7 fill the columns further down.
			trace("nt");
			ot = app.displayName.range(27,XMixed.New("end"));
			trace("ot");

			bindInput(X.chain("clr",new XListString(1)));
		}
		pPageStack.insertElementAt((BaseManager)pageMgr,0);

		{
			BaseManager rowManager= new RowManager(this,0x10040,0,0);
			rowManager.makeBackground(0xffffffff,10,3);

			((BaseManager)pPageStack.firstElement()).add(this,(BaseManager)rowManager,0x11801,1);

			rowManager.makeGradient(0xff216bce,0xff2132a5,0xff10315a,0xff10315a);

			View oldTestamentLabel = new XLabelField("Old Testament",1,this,68);
			rowManager.add(this,oldTestamentLabel,0x01080,2);
			((XLabelField)oldTestamentLabel).xForeground(0xffffffff);

			// The icon field is added with context 3; click handles that context by setting
			// app.navPage and going to touchBook.
			rowManager.add(this,new XSvgField(XSvgResources.getResource("combgrid"),this,64,4,3),0x01801,3);

			View newTestamentLabel = new XLabelField("New Testament",1,this,68);
			rowManager.add(this,newTestamentLabel,0x01080,4);
			((XLabelField)newTestamentLabel).xForeground(0xffffffff);

			BaseManager parent = (BaseManager)pPageStack.firstElement();
			pPageStack.removeElementAt(0);
			pPageStack.insertElementAt(parent,0);
		}

		{
			BaseManager rowManager= new RowManager(this,0x30040,0,0);
			rowManager.makeBackground(0xffffecbf,10,12);

			((BaseManager)pPageStack.firstElement()).add(this,(BaseManager)rowManager,0x31803,5);

			// The row is pushed so that both columns below are added into it through firstElement.
			// It is popped after the second column, which leaves the page manager on top for the
			// return.
			pPageStack.insertElementAt((BaseManager)rowManager,0);
			{
				BaseManager colManager= (BaseManager)new ColumnManager(this,0x32000,0,0);
				((BaseManager)pPageStack.firstElement()).add(this,(BaseManager)colManager,0x33803,6);


				foreach6((BaseManager)colManager);


				BaseManager parent = (BaseManager)pPageStack.firstElement();
				pPageStack.removeElementAt(0);
				pPageStack.insertElementAt(parent,0);
			}

			{
				BaseManager colManager= (BaseManager)new ColumnManager(this,0x32000,0,0);
				((BaseManager)pPageStack.firstElement()).add(this,(BaseManager)colManager,0x33803,7);


				foreach7((BaseManager)colManager);
			}

			pPageStack.removeElementAt(0);
		}

		BaseManager returning = (BaseManager)pPageStack.firstElement();
		pPageStack.removeElementAt(0);

		return returning;
	}

	/**
	 * Fills container 6 with one MessageField per ot entry, each added under context 8. When the
	 * page is already loaded, the container is emptied first and newContent is called after, so a
	 * rebuild replaces the old fields rather than appending. With an empty list, no fields are
	 * added.
	 */
	private void foreach6(BaseManager listContainer) {

		Vector suppressRef = new Vector();
		XListString dataList = ot;
		int length = dataList.size();
		if (loaded) listContainer.deleteAll(); // cycle (re)loading
		
		// for all items in the data set array
		listContainer.setLoopSize(length);  // allocate their size
		for (int i=0; i < length; i++) {  // loop items
			Xgui.setContext(i);
		
			{
				// assemble data from array fields
				otbook = dataList.element(i);
				// add content to container
				container: {
					View bookField = new MessageField(otbook,2,this,0x18000,0,0);
					listContainer.add(this,bookField,0x11801,8);

				}//container
		
			}//cell
		
		} // end foreach
				
		if (loaded) newContent(listContainer);
	}// foreach

	/**
	 * Maps the clicked view back to its loop index in container 6, then sets otbook from ot at
	 * that index. This step is needed because after foreach6 runs, otbook holds the last listed
	 * entry, not the clicked one.
	 */
	private void context6(View view) {
		int index = findContextIndex(6,view);
		XListString dataList = ot;
		Xgui.setContext(index);
		otbook = dataList.element(index);
	}

	/**
	 * Works like foreach6, but takes nt into container 7 and adds its fields under context 9.
	 */
	private void foreach7(BaseManager listContainer) {

		Vector suppressRef = new Vector();
		XListString dataList = nt;
		int length = dataList.size();
		if (loaded) listContainer.deleteAll(); // cycle (re)loading
		
		// for all items in the data set array
		listContainer.setLoopSize(length);  // allocate their size
		for (int i=0; i < length; i++) {  // loop items
			Xgui.setContext(i);
		
			{
				// assemble data from array fields
				ntbook = dataList.element(i);
				// add content to container
				container: {
					View bookField = new MessageField(ntbook,2,this,0x18000,0,0);
					listContainer.add(this,bookField,0x11801,9);

				}//container
		
			}//cell
		
		} // end foreach
				
		if (loaded) newContent(listContainer);
	}// foreach

	/**
	 * Sets ntbook for the clicked field in container 7, as context6 does for ot.
	 */
	private void context7(View view) {
		int index = findContextIndex(7,view);
		XListString dataList = nt;
		Xgui.setContext(index);
		ntbook = dataList.element(index);
	}

	@Override
	public void trace(String watchedSymbol) {

		if (loaded == false) return;
		// After load, tracing "ot" or "nt" finds the matching column by its context number and
		// rebuilds it in place.
		if (watchedSymbol == "ot") {
			BaseManager colManager= (BaseManager)searchField(6);
			foreach6((BaseManager)colManager);} // end rebuild
		if (watchedSymbol == "nt") {
			BaseManager colManager= (BaseManager)searchField(7);
			foreach7((BaseManager)colManager);} // end rebuild
	}

	@Override
	public void reload(View zobj,int agent) { if (loaded == false) return ;
	}

	@Override
	protected boolean click(View zobj,int context,XContinuation c) throws XContinuation {
		XContinuation.Context cc  = c == null ? null : c.popContext();
		if (cc!=null) { int state = cc.state; }

		switch (context) {

		case 3: { // touch book
			app.navPage = "touch-book";
			app.go_to("touchBook");
			return true;
		}

		// Order matters here: context6 must run first so that gobook receives the clicked book
		// rather than the last one listed.
		case 8: { // container
			context6(zobj);
			gobook(otbook);
			return true;
		}

		case 9: { // container
			context7(zobj);
			gobook(ntbook);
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

		// A "clr" signal leaves book selection for the page named "main".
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
	}//enter()

	@Override
	public void leave() {
		// Releases the chain that load bound on first entry.
		releaseInput(X.chain("clr",new XListString(1)));
	}

	@Override
	public void click() {}

}//readselect
