/*
 * Shows the app's reading history as a list of tappable labels and jumps to the verse that is
 * picked. load builds a titled page whose inner column (field 4) foreach4 fills with one label per
 * entry of pagelist, which refers to the same list object as bible.history. Each label gets id 5
 * and a loop context index, so click can use context4 to map a tapped label back to its entry and
 * pass that address to gotoVerse. The clr key is bound on first load, sent to page_return by
 * xsignal, and released in leave().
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
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class history extends XPage {
    XExt extension;
    acrobiblenkjv bible;
    /**
     * The entry selected by the current loop context: book index, chapter and verse, set by
     * foreach4 and context4.
     */
    XListMixed address;
    XListListMixed pagelist;
    
    public history () {xpagename="history";}


    /**
     * Pops this page first, then records the chosen address in history and opens it.
     */
    void gotoVerse(XListMixed address) {
	bible.page_pop();
	bible.theBook = address.element(0);
	XMixed theChapter = address.element(1);
	XMixed theVerse = address.element(2);
	bible.addHistory(bible.theBook, theChapter, theVerse);
	bible.readChapterVerse(bible.theBook, theChapter, theVerse);
    }

    public BaseManager load(XApp bible1, boolean initIt) {
	this.bible=(acrobiblenkjv)bible1;
	this.extension = this.bible._ext;

	// Its first element is the container that new fields are added to; containers are pushed and
	// popped as the layout nests.
	Vector<BaseManager> stack = new Vector<BaseManager>();
	View storage;
	xBackground(-16777216);
	BaseManager page = new PageManager(this,0);
	storage = page;
	if (initIt) {
	    // Assigned by reference, so foreach4 reads the app's live history entries.
	    pagelist = this.bible.history;
	    trace("pagelist");

	    // Routes the clr key to xsignal; leave() releases the same binding.
	    bindInput(X.chain("clr", new XListString(1)));
	}
	stack.insertElementAt((BaseManager)storage, 0);

	storage = new RowManager(this,256*256+64,0,0);
	((RowManager)storage).makeBackground(-1, 10, 3);

	((BaseManager)stack.firstElement()).add(this,storage,71681,1);

	((RowManager)storage).makeGradient(-14586930,-14601563,-15716006,-15716006);

	View row = storage;
	storage = new MessageField("History",2,this,4,0,0);
	((RowManager)row).add(this,storage,4224,2);
	//page title
	((MessageField)storage).xForeground(-1);

	storage = stack.firstElement();
	stack.removeElementAt(0);
	stack.insertElementAt((BaseManager)storage, 0);

	storage = new ColumnManager(this,256*256*3+64,0,0);
	((ColumnManager)storage).makeBackground(-4929, 10, 12);

	((BaseManager)stack.firstElement()).add(this,storage,202755,3);
	stack.insertElementAt((BaseManager)storage, 0);

	storage = new ColumnManager(this,204800,0,0);
	((BaseManager)stack.firstElement()).add(this,storage,210947,4);
	this.foreach4((BaseManager)storage);

	storage = stack.firstElement();
	stack.removeElementAt(0);


	// After the inner column is popped, only the page manager is left, and it becomes the result.
	storage = stack.firstElement();
	stack.removeElementAt(0);
	return (BaseManager)storage;
    }

private void foreach4 (BaseManager prnt) {

    Vector<XListMixed> contextList = new Vector<XListMixed>();
    XListListMixed l = pagelist;
    final int size10 = l.size();
    int i;
    View field;
    // On a page that is already shown, the old labels are cleared before the rebuild and
    // newContent runs after it; on the first build neither step runs.
    if (loaded) {
	prnt.deleteAll();
    };
    prnt.setLoopSize(size10-0);
    for (i = 0; i < size10; i++) {
	// Tags the next field with loop index i so findContextIndex can recover it when the label is
	// tapped.
	Xgui.setContext(i);
	this.address = l.element(i);

	// For address [0, 3, 16] the label is displayName element 0, a space, then "3:16"; every label
	// gets id 5, which click handles.
	field = new MessageField(this.bible.displayName.element(this.address.element(0).asInt()) + " " + this.address.element(1).asString() + ":" + this.address.element(2).asString(),2,this,98304,0,0);
	prnt.add(this,field,71681,5);
	
    };
    if (loaded) {
	newContent(prnt);
    };
};
// restores the address of the history entry that the given field belongs to
private void context4 (View field) {

    int i = findContextIndex(4, field);
    XListListMixed l = pagelist;
    Xgui.setContext(i);
    this.address = l.element(i);
};


public void trace(String varName) {

    View field;
    if (!loaded) return;
    // Only a change to pagelist on a loaded page rebuilds the list held in field 4.
    if ((varName == "pagelist")) {
	field = searchField(4);
	this.foreach4((BaseManager)field);
    };
}
    public void reload(View field, int buttonId) {

	if (!loaded) return;
    }
    protected boolean click (View field, int buttonId, XContinuation q) throws XContinuation {
	boolean result = false;
	XContinuation.Context ct = (q == null) ? null : q.popContext();
	int state = (ct == null) ? 1 : ct.state;
	switch (buttonId) {
	case 5:
	    // Restores address for the tapped label before jumping to it.
	    context4(field);
	    gotoVerse(address);
	    result = true;
	    break;
	}
	return result;
    }
    public void leave(View field, int buttonId) {
    
    };

protected void xsignal(String name, String value, XContinuation q) throws XContinuation {
    XContinuation.Context c = (q==null) ? null : q.popContext();
		int eip_xsignal = (c == null) ? 1 : c.state;
		bible.osSignalName=name;
		bible.osSignalValue=value;
		// The stored value is replaced by its remapped key text before the clr check.
		bible.osSignalValue=bible.remapKey(bible.osSignalValue).asString();
		if(bible.osSignalValue.compareTo("clr")==0)
		{
		    bible. page_return ();
		}
}

protected void xidle(XContinuation q) throws XContinuation {
    XContinuation.Context ctx = (q == null) ? null : q.popContext();
		int eip_xidle = (ctx == null) ? 1 : ctx.state;
}

protected void xenter(XContinuation q) throws XContinuation {
    XContinuation.Context ctx = (q == null) ? null : q.popContext();
		int eip_xenter = (ctx == null) ? 1 : ctx.state;
}
    
    public void leave() {
	releaseInput(X.chain("clr", new XListString(1)));
};
public void click() {
};
}
