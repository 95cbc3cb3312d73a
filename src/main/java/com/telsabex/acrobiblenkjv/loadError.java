/*
 * Shows a startup failure message with an OK button that exits the app. On the first load the
 * message is chosen: a general failure text, which on blackberry is replaced by a memory card
 * notice when the card documents path is empty. Both fields sit on one page manager. The OK button
 * has id 2, which click maps to X.exit, and the clr key is bound on first load, sent to
 * page_return by xsignal and released in leave().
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
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xstring;

public final class loadError extends XPage {
    XExt extension;
    acrobiblenkjv bible;
    /**
     * msg is set only when load runs with initIt, so later loads reuse the earlier text.
     */
    String msg, sdcard;
    
public loadError() {xpagename="load-error";}


    public BaseManager load(XApp bible1, boolean initIt) {
    this.bible=(acrobiblenkjv)bible1;
    this.extension = this.bible._ext;
    
    BaseManager page = new PageManager(this,0);
    View storage;
    if (initIt) {
	msg="Unable to open application files.";
	if (Xos.name().compareTo("blackberry")==0) {
	    sdcard=Xos.path("card/documents");
	    // An empty path is taken to mean no memory card is present.
	    if (Xstring.length(sdcard)==0) {
		msg=this.bible.programTitle+" requires a memory card.";
	    };
	};
    };
    storage = new MessageField(msg,0,this,4,0,0);
    page.add(this,storage,6144,1);
    // Added below with id 2, the id click reacts to.
    storage = new XButtonField("OK", this, 64);
    page.add (this, storage, 6144, 2);

    if (initIt) {
	bindInput(X.chain("clr", new XListString(1)));
    };
    return page;
}
    public void trace(String varName) {
	if (!loaded) return;
    }
    public void reload(View field, int buttonId) {
	if (!loaded) return;
    }
    protected boolean click (View field, int buttonId, XContinuation q) throws XContinuation {
	boolean result = false;
	XContinuation.Context ct = (q == null) ? null : q.popContext();
	int state = (ct == null) ? 1 : ct.state;
	switch (buttonId) {
	case 2:
	    X.exit();
	    result=true;
	    break;
	}
	return result;
    }
    public void leave(View field, int buttonId) {
   
    }
protected void xsignal(String name, String value, XContinuation q) throws XContinuation {
    XContinuation.Context c = (q==null) ? null : q.popContext();
		int eip_xsignal = (c == null) ? 1 : c.state;
		this.bible.osSignalName=name;
		this.bible.osSignalValue=value;
		  // The value is compared as received, with no key remapping.
		  if(this.bible.osSignalValue.compareTo("clr")==0){
		    this.bible. page_return ();
		  }
}

protected void xidle(XContinuation q) throws XContinuation {
    XContinuation.Context ctx = (q==null) ? null : q.popContext();
		int eip_xidle = (ctx == null) ? 1 : ctx.state;
		  
}

protected void xenter(XContinuation q) throws XContinuation {
    XContinuation.Context ctx = (q==null) ? null : q.popContext();
		int eip_xenter = (ctx == null) ? 1 : ctx.state;
		  
}
    
    public void leave() {
	releaseInput(X.chain("clr", new XListString(1)));

}
public void click() {

}
}
