/*
 * Error page shown when the Bible database is missing, with a message and an OK button. Pressing
 * OK (item 2) exits the app through X.exit. The clr key, bound on first load and released in
 * leave, calls page_return instead.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;

public final class noBible extends XPage
{
	acrobiblenkjv app;
	XExt extension;

	public noBible() {xpagename = "no-bible";}

    public
	BaseManager load(XApp the_app, boolean firstload)
    {
        BaseManager _proot;
		app = (acrobiblenkjv)the_app;
        extension = app._ext;
		View _l2;

        _proot = new PageManager(this, 0);
        _l2 = new MessageField("Error: Bible database missing!", 0, this, 0x4, 0, 0);
        _proot.add(this, _l2, 0x1800, 0x1);
        _l2 = new XButtonField("OK", this, 0x40);
        _proot.add(this, _l2, 0x1800, 0x2);

        // The binding is taken only on the first load, so rebuilding the page does not call
        // bindInput again.
        if (firstload)
		{
			bindInput(X.chain("clr", new XListString(1)));
		}

		return _proot;

    }

	public void trace(String thename)
	{
		if (!loaded)
		{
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
		boolean handled = false;
		if (_ects != null) _o = _ects.popContext();
		switch (_item)
		{
			case 2:
				// OK ends the app outright, unlike the clr key below, which goes back to the
				// previous page.
				X.exit();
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

		// Unlike the other pages, the raw signal value is compared with clr without remapKey, so
		// only a key already named clr matches.
		if (0 == app.osSignalValue.compareTo("clr"))
		{
			app.page_return();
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
		    // Releases the clr binding taken in load.
		    releaseInput(X.chain("clr", new XListString(1)));
		}

}
