/*
 * Page that asks for an optional bookmark name. load builds a column holding a label, an input
 * field tagged 3, and Done (5) and Cancel (6) buttons. leave(View,int) copies the field's text
 * into name. Done adds [bookref, name] to app.bookmarks, saves, and goes to "view". While the page
 * is open the "clr" key is bound, and leaving releases it; "clr" and Cancel both return to "view"
 * without saving.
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

import java.util.Vector;

public final class addBookmark extends XPage
{
	XListMixed bookmark;
	String name;
	XExt extension;

	acrobiblenkjv app;

	public addBookmark() {
	xpagename = "add-bookmark";
	}

	@Override
	public BaseManager load(XApp globalApp,boolean initialise) {
	app = (acrobiblenkjv)globalApp;
	extension = app._ext;
	Vector<BaseManager> stack = new Vector<>();
	xBackground(0xff000000);
	BaseManager result = new PageManager(this,0);
	// The name is cleared and "clr" bound only on an initialising load; otherwise the earlier name
	// is kept and shown again in the input.
	if (initialise) {
		name = "";
		trace("name");
	bindInput(X.chain("clr", new XListString(1)));	}
	// Index 0 of stack is the container being filled; each new container is pushed there, and
	// children are added to stack.firstElement().
	stack.insertElementAt(result, 0);
	BaseManager column = new ColumnManager(this,65600,0,0);
	column.makeBackground(0xffffecbf, 10, 15);
	((BaseManager)stack.firstElement()).add(this,column,71683,1);
	View nameLabel = new XLabelField("Bookmark name (optional):",0,this,68);
	column.add(this,nameLabel,4224,2);
	View nameInput = new InputField(name,this,65600,16385,0,1);
	column.add(this,nameInput,71681,3);
	firstFocus = nameInput;
	// Tag 3 is how searchField in trace and the key in leave find this input.
	tag(3,"words");
	stack.insertElementAt(column, 0);
	RowManager buttons_frame = new RowManager(this,64,0,0);
	((BaseManager)stack.firstElement()).add(this,buttons_frame,4224,4);
	View doneButton = new XButtonField("Done",this,64);
	buttons_frame.add(this,doneButton,6144,5);
	View cancelButton = new XButtonField("Cancel",this,64);
	buttons_frame.add(this,cancelButton,6144,6);
	// Pops the column so the root PageManager is on top, then pops and returns it.
	stack.removeElementAt(0);
	result = (BaseManager)stack.firstElement(); stack.removeElementAt(0);
	return result;
	}

	@Override
	public void trace (String channel) {
	if (loaded == false) {
		return;
	}
	// The "name" channel pushes the field value back into input 3 once the page is loaded.
	if (channel == "name") {
		((EditText)searchField(3)).setText(name);
		return;
	}
	}

	@Override
	public void reload(View _recvr,int tag) {
	if (loaded == false) {
		return;
	}
	}

	@Override
	protected boolean click(View _recvr, int tag, XContinuation continuation)
		throws XContinuation {
	boolean handled = false;
	// Each handler first pops the continuation's context before doing its own work.
	if (continuation != null) {
		continuation.popContext();
	}
	switch (tag) {
	case 5:
		// "Done"
		bookmark = X.chain(XMixed.New(app.bookref),X.chain(XMixed.New(name),new XListMixed(2)));
		// The bookmark goes to modify as a one-element list, and the list is saved before leaving
		// the page.
		app.bookmarks.modify(0,-1,X.chain(XMixed.New(bookmark),new XListMixed(1)));
		app.saveBookmarks();
		app.go_to("view");
		handled = true;
		break;
	case 6:
		// "Cancel"
		app.go_to("view");
		handled = true;
		break;
	default:
		break;
	}
	return handled;
	}

	@Override
	public void leave(View _recvr, int key)
	{
	switch (key) {
	case 3:
		// Captures the typed text when the input with key 3 loses focus; no other key changes any
		// state.
		name = ((EditText)_recvr).getText().toString();
		break;
	default:
		break;
	}
	}

	@Override
	protected void xsignal(String signal,String value, XContinuation continuation)
		throws XContinuation {
	if (continuation != null) {
		continuation.popContext();
	}
	app.osSignalName = signal;
	app.osSignalValue = value;
	// The raw value goes through app.remapKey, and only "clr" is acted on.
	app.osSignalValue = app.remapKey(app.osSignalValue).asString();
	if (0==app.osSignalValue.compareTo("clr")) {
		app.go_to("view");
	}
	}

	@Override
	protected void xidle(XContinuation continuation)
		throws XContinuation {
	if (continuation != null) {
		continuation.popContext();
	}
	}

	@Override
	protected void xenter(XContinuation continuation)
		throws XContinuation {
	if (continuation != null) {
		continuation.popContext();
	}
	}

	@Override
	public void leave() {
	// Releases the "clr" binding made in load.
	releaseInput(X.chain("clr", new XListString(1)));
	}

	@Override
	public void click() {
	}
}
