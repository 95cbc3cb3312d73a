/*
 * Shows one commentary note, the entry of app.commentaryNotes at commentaryNoteNo, as rich text
 * produced by app.formatCommentary, with a Next button. On initialization it calls Xgui.status
 * with 1, formats the note and sets isMore; xenter later calls Xgui.status with 0. Next advances
 * commentaryNoteNo and reopens this page, or shows an "End of notes." notice at the last entry.
 * Link taps in the rich text arrive as "rtfurl" signals and open the referenced passage. "clr"
 * leaves through done.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class commentaryView extends XPage{
XExt extension;
acrobiblenkjv app;

String formated;
int isMore;
public commentaryView(){xpagename = "commentary-view";}
/**
 * Goes back to the list only when there are at least two notes; with one note, or none, it goes to
 * "view".
 */
void done() { 
   if (app.commentaryNotes.size() >  1)
      app.go_to("commentaryNotes");
   else
      app.go_to("view");}
void getnext()
                              throws XContinuation {
   // With 3 notes, index 1 gives 2 < 3, so the page moves to note 2; at index 2, 3 < 3 fails and
   // the notice is shown. The dialog call can throw XContinuation, which click catches.
   if ((app.commentaryNoteNo +  1) < app.commentaryNotes.size()) { 
      app.commentaryNoteNo += 1;
      app.go_to("commentaryView");}
   else 
      Xdialog.std(app,"Notice","End of notes.","o","o");}
public BaseManager  load (XApp application,final boolean doInitialization) {app = (acrobiblenkjv)application;
extension = app._ext;
Vector stack = new Vector();
BaseManager container,container_ref;
xBackground(0xff000000);
stack.insertElementAt(new PageManager(this,0),0);
if(doInitialization){Xgui.status(app,1);
formated = app.formatCommentary(app.commentaryNotes.element(app.commentaryNoteNo));
// Uses the same test as getnext: isMore is 1 only when a later note exists.
if ((app.commentaryNotes.size()) >  (app.commentaryNoteNo +  1))
   isMore = 1;
else
   isMore = 0;
bindInput(X.chain("clr",new XListString(1)));
}
container = new RowManager(this,65600,0,0);
container.makeBackground(-1,10,3);
((BaseManager)stack.firstElement()).add(this,container,71681,1);
container.makeGradient(-14586930,-14601563,-15716006,-15716006);
View header = new MessageField(app.commentaryTitle.asString(),1,this,4,0,0);
container.add(this,header,4224,2);
((MessageField)header).xForeground(-1);
container = new ColumnManager(this,196672,0,0);
container.makeBackground(-1,10,12);
((BaseManager)stack.firstElement()).add(this,container,202755,3);
View middle;
// formated comes from initialization; a load without it shows the text computed earlier.
middle = new RtfField(formated,0,this,204800,0,0);
container.add(this,middle,209027,4);
tag(4,"richctl");
View rightsize;
rightsize = new XButtonField("Next",this,64);
container.add(this,rightsize,4352,5);
// Passes isMore to Xgui.show with the Next button, field 5, set as the caller.
if(doInitialization){Xgui.setCaller(searchField(5));Xgui.show(app,XMixed.New(isMore));
}
container_ref = (BaseManager)stack.firstElement();stack.removeElementAt(0);
return container_ref;
}
public void trace(final String var) {
if(!loaded){ return;}
}
/**
 * For field 4, the rich text is reset from formated; other ids do nothing.
 */
public void reload(final View target,final int id) {
if(!loaded){ return;}
switch(id){case 4:

((RtfField)target).setText(formated);
break;
case  0: break;
}
return;
}
protected boolean click(final View target,int anchor,XContinuation 
_cc1)
 throws XContinuation {
final XContinuation.Context _context;
if (_cc1 == null) _context = null; else _context = _cc1.popContext();
if (_context != null){switch(_context.state){}}
switch(anchor){
case 5:
   try {
      getnext();
   } catch (XContinuation continuation) {
      // the notice dialog's continuation is not resumed here
   }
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
// The link case is matched on the event name, while "clr" is matched on the value. readingPlanMode
// is cleared before the reference is parsed and read into bookPage.
if (app.osSignalName.compareTo("rtfurl") == 0) {
 app.readingPlanMode = 0;
 app.parseAndReadRef(app.osSignalValue,app.bookPage);
}
else if (app.osSignalValue.compareTo("clr") == 0) {
 done();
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
// Pairs with the Xgui.status(app,1) call made during initialization in load.
Xgui.status(app,0);
}
}
