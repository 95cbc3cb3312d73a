/*
 * Shows a form for creating a tag or editing an existing one, with a name field and a color
 * dropdown, and writes the result into the app's tag list and color lists. load() seeds the
 * working name and color from app.currentTag, which is empty for a new tag and otherwise holds the
 * tag's index in app.tags as a decimal string. leave(View,int) copies the typed name and the
 * chosen color name into fields as the user moves off each widget. click() on Done reads those
 * fields, may stop at dialogs, saves, and returns to the page it pops from the app's page stack.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.DropboxField;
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
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xpdb;

import java.util.Vector;

final public class editTag extends XPage {
acrobiblenkjv app;
XExt extension;
/**
 * Name and color index of the tag as it was when the page opened; both are empty for a new tag,
 * and click() compares them with name and color to decide what changed.
 */
XMixed oldTagName;
XMixed oldTagColor;
XMixed currentColorsList;
/**
 * Number of tags already listed under the chosen color in app.colorsList; click() picks which
 * warning to show from this count.
 */
int lengthColorList;
XMixed name;
XMixed color;
String colorName;
String caller;
public editTag() {
xpagename="edit-tag";}
public BaseManager load(XApp _app,boolean withInit) {
app=(acrobiblenkjv)_app;
extension=app._ext;
Vector<BaseManager> stack=new Vector<BaseManager>();
BaseManager page;
xBackground(0xff000000);
page=new PageManager(this,0);
if (withInit) {
// An empty currentTag means a new tag: both old values stay empty and the color starts at the
// index of "None" in app.colorNames.
if (app.currentTag.compareTo("")==0)
{
oldTagName=XMixed.New("");
oldTagColor=XMixed.New("");
name=XMixed.New("");
trace("name");
color=XMixed.New(app.colorNames.search("None"));
colorName="None";
}
else
{
// currentTag is parsed as the tag's position in app.tags; its color index comes from
// app.colorTable keyed by the tag's name, and colorName is that index looked up in app.colorNames.
oldTagName=app.tags.element(Integer.parseInt(app.currentTag));
name=oldTagName;
trace("name");
oldTagColor=XMixed.New(app.colorTable.get(oldTagName.asString()).intValue());
color=oldTagColor;
colorName=app.colorNames.element(oldTagColor.asInt());
}
bindInput(X.chain("clr",new XListString(1)));
}
stack.insertElementAt(page,0);
BaseManager column;
column=new ColumnManager(this,0x10040,0,0);
column.makeBackground(0xffffecbf,10,15);
((BaseManager)stack.firstElement()).add(this,column,0x11803,1);
View label;
label=new XLabelField("Tag name:",0,this,68);
column.add(this,label,0x1080,2);
View nameInput;
nameInput=new InputField(name.asString(),this,0x10040,1,0,1);
column.add(this,nameInput,0x11801,3);
firstFocus=nameInput;
tag(3,"words");
// The color is picked by name; leave() reads it back, as on the annotation pages.
column.add(this,new XLabelField("Color:",0,this,68),0x1080,7);
column.add(this,new DropboxField(XListString.makeArray(app.colorNames),this,colorName),0x1800,8);
stack.insertElementAt(column,0);
BaseManager buttons;
buttons=new RowManager(this,0x40,0,0);
((BaseManager)stack.firstElement()).add(this,buttons,0x1080,4);
View doneButton;
doneButton=new XButtonField("Done",this,0x40);
buttons.add(this,doneButton,0x1800,5);
View cancelButton;
cancelButton=new XButtonField("Cancel",this,0x40);
buttons.add(this,cancelButton,0x1800,6);
// Popping the column leaves the page manager on top, and that page manager is returned as the
// root.
stack.removeElementAt(0);
BaseManager root=(BaseManager)stack.firstElement();
stack.removeElementAt(0);
return root;}
public void trace(String _name) {
if (loaded&&_name=="name") {
((EditText)(View)(searchField(3))).setText(name.asString());
}
}
public void reload(View f,int fieldId) {
if (!loaded) 
return;
}
protected boolean click(View _f,int _id,XContinuation _ct) throws XContinuation {
boolean _handled=false;
XContinuation.Context _cctx=_ct==null?null:_ct.popContext();
// state to resume from after a dialog has returned
int _st=_cctx==null?0:_cctx.state;
switch (_id) {
case 5:
// State 1 means the empty-name notice is returning; only the first pass (state 0) shows it, and
// either way the click ends as handled without saving.
if (_st<=1&&(_st>0||name.equals(""))) {
if (_st<1) {
Xdialog.std(app,"Notice","Tag name is empty!","o","o");
}
_handled=true;
break;
}
_ran=1;
if (_st<=1) {
// Lowercasing and the color lookup run only before any dialog, so a resumed call keeps the name
// and color index it had.
name=XMixed.New(name.asString().toLowerCase());
trace("name");
color=XMixed.New(app.colorNames.search(colorName));
}
// Color index 7 skips the shared-color check; states 2 and 3 mean one of the warnings below is
// being resumed.
if (_st<=3&&(_st>1||!color.equals(7))) {
if (_st<=1) {
currentColorsList=app.colorsList.element(color.asInt());
lengthColorList=(currentColorsList.asListString()).size();
}
// With exactly one tag on the color, the warning shows only if that tag is not the one being
// edited; with two or more it always shows; with none it never shows. A dialog result of 1 ends
// the click here without saving.
if (_st<=2&&(_st>1||lengthColorList==1)) {
if ((_st>1||currentColorsList.asListString().search(oldTagName.asString())<0)&&(_st<2?Xdialog.std(app,"Warning","The color "+colorName+" is in use by another tag. Do you want to use this color for more than one tag?","yn","n"):_ct.retcode)==1) {
_ran=2;
_handled=true;
break;
}
}
else {
_ran=2;
if ((_st>2||lengthColorList>=2)&&(_st<3?Xdialog.std(app,"Warning","The color "+colorName+" is in use by another tag. Do you want to use this color for more than one tag?","yn","n"):_ct.retcode)==1) {
_ran=3;
_handled=true;
break;
}
}
}
_ran=3;
// Editing: rename in place at the tag's index, then either move it between color lists when the
// color changed or rename it inside its unchanged color's list.
if (_st<=3&&app.currentTag.compareTo("")!=0) {
_ran=4;
if (!oldTagName.equals(name))
{
app.tags.lset(Integer.parseInt(app.currentTag),name);
}
if (!oldTagColor.equals(color))
{
app.removeFromColorsList(oldTagName,oldTagColor);
app.addToColorsList(name,color);
}
else
{
app.replaceInColorsList(oldTagName,name,oldTagColor);
}
}
else {
// Only the new-tag path checks for a duplicate name; state 4 means the duplicate notice is
// returning, so the click just ends.
if (_st>3||app.tags.search(name.asString())>=0) {
if (_st<4) {
Xdialog.std(app,"Notice","Tag name "+name.asString()+" already exists","o","o");
}
_handled=true;
break;
}
_ran=4;
// Stores the new name in app.tags, records it under its color, and inserts an empty list record
// into app.tagtdb.
app.tags.modify(0,-1,X.chain(name,new XListMixed(1)));
app.addToColorsList(name,color);
Xpdb.insert(app.tagtdb,5,new XListString(0).asString());
}
app.saveTags();
// Of the possible callers, only the two annotation pages get the saved tag as the single entry of
// app.tagsForRange before control goes back to them.
caller=app.page_pop();
if (caller.compareTo("annotationAux")==0)
{
app.tagsForRange=X.chain(name,new XListMixed(1));
}
else if (caller.compareTo("editAnnotationTags")==0)
{
app.tagsForRange=X.chain(name,new XListMixed(1));
}
app.go_to(X.makeJavaId(caller));
_handled=true;
break;
case 6:
app.page_return();
_handled=true;
break;
default:
break;
}
return _handled;
}
public void leave(View _f,int _id) {
switch (_id) {
case 3: {
// Field 3 holds the raw text; it is lowercased only when Done is clicked.
name=XMixed.New(((EditText)(_f)).getText().toString());
break;
}
case 8:
colorName=((DropboxField)_f).getChoice(((DropboxField)_f).getSelectedIndex());
break;
default:
break;
}
}
protected void xsignal(String _n,String _v,XContinuation _ct) throws XContinuation {
if (_ct!=null) {
_ct.popContext();
}
app.osSignalName=_n;
app.osSignalValue=_v;
// The test uses the value after app.remapKey rather than the raw signal; clr leaves the page the
// same way Cancel does.
app.osSignalValue=app.remapKey(app.osSignalValue).asString();
if (app.osSignalValue.compareTo("clr")==0)
{
app.page_return();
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
}
public void leave() {
releaseInput(X.chain("clr",new XListString(1)));
}
public void click() {
}
}
