/*
 * Shows a dictionary lookup page: a search input whose changes fetch up to 25 nearby words from
 * the extension into wordlist, and a column with one tappable row per word. Tapping a row restores
 * that row's word from its context index, fetches and formats its definition into the app's title
 * and definition fields, and goes to the viewDef page. A "clr" signal, bound in load on init and
 * released in leave, cleans up the extension's dictionary state and returns to the page named by
 * app.dictOriginator.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.InputField;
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
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class dictionary
	extends XPage
	{
	acrobiblenkjv app;
	XExt extension;
	/**
	 * Words shown in the list column; changed replaces the whole list and foreach5 renders it.
	 */
	XListString wordlist;
	/**
	 * Word of the current row, set by foreach5 while building rows and by context5 before a tap is
	 * handled.
	 */
	String word;
	/**
	 * Search text, stored by leave when the input loses focus and read by changed for the lookup.
	 */
	String prefix;

	void goto_def(String word)
		{
		// Status 1 and 0 bracket the extension lookup and noteRtf formatting, so the busy state is
		// cleared before the page changes.
		Xgui.status(this.app,1);
		this.app.theTitle = word;
		this.app.theDef = this.app.noteRtf(extension.get_definition(XMixed.New(word)), 0);
		Xgui.status(this.app,0);
		this.app.dictionarySavePage = this.app.bookPage;
		this.app.go_to("viewDef");
		return;
		}

	void goback()
		{
		this.extension.cleanup_dict();
		this.app.go_to(X.makeJavaId(this.app.dictOriginator));
		return;
		}

	@Override
	public BaseManager load(XApp _app, boolean _blnInit)
		{
		this.app = (acrobiblenkjv)_app;
		this.extension = this.app._ext;
		// managerStack holds the current parent container: each container is added to the first
		// element, pushed, and popped when its children are done. The last two pops leave
		// columnManager pointing at the root PageManager, which is what load returns.
		Vector managerStack = new Vector();
		this.xBackground(-16777216);
		BaseManager pageManager = new PageManager(this, 0);
		if (_blnInit)
			{
			// The list starts empty, so no rows show until the first search; trace rebuilds
			// nothing unless the page is already loaded.
			this.wordlist = new XListString(0);
			this.trace("wordlist");
			this.bindInput(X.chain("clr", new XListString(1)));
			}
		managerStack.insertElementAt(pageManager,0);
		BaseManager columnManager = new ColumnManager(this, 196672, 0, 0);
		columnManager.makeBackground(-4929, 10, 12);
		((BaseManager)managerStack.firstElement()).add(this, columnManager, 202755, 1);
		managerStack.insertElementAt(columnManager,0);
		BaseManager searchRow = new RowManager(this, 65600, 0, 0);
		((BaseManager)managerStack.firstElement()).add(this, searchRow, 71681, 2);
		View searchLabel = new XLabelField("Search: ", 0, this, 64);
		searchRow.add(this, searchLabel, 6144, 3);
		View prefixInput = new InputField(this.prefix, this, 65600, 1, 0, 1);
		searchRow.add(this, prefixInput, 71681, 4);
		((InputField)prefixInput).enableChangeEvent();
		this.firstFocus = prefixInput;
		columnManager = ((BaseManager)managerStack.firstElement());
		managerStack.removeElementAt(0);
		managerStack.insertElementAt(columnManager,0);
		BaseManager wordColumn = new ColumnManager(this, 204800, 0, 0);
		((BaseManager)managerStack.firstElement()).add(this, wordColumn, 210947, 5);
		this.foreach5(wordColumn);
		pageManager = ((BaseManager)managerStack.firstElement());
		managerStack.removeElementAt(0);
		columnManager = ((BaseManager)managerStack.firstElement());
		managerStack.removeElementAt(0);
		return columnManager;
		}

	private void foreach5(BaseManager parent)
		{
		new Vector();
		XListString words = this.wordlist;
		int index = 0;
		int count = words.size();
		// When the page is already shown, the old rows are removed here and newContent refreshes
		// the parent after rebuilding; on first load the rows are built as part of load.
		if (this.loaded)
			{
			parent.deleteAll();
			}
		parent.setLoopSize(count);
		while (index < count)
			{
			// Each row is created under its context index, so findContextIndex in context5 can map
			// a tapped field back to its position.
			Xgui.setContext(index);
			this.word = words.element(index);
			View wordField = new MessageField(this.word, 0, this, 32768, 0, 0);
			parent.add(this, wordField, 4224, 6);
			index ++;
			}
		if (this.loaded)
			{
			this.newContent(parent);
			}
		}

	private void context5(View field)
		{
		// Id 5 is the word column; the returned index picks the same element foreach5 used for
		// that row.
		int index = this.findContextIndex(5, field);
		XListString words = this.wordlist;
		Xgui.setContext(index);
		this.word = words.element(index);
		}

	@Override
	public void trace(String name)
		{
		if (this.loaded)
			{
			// Names are compared with ==, so only the same interned string, such as the literals
			// passed within this class, triggers an update.
			if (name == "prefix")
				{
				((EditText)this.searchField(4)).setText(this.prefix);
				}
			if (name == "wordlist")
				{
				this.foreach5((BaseManager)this.searchField(5));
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
			case 6:
				this.context5(field);
				this.goto_def(this.word);
				return true;
			}
		return false;
		}

	@Override
	public void changed(View field, int fieldId)
		{
		switch (fieldId)
			{
			case 4:
				// Asks the extension for 25 words near the stored prefix, then rebuilds the list
				// through trace.
				this.wordlist = this.extension.dict_words_near(XMixed.New(this.prefix),XMixed.New(25)).asListString();
				this.trace("wordlist");
				break;
				
			}
		return;
		}

	@Override
	public void leave(View field, int fieldId)
		{
		switch (fieldId)
			{
			case 4:
				this.prefix = ((EditText)field).getText().toString();
				break;
				
			}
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
			this.goback();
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
		this.releaseInput(X.chain("clr", new XListString(1)));
		}

	public dictionary()
		{
		this.xpagename = "dictionary";
		}
	}
