/*
 * Uploads the prepared sync file to the server, then finishes or cancels the pending sync based on
 * the reply. xenter opens a multipart POST of sync.bin under temppath. Each http-data signal
 * appends to response, and http-end decides the outcome from the reply's first character. The
 * saved continuation state _st lets xsignal resume after a report or dialog suspends it, and each
 * _st guard skips steps already done on an earlier pass. The outcomes return to app.back, either
 * directly or through the report calls that are given that page.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;
import com.telsabex.xacute.Xurl;

public final class uploadNew extends XPage {
	XExt extension;
	acrobiblenkjv app;

	public uploadNew () { xpagename = "upload-new"; }

	XListMixed rec;
	XMixed dbname;
	XMixed hd;
	XListString headers;
	/**
	 * Reply text built up across http-data signals; it is reset to empty only on the first xenter
	 * pass.
	 */
	String response;
	String errno;
	XMixed db;
	XMixed sync;
	/**
	 * Last value from Xpdb.sync_next; Integer.MAX_VALUE ends the drain loop in xsignal.
	 */
	int next;

	public BaseManager load (XApp _app,boolean withInit) {
		app = (acrobiblenkjv)_app;
		extension = app._ext;

		xBackground(-16777216);
		BaseManager prnt;
		prnt = new PageManager (this,0);
		View _item;
		_item = new MessageField(app.theMsg,0,this,4,0,0);
		prnt.add(this,_item,4224,1);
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
		// The _st<=0 guard limits this to fresh signals, so a resumed pass never reads data again.
		if (_st<=0 && (app.osSignalName.compareTo("http-data") == 0)) {
			response += Xurl.read(hd);
		}
		else if (_st<=1 && (_st>0 || (app.osSignalName.compareTo("http-err") == 0))) {
			// Only on the first pass, so a resume after the error report does not cancel the
			// sync again.
			if (_st<1) app.syncCancel();
			app.processHttpError(app.osSignalValue,app.back,_ct);
		}
		else {
			_ran = 1;
			if (_st>1 || (app.osSignalName.compareTo("http-end") == 0)) {
				if (_st<=1) Xurl.close(hd);
				// A reply starting with E is a server error; when resuming with _st 2 to 4 the
				// test is skipped, so the same branch is entered again.
				if (_st<=4 && (_st>1 || ( Xstring.index(response,XMixed.New(0)).compareTo("E") == 0 ))) {
					if (_st<=1) {
						app.syncCancel();
						// errno is taken once, before any report can suspend; for example, a reply
						// beginning "E00000011" later selects the already-exists message.
						errno =  Xstring.range(response,0,XMixed.New(8));
					}
					if (_st<=2 && (_st>1 || ( errno.compareTo("E00000011") == 0 ))) {
						app.report("Server file already exists.",app.back,_ct);
					}
					else {
						_ran = 2;
						if (_st<=3 && (_st>2 || ( errno.compareTo("E0000000D") == 0 ))) {
							app.report("Invalid password.",app.back,_ct);
						}
						else {
							_ran = 3;
							app.report("Error " + response,app.back,_ct);
						}
					}
				}
				else {
					_ran = 4;
					// A reply starting with V is success; the characters from index 1 are scanned
					// as hex and stored through setsync.
					if (_st<=4 && (Xstring.index(response,XMixed.New(0)).compareTo("V") == 0)) {
						db = app.pendingSync.element(1);
						sync = Xpdb.sync_open(db);
						next = Xpdb.sync_next(sync);
						// Advances the sync cursor until sync_next returns Integer.MAX_VALUE,
						// before the new value is stored.
						while (next<Integer.MAX_VALUE) {
							next = Xpdb.sync_next(sync);
						}
						extension.setsync(db,XMixed.New(app.scanhex(Xstring.range(response,1,XMixed.New(8)))));
						dbname = app.pendingSync.element(2);
						// Record 0 has two layouts, chosen by sync type: for "an" the ibiblespace
						// value goes into field 3 of iiuvv, otherwise into field 1 of uvv, and the
						// record is repacked with the same layout.
						if ((app.getSyncType(dbname).compareTo("an") == 0)) {
							rec = Xpdb.unpack(db,0,"iiuvv");
							rec.lset(3,app.ibiblespace);
							Xpdb.write(db,0,Xpdb.pack(rec,"iiuvv"));
						}
						else {
							rec = Xpdb.unpack(db,0,"uvv");
							rec.lset(1,app.ibiblespace);
							Xpdb.write(db,0,Xpdb.pack(rec,"uvv"));
						}
						app.resetSyncFile(db,dbname);
						app.syncComplete();
						app.go_to(X.makeJavaId(app.back));
						// Returns at once, so nothing after the success path runs.
						return;
					}
					else {
						// The _st<5 guards keep a resume after the dialog from cancelling the sync
						// or showing the dialog again.
						if (_st<5) app.syncCancel();
						if (_st<5) Xdialog.std(app,"Error","An unknown error occurred","o","o");
						app.go_to(X.makeJavaId(app.back));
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
		// Under multipart/form-data the posted body must be delimited by this same boundary; the
		// header line ends in CRLF.
		if (_st<1) headers = X.chain("Content-Type: multipart/form-data; boundary=" + app.multiPartBoundary + "\r\n", new XListString(1));
		if (_st<1) hd = Xurl.open(app.theURL,"-headers",headers.asString(),"-post",app.temppath + "sync.bin");
	}

	public void leave () {
	}

	public void click () {
	}

}
