/*
 * Lists the app's downloadList as tappable RTF entries and starts a download either for a tapped
 * entry or, through the Download menu, for the selected index. download is a resumable sequence of
 * steps: it confirms with the user, picks the storage-card or documents folder, creates the
 * program directory, deletes an older copy when the record is flagged as an update, then resets
 * the app's batch fields and goes to batchDownload. When a dialog raises XContinuation, each
 * method saves its locals in a context object and rethrows. A later call with that continuation
 * pops the context and resumes at the saved state, reading continuation.retcode as the dialog
 * answer.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfView;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class downloadSelect
	extends XPage
	{
	acrobiblenkjv app;
	XExt extension;
	/**
	 * Record of the current row, set while building the list and by context6 before a tap is
	 * handled.
	 */
	XListMixed rec;

	String download(int num, XContinuation continuation)
		throws XContinuation
		{
		// _ran marks the last step reached, so a call resumed after a dialog skips finished steps
		DownloadContext _c = continuation == null ? null : (DownloadContext)continuation.popContext();
		int _ran = 0;
		int _state;
		_state = _c == null ? 0 : _c.state;
		// On resume, record, path and path2 come back from the context pushed in the catch block,
		// because the state checks below skip the steps that first set them.
		XListMixed record = _c == null ? new XListMixed() : _c.rec;
		String path = (_c == null ? null : _c.path);
		String path2 = (_c == null ? null : _c.path2);
		try
			{
			if (_state <= 0)
				{
				record = this.app.downloadList.element(num);
				}
			// At state 0 the confirm dialog runs now; at state 1 its answer is read from retcode;
			// above 1 it was already accepted. Only an answer of 0 continues.
			if (_state > 1 || (_state < 1 ? Xdialog.std(this.app, "Confirm", "Download " + record.element(0).asString() + "?", "yn", "y") : continuation.retcode) == 0)
				{
				_ran = 1;
				if (_state <= 1)
					{
					path = Xos.path("card/documents");
					}
				if (_state <= 2)
					{
					// An empty card path skips the card question and uses the documents folder,
					// e.g. card path "" gives the documents path plus "/" plus programDirName.
					if (_state <= 1 && path.compareTo("") == 0)
						{
						_ran = 2;
						path = Xos.path("documents") + "/" + this.app.programDirName;
						}
					else
						{
						if (_state <= 1)
							{
							path2 = Xos.path("documents");
							}
						// The card question is asked only when the card and documents paths
						// differ; a non-zero answer, read from retcode when resumed at state 2,
						// switches to the documents path.
						if ((_state > 1 || path.compareTo(path2) != 0) && (_state < 2 ? Xdialog.std(this.app, "Confirm", "Download file to storage card?", "yn", "y") : continuation.retcode) != 0)
							{
							path = path2;
							}
						_ran = 2;
						path = path + "/" + this.app.programDirName;
						}
					}
				if (_state <= 2 && !X.file_isdirectory(path))
					{
					X.file_mkdir(path);
					}
				// State 3 means the error dialog was already shown and dismissed, so the method
				// just returns; otherwise the dialog shows when mkdir left no directory.
				if (_state <= 3 && (_state > 2 || !X.file_isdirectory(path)))
					{
					if (_state < 3)
						{
						Xdialog.std(this.app, "Error", "Unable to create program directory.", "o", "o");
						}
					}
				else
					{
					_ran = 3;
					// The last record element is the update flag; the older download with the same
					// title is deleted before the new batch starts.
					if ((_state > 3 || record.end().asBool()) && _state < 4)
						{
						this.app.deleteDownload(record.element(0), 1);
						}
					_ran = 4;
					// The batch fields are reset here, so no progress or downloaded list from an
					// earlier batch remains when batchDownload is shown.
					this.app.batchDownloadNo = num;
					this.app.batchPath = path;
					this.app.batchProgress = 0;
					this.app.batchDownloaded = new XListString(0);
					this.app.go_to("batchDownload");
					}
				}
			return("");
			}
		catch (XContinuation c)
			{
			_c = new DownloadContext();
			_c.rec = record;
			_c.path = path;
			_c.path2 = path2;
			// _ran + 1 becomes the state on resume, e.g. the card question throwing with _ran 1
			// resumes at state 2.
			c.pushContext(_c, _ran + 1);
			throw c;
			}
		}

	void downloadSelected(XContinuation continuation)
		throws XContinuation
		{
		DownloadSelectedContext _c = continuation == null ? null : (DownloadSelectedContext)continuation.popContext();
		int _ran = 0;
		int _state;
		_state = _c == null ? 0 : _c.state;
		int selection = _c == null ? 0 : _c.sel;
		try
			{
			if (_state <= 0)
				{
				selection = Xgui.selected_index(this.app);
				}
			// The index is used only when its text form is non-empty and all digits; on resume
			// (state above 0) the check has already passed.
			if ((_state > 0 || X.rep(selection).compareTo("") != 0) && (_state > 0 || Xstring.is_digit(X.rep(selection)) != 0))
				{
				// If download throws, its context is pushed first and this method's last, so on
				// resume this method pops its own before download pops its one.
				if (continuation == null)
					this.download(selection,null);
				else
					this.download(selection,continuation);
				}
			return;
			}
		catch (XContinuation c)
			{
			_c = new DownloadSelectedContext();
			_c.sel = selection;
			c.pushContext(_c, _ran + 1);
			throw c;
			}
		}

	/**
	 * Builds RTF for one entry: bold title, a line break, an optional "Update" in colour 1 when
	 * the last element is true, then the size. Example: title Maps, 120 KB, no update gives {\b
	 * Maps}, a newline, then 120KB.
	 */
	String desc(XListMixed rec)
		{
		XMixed title = rec.element(0);
		int kb = this.app.calcDownloadKb(rec);
		XMixed update = rec.end();
		if (update.asBool())
			{
			return("{\\b " + title.asString() + "}\n{\\cf1 Update} " + X.rep(kb) + "KB");
			}
		else
			{
			return("{\\b " + title.asString() + "}\n" + X.rep(kb) + "KB");
			}
		}

	@Override
	public BaseManager load(XApp _app, boolean _blnInit)
		{
		this.app = (acrobiblenkjv)_app;
		this.extension = this.app._ext;
		Vector managerStack = new Vector();
		this.xBackground(-16777216);
		BaseManager pageManager = new PageManager(this, 0);
		this.menu1 = new Vector();
		this.menu1.addElement(new XMenu(this, "Done", 1));
		this.menu2 = new Vector();
		this.menu2.addElement(new XMenu(this, "Download", 2));
		if (_blnInit)
			{
			// Font 0 is used while this page is open; leave restores app.fontNo when it is
			// non-negative.
			Xgui.font_set(this.app, 0);
			this.bindInput(X.chain("clr", new XListString(1)));
			}
		managerStack.insertElementAt(pageManager,0);
		BaseManager headerRow = new RowManager(this, 65600, 0, 0);
		headerRow.makeBackground(-1, 10, 3);
		((BaseManager)managerStack.firstElement()).add(this, headerRow, 71681, 3);
		headerRow.makeGradient(-14586930, -14601563, -15716006, -15716006);
		View headerLabel = new XLabelField("Available downloads:", 2, this, 68);
		headerRow.add(this, headerLabel, 4224, 4);
		((XLabelField)headerLabel).xForeground(-1);
		pageManager = ((BaseManager)managerStack.firstElement());
		managerStack.removeElementAt(0);
		managerStack.insertElementAt(pageManager,0);
		BaseManager listFrame = new ColumnManager(this, 196672, 0, 0);
		listFrame.makeBackground(-1, 10, 12);
		((BaseManager)managerStack.firstElement()).add(this, listFrame, 202755, 5);
		managerStack.insertElementAt(listFrame,0);
		BaseManager downloadColumn = new ColumnManager(this, 204800, 0, 0);
		((BaseManager)managerStack.firstElement()).add(this, downloadColumn, 210947, 6);
		this.foreach6(downloadColumn);
		// After these pops headerRow holds the root PageManager, which load returns.
		pageManager = ((BaseManager)managerStack.firstElement());
		managerStack.removeElementAt(0);
		headerRow = ((BaseManager)managerStack.firstElement());
		managerStack.removeElementAt(0);
		return headerRow;
		}

	private void foreach6(BaseManager parent)
		{
		new Vector();
		XListListMixed downloads = this.app.downloadList;
		int index = 0;
		int count = downloads.size();
		if (this.loaded)
			{
			parent.deleteAll();
			}
		parent.setLoopSize(count);
		while (index < count)
			{
			Xgui.setContext(index);
			this.rec = downloads.element(index);
			View entryView = new RtfView(this.desc(this.rec), 1, this, 98304, 0, 0);
			parent.add(this, entryView, 71681, 7);
			index ++;
			}
		if (this.loaded)
			{
			this.newContent(parent);
			}
		}

	private void context6(View field)
		{
		int index = this.findContextIndex(6, field);
		XListListMixed downloads = this.app.downloadList;
		Xgui.setContext(index);
		this.rec = downloads.element(index);
		}

	@Override
	public void trace(String name)
		{
		if (this.loaded)
			{
			// Rebuilds the list when app.downloadList changes; == matches only the same interned
			// literal.
			if (name == "::downloadList")
				{
				this.foreach6((BaseManager)this.searchField(6));
				}
			}
		return;
		}

	@Override
	public void reload(View field, int fieldId)
		{
		if (!this.loaded)
			{
			return;
			}
		}

	@Override
	protected boolean click(View field, int fieldId, XContinuation continuation)
		throws XContinuation
		{
		XContinuation.Context _c = continuation == null ? null : continuation.popContext();
		int _state;
		_state = _c == null ? 0 : _c.state;
		switch (fieldId)
			{
			case 1:
				this.app.go_to("downloads");
				return true;
			case 2:
				if (continuation == null)
					this.downloadSelected(null);
				else
					this.downloadSelected(continuation);
				return true;
			case 7:
				// context6 restores the tapped row's context before Xgui.index is read as the
				// download number.
				this.context6(field);
				if (continuation == null)
					this.download(Xgui.index(this.app),null);
				else
					this.download(Xgui.index(this.app),continuation);
				return true;
			}
		return false;
		}

	@Override
	public void leave(View field, int fieldId)
		{
		return;
		}

	@Override
	protected void xsignal(String _name, String _value, XContinuation continuation)
		throws XContinuation
		{
		XContinuation.Context _c = continuation == null ? null : continuation.popContext();
		int _state;
		_state = _c == null ? 0 : _c.state;
		this.app.osSignalName = _name;
		this.app.osSignalValue = _value;
		if (this.app.osSignalValue.compareTo("clr") == 0)
			{
			this.app.go_to("downloads");
			}
		return;
		}

	@Override
	protected void xidle(XContinuation continuation)
		throws XContinuation
		{
		XContinuation.Context _c = continuation == null ? null : continuation.popContext();
		int _state;
		_state = _c == null ? 0 : _c.state;
		return;
		}

	@Override
	protected void xenter(XContinuation continuation)
		throws XContinuation
		{
		XContinuation.Context _c = continuation == null ? null : continuation.popContext();
		int _state;
		_state = _c == null ? 0 : _c.state;
		return;
		}

	@Override
	public void click()
		{
		return;
		}

	@Override
	public void leave()
		{
		if (this.app.fontNo.asInt() >= 0)
			{
			Xgui.font_set(this.app, this.app.fontNo.asInt());
			}
		this.releaseInput(X.chain("clr", new XListString(1)));
		}

	public downloadSelect()
		{
		this.xpagename = "download-select";
		}

	/**
	 * Locals of download, kept across a dialog suspension.
	 */
	private static final class DownloadContext extends XContinuation.Context
		{
		String path;
		String path2;
		XListMixed rec;
		}

	/**
	 * Selection index of downloadSelected, kept across a suspension.
	 */
	private static final class DownloadSelectedContext extends XContinuation.Context
		{
		int sel;
		}

	}
