/*
 * Lists every stored bookmark and lets the user pick one to take the current reading position.
 * load builds a header row and a column whose inner list (field 0x4) foreach4 fills with one
 * tappable title per entry of app.bookmarks, each made by maketitle. A tap (item 5) runs context4
 * to pick the tapped entry, then moveBookmark rewrites its reference to app.bookref, saves the
 * list and returns to the view page. The clr key, bound on first load and released in leave, also
 * returns to view.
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
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class moveBookmark extends XPage {
	acrobiblenkjv app;
	XExt extension;
	XListMixed pagelist;
	XMixed bookmark;

	public moveBookmark()
	{
		xpagename = "move-bookmark";
	}

/**
 * maketitle - display title for a bookmark: optional name, book name and reference
 */
    String maketitle(XMixed bookmark)
    {
        // Each bookmark is a list: element 0 is an optional name, and element 1 is a list holding
        // a book index into app.displayName and a reference string.
        String title = bookmark.asListMixed().element(0).asString();
        String bookName = app.displayName.element(bookmark.asListMixed().element(1).asListMixed().element(0).asInt());
        // With name "Home", book name "John" and reference "3:16" the result is "Home, John 3:16";
        // with an empty name it is just "John 3:16".
        if (Xstring.length(title) != 0)
        {
            title = title + ", " + bookName + " " + bookmark.
            asListMixed().element(1).asListMixed().element(1).asString();
        }
        else
        {
            title = bookName + " " + bookmark.asListMixed().
            element(1).asListMixed().element(1).asString();
        }
        return title;
    }
	void moveBookmark(XMixed theItem)
	{
        new XListMixed();

        // find the bookmark in the list
		int index = app.bookmarks.search(theItem.asString());

        // replace its reference with the current one and store it in place
        XListMixed newBookmark = theItem.asListMixed().replace(1, XMixed.New(1), X.chain(XMixed.New(app.bookref), new XListMixed(1)));
        app.bookmarks.modify(index, index, X.chain(XMixed.New(newBookmark), new XListMixed(1)));


		// The list is saved before leaving, so the change is kept once the view page takes over.
		app.saveBookmarks();
		app.go_to("view");

	}

@Override public
	BaseManager load(XApp the_app, boolean firstload)
	{
		BaseManager _proot, _l1, _l3, _l4;
		View _l2;
		Vector<BaseManager> _pstack = new Vector<BaseManager>();
		app = (acrobiblenkjv)the_app;
		extension = app._ext;
		xBackground(0xFF000000);
		_proot = new PageManager(this, 0);
		if (firstload)
		{
			// The field holds the app's own list object, so foreach4 always reads the live
			// bookmarks.
			pagelist = app.bookmarks;
			// trace rebuilds the list only when the page is already loaded; on a fresh build the
			// rows come from foreach4 below.
			trace("pagelist");
			bindInput(X.chain("clr", new XListString(1)));
		}
		_pstack.insertElementAt(_proot, 0);
		_l1 = new RowManager(this, 0x10040, 0, 0);
		_l1.makeBackground(0xFFFFFFFF, 10, 3);
		_pstack.firstElement().add(this, _l1, 0x11801, 0x1);
		_l1.makeGradient(0xFF216BCE, 0xFF2132A5, 0xFF10315A, 0xFF10315A);
		_l2 = new MessageField("Move Bookmark", 2, this, 0x4, 0, 0);
		_l1.add(this, _l2, 0x1080, 0x2);
		((MessageField)_l2).xForeground(0xFFFFFFFF);
		_proot = _pstack.firstElement();
		_pstack.removeElementAt(0);
		_pstack.insertElementAt(_proot, 0);
		_l3 = new ColumnManager(this, 0x30040, 0, 0);
		_l3.makeBackground(0xFFFFECBF, 10, 12);
		_pstack.firstElement().add(this, _l3, 0x31803, 0x3);
		_pstack.insertElementAt(_l3, 0);
		_l4 = new ColumnManager(this, 0x32000, 0, 0);
		_pstack.firstElement().add(this, _l4, 0x33803, 0x4);
        // Fills the inner column, whose id 0x4 is what trace and context4 use to find it again.
        foreach4(_l4);

		_pstack.removeElementAt(0);
		_proot = _pstack.firstElement();
		_pstack.removeElementAt(0);
		return _proot;
	}
	private void foreach4(BaseManager _proot)
	{
		new Vector<BaseManager>();
		XListMixed lplist = pagelist;
		int lcnt = lplist.size();
		// On a rebuild of a page that is already shown, the old rows are removed first so entries
		// are not doubled.
		if (loaded)
		{
			_proot.deleteAll();
		}
		// With no bookmarks lcnt is 0 and the column stays empty.
		_proot.setLoopSize(lcnt);
		for(int index=0;index<lcnt;index++)
		{
			// The row index is set as context before each add; context4 later maps a tapped view
			// back to this index through findContextIndex.
			Xgui.setContext(index);
			bookmark = lplist.element(index);
			// Every row gets item id 5, so click sees the same id for all bookmarks.
			_proot.add(this, new MessageField(maketitle(bookmark), 2, this, 0x18040, 0, 0), 0x11801, 0x5);
		}
		if (loaded)
		{
			newContent(_proot);
		}
	}
	private void context4(View _rcv)
	{
		int index = findContextIndex(0x4, _rcv);
		XListMixed pagelist_src = pagelist;
		int pagelist_rowix = index;
		Xgui.setContext(pagelist_rowix);
		bookmark = pagelist_src.element(pagelist_rowix);
	}


	public void trace(String thename)
	{
		if (loaded && thename == "pagelist") {
			foreach4((BaseManager)this.searchField(0x4));
		}
	}

	public void reload(View _rcv, int _item)
	{
		if (!loaded)
		{
		}
	}

	protected boolean click(View _rcv, int _item, XContinuation _ects) throws XContinuation
	{
		XContinuation.Context _o = null;
		int _s;
		boolean handled = false;
		if (_ects != null) _o = _ects.popContext();
		_s = _o == null ? 0 : _o.state;
		switch (_item)
		{
			case 5:
				// context4 must run first: without it, bookmark would still be the last entry left
				// by foreach4.
				context4(_rcv);
				moveBookmark(bookmark);
				handled = true;
				break;
		}
		return handled;
	}

	public void leave(View _rcv, int _item)
	{
		switch (_item)
		{
		}
	}

	protected void xsignal(String sigtype, String sigdata, XContinuation _ectx) throws XContinuation
	{
		int _s;
		XContinuation.Context _context = null;
		if (_ectx != null) _context = _ectx.popContext();
		_s = _context == null ? 0 : _context.state;
		app.osSignalName = sigtype;
		app.osSignalValue = sigdata;
			// The raw key is remapped before matching, so any key the app maps to clr leaves the
			// page.
			app.osSignalValue = app.remapKey(app.osSignalValue).asString();;
		if (0 == app.osSignalValue.compareTo("clr"))
		{
			app.go_to("view");
		}
	}
	protected void xidle(XContinuation _ectx) throws XContinuation
	{
		int _s;
		XContinuation.Context _context = null;
		if (_ectx != null) _context = _ectx.popContext();
		_s = _context == null ? 0 : _context.state;
	}
	protected void xenter(XContinuation _ectx) throws XContinuation
	{
		int _s;
		XContinuation.Context _context = null;
		if (_ectx != null) _context = _ectx.popContext();
		_s = _context == null ? 0 : _context.state;
	}


	public void click()
	{
	}

	public void leave()
	{
		// Releases the clr binding taken on first load.
		releaseInput(X.chain("clr", new XListString(1)));
	}

}
