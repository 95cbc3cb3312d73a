/*
 * Shows a page that lists every entry of _g.dictionaries under OK and Cancel buttons and opens a
 * dictionary either by a row tap or through OK. foreach3 fills the list column (field id 3) with
 * rows that carry click id 7. A row tap runs context3 to load the tapped entry into the shared aid
 * field before calling _g.gotoDictionary. OK (id 5) runs setSelected, which uses the index Xgui
 * reports as selected instead of aid, and Cancel (id 6) returns to the "view" page.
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
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class selectDictionary extends XPage {
	acrobiblenkjv _g;
	XExt _ext;
	XListMixed aid;
	/**
	 * Opens a dictionary only when both checks pass, and either failure shows the same "Please
	 * select a file." notice; an index of -1, for example, can never pass sel>=0, so it ends in
	 * the notice.
	 */
	void setSelected()
		throws XContinuation {


	int sel=Xgui.selected_index(_g);

		if (X.rep(sel).compareTo("")!=0) {
			if (sel>=0) {
				// The index goes straight into _g.dictionaries, the same list that foreach3 builds
				// its rows from, so row order and index agree.
				_g.gotoDictionary(_g.dictionaries.element(sel));
			;}
			else Xdialog.std(_g,"Notice","Please select a file.","o","o");
			;
		}

		else Xdialog.std(_g,"Notice","Please select a file.","o","o");
		;
	}
	public selectDictionary() {
		xpagename="select-dictionary";
	}

	@Override
	public BaseManager load(XApp _app, boolean withInit) {
		_g=(acrobiblenkjv)_app;
	_ext=_g._ext;
		Vector stack=new Vector();
		xBackground(0xff000000);
		BaseManager pgroot=new PageManager(this,0);
		// The "clr" input is bound only on an initialising load and released again in leave().
		if(withInit) {bindInput(X.chain("clr",new XListString(1)));
		
	};
	stack.insertElementAt(pgroot,0);

	BaseManager titleBar=new RowManager(this,65600,0,0);
	titleBar.makeBackground(0xffffffff, 10, 3);
	((BaseManager)stack.firstElement()).add(this,titleBar,71681,1);
	titleBar.makeGradient(0xff216bce,0xff2132a5,0xff10315a,0xff10315a);
	MessageField title=new MessageField("Dictionaries",0,this,4,0,0);
	titleBar.add(this,title,4224,2);
	pgroot=(BaseManager)stack.firstElement();
	stack.removeElementAt(0);
	stack.insertElementAt(pgroot,0);

	// The list column goes directly into the root with no body column in between, and the button
	// row is added to the root after it.
	BaseManager listColumn=new ColumnManager(this,204800,0,0);
	((BaseManager)stack.firstElement()).add(this,listColumn,210947,3);
	foreach3(listColumn);
	pgroot=(BaseManager)stack.firstElement();
	stack.removeElementAt(0);
	stack.insertElementAt(pgroot,0);

	BaseManager buttonRow=new RowManager(this,64,0,0);
	((BaseManager)stack.firstElement()).add(this,buttonRow,6144,4);
	// OK and Cancel get click ids 5 and 6, which click() dispatches on.
	XButtonField okButton=new XButtonField("OK",this,64);
	buttonRow.add(this,okButton,6144,5);
	XButtonField cancelButton=new XButtonField("Cancel",this,64);
	buttonRow.add(this,cancelButton,6144,6);
	BaseManager root=(BaseManager)stack.firstElement();
	stack.removeElementAt(0);
	return root;
	}

	private void foreach3(BaseManager uim) {
		 Vector old=new Vector();

		XListListMixed list=new XListListMixed(_g.dictionaries);
		int len=list.size();

	// When a loaded page is refreshed, the old rows are cleared first and newContent is called
	// once the rows are rebuilt.
	if(loaded)uim.deleteAll();
	MessageField itemfield;
		uim.setLoopSize(len);
	for(int i=0;i<len;i++) {Xgui.setContext(i);
	
	aid=(list.element(i));
	
	// Each row shows element 1 of its dictionary entry; when the loop ends, aid holds the last
	// entry.
	itemfield=new MessageField(aid.element(1).asString(),0,this,32768,0,0);
	uim.add(this,itemfield,4224,7);
	}
		if(loaded)newContent(uim);
	}
	/**
	 * Finds the tapped row's index within field 3 and reloads that entry into aid for click().
	 */
	private void context3(View f) {
		int cx=findContextIndex(3,f);
		XListListMixed list=new XListListMixed(_g.dictionaries);
	Xgui.setContext(cx);
	
	aid=(list.element(cx));
	
	}
	@Override
	public void trace(String selectorname) {

		if (loaded) {

			// Only a loaded page rebuilds its rows, and only for the "::dictionaries" selector.
			if (selectorname==("::dictionaries")) foreach3((BaseManager)searchField(3));

		}
	}
	@Override
	public void reload(View f,int id) {

		if (!loaded) {return;}

	}

	@Override
	protected boolean click(View f,int id, XContinuation _ct)
		throws XContinuation {
		boolean _chain = false;
 XContinuation.Context _cctx;

		if (_ct == null) {
			_cctx = null;
		} else {
			_cctx = _ct.popContext();
		}

		if (_cctx != null) {
			int _st = _cctx.state;
		}

		switch(id) {
		// Any XContinuation thrown by setSelected is caught here and not passed on.
		case 5: 

		try {
		setSelected();
		;}
	catch (XContinuation ____x) {}
 _chain = true; break;
		case 6: 
	_g.go_to("view");
	
		;
 _chain = true; break;
		// context3 must run before gotoDictionary, because otherwise aid still holds whichever
		// entry was set last.
		case 7: context3(f);

		try {
		_g.gotoDictionary(XMixed.New(aid));
		;}
	catch (XContinuation ____x) {}
 _chain = true; break;
		}

		return _chain;
	}

	@Override
	public void leave(View _f,int id) {

	}
	@Override
	protected void xsignal(String _n,String _v, XContinuation _ct)
		throws XContinuation {

  XContinuation.Context _cctx;

		if (_ct == null) {
			_cctx = null;
		} else {
			_cctx = _ct.popContext();
		}

		if (_cctx != null) {
			int _st = _cctx.state;
		}

	// Records the signal in _g; a value of "clr" returns to the "view" page.
	_g.osSignalName=(_n);
	_g.osSignalValue=(_v);
	if ((_g.osSignalValue.compareTo("clr")==0)) {
	_g.go_to("view");
	;}

	}

	@Override
	protected void xidle(XContinuation _ct)
		throws XContinuation {

  XContinuation.Context _cctx;

		if (_ct == null) {
			_cctx = null;
		} else {
			_cctx = _ct.popContext();
		}

		if (_cctx != null) {
			int _st = _cctx.state;
		}

	}

	@Override
	protected void xenter(XContinuation _ct)
		throws XContinuation {

  XContinuation.Context _cctx;

		if (_ct == null) {
			_cctx = null;
		} else {
			_cctx = _ct.popContext();
		}

		if (_cctx != null) {
			int _st = _cctx.state;
		}

	}
	@Override
	public void leave() {;releaseInput(X.chain("clr",new XListString(1)));;}
	@Override
	public void click() {;}

}
