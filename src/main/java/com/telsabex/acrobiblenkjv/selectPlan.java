/*
 * Lists the reading-plan files and makes the tapped one the current reading plan. An initialising
 * load globs files ending in "-plan.txt" under the documents path plus _g.programDirName into
 * filelist. foreach4 shows each file's tail as a row with click id 6. A tap runs context4 to load
 * the tapped path into the shared plan field, then setPlan may ask for confirmation, resets saved
 * reading progress when the plan changes, and goes to the "plans" page.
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
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;

import java.util.Vector;

public final class selectPlan extends XPage {
	acrobiblenkjv _g;
	XExt _ext;
	/**
	 * Holds the full paths from the glob, while the rows show only their file tails.
	 */
	XListString filelist;
	String path;
	String plan;
	/**
	 * Resumable through XContinuation: a suspension raised inside is caught, a new context is
	 * pushed on it, and it is rethrown, so the next call pops that context and continues from it.
	 */
	String setPlan(String plan, XContinuation _ct)
		throws XContinuation {

  XContinuation.Context _cctx;

		if (_ct == null) {
			_cctx = null;
		} else {
			_cctx = _ct.popContext();
		}

		int _ran = 0;
		// a resumed call (state > 0) takes the confirm dialog's answer from _ct.retcode
		int _st = _cctx == null ? 0 : _cctx.state;
		try {
			// A first call (state 0) whose plan already equals _g.readingPlan skips the change and
			// only goes to "plans"; a resumed call always enters the change branch.
			if (_st > 0 || plan.compareTo(_g.readingPlan.asString())!=0) {
				// The dialog is shown only when readingPrefs element 1 is above zero, so with 0
				// the plan changes without asking; a non-zero answer returns without changing any
				// state.
				if ((_st > 0 || _g.readingPrefs.element(1).asInt()>0)
						&& (_st < 1
						? Xdialog.std(_g,"Confirm","You will lose your current progress data if you change plans.  Continue anyway?","yn","y")
						: _ct.retcode)!=0) {
					return "";
				}
				_ran = 1;
				// Switching plans clears readingsList, rebuilds readingPrefs from "daily", 0 and
				// 0, and then saves the config.
				_g.readingPlan=XMixed.New(plan);
				_g.readingsList=(new XListString(0));
				_g.readingPrefs=(X.chain(XMixed.New("daily"),X.chain(XMixed.New(0),X.chain(XMixed.New(0),new XListMixed(3)))));
				_g.saveConfig();
			}
			_ran = 1;
	_g.go_to("plans");
	return "";
		} catch (XContinuation _xc) {
			// The saved state is _ran + 1; for example, a suspension from the dialog, raised
			// before _ran is set, saves state 1, and one from saveConfig or go_to saves state 2,
			// and either state above zero sends the resumed call into the confirm branch.
			XContinuation.Context _cctx1 = new XContinuation.Context();
			_xc.pushContext(_cctx1, _ran + 1);
			throw _xc;
		}
	}
	public selectPlan() {
		xpagename="select-plan";
	}

	@Override
	public BaseManager load(XApp _app, boolean withInit) {
		_g=(acrobiblenkjv)_app;
	_ext=_g._ext;
		Vector stack=new Vector();
		xBackground(0xff000000);
		BaseManager pgroot=new PageManager(this,0);
		// path and filelist are set only on an initialising load; a load without init lists
		// whatever filelist already holds.
		if(withInit) {path=(Xos.path("documents")+"/"+_g.programDirName
		);
	filelist=(X.glob(path+"/*-plan.txt"));
	trace("filelist");


	bindInput(X.chain("clr",new XListString(1)));
	
	};
	stack.insertElementAt(pgroot,0);

	BaseManager titleBar=new RowManager(this,65600,0,0);
	titleBar.makeBackground(0xffffffff, 10, 3);
	((BaseManager)stack.firstElement()).add(this,titleBar,71681,1);
	titleBar.makeGradient(0xff216bce,0xff2132a5,0xff10315a,0xff10315a);
	MessageField title=new MessageField("Reading Plans",1,this,4,0,0);
	titleBar.add(this,title,4224,2);
	title.xForeground(0xffffffff);
	pgroot=(BaseManager)stack.firstElement();
	stack.removeElementAt(0);
	stack.insertElementAt(pgroot,0);

	BaseManager body=new ColumnManager(this,196672,0,0);
	body.makeBackground(0xffffecbf, 10, 12);
	((BaseManager)stack.firstElement()).add(this,body,202755,3);
	stack.insertElementAt(body,0);

	BaseManager listColumn=new ColumnManager(this,204800,0,0);
	((BaseManager)stack.firstElement()).add(this,listColumn,210947,4);
	foreach4(listColumn);
	// Pops the body column, so the Cancel button (id 5) lands in the body below the list; the root
	// is then popped and returned.
	pgroot=(BaseManager)stack.firstElement();
	stack.removeElementAt(0);
	XButtonField cancelButton=new XButtonField("Cancel",this,64);
	pgroot.add(this,cancelButton,4224,5);
	BaseManager root=(BaseManager)stack.firstElement();
	stack.removeElementAt(0);
	return root;
	}

	private void foreach4(BaseManager uim) {
		 Vector old=new Vector();

		XListString list=filelist;
		int len=list.size();

	// When a loaded page is refreshed, the old rows are cleared first and newContent is called
	// after the rebuild.
	if(loaded)uim.deleteAll();
	MessageField itemfield;
		uim.setLoopSize(len);
	for(int i=0;i<len;i++) {Xgui.setContext(i);
	
	plan=(list.element(i));
	
	// Each row shows X.file_tail of its path; when the loop ends, plan holds the last path.
	itemfield=new MessageField(X.file_tail(plan),0,this,294912,0,0);
	uim.add(this,itemfield,4224,6);
	}
		if(loaded)newContent(uim);
	}
	/**
	 * Finds the tapped row's index within field 4 and loads that path into plan for setPlan.
	 */
	private void context4(View f) {
		int cx=findContextIndex(4,f);
		XListString list=filelist;
	Xgui.setContext(cx);
	
	plan=(list.element(cx));
	
	}
	@Override
	public void trace(String selectorname) {

		if (loaded) {

			// Rebuilds the rows only while the page is loaded and the selector is "filelist".
			if (selectorname==("filelist")) foreach4((BaseManager)searchField(4));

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
		case 5: 
	_g.go_to("plans");
	
		;
 _chain = true; break;
		// context4 sets plan first, and _ct is passed on so a resumed setPlan can read the dialog
		// answer; an XContinuation from setPlan is not caught here.
		case 6: context4(f);
			setPlan(plan,_ct);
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

	// Records the signal in _g; a value of "clr" goes to the "plans" page, the same target as
	// Cancel.
	_g.osSignalName=(_n);
	_g.osSignalValue=(_v);
	if ((_g.osSignalValue.compareTo("clr")==0)) {
	_g.go_to("plans");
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
