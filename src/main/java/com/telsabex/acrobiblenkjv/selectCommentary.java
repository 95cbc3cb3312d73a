/*
 * Shows a page that lists every entry of _g.commentaries and opens the one the user taps. load
 * builds the page tree with a Vector used as a stack, where the first element is the manager that
 * receives new children. foreach4 fills the list column (field id 4) with one row per entry, and
 * every row carries click id 5. A tap reaches click, which calls context4 to set the shared aid
 * field to the tapped entry and then passes it to _g.gotoCommentary.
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
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class selectCommentary extends XPage {
	acrobiblenkjv _g;
	XExt _ext;
	XListMixed aid;
	
	public selectCommentary() {
		xpagename="select-commentary";
	}

	@Override
	public BaseManager load(XApp _app, boolean withInit) {
		_g=(acrobiblenkjv)_app;
	_ext=_g._ext;
		Vector stack=new Vector();
		xBackground(0xff000000);
		BaseManager pgroot=new PageManager(this,0);
		// The "clr" input is bound only on an initialising load, and leave() releases the same
		// binding.
		if(withInit) {bindInput(X.chain("clr",new XListString(1)));
		
	};
	stack.insertElementAt(pgroot,0);

	BaseManager titleBar=new RowManager(this,65600,0,0);
	titleBar.makeBackground(0xffffffff, 10, 3);
	((BaseManager)stack.firstElement()).add(this,titleBar,71681,1);
	titleBar.makeGradient(0xff216bce,0xff2132a5,0xff10315a,0xff10315a);
	MessageField title=new MessageField("Commentaries",2,this,4,0,0);
	titleBar.add(this,title,4224,2);
	title.xForeground(0xffffffff);
	pgroot=(BaseManager)stack.firstElement();
	stack.removeElementAt(0);
	stack.insertElementAt(pgroot,0);

	// The body column is added to the root and then pushed onto the stack, so the list column
	// created next becomes its child.
	BaseManager body=new ColumnManager(this,196672,0,0);
	body.makeBackground(0xffffecbf, 10, 12);
	((BaseManager)stack.firstElement()).add(this,body,202755,3);
	stack.insertElementAt(body,0);

	BaseManager listColumn=new ColumnManager(this,204800,0,0);
	((BaseManager)stack.firstElement()).add(this,listColumn,210947,4);
	foreach4(listColumn);
	// Pops the body and then the root, which leaves the stack empty and returns the page root.
	pgroot=(BaseManager)stack.firstElement();
	stack.removeElementAt(0);
	BaseManager root=(BaseManager)stack.firstElement();
	stack.removeElementAt(0);
	return root;
	}

	private void foreach4(BaseManager uim) {
		 Vector old=new Vector();

		XListListMixed list=new XListListMixed(_g.commentaries);
		int len=list.size();

	// When a loaded page is refreshed, the old rows are removed first and newContent is called
	// after the rebuild; the first build does neither.
	if(loaded)uim.deleteAll();
	MessageField itemfield;
		uim.setLoopSize(len);
	for(int i=0;i<len;i++) {Xgui.setContext(i);
	
	// Each row shows element 1 of its entry as text; when the loop ends, aid holds the last entry.
	aid=(list.element(i));
	
	itemfield=new MessageField(aid.element(1).asString(),0,this,32832,0,0);
	uim.add(this,itemfield,4224,5);
	}
		if(loaded)newContent(uim);
	}
	/**
	 * Maps the tapped row view back to its index within field 4 and reads that entry into aid,
	 * which click then uses.
	 */
	private void context4(View f) {
		int cx=findContextIndex(4,f);
		XListListMixed list=new XListListMixed(_g.commentaries);
	Xgui.setContext(cx);
	
	aid=(list.element(cx));
	
	}
	@Override
	public void trace(String selectorname) {

		if (loaded) {

			// Rebuilds the rows from _g.commentaries only while the page is loaded and the
			// selector is "::commentaries".
			if (selectorname==("::commentaries")) foreach4((BaseManager)searchField(4));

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
		// context4 must run first so that aid is the tapped entry and not the last one built; an
		// XContinuation from gotoCommentary is caught here and not passed on.
		case 5: context4(f);

		try {
		_g.gotoCommentary(XMixed.New(aid));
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

	// Records the signal in _g; a value of "clr" sends the app back to the "view" page.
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
