/*
 * Lists the entries of app.commentaryNotes under app.commentaryTitle, showing element 0 of each
 * entry as one row. foreach4 builds the rows on anchor 5. Tapping a row restores its index through
 * context4, and openNote then opens commentaryView at that index. trace re-renders the list when
 * "::commentaryNotes" is reported, and the bound "clr" input makes xsignal go to the "view" page.
 * The list is read straight from app on each render instead of being cached in a field.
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
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class commentaryNotes extends XPage{
XExt extension;
acrobiblenkjv app;

XListMixed pair;
public commentaryNotes(){xpagename = "commentary-notes";}
/**
 * commentaryView reads commentaryNoteNo to pick which entry to format.
 */
void openNote(int no) { 
   app.commentaryNoteNo = no;
   app.go_to("commentaryView");}
public BaseManager  load (XApp application,final boolean doInitialization) {app = (acrobiblenkjv)application;
extension = app._ext;
Vector stack = new Vector();
BaseManager container,container_ref;
xBackground(0xff000000);
stack.insertElementAt(new PageManager(this,0),0);
// Only the input binding depends on initialization; the title and rows are taken from app on every
// load.
if(doInitialization){bindInput(X.chain("clr",new XListString(1)));
}
container = new RowManager(this,65600,0,0);
container.makeBackground(-1,10,3);
((BaseManager)stack.firstElement()).add(this,container,71681,1);
container.makeGradient(-14586930,-14601563,-15716006,-15716006);
View header = new MessageField(app.commentaryTitle.asString(),1,this,4,0,0);
container.add(this,header,4224,2);
((MessageField)header).xForeground(-1);
container = new ColumnManager(this,196672,0,0);
container.makeBackground(-4929,10,12);
((BaseManager)stack.firstElement()).add(this,container,202755,3);
stack.insertElementAt(container,0);
container = new ColumnManager(this,204800,0,0);
((BaseManager)stack.firstElement()).add(this,container,210947,4);
foreach4(container);
stack.removeElementAt(0);
container_ref = (BaseManager)stack.firstElement();stack.removeElementAt(0);
return container_ref;
}
private void foreach4(BaseManager home) {
Vector stack = new Vector();
XListListMixed list;
int _i,_loopsize;
View item;
list = app.commentaryNotes;
// When already loaded, old rows are cleared first and newContent is called after the loop.
_loopsize = list.size();if (loaded) home.deleteAll();
  home.setLoopSize(_loopsize);

for(_i = 0;_i < _loopsize;_i++){Xgui.setContext(_i);
// pair is overwritten for each row and ends up holding the last entry; context4 resets it to the
// tapped entry.
pair = list.element(_i);
item = new MessageField(pair.element(0).asString(),2,this,32832,0,0);
home.add(this,item,4224,5);
}
if (loaded) newContent(home);
}
private void context4(View target){
int _ti;
XListListMixed list;
// Recovers the index that foreach4 stored with the tapped row, so Xgui.index in click returns it.
_ti = findContextIndex(4,target);
list = app.commentaryNotes;
Xgui.setContext(_ti);
pair = list.element(_ti);
}
public void trace(final String var) {
BaseManager home;
if(!loaded){ return;}
// Re-renders field 4 only for the "::commentaryNotes" variable; other names are ignored.
if((var == "::commentaryNotes")){home = (BaseManager)searchField(4);foreach4(home);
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
case 5:
   context4(target);
    openNote(Xgui.index(app));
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
 // Goes straight to "view" instead of returning through the page stack.
 app.go_to("view");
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
