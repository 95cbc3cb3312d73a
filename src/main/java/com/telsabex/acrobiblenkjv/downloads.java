/*
 * Shows the Bible files already downloaded to the device, read from the downloads database, and
 * lets the user view details, delete one or fetch the server's list of more. load reads the
 * database records into downloaded and builds the page. foreach10 adds one title row per record,
 * and trace rebuilds those rows when downloaded changes. Fetching calls getList, which starts an
 * HTTP copy into available.txt. The result arrives later through xsignal, which checks the reply,
 * runs processDownloadList and opens downloadSelect if anything is new or newer. remove, xsignal
 * and xenter resume through XContinuation state numbers, and each step runs only if the restored
 * state shows it has not run yet.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XArrayMixed;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.XSvgField;
import com.telsabex.xacute.XTclException;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;
import com.telsabex.xacute.Xurl;

import java.util.Vector;

public final class downloads extends XPage
{

	public downloads()
	{
		xpagename = "downloads";
	}

	/**
	 * Reads a downloaded record with the version at index 0, the title at 1 and the size in KB at
	 * 3.
	 */
	void showInfo(XListMixed rec) throws XContinuation
	{
		XMixed title, ver, kb;
		title = rec.element(1);
		ver = rec.element(0);
		kb = rec.element(3);
		Xdialog.std(app, "Information", title.asString() + ", Version " + ver.asString() + " (" + kb.asString() + " KB)", "o", "o");
		return;
	}

	String remove(XContinuation _ct) throws XContinuation
	{
		XProcContext_remove _cctx;
		// On a first call _ct is null and the locals start fresh; on a resumed call the popped
		// context restores the state, sel and rec.
		_cctx = (XProcContext_remove) (
			_ct == null ? null : _ct.popContext());
		int _ran = 0;
		int _st = (_cctx == null ? 0 : _cctx.state);
		int sel = (_cctx == null ? 0 : _cctx.sel);
		XListMixed rec = (_cctx == null ? new XListMixed() : _cctx.rec);
		try
		{
			if (_st <= 0)
				sel = Xgui.selected_index(app);
			// An empty or non-numeric selection means no row is chosen, so nothing is removed.
			if (_st <= 0 && X.rep(sel).compareTo("") == 0 ||
				 _st <= 0 && Xstring.is_digit(X.rep(sel)) == 0)
				return "";
			if (_st <= 0)
				rec = downloaded.element(sel);
			// At state 0 the confirm dialog is shown; at state 1 the answer comes from the
			// continuation's retcode instead, and any nonzero answer cancels.
			if (_st <= 1 && (_st < 1 ? 
					Xdialog.std(app, "Confirm", "Remove " + rec.element(1).asString() + " from your device?", "yn", "y") :
					_ct.retcode
				) != 0)
				return "";
			// _ran records progress and the catch stores it plus one. A resume after the dialog
			// therefore sees state 1, and a resume after the delete sees state 2 and does not
			// delete again.
			_ran = 1;
			if (_st < 2)
				app.deleteDownload(rec.element(1), 0);
			// Rebuilds the version list from the search path. If the last used version is gone, it
			// is cleared and saved so it no longer names a deleted file.
			app.version_list = bibleExtensions.bible_list(XMixed.New(app.searchPath)).asListMixed();
			app.trace("::version_list");
			_ran = 2;
			if (app.version_list.search(app.lastVer.asString()) < 0)
			{
				app.lastVer = XMixed.New("");
				app.saveConfig();
				app.ok = XMixed.New(0);
			}
			app.go_to("downloads");
		}
		catch (XContinuation _xc)
		{
			// sel and rec are saved because these locals are lost when the continuation unwinds
			// the stack.
			XProcContext_remove _cctx1 = new XProcContext_remove();
			_cctx1.sel = sel;
			_cctx1.rec = rec;
			_xc.pushContext(_cctx1, _ran + 1);
			throw _xc;
		}
		return "";
	}

	/**
	 * Builds the extras query from the program version, OS name and escaped title, then starts
	 * copying the reply into available.txt. The handle it returns goes into httpHandle so xsignal
	 * can close it.
	 */
	XMixed getList()
	{
		String url;
		int s, tid, sq;

		url = app.server + "/cgi-bin/extras?ver=" + app.versionAsNumber() + "&pl=" + Xos.name() + "&ed=";
		url = url + app.escapeURL(XMixed.New(app.programTitle));
		if (!app.ibiblespace.equals(""))
		{
			s = X.clock_seconds();
			tid = app.computeCode(app.ibiblespace.asString() + X.rep(s));
			// With an account set, tid is a code over the account name plus the clock seconds, and
			// sq is the seconds into the day, e.g. s = 90061 gives sq = 3661.
			sq = s % 86400;
			url = url + "&acc=" + app.escapeURL(app.ibiblespace) + "&tid=" + X.rep(tid) + "&sq=" + X.rep(sq);
		}
		return Xurl.copy(url, app.temppath + "available.txt");
	}

	/**
	 * Fills app.downloadList with server entries that are not installed, with flag 0 appended, or
	 * installed at a lower version, with flag 1 appended. Installed records key on the title at
	 * index 1 with the version at 0, while server lines give the title at 0 and the version at 1.
	 */
	void processDownloadList(XMixed fd, XListListMixed haveList)
	{
		XListMixed rec;
		XMixed title, ver;
		int n, i;

		rec = new XListMixed();
		XArrayMixed have = new XArrayMixed();
		app.downloadList = new XListListMixed(0);
		app.trace("::downloadList");
		n = haveList.size();
		for (i = 0; i < n; i++)
		{
			rec = haveList.element(i);
			have.set(rec.element(1).asString(), rec.element(0));
		}
		while (!X.eof(fd))
		{
			rec = XListMixed.New(X.gets(fd));
			// Lines with fewer than three fields are skipped.
			if (rec.size() < 3)
				continue;
			title = rec.element(0);
			ver = rec.element(1);
			if (have.exists(title.asString()) != 0)
			{
				// E.g. installed version 3 and a server version 4 queues an update; a server
				// version of 3 or lower adds nothing.
				if (have.get(title.asString()).asInt() < ver.asInt())
				{
					rec.addElement(XMixed.New(1));
					app.downloadList.addElement(rec);
					app.trace("::downloadList");
				}
			}
			else
			{
				rec.addElement(XMixed.New(0));
				app.downloadList.addElement(rec);
				app.trace("::downloadList");
			}
		}
	}

	/**
	 * One record per installed file, as unpacked from the downloads database.
	 */
	XListListMixed downloaded;
	XMixed downloadsDb;
	int index;
	int count;
	XExt bibleExtensions;
	XMixed availableFile;
	String header;
	/**
	 * Handle of the running list download; xsignal closes it on end or error.
	 */
	XMixed httpHandle;
	/**
	 * Record of the row last built or clicked, set by foreach10 and context10 and passed to
	 * showInfo.
	 */
	XListMixed rec;

	acrobiblenkjv app;

	/** INTERFACE **/

	@Override
	public BaseManager load(XApp _app, boolean withInit)
	{
		BaseManager manager;
		app = (acrobiblenkjv) _app;
		bibleExtensions = app._ext;
		Vector stack = new Vector();

		xBackground(0xff000000);

		BaseManager prnt = new PageManager(this, 0);

		menu1 = new Vector();
			menu1.addElement(new XMenu(this, "Done", 1));
		menu2 = new Vector();
			menu2.addElement(new XMenu(this, "Get Downloads", 2));
			menu2.addElement(new XMenu(this, "Delete Download", 3));

		if (withInit)
		{
			
			downloaded = new XListListMixed(0);
			trace("downloaded");
			downloadsDb = Xpdb.open(app.downloadsDbFilename, "r");
			// When open returns 0, the database is skipped and the list stays empty.
			if (!downloadsDb.equals(0))
			{
				count = Xpdb.count(downloadsDb);
				index = 0;
				while (index < count)
				{
					// Each record is unpacked with the format uvvu.
					downloaded.addElement(Xpdb.unpack(downloadsDb, index, "uvvu"));
					trace("downloaded");
					index++; /* index next */
				}
				Xpdb.close(downloadsDb);
			}
			// Binds the clr input, which leave() releases; xsignal returns to main on a clr value.
			bindInput(X.chain("clr", new XListString(1)));
		}

		/** PAGE **/
		stack.insertElementAt(prnt, 0);

		/* RowManager */
		BaseManager prnt1 = new RowManager(this, 65600, 0, 0);
		prnt1.makeBackground(0xffffffff, 10, 3);
		((BaseManager)stack.firstElement()).add(this, prnt1, 71681, 4);
		prnt1.makeGradient(0xff216bce, 0xff2132a5, 0xff10315a, 0xff10315a);

		/* Label */
		View _item = new XLabelField("Downloaded files", 2, this, 0x44);
		// The last argument of add is the field id used by click and searchField: 7 for the plus
		// icon, 10 for the list column, 11 for each title row.
		prnt1.add(this, _item, 4224, 5);
		((XLabelField)_item).xForeground(0xffffffff); 

		/* Space */
		prnt1.add(this, new SpaceField(this, 0x40, 1, 0), 6145, 6);

		/* Svg */
		prnt1.add(this, new XSvgField(XSvgResources.getResource("plus"), this, 64, 4, 3), 6144, 7);
		
		/* Space */
		prnt1.add(this, new SpaceField(this, 0x40, 1, 0), 6144, 8);

		// Leaves the page manager on top of the stack, so the next column is added to the page and
		// not to the row.
		prnt = (BaseManager)stack.firstElement();
		stack.removeElementAt(0);
		stack.insertElementAt(prnt, 0);

		/* ColumnManager */
		BaseManager prnt2 = new ColumnManager(this, 196672, 0, 0);
		prnt2.makeBackground(0xffffecbf, 10, 12);
		((BaseManager)stack.firstElement()).add(this, prnt2, 202755, 9);
		// Pushed so that the inner column nests inside it.
		stack.insertElementAt(prnt2, 0);

		/* ColumnManager */
		BaseManager prnt3 = new ColumnManager(this, 204800, 0, 0);
		((BaseManager)stack.firstElement()).add(this, prnt3, 210947, 10);
		foreach10(prnt3);

		/* Stack */
		manager = (BaseManager)stack.firstElement();
		stack.removeElementAt(0);

		/* PageManager */
		prnt = (BaseManager)stack.firstElement();
		stack.removeElementAt(0);

		// Both pops leave the stack empty, and the page manager is returned.
		return prnt;
	}


	private void foreach10(BaseManager prnt)
	{
		XListListMixed l;
		int count, index;
		Vector stack = new Vector();

		l = downloaded;
		count = l.size();
		// When the page is already shown, old rows are cleared first and the new content is
		// published after the loop; during the first build neither step runs.
		if (loaded)
			prnt.deleteAll();
		prnt.setLoopSize(count);
		index = 0;
		while (index < count)
		{
			// Setting the context to the row index lets context10 later map a clicked row back to
			// its record.
			Xgui.setContext(index);
			rec = l.element(index);
			View _item = new MessageField(rec.element(1).asString(), 2, this, 0x48040, 0, 0);
			prnt.add(this, _item, 4224, 11);
			index++; /* index next */
		}

		if (loaded)
			newContent(prnt);
	}

	private void context10(View f)
	{
		XListListMixed l;
		int index;

		index = findContextIndex(10, f);
		l = downloaded;
		Xgui.setContext(index);
		rec = l.element(index);
	}

	@Override
	public void trace(String _name)
	{
		// Any change to downloaded after loading rebuilds column 10.
		if (loaded && _name == "downloaded")
			foreach10((BaseManager) searchField(10));
	}

	@Override
	public void reload(View f, int fieldId)
	{
		if (!loaded)
			return;
	}

	@Override
	protected boolean click(View _f, int _id, XContinuation _ct) throws XContinuation
	{
		boolean _handled = false;
		XContinuation.Context _cctx;
		_cctx = (
			_ct == null ? null : _ct.popContext());
		int state = (_cctx == null ? 0 : _cctx.state);
		switch (_id)
		{
			/* Msg Done */
			case 1:
				app.go_to("main");
				_handled = true;
				break;
			/* Get Downloads */
			case 2:
				httpHandle = getList();
				_handled = true;
				break;
			/* Delete Download */
			case 3:
				remove(_ct);
				_handled = true;
				break;
			/* Svg plus */
			case 7:
				httpHandle = getList();
				_handled = true;
				break;
			/* Msg title of a downloaded file */
			case 11:
				// Maps the clicked title row to its record before showing details. A continuation
				// from the dialog is caught here, so the click still counts as handled.
				context10(_f);
				try
				{
					showInfo(rec);
				} catch (XContinuation _xc){};
				_handled = true;
				break;
		}
		return _handled;
	}

	@Override
	public void leave(View _f, int _id)
	{
	}

	@Override
	protected void xsignal(String _n, String _v, XContinuation _ct) throws XContinuation
	{
		XContinuation.Context _cctx;
		_cctx = (
			_ct == null ? null : _ct.popContext());
		int _st = (_cctx == null ? 0 : _cctx.state);
		app.osSignalName = _n;
		app.osSignalValue = _v;
		// An http-err signal, or a resume at state 1 or 2, closes the handle. httpRetry then
		// decides between fetching again and reporting the error with a return to main.
		if (_st <= 2 && (_st > 0 || app.osSignalName.compareTo("http-err") == 0))
		{
			if (_st <= 0)
				Xurl.close(httpHandle);
			if (_st <= 1 && app.httpRetry(XMixed.New(app.osSignalValue), _ct) != 0)
			{
				_ran = 1;
				httpHandle = getList();
			}
			else
			{
				_ran = 1;
				app.processHttpError(app.osSignalValue, "main", _ct);
			}
		}
		else if (_st <= 2 && app.osSignalName.compareTo("http-end") != 0)
		{
			// Any signal other than http-err or http-end is treated as input, and a clr value
			// returns to main.
			_ran = 5;
			if (app.osSignalValue.compareTo("clr") == 0)
				app.go_to("main");
		}
		else
		{
			_ran = 2;
			if (_st <= 2)
				Xurl.close(httpHandle);
			try
			{
				// On http-end the reply file is opened; a failure is stored with app.setError and
				// reported as a generic error.
				availableFile = X.open(app.temppath + "available.txt", "r");
				app.setError(null);
			} catch (XTclException e)
			{
				app.setError(e.getMessage());
			}
			if (_st <= 3 && (_st > 2 || app.getError() != null))
			{
				if (_st < 3)
					Xdialog.std(app, "Error", "Unknown error downloading file.", "o", "o");
			}
			else
			{
				_ran = 3;
				if (_st <= 3)
					header = X.gets(availableFile);
				// A header whose first character is E is a server error and is shown in full.
				if (_st <= 4 && (_st > 3 || Xstring.index(header, XMixed.New(0)).compareTo("E") == 0))
				{
					if (_st < 4)
						X.close(availableFile);
					if (_st < 4)
						Xdialog.std(app, "Error", "Server error: " + header, "o", "o");
				}
				else
				{
					_ran = 4;
					if (_st <= 4)
					{
						// The remaining lines are the available list, compared against downloaded.
						processDownloadList(availableFile, downloaded);
						X.close(availableFile);
					}
					if (_st <= 4 && app.downloadList.size() > 0)
						app.go_to("downloadSelect");
					else if (_st < 5)
						Xdialog.std(app, "Notice", "There are no additional downloads available.", "o", "o");
				}
			}
		}
	}

	@Override
	protected void xidle(XContinuation _ct) throws XContinuation
	{
		XContinuation.Context _cctx;
		_cctx = (
			_ct == null ? null : _ct.popContext());
		int state = (_cctx == null ? 0 : _cctx.state);
	}

	@Override
	protected void xenter(XContinuation _ct) throws XContinuation
	{
		XContinuation.Context _cctx;
		_cctx = (
			_ct == null ? null : _ct.popContext());
		int _st = (_cctx == null ? 0 : _cctx.state);
		// Prepares the HTTP connection at states 0 and 1. With no downloaded files it offers a
		// check, and a zero answer or resumed retcode starts getList.
		if (_st <= 1)
			app.httpPrepareConn(_ct);
		_ran = 1;
		if ((_st > 1 || downloaded.size() == 0) && (_st < 2 ? Xdialog.std(app, "Notice", "You have no downloaded files.  Would you like to check for available downloads?", "yn", "y") :
			_ct.retcode) == 0)
		{
			_ran = 2;
			httpHandle = getList();
		}
	}

	@Override
	public void leave()
	{
		// Releases the clr input bound in load.
		releaseInput(X.chain("clr", new XListString(1)));
	}

	@Override
	public void click()
	{
	}

	/** Locals of remove() kept while it waits on a dialog continuation **/

	private static final class XProcContext_remove extends XContinuation.Context
	{
		/**
		 * Keeps remove()'s sel and rec across a dialog wait; the state number comes from the base
		 * context.
		 */
		XListMixed rec;
		int sel;
	}
}
