/*
 * Shows the footnotes for the current chapter and verse range as rich text under a gradient title
 * bar. On first load it fetches the footnote text from the extension, sets app.inFootnote to 1 and
 * calls Xgui.status(app,1), which xenter() later resets with Xgui.status(app,0). Pressing clr
 * returns to the Bible text page.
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
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

final public class footnoteView extends XPage {
acrobiblenkjv app;
XExt extension;
XMixed thetext;
String title;
public footnoteView() {
xpagename="footnote-view";}
public BaseManager load(XApp _app,boolean withInit) {
app=(acrobiblenkjv)_app;
extension=app._ext;
Vector<BaseManager> stack=new Vector<BaseManager>();
BaseManager page;
xBackground(0xff000000);
page=new PageManager(this,0);
if (withInit) {
Xgui.status(app,1);
// Verse bounds come from app; verseStart is wrapped in an XMixed while verseEnd is passed as it
// is.
thetext=extension.footnotes(app.theBook,app.theChapter,XMixed.New(app.verseStart),app.verseEnd);
app.inFootnote=1;
// For example, a booklist entry "John" and chapter 3 give the title "John 3 Footnotes".
title=(app.booklist.element(app.theBook.asInt()))+" "+app.theChapter.asString()+" Footnotes";
bindInput(X.chain("clr",new XListString(1)));
}
stack.insertElementAt(page,0);
BaseManager titleRow;
titleRow=new RowManager(this,0x10040,0,0);
titleRow.makeBackground(0xffffffff,10,3);
((BaseManager)stack.firstElement()).add(this,titleRow,0x11801,1);
titleRow.makeGradient(0xff216bce,0xff2132a5,0xff10315a,0xff10315a);
View titleField;
titleField=new MessageField(title,2,this,4,0,0);
titleRow.add(this,titleField,0x1080,2);
((MessageField)titleField).xForeground(0xffffffff);
// Removing and reinserting the first element leaves the page manager on top, so the text column is
// also added to the page, below the title row.
BaseManager top=(BaseManager)stack.firstElement();
stack.removeElementAt(0);
stack.insertElementAt(top,0);
BaseManager textColumn;
textColumn=new ColumnManager(this,0x30040,0,0);
textColumn.makeBackground(0xffffffff,10,12);
((BaseManager)stack.firstElement()).add(this,textColumn,0x31803,3);
View textField;
textField=new RtfField(thetext.asString(),0,this,0x32000,0,0);
textColumn.add(this,textField,0x33083,4);
tag(4,"richctl");
BaseManager root=(BaseManager)stack.firstElement();
stack.removeElementAt(0);
return root;}
public void trace(String _name) {
if (!loaded) 
return;
}
public void reload(View f,int fieldId) {
if (!loaded) 
return;
switch (fieldId) {
case 4: {
((RtfField)(View)f).setText(thetext.asString());
break;
}
default:
break;
}
}
protected boolean click(View _f,int _id,XContinuation _ct) throws XContinuation {
boolean _handled=false;
if (_ct!=null) {
_ct.popContext();
}
return _handled;
}
public void leave(View _f,int _id) {
}
protected void xsignal(String _n,String _v,XContinuation _ct) throws XContinuation {
if (_ct!=null) {
_ct.popContext();
}
app.osSignalName=_n;
app.osSignalValue=_v;
if (app.osSignalValue.compareTo("clr")==0)
{
// clr goes to the "view" page by name rather than popping the page stack.
app.go_to("view");
}
}
protected void xidle(XContinuation _ct) throws XContinuation {
if (_ct!=null) {
_ct.popContext();
}
}
protected void xenter(XContinuation _ct) throws XContinuation {
if (_ct!=null) {
_ct.popContext();
}
Xgui.status(app,0);
}
public void leave() {
releaseInput(X.chain("clr",new XListString(1)));
}
public void click() {
}
}
