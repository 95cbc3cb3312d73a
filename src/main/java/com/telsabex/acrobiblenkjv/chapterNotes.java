/*
 * Builds a page that lists margin notes under a title made from the current book and chapter, one
 * summary line per note, and sends taps on to viewing or editing a note. On first load it
 * refreshes app.chapterNotes unless viewDataRestore is nonzero. It then turns each record into a
 * reference-plus-tags string through summary and keeps the strings in pageList, which foreach6
 * renders into the inner column. Menu anchors 1 and 2 and row anchor 7 arrive through click. The
 * "clr" input is bound in load and released in leave, and it makes xsignal return to the previous
 * page.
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
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class chapterNotes extends XPage {
XExt extension;
acrobiblenkjv app;

String data;
XListString pageList;
String title;
public chapterNotes(){xpagename = "chapter-notes";}
/**
 * Acts on the selected row; a negative index means nothing is selected and nothing happens. The
 * record's last element becomes annotationRecNo, and the edit record starts as a one-element list
 * holding an empty string.
 */
String doedit() { 
   XListMixed cn = new XListMixed();
   int no = Xgui.selected_index(app);
   if (no >= 0) { 
      cn = app.chapterNotes.element(no);
      app.editReturnPage = app.page_pop();
      app.annotationRecNo= cn.end();
      app.annotationEditRec = XListMixed.New("");
      app.viewDataRestore = 0;
      app.go_to("editAnnotation");}
   return "";}
/**
 * Unlike doedit, this leaves the page stack alone and loads the record itself. It unpacks the
 * record from commFile at annotationRecNo with the "iiuuvvv" layout, then calls splitColorAndTags
 * before opening the tag editor.
 */
String doedittags() { 
   XListMixed cn = new XListMixed();
   int no = Xgui.selected_index(app);
   if (no >= 0) { 
      cn = app.chapterNotes.element(no);
      app.annotationRecNo= cn.end();
      app.annotationEditRec= Xpdb.unpack(app.commFile,app.annotationRecNo.asInt(),"iiuuvvv");
      app.splitColorAndTags();
      app.viewDataRestore = 0;
      app.go_to("editAnnotationTags");}
   return "";}
/**
 * Elements 2 and 3 are packed start and end references that extractRef decodes; indices 1 and 2 of
 * each result are read as chapter and verse. For example, 3:16 to 4:2 gives "† 3:16-4:2 ", 3:16 to
 * 3:18 gives "† 16-18 ", and 3:16 alone gives "† 16 ".
 */
String summary(XListMixed tagRec) { 
   XListInt sfrom = new XListInt();
   XListInt sto = new XListInt();
   int sfromChapter,sfromVerse,stoChapter,stoVerse;
   sfrom = app.extractRef(tagRec.element(2).asInt());
   sto = app.extractRef(tagRec.element(3).asInt());
   sfromChapter = sfrom.element(1);
   sfromVerse = sfrom.element(2);
   stoChapter = sto.element(1);
   stoVerse = sto.element(2);
   String ret;
   if (sfromChapter != stoChapter)
      ret = "\u2020 " + X.rep(sfromChapter) + ":" + X.rep(sfromVerse) + "-" + X.rep(stoChapter) + ":" + X.rep(stoVerse) + " ";
   else if (sfromVerse != stoVerse)
      ret = "\u2020 " + X.rep(sfromVerse) + "-" + X.rep(stoVerse) + " ";
   else
      ret = "\u2020 " + X.rep(sfromVerse) + " ";
   // Element 5 comes first, then element 4 after ", " when both are non-empty; otherwise only the
   // non-empty one is added. When both are empty, only the reference remains.
   if (Xstring.length(tagRec.element(5).asString()) != 0)
      if (Xstring.length(tagRec.element(4).asString()) != 0)
         ret += tagRec.element(5).asString()+ ", " + tagRec.element(4).asString();
      else
         ret += tagRec.element(5).asString();
   else
      ret += tagRec.element(4).asString();
   return ret;}
/**
 * Keeps the order of app.chapterNotes, so row i of the list is note i; doedit, doedittags and view
 * rely on this when they index chapterNotes by row.
 */
XListString makeList() { 
   int i;
   XListString cl = new XListString();
   XListString ret = new XListString(0);
   for (i = 0; i < app.chapterNotes.size();  i++)
      ret.addElement(summary(app.chapterNotes.element(i)));
   return ret;}
void view(int no) { 
   // The page is bookmarked before switching so that the chapterNote page can come back to this
   // list.
   app.chapterNoteNo = no;
   app.page_bookmark();
   app.go_to("chapterNote");}
public BaseManager  load (XApp application,final boolean doInitialization) {app = (acrobiblenkjv)application;
extension = app._ext;
Vector stack = new Vector();
BaseManager container,container_ref;
xBackground(0xff000000);
stack.insertElementAt(new PageManager(this,0),0);
menu1 = new Vector();
menu1.addElement(new XMenu(this,"Edit Note",1));
menu1.addElement(new XMenu(this,"Edit Tags",2));
// The title and list are computed only on initialization; a load without it reuses the title and
// pageList fields already held.
if(doInitialization){title = app.booklist.element(app.theBook.asInt()) + " " + app.theChapter.asString() + " " + "Margin Notes";
// Both edit actions set viewDataRestore to 0 before leaving, which makes this rebuild run on the
// next initialization.
if (app.viewDataRestore == 0)
   app.chapterNotes = app.rebuildChapterNotes();
pageList = makeList();
// trace does nothing until the page is loaded; once loaded, it re-renders field 6 from pageList.
trace("pageList");
bindInput(X.chain("clr",new XListString(1)));
}
container = new RowManager(this,65600,0,0);
container.makeBackground(-1,10,3);
((BaseManager)stack.firstElement()).add(this,container,71681,3);
container.makeGradient(-14586930,-14601563,-15716006,-15716006);
View header = new MessageField(title,2,this,4,0,0);
container.add(this,header,4224,4);
((MessageField)header).xForeground(-1);
container = new ColumnManager(this,196672,0,0);
container.makeBackground(-4929,10,12);
((BaseManager)stack.firstElement()).add(this,container,202755,5);
stack.insertElementAt(container,0);
container = new ColumnManager(this,204800,0,0);
((BaseManager)stack.firstElement()).add(this,container,210947,6);
// Fills the inner column with one row per pageList entry, each on click anchor 7.
foreach6(container);
stack.removeElementAt(0);
// The inner column is popped first, so the PageManager root is the value returned.
container_ref = (BaseManager)stack.firstElement();stack.removeElementAt(0);
return container_ref;
}
private void foreach6(BaseManager home) {
Vector stack = new Vector();
XListString list;
int _i,_loopsize;
View item;
list = pageList;
// On a reload the old rows are deleted before rebuilding, and newContent is called afterwards; on
// first build neither step runs.
_loopsize = list.size();if (loaded) home.deleteAll();
  home.setLoopSize(_loopsize);

// Each row is created under its own context index, which context6 later recovers with
// findContextIndex.
for(_i = 0;_i < _loopsize;_i++){Xgui.setContext(_i);
data = list.element(_i);
item = new MessageField(data,2,this,32832,0,0);
home.add(this,item,4224,7);
}
if (loaded) newContent(home);
}
/**
 * Restores the tapped row's index as the current context and sets data to its text, so that
 * Xgui.index reports that row.
 */
private void context6(View target){
int _ti;
XListString list;
_ti = findContextIndex(6,target);
list = pageList;
Xgui.setContext(_ti);
data = list.element(_ti);
return;
}
public void trace(final String var) {
BaseManager home;
if(!loaded){ return;}
// Only the "pageList" variable re-renders this page's list.
if((var == "pageList")){home = (BaseManager)searchField(6);foreach6(home);
}
}
public void reload(final View target,final int id) {
if(!loaded){ return;}
}
protected boolean click(final View target,int anchor,XContinuation 
_cc1)
 throws XContinuation {
final XContinuation.Context _context;
if (_cc1 == null) _context = null; else _context = _cc1.popContext();
if (_context != null){switch(_context.state){}}
switch(anchor){
case 1:
   doedit();
return true;

case 2:
   doedittags();
return true;

case 7:
   context6(target);
    // context6 must run first so that Xgui.index returns the tapped row rather than a stale
    // context.
    view(Xgui.index(app));
return true;

case  0: break;
}
return false;
}
public void leave(final View target,final int anchor) {
switch(anchor){
case  0: break;
}
}
public void leave() { 
   releaseInput(X.chain("clr", new XListString(1)));
}
public void click() {
}
protected void xsignal(final String myEvent,final String myData,XContinuation 
_cc1)
 throws XContinuation {
final XContinuation.Context _context;if (_cc1 == null) _context = null; else _context = _cc1.popContext();
if (_context != null) {switch(_context.state) {}}
app.osSignalName = myEvent;
app.osSignalValue = myData;
if (app.osSignalValue.compareTo("clr") == 0) {
 app.page_return();
}
}
protected void xidle(XContinuation 
_cc1)
 throws XContinuation {
final XContinuation.Context _context;if (_cc1 == null) _context = null; else _context = _cc1.popContext();
if (_context != null) {switch(_context.state) {}}
}
protected void xenter(XContinuation 
_cc1)
 throws XContinuation {
final XContinuation.Context _context;if (_cc1 == null) _context = null; else _context = _cc1.popContext();
if (_context != null) {switch(_context.state) {}}
}
}
