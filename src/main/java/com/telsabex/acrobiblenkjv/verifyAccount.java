/*
 * Checks the new account credentials against the server and, on success, saves them as the active
 * ones. xenter opens a request to app.theURL, http-data signals build up response, and http-end
 * classifies the reply. A reply with a leading E is a failure, reported with setup-account as the
 * target. Anything else copies newuser and newpass into ibiblespace and ibiblepass and saves the
 * config. Connection errors may be retried through httpRetry, and each _st guard keeps a resumed
 * pass from repeating steps done before a report or dialog suspended it.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xstring;
import com.telsabex.xacute.Xurl;

public final class verifyAccount extends XPage {
	XExt extension;
	acrobiblenkjv app;

	public verifyAccount () { xpagename = "verify-account"; }

	XMixed hd;
	/**
	 * Reply text accumulated from http-data signals; it is reset only in xenter, on the first
	 * pass.
	 */
	String response;
	String errno;

	public BaseManager load (XApp _app,boolean withInit) {
		app = (acrobiblenkjv)_app;
		extension = app._ext;

		xBackground(-16777216);
		BaseManager prnt;
		prnt = new PageManager (this,0);
		View _item;
		_item = new MessageField("Verifying account...",2,this,4,0,0);
		prnt.add(this,_item,4224,1);
			((MessageField)_item).xForeground(-1); // text-color
		return prnt;
	}

	public void trace (final String _name) {
		if (!loaded) {

		}
	}

	public void reload (final View f,final int fieldId) {
		if (!loaded) {

		}
	}

	protected boolean click (final View _f,final int _id,final XContinuation _ct) throws XContinuation {
		boolean _handled = false;
		XContinuation.Context _cctx = (_ct == null)? null : _ct.popContext(); // restore context
		int _ran = 0;
		if (_cctx != null) {
			switch (_cctx.state) {
			}
		}
		_ran = 0;
		return _handled;
	}

	public void leave (final View _f,final int _id) {
		if (loaded) {

		}
	}

	protected void xsignal (final String _n,final String _v,final XContinuation _ct) throws XContinuation {
		XContinuation.Context _cctx = (_ct == null)? null : _ct.popContext(); // restore context
		int _st = (_cctx == null)? 0 : _cctx.state; // saved continuation state
		app.osSignalName = _n;
		app.osSignalValue = _v;
		if (_st<=0 && (app.osSignalName.compareTo("http-data") == 0)) {
			response += Xurl.read(hd);
		}
		else if (_st<=2 && (_st>0 || (app.osSignalName.compareTo("http-err") == 0))) {
			// When httpRetry returns nonzero, the same URL is reopened and later signals refer to
			// the new handle. Otherwise the error goes to processHttpError with setup-account as
			// the target.
			if (_st<=1 && app.httpRetry(XMixed.New(app.osSignalValue),_ct) != 0) {
				_ran = 1;
				hd = Xurl.open(app.theURL);
			}
			else {
				_ran = 1;
				app.processHttpError(app.osSignalValue,"setup-account",_ct);
			}
		}
		else {
			_ran = 2;
			if (_st>2 || (app.osSignalName.compareTo("http-end") == 0)) {
				if (_st<=2) Xurl.close(hd);
				// States 3 to 5 resume inside this error branch after a report has suspended it.
				if (_st<=5 && (_st>2 || ( Xstring.index(response,XMixed.New(0)).compareTo("E") == 0 ))) {
					if (_st<=2) errno =  Xstring.range(response,0,XMixed.New(8));
					// E00000002 and E0000000D get their own messages; any other E reply is shown
					// whole after "Error ".
					if (_st<=3 && (_st>2 || ( errno.compareTo("E00000002") == 0 ))) {
						app.report("Invalid username.","setup-account",_ct);
					}
					else {
						_ran = 3;
						if (_st<=4 && (_st>3 || ( errno.compareTo("E0000000D") == 0 ))) {
							app.report("Invalid password.","setup-account",_ct);
						}
						else {
							_ran = 4;
							app.report("Error " + response,"setup-account",_ct);
						}
					}
				}
				else {
					_ran = 5;
					// The credentials are saved and the dialog shown only when _st is below 6, so
					// resuming after the dialog continues straight to the routing step.
					if (_st<=6) {
						if (_st<6) app.ibiblespace = XMixed.New(app.newuser);
						if (_st<6) app.ibiblepass = XMixed.New(app.newpass);
						if (_st<6) app.saveConfig();
						if (_st<6) Xdialog.std(app,"Notice","Congratulations, your account is configured!","o","o");
					}
					_ran = 6;
					// With no sync in progress (inSync 0) the page returns to app.back; otherwise
					// control passes to syncGeneric.
					if (_st<=6 && (app.inSync == 0)) {
						_ran = 7;
						app.go_to(X.makeJavaId(app.back));
					}
					else {
						// The continuation is syncGeneric's only when its own dialog suspended it.
						app.syncGeneric(_st > 6 ? _ct : null);
					}
				}
			}
		}
	}

	protected void xidle (final XContinuation _ct) throws XContinuation {
		XContinuation.Context _cctx = (_ct == null)? null : _ct.popContext(); // restore context
		int _ran = 0;
		if (_cctx != null) {
			switch (_cctx.state) {
			}
			_ran = 0;
		}
	}

	protected void xenter (final XContinuation _ct) throws XContinuation {
		XContinuation.Context _cctx = (_ct == null)? null : _ct.popContext(); // restore context
		int _st = (_cctx == null)? 0 : _cctx.state; // saved continuation state
		int _ran = 0;
		app.httpPrepareConn(_ct);
		if (_st<1) response = "";
		if (_st<1) hd = Xurl.open(app.theURL);
	}

	public void leave () {
	}

	public void click () {
	}

}
