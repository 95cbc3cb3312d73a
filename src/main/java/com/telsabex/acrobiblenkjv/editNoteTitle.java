/*
 * Lets the user rename the current note. load unpacks the record at app.currentNote from
 * app.nbFile with the "vvv" layout, keeps the whole list in note and its first element in title,
 * and builds a form with one input and Done/Cancel buttons. leave(View, int) copies the input text
 * into title when field 3 loses focus, and Done submits the value from that last capture. Cancel
 * and a "clr" signal go back to editNote at once, and Done goes back only after a non-blank title
 * has been written.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.InputField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class editNoteTitle extends XPage
{

	acrobiblenkjv app;
	/**
	 * Whole unpacked note record, read in load; submit builds the updated record from it.
	 */
	XListMixed note;
	/**
	 * Title text for field 3, set from the record in load and from the input in leave(View, int).
	 */
	XMixed title;

	public editNoteTitle()
	{
		xpagename = "edit-note-title";
	}

	/**
	 * Trims the entered text. A blank result only shows an error dialog and keeps the page open.
	 * Otherwise the record is packed with the same "vvv" layout it was read with, stored back, and
	 * the page moves to editNote. Every path returns an empty string.
	 */
	String submit(XMixed enteredTitle) throws XContinuation
	{
		XListMixed info = new XListMixed();
		XMixed trimmedTitle = XMixed.New(enteredTitle.asString().trim());
		if (Xstring.length(trimmedTitle.asString()) == 0)
		{
			Xdialog.std(app, "Error", "Please enter a title.", "o", "o");
		}
		else
		{
			// the stored record is rewritten with the new title in slot 0
			XListMixed updatedNote = note.replace(
				0
				, XMixed.New(0)
				, X.chain(
				trimmedTitle
				, new XListMixed(1))
				);
			// Writing at app.currentNote overwrites the very record load read, so the note keeps
			// its index in the file.
			Xpdb.write(
				app.nbFile
				, app.currentNote.asInt()
				, Xpdb.pack(
				updatedNote
				, "vvv"));
			app.go_to("editNote");
		}
		return "";
	}

//////////  INITIALIZE  //////////
	XExt extension;

	@Override
	public	BaseManager load		(XApp xapp, boolean loadingData)	{
		app = (acrobiblenkjv) xapp;
		extension = app._ext;
		// S is a stack of open containers: each new widget is added to the one on top, and a
		// container is pushed when it will receive children of its own.
		Vector S = new Vector();
		View f;

		xBackground(0xFF000000); // black

	// ------------------------ main -----------------------------

		BaseManager main = (BaseManager)new PageManager (this, 0);		if (loadingData) {
			// Read only when loadingData is set; otherwise note and title keep their earlier
			// values, and title must already be non-null for the input built below.
			note = Xpdb.unpack(app.nbFile, app.currentNote.asInt(), "vvv");
			title = note.element(0);
			trace("title");
			// Binds the "clr" input so xsignal receives it; leave() releases the same binding.
			bindInput(
				X.chain(
				"clr"
				, new XListString(1))
				);
		}
		S.insertElementAt(main, 0);
		BaseManager column1 = (BaseManager)new ColumnManager (this, 0x10040, 0, 0); column1.makeBackground(0xFFFFECBF, 10, 15);
		((BaseManager)S.firstElement()).add(this, column1, 0x11803, 1);
		f = new XLabelField ("Note title:", 0, this, 0x0044);
		column1.add(this, f, 0x1080, 2);
		f = new InputField (title.asString(), this, 0x10040, 0x4001, 0, 1);
		column1.add(this, f, 0x11801, 3);
		firstFocus = f;
		S.insertElementAt(column1, 0);
		BaseManager row1 = (BaseManager)new RowManager (this, 0x0040, 0, 0);
		((BaseManager)S.firstElement()).add(this, row1, 0x1080, 4);
		f = new XButtonField ("Done", this, 0x0040);
		row1.add(this, f, 0x1800, 5);
		f = new XButtonField ("Cancel", this, 0x0040);
		row1.add(this, f, 0x1800, 6);
		// Unwinds the stack: the first pop yields column1 and the second yields the PageManager,
		// which is returned as the page root.
		main = (BaseManager)S.firstElement();
		S.removeElementAt(0);
		main = (BaseManager)S.firstElement();
		S.removeElementAt(0);
		return main;
	}

	@Override
	public void	trace(String id)
	{		if (!loaded) return;
		// Copies title into field 3, the input built in load; the early return above keeps this
		// from touching fields before the page is loaded.
		if (id == "title") {
			((EditText)searchField(3)).setText(title.asString());
		}
	}

	@Override
	public void	reload(View f, int fid)
	{
		if (!loaded)
			return;
	}

	@Override
	protected boolean	click(View f, int bid, XContinuation cont)
		throws XContinuation
	{
		XContinuation.Context ctx = (cont == null ? null : cont.popContext());
		int state = (ctx == null ? -1 : ctx.state);
		boolean handled = false;

		// =====================  EVENTS  =========================
		switch (bid)
		{
		// Field 5 is Done. submit uses the title last captured by leave, and any XContinuation it
		// throws is absorbed here so the click still counts as handled.
		case 5:
			try {
				submit (title);
			} catch (XContinuation ignored) {
			}
			handled = true;
			break;
		// Field 6 is Cancel; it returns without writing the record.
		case 6:
			app.go_to("editNote");
			handled = true;
			break;
		}

		return handled;
	}

	@Override
	public void	leave(View f, int fid)
	{		switch (fid) {
		case 3:
			// Field 3 is the title input; its text is kept untrimmed here and trimmed later in
			// submit.
			title = XMixed.New(((EditText)f).getText().toString());
			break;
		}
	}

	@Override
	protected void	xsignal(String signal, String data, XContinuation cont)
		throws XContinuation
	{
		XContinuation.Context ctx = (cont == null ? null : cont.popContext());
		int state = (ctx == null ? -1 : ctx.state);

		// The signal is recorded on the app before the check, even when no navigation follows; the
		// data value, not the signal name, decides the move to editNote.
		app.osSignalName = signal;
		app.osSignalValue = data;
		if (app.osSignalValue.compareTo("clr") == 0)
			app.go_to("editNote");
	}

	@Override
	protected void xidle (XContinuation cont)
		throws XContinuation
	{
		XContinuation.Context ctx = (cont == null ? null : cont.popContext());
		int state = (ctx == null ? -1 : ctx.state);

	}

	@Override
	protected void xenter (XContinuation cont)
		throws XContinuation
	{
		XContinuation.Context ctx = (cont == null ? null : cont.popContext());
		int state = (ctx == null ? -1 : ctx.state);

	}

	@Override
	public void click()
	{
	}

	@Override
	public void leave()
	{
		// Undoes the bindInput from load so the "clr" input stops reaching this page.
		releaseInput(
			X.chain(
			"clr"
			, new XListString(1))
			);
	}
}
