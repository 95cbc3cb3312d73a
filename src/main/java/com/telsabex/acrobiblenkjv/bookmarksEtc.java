/*
 * Shows a list of fixed menu entries (History, plus Subject Index, Margin Notes and Tags in fuller
 * modes) followed by the user's bookmarks, with Rename and Delete buttons below. On first entry,
 * load builds pagelist by inserting the fixed entries ahead of app.bookmarks and records
 * firstBookmark. foreach4 then renders each row through maketitle. A row tap opens another page or
 * the bookmarked passage. Rename and Delete turn the selected row into a bookmark index by
 * subtracting firstBookmark.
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
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class bookmarksEtc extends XPage {
        public bookmarksEtc(){
             this.xpagename="bookmarks-etc";
        }
				/**
				 * Carries dodel's locals across a dialog suspension so a resumed call still has
				 * the bookmark and its text.
				 */
				private static final class DodelContext extends XContinuation.Context {
					XMixed thisBookmark;
					String deleteThis;
				}
acrobiblenkjv app;
XExt extension;
String title;
/**
 * Size difference between pagelist and app.bookmarks; list indices below it are fixed entries, and
 * subtracting it from a list index gives the bookmark index.
 */
int firstBookmark;
XListMixed pagelist;
XMixed bookmark;
/**
 * Fixed entries are returned as they stand. A bookmark is a list of its title and an address list
 * of book index, chapter and scroll. A bookmark titled "Start" whose book index names "Genesis",
 * at chapter "1", yields "Start, Genesis 1"; with an empty title it yields "Genesis 1".
 */
XMixed maketitle(int index) {
	XMixed rec;
	String title;
	String book;
	rec = pagelist.element(index);
	if (index >= firstBookmark) {
		title = rec.asListMixed().element(0).asString();
		book = app.displayName.element(rec.asListMixed().element(1).asListMixed().element(0).asInt());
		if (Xstring.length(title) != 0) {
			rec = XMixed.New(title+", "+book+" "+rec.asListMixed().element(1).asListMixed().element(1).asString());
		} else {
			rec = XMixed.New(book+" "+rec.asListMixed().element(1).asListMixed().element(1).asString());
		}
	}
	return rec;
}
/**
 * The fixed-entry indices checked here must match the order load inserted them in for the current
 * mode; every other row is read as a bookmark.
 */
String openItem(int index) {
	XMixed rec;
	XMixed address;
	rec = pagelist.element(index);
	if (app.bookmarksOnly != 0) {
		if (index == 0) {
			app.go_to("history");
			return "";
		}
	} else if (app.liteVersion != 0) {
		if (index == 0) {
			app.go_to("history");
			return "";
		} else if (index == 1) {
			app.go_to("categories");
			return "";
		}
	} else {
		if (index == 0) {
			app.go_to("history");
			return "";
		} else if (index == 1) {
			app.browseAnnotations("tags");
			return "";
		} else if (index == 2) {
			app.browseAnnotations("notes");
			return "";
		} else if (index == 3) {
			app.go_to("categories");
			return "";
		}
	}
	// Pops this page, then loads the bookmark's address as the reading position; the verse is
	// reset to 1 and the saved scroll restored before view opens.
	app.page_pop();
	address = rec.asListMixed().element(1);
	app.theBook = address.asListMixed().element(0);
	app.theChapter = address.asListMixed().element(1);
	app.addHistory(app.theBook,app.theChapter,XMixed.New(1));
	app.theVerse = XMixed.New(1);
	app.theScroll = address.asListMixed().element(2);
	app.go_to("view");
	return "";
}
void dorename() throws XContinuation {
	// An empty selection arrives as an empty string and is tested before any arithmetic. With
	// firstBookmark 4 and row 5 selected, currentBookmark becomes 1; a fixed row gives a negative
	// value and the notice.
	app.currentBookmark = XMixed.New(Xgui.selected_index(app));
	if (!app.currentBookmark.equals("")) {
		app.currentBookmark = XMixed.New(app.currentBookmark.asInt()-firstBookmark);
		if (app.currentBookmark.asInt() >= 0) {
			app.go_to("editBookmarkName");
		} else {
			Xdialog.std(app, "Notice", "Please select a bookmark to edit.","o","o");
		}
	} else {
		Xdialog.std(app, "Notice", "Please select a bookmark to edit.","o","o");
	}
}
    		/**
    		 * Resumable delete: _xstate is 0 on a fresh call, and a suspending dialog throws
    		 * XContinuation, which the catch answers by saving the locals with _xran+1 as the
    		 * resume state. State 1 resumes after the confirm dialog and reads its answer from
    		 * retcode; states 2 and 3 return without doing more.
    		 */
    		void dodel(XContinuation _xthr) throws XContinuation {
    		DodelContext _xctx = (_xthr == null) ? null : (DodelContext) _xthr.popContext();
        int _xstate = (_xctx == null) ? 0 : _xctx.state;
        // resume point recorded when a dialog suspends this procedure
        int _xran = 0;
        XMixed thisBookmark = (_xctx == null) ? null : _xctx.thisBookmark;
        String deleteThis = (_xctx == null) ? null : _xctx.deleteThis;
        try {
   			if (_xstate <= 0) {
				app.currentBookmark = XMixed.New(Xgui.selected_index(app));
			}
			// With no selection the notice is shown once; a resume in state 3 goes straight to
			// return.
			if (_xstate > 2 || (_xstate <= 0 && app.currentBookmark.equals(""))) {
				_xran = 2;
				if (_xstate < 3) Xdialog.std(app, "Notice", "Please select a bookmark to delete.","o","o");
				return;
			}
			if (_xstate <= 0) {
				app.currentBookmark = XMixed.New(app.currentBookmark.asInt()-firstBookmark);
			}
			if (_xstate <= 1 && (_xstate > 0 || app.currentBookmark.asInt() >= 0)) {
				if (_xstate <= 0) {
					thisBookmark = app.bookmarks.element(app.currentBookmark.asInt());
				}
				if (_xstate <= 0) {
					deleteThis = thisBookmark.asListMixed().element(0).asString()+", "+app.displayName.element(thisBookmark.asListMixed().element(1).asListMixed().element(0).asInt())+" "+thisBookmark.asListMixed().element(1).asListMixed().element(1).asString();
				}
       				// Only a zero answer goes on to delete. The dialog is shown on a fresh call,
       				// and its stored result is used on resume.
       				if (((_xstate < 1) ? Xdialog.std(app, "Warning", "Do you really want to delete this bookmark: "+deleteThis,"yn","n") : _xthr.retcode) != 0) return ;
				_xran = 1;
				// Replaces the entry at this index with an empty list, saves the bookmarks, then
				// goes to this page again.
				app.bookmarks.modify(app.currentBookmark.asInt(),app.currentBookmark.asString(),new XListMixed(0));
				app.saveBookmarks();
				app.go_to("bookmarksEtc");
			} else {
				_xran = 1;
				if (_xstate < 2) Xdialog.std(app, "Notice", "Please select a bookmark to delete.","o","o");
				return ;
			}
    		} catch (XContinuation _xthr2) {
    			DodelContext _xnew = new DodelContext();
			_xnew.thisBookmark = thisBookmark;
			_xnew.deleteThis = deleteThis;
			_xthr2.pushContext(_xnew, _xran+1);
			throw _xthr2;
		}
    		}
/**
 * xstack holds the chain of parent managers while widgets are added. pagelist and title are set
 * only when _xinit is true, so later loads reuse them.
 */
public BaseManager load(XApp _xx, boolean _xinit){
  app = (acrobiblenkjv)_xx;
  extension = (XExt)app._ext;
  Vector xstack = new Vector();
  int xcolor;
  xcolor = 0xFF000000;
  this.xBackground(xcolor);
  BaseManager xparent = new PageManager(this,0);
  if (_xinit) {
 if (app.bookmarksOnly != 0) {
	pagelist = app.bookmarks.insert(0,X.chain(XMixed.New("History"),new XListMixed(1)));
trace("pagelist");
	title = "Bookmarks/History";
} else if (app.liteVersion != 0) {
	pagelist = app.bookmarks.insert(0,X.chain(XMixed.New("Subject Index"),X.chain(XMixed.New("History"),new XListMixed(2))));
	trace("pagelist");
	title = "Bookmarks Etc.";
} else {
	pagelist = app.bookmarks.insert(0,X.chain(XMixed.New("Subject Index"),X.chain(XMixed.New("Margin Notes"),X.chain(XMixed.New("Tags"),X.chain(XMixed.New("History"),new XListMixed(4))))));
	trace("pagelist");
	title = "Bookmarks Etc.";
}
    firstBookmark = pagelist.size()-app.bookmarks.size();
    app.currentBookmark = XMixed.New((String)"");
bindInput(X.chain("clr",new XListString(1)));
  }
  xstack.insertElementAt(xparent,0);
  xparent = new RowManager(this, 0x10040, 0, 0);
  xparent.makeBackground(0xFFFFFFFF,10, 3);
  ((BaseManager)xstack.firstElement()).add(this,xparent,0x11801, 1);
  xparent.makeGradient(0xFF216BCE, 0xFF2132A5,0xFF10315A,0xFF10315A);
{
 View xvw = new MessageField(title, 2, this, 4, 0, 0);
	xparent.add(this,xvw,0x1080, 2);
   ((MessageField)xvw).xForeground(0xFFFFFFFF);
}
  xparent = (BaseManager)xstack.firstElement();
  xstack.removeElementAt(0);
  xstack.insertElementAt(xparent,0);
  xparent = new ColumnManager(this, 0x30040, 0, 0);
  xparent.makeBackground(0xFFFFECBF,10, 12);
  ((BaseManager)xstack.firstElement()).add(this,xparent,0x31803, 3);
  xstack.insertElementAt(xparent,0);

  xparent = new ColumnManager(this, 0x32000, 0, 0);
  ((BaseManager)xstack.firstElement()).add(this,xparent,0x33803, 4);
    xparent = foreach4(xparent);
  xparent = (BaseManager)xstack.firstElement();
  xstack.removeElementAt(0);
  xstack.insertElementAt(xparent,0);
  xparent = new RowManager(this, 0x40, 0, 0);
  ((BaseManager)xstack.firstElement()).add(this,xparent,0x1080, 5);
{
 View xvw = new XButtonField("Rename", this, 0x40);
	xparent.add(this,xvw,0x1080, 6);
}
{
 View xvw = new XButtonField("Delete", this, 0x40);
	xparent.add(this,xvw,0x1080, 7);
}
  xparent = (BaseManager)xstack.firstElement();
  xstack.removeElementAt(0);
  xparent = (BaseManager)xstack.firstElement();
  xstack.removeElementAt(0);
  return xparent;
}
/**
 * Adds one row, field 8, per pagelist entry; on a reload the column is cleared first and handed to
 * newContent after, so rows replace rather than append.
 */
private BaseManager foreach4(BaseManager _xprnt){
Vector xstack = new Vector();
XListMixed _xlist = this.pagelist;
int _xlen = _xlist.size();
if (loaded) _xprnt.deleteAll();  // if load has already been called!
_xprnt.setLoopSize(_xlen);
  for(int _xindex=0; _xindex<_xlen; _xindex++){
    Xgui.setContext(_xindex);
    this.bookmark = _xlist.element(_xindex);
    View xvw = new MessageField(maketitle(Xgui.index(app)).asString(), 2, this, 360512, 0, 0);
_xprnt.add(this,xvw,0x11801,8);
  }
 if (loaded) this.newContent(_xprnt);
 return _xprnt;
}
private void context4(View xdata) {
  int _xindex = this.findContextIndex(4, xdata);
  XListMixed _xlist = this.pagelist;
  Xgui.setContext(_xindex);
  this.bookmark = _xlist.element(_xindex);
}
/**
 * Rebuilds only once loaded; during the first load, load runs foreach4 itself.
 */
public void trace(String xvar){
  if(loaded){
    if(xvar=="pagelist")this.foreach4((BaseManager)this.searchField(4));
  }
}
 public void reload(View xdata,int xfield){
if (!loaded) return;
}
/**
 * Field 6 is Rename, 7 Delete and 8 a list row. Rename's XContinuation is caught here, while
 * Delete gets _xthr so dodel can resume after its dialogs.
 */
protected boolean click(View xdata,int xfield, XContinuation _xthr) throws XContinuation {
			boolean _xrc = false;
      XContinuation.Context _xctx = (_xthr == null) ? null : _xthr.popContext();
      int _xstate = (_xctx == null) ? 0 : _xctx.state;

  switch(xfield){
    case 6: try {
        this.dorename();
    } catch (XContinuation continuation) {}
_xrc=true;
break;
    // context4 sets the row context from the tapped view before openItem reads the index.
    case 8: this.context4(xdata);
this.openItem(Xgui.index(app));
_xrc=true;
break;
    case 7: this.dodel(_xthr);
_xrc=true;
break;
 }
  return _xrc;
}
public void leave(View xdata,int xfield){
}
protected void xsignal(String xname, String xparm, XContinuation _xthr) throws XContinuation {
			XContinuation.Context _xctx = (_xthr == null) ? null : _xthr.popContext();
     		int _xstate = (_xctx == null) ? 0 : _xctx.state;

  app.osSignalName = xname;
  app.osSignalValue = xparm;
  app.osSignalValue = app.remapKey(app.osSignalValue).asString();
if( app.osSignalValue.compareTo("clr") == 0){
app.page_return();
}
}
protected void xidle(XContinuation _xthr) throws XContinuation {
			XContinuation.Context _xctx = (_xthr == null) ? null : _xthr.popContext();
     		int _xstate = (_xctx == null) ? 0 : _xctx.state;

}
protected void xenter(XContinuation _xthr) throws XContinuation {
			XContinuation.Context _xctx = (_xthr == null) ? null : _xthr.popContext();
     		int _xstate = (_xctx == null) ? 0 : _xctx.state;

}
/**
 * Releases the clr binding made on entry in load.
 */
public void leave(){
releaseInput(X.chain("clr",new XListString(1)));
 }
public void click(){
}
}
