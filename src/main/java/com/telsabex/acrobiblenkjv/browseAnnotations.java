/*
 * Lists annotation groups with counts: tags when app.annotationSearch is "tags", otherwise the
 * books that have margin notes. Labels are cached in app.annotationLabels, with the matching terms
 * in app.annotationTerms at the same indices. With no cache on entry, the page starts empty and
 * xenter collects the groups, then rebuilds the list. A row tap opens that term's page, and clr
 * clears the cache and returns.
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
import com.telsabex.xacute.XArrayInt;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class browseAnnotations extends XPage {
        public browseAnnotations(){
             this.xpagename="browse-annotations";
        }
acrobiblenkjv app;
XExt extension;
String title;
String annote;
XListString pageList;
int dosearch;
/**
 * Clearing both lists makes the next visit collect them again.
 */
void cancel(){
	app.annotationTerms = null;
	app.annotationLabels = null;
	app.page_return();
}
/**
 * Counts non-empty note bodies per book over records from app.firstAnnotation() to the end. The
 * book is the part of field 2 above bit 18, so (3<<18)+5 maps to booklist entry 3. Output follows
 * booklist order, omits books with no notes, and labels each with its display name and count, as
 * "Name (2)".
 */
void collectBooks(){
	XListMixed comm;
	XMixed body;
	String book;
	XArrayInt books = new XArrayInt();
	int n = Xpdb.count(app.commFile);
	int tot;
	for (int i=app.firstAnnotation(); i<n; i++) {
		comm = Xpdb.unpack(app.commFile, i, "iiuuvv");
		body = comm.element(5);
		if (Xstring.length(body.asString()) == 0) continue;
		book = app.booklist.element(comm.element(2).asInt()>>18);
		if (books.exists(book) != 0) {
			books.set(book,books.get(book)+1);
		} else {
			books.set(book,1);
		}
	}
	app.annotationTerms = new XListString(0);
	app.annotationLabels = new XListString(0);
	for (int i=0; i<app.booklist.size(); i++) {
		book = app.booklist.element(i);
		if (books.exists(book) != 0) {
			app.annotationTerms.addElement(book);
			tot = books.get(book);
			app.annotationLabels.addElement(app.displayName.element(i)+" ("+X.rep(tot)+")");
		}
	}
}
/**
 * Field 4 is made into a list by XListString.New, and each element adds one to its tag's count.
 * Terms keep their order of first appearance, and labels pair each with its total, as "faith (3)".
 */
void collectTags(){
	XListMixed comm;
	XListString tagList;
	XArrayInt tags = new XArrayInt();
	int tot;
	int n = Xpdb.count(app.commFile);
	String tag;
	app.annotationTerms = new XListString(0);
	for (int i=app.firstAnnotation(); i<n; i++) {
		comm = Xpdb.unpack(app.commFile, i, "iiuuv");
		tag = comm.element(4).asString();
		if (Xstring.length(tag) == 0) continue;
		tagList = XListString.New(tag);
		for (int j=0; j<tagList.size(); j++) {
			tag = tagList.element(j);
			if (tags.exists(tag) != 0) {
				tags.set(tag,tags.get(tag)+1);
			} else {
				tags.set(tag,1);
				app.annotationTerms.addElement(tag);
			}
		}
	}
	app.annotationLabels = new XListString(0);
	for (int i=0; i<app.annotationTerms.size(); i++) {
		tag = app.annotationTerms.element(i);
		tot = tags.get(tag);
		app.annotationLabels.addElement(tag+" ("+X.rep(tot)+")");
	}
}
/**
 * The row index is valid in annotationTerms because the labels and terms are built in step;
 * annotationList is cleared before the term page opens.
 */
void openTerm(int index){
	app.annotationList = null;
	app.annotationTerm = app.annotationTerms.element(index);
	app.page_bookmark();
	app.go_to("browseAnnotationsTerm");
}
public BaseManager load(XApp _xx, boolean _xinit){
  app = (acrobiblenkjv)_xx;
  extension = (XExt)app._ext;
  Vector xstack = new Vector();
  int xcolor;
  xcolor = 0xFF000000;
  this.xBackground(xcolor);
  BaseManager xparent = new PageManager(this,0);
  if (_xinit) {
 if (app.annotationSearch.compareTo("tags") == 0) {
	title = "Tags";
	// The tag search opens from the tag list.
	menu1 = new Vector();
	menu1.addElement(new XMenu(this, "Search", 1));
} else {
	title = "Margin Notes";
}
// Cached labels are shown at once; otherwise an empty list is shown and dosearch tells xenter to
// collect.
if ((app.annotationLabels != null? 1 : 0) != 0) {
	pageList = app.annotationLabels;
	trace("pageList");
	dosearch = 0;
} else {
	pageList = new XListString(0);
	trace("pageList");
	dosearch = 1;
}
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
  xparent = (BaseManager)xstack.firstElement();
  xstack.removeElementAt(0);
  return xparent;
}
/**
 * Adds one row, field 5, per label; on a reload the column is cleared first and replaced through
 * newContent.
 */
private BaseManager foreach4(BaseManager _xprnt){
Vector xstack = new Vector();
XListString _xlist = this.pageList;
int _xlen = _xlist.size();
if (loaded) _xprnt.deleteAll();  // if load has already been called!
_xprnt.setLoopSize(_xlen);
  for(int _xindex=0; _xindex<_xlen; _xindex++){
    Xgui.setContext(_xindex);
    this.annote = _xlist.element(_xindex);
    View xvw = new MessageField(this.annote, 2, this, 98304, 0, 0);
_xprnt.add(this,xvw,0x11801,5);
  }
 if (loaded) this.newContent(_xprnt);
 return _xprnt;
}
private void context4(View xdata) {
  int _xindex = this.findContextIndex(4, xdata);
  XListString _xlist = this.pageList;
  Xgui.setContext(_xindex);
  this.annote = _xlist.element(_xindex);
}
public void trace(String xvar){
  if(loaded){
    if(xvar=="pageList")this.foreach4((BaseManager)this.searchField(4));
  }
}
 public void reload(View xdata,int xfield){
if (!loaded) return;
}
/**
 * Field 1 is the Search menu item, created only for tags; field 5 is a list row.
 */
protected boolean click(View xdata,int xfield, XContinuation _xthr) throws XContinuation {
			boolean _xrc = false;
      XContinuation.Context _xctx = (_xthr == null) ? null : _xthr.popContext();
      int _xstate = (_xctx == null) ? 0 : _xctx.state;

  switch(xfield){
    // page_bookmark runs before leaving, as in openTerm.
    case 1: app.page_bookmark();
app.go_to("annotationsSearching");
_xrc=true;
break;
    case 5: this.context4(xdata);
this.openTerm(Xgui.index(app));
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
if( app.osSignalValue.compareTo("clr") == 0){
this.cancel();
}
}
protected void xidle(XContinuation _xthr) throws XContinuation {
			XContinuation.Context _xctx = (_xthr == null) ? null : _xthr.popContext();
     		int _xstate = (_xctx == null) ? 0 : _xctx.state;

}
protected void xenter(XContinuation _xthr) throws XContinuation {
			XContinuation.Context _xctx = (_xthr == null) ? null : _xthr.popContext();
     		int _xstate = (_xctx == null) ? 0 : _xctx.state;

// Runs only when load found no cached labels. Status 1 is set around the scan and cleared after,
// and the results then replace pageList and rebuild the list.
if(dosearch != 0){
	Xgui.status(app,1);
	if (app.annotationSearch.compareTo("tags") == 0) {
		collectTags();
	} else {
		collectBooks();
	}
	Xgui.status(app,0);
	pageList = app.annotationLabels;
	trace("pageList");
}
}
public void leave(){
releaseInput(X.chain("clr",new XListString(1)));
 }
public void click(){
}
}
