/*
 * Builds a help page from RTF paragraphs, with a bold heading, a rich text field and a Done button
 * that returns to the main page. Which paragraphs appear depends on app.touchscreen and, on
 * touchscreens, on app.liteVersion. The list is joined into one RTF string only when load() runs
 * with withInit. The clr key, bound in that first load and released in leave(), also goes to the
 * main page.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.RtfView;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;

final public class help extends XPage {
acrobiblenkjv app;
XExt extension;
/**
 * Paragraphs in display order; each one is an RTF fragment that starts with a bold or colored
 * title group.
 */
XListString all;
/**
 * The joined help text; it is set only on init, so load() must run with withInit at least once
 * before a later load can reuse it.
 */
String big;
public help() {
xpagename="help";}
public BaseManager load(XApp _app,boolean withInit) {
app=(acrobiblenkjv)_app;
extension=app._ext;
BaseManager page;
xBackground(0xff000000);
page=new PageManager(this,0);
if (withInit) {
all=new XListString(0);
// Any nonzero touchscreen value selects the tap-oriented text: four paragraphs, or nine when
// liteVersion is 0.
if (app.touchscreen!=0)
{
// Each entry starts with an RTF group such as {\b ...} that sets its title in bold; the newline
// characters in the strings are stored as they are.
all.addElement("{\\b Reading:} To read a chapter of the Bible, select Read from the main page.  An array of books will appear.  Tap or select a book, or More to see more books.\nYou will then have the opportunity to enter the exact chapter, or simply tap Done to go chapter 1 verse 1.  Optionally, tap Verse to enter a verse number.\\par From the main screen, you can also jump quickly to verses in the history or your bookmarks using the program menu.");
all.addElement("{\\b Bible navigation:} From the Bible text page, you can use the up and down navigation keys or trackball to scroll the text.  You can also navigate using the Next, Previous, Bookmarks and History menu items.  From the Bible text page, you can also view the same text in a different translation by selecting the Translation menu item (if you have multiple translations installed).");
all.addElement("{\\b Searching:} To search, select Search from the main page.  Enter up to four keywords and then select one of the search options using the navigation keys or tapping.");
all.addElement("{\\b Subject Index:} The subject index contains a number of commonly referenced scriptures organized by subject.  Select Subject Index from the main page to open the subject index.");
// Only a liteVersion of 0 adds the reading plan and note paragraphs on touchscreens; any other
// value leaves just reading, navigation, searching and the subject index.
if (app.liteVersion==0)
{
all.addElement("{\\b Reading plans:} The reading plan feature helps you read the entire Bible by offering a plan of chapters to read each day and tracking your progress.  When you select Reading Plan, you will see an overview screen showing the progress you've made, where you should be, and the reading list for the day.  Select read to jump to the first reading of the day.  You will read the text in the normal Bible text page, but it will be in reading plan mode.  When you select Next from the menu you will go to the next reading of the day (rather than the next chapter as normally happens).  When you reach the last reading for the day, you will be returned to the overview screen.");
all.addElement("{\\b Taking notes:} There are two note features available.");
// The {\cf10 ...} group sets the title in color 10 of the RTF color table, marking note sub-topics
// that follow the bold Taking notes paragraph.
all.addElement("{\\cf10 Notebooks:} The Notebook feature, available from the main page, allows you to create journal or sermon notes that may reference the Bible, but are not attached to any specific verse of the Bible.\nWhen creating notes in your notebook, there is some special syntax you can use to format your note.  Here is a summary:\nMain heading: begin line with ---++\nSub-heading: begin line with ---+++\nBold: surround text with plus like +bold text+\nItalic: surround text with slash like /italic text/\nNew paragraph: a blank line\nBullet list: begin each line with *\nNumbered list: begin each line with #\nBible reference: surround reference with double square brackets like [[Jn 1:2-3]]\nThe Insert menu contains several menu items to make it easier to enter this special syntax.");
all.addElement("{\\cf10 Margin Notes:} This note feature allows you to attach notes or highlighting to specific verses of the Bible.  Margin Notes are available from the main page's menu and from the Bible text page when you are viewing verses that have notes attached to them.  To add a margin note, select the Add Note menu item from the Bible text page.");
all.addElement("{\\cf10 Highlighting Verses:} The verse highlight feature is integrated into Margin Notes.  When you create a margin note, you have the option of assigning a tag to it.  If you assign a color to a given tag then verses that have an attached margin note with that tag will be highlighted with that color.  When you add a margin note and select New Tag from the menu, you have the option of giving the new tag a color.  You can assign or change the colors of existing tags by selecting Margin Notes from the main page, and selecting the Set Colors menu item.");
}
}
else
{
// Non-touch devices always get these eight paragraphs, including reading plans and notes whatever
// liteVersion is, but they get no subject index paragraph.
all.addElement("{\\b Reading:} To read a chapter of the Bible, select Read from the main page.  An array of books will appear.  On touchscreen devices, tap or select a book, or select More from the menu to see more books.  On smartphones, select a book with the five-way navigator or select a book by pressing first its row number and then column number.\nYou will then have the opportunity to enter the exact chapter and verse.  Both fields are optional, just press Done to go to the first chapter and verse.");
all.addElement("{\\b Bible navigation:} From the Bible text page, you can press the up and down navigation keys to scroll the text.  The left and right navigation keys will jump to the previous or next chapters respectively.  You can also navigate using the Bookmarks and History menu items available on the main page and also the Bible text page.  From the Bible text page, you can also view the same text in a different translation by selecting the Translation menu item (if you have multiple translations installed).");
all.addElement("{\\b Searching:} To search press, select Search from the main page.  Enter up to four keywords and then select one of the search options using the navigation keys or tapping.");
all.addElement("{\\b Reading plans:} The reading plan feature helps you read the entire Bible by offering a plan of chapters to read each day and tracking your progress.  When you select Reading Plan, you will see an overview screen showing the progress you've made, where you should be, and the reading list for the day.  Select read to jump to the first reading of the day.  You will read the text in the normal Bible text page, but it will be in reading plan mode.  When you select Next from the menu you will go to the next reading of the day (rather than the next chapter as normally happens).  When you reach the last reading for the day, you will be returned to the overview screen.");
all.addElement("{\\b Taking notes:} There are two note features available.");
all.addElement("{\\cf10 Notebooks:} The Notebook feature, available from the main page, allows you to create journal or sermon notes that may reference the Bible, but are not attached to any specific verse of the Bible.\nWhen creating notes in your notebook, there is some special syntax you can use to format your note.  Here is a summary:\nMain heading: begin line with ---++\nSub-heading: begin line with ---+++\nBold: surround text with plus like +bold text+\nItalic: surround text with slash like /italic text/\nNew paragraph: a blank line\nBullet list: begin each line with *\nNumbered list: begin each line with #\nBible reference: surround reference with double square brackets like [[Jn 1:2-3]]\nThe Insert menu contains several menu items to make it easier to enter this special syntax.");
all.addElement("{\\cf10 Margin Notes:} This note feature allows you to attach notes or highlighting to specific verses of the Bible.  Margin Notes are available from the main page's menu and from the Bible text page when you are viewing verses that have notes attached to them.  To add a margin note, select the Add Note menu item from the Bible text page.");
all.addElement("{\\cf10 Highlighting Verses:} The verse highlight feature is integrated into Margin Notes.  When you create a margin note, you have the option of assigning a tag to it.  If you assign a color to a given tag then verses that have an attached margin note with that tag will be highlighted with that color.  When you add a margin note and select New Tag from the menu, you have the option of giving the new tag a color.  You can assign or change the colors of existing tags by selecting Margin Notes from the main page, and selecting the Set Colors menu item.");
}
// For example, paragraphs A and B become "A\par B", so each list entry starts a new RTF paragraph
// in the field.
big=X.join(all,"\\par ");
bindInput(X.chain("clr",new XListString(1)));
}
View heading;
// The heading is the bare control word \b followed by text, with no enclosing braces.
heading=new RtfView("\\b Program Help",0,this,4,0,0);
page.add(this,heading,0x1080,1);
View helpText;
// The help text goes into a rich text field with its own layout flags; its text is set only here,
// since reload() does nothing.
helpText=new RtfField(big,0,this,0x32000,0,0);
page.add(this,helpText,0x33803,2);
View doneButton;
doneButton=new XButtonField("Done",this,0x40);
// Done is field id 3, the id that click() switches on.
page.add(this,doneButton,0x1080,3);
return page;}
public void trace(String _name) {
if (!loaded) 
return;
}
public void reload(View f,int fieldId) {
if (!loaded) 
return;
}
/**
 * Only Done is handled; any other id makes this return false.
 */
protected boolean click(View _f,int _id,XContinuation _ct) throws XContinuation {
boolean _handled=false;
// The continuation context is popped and dropped, because this page has no dialog state to resume.
if (_ct!=null) {
_ct.popContext();
}
switch (_id) {
case 3:
// Goes to the main page by name, whatever page opened help.
app.go_to("main");
_handled=true;
break;
default:
break;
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
// Only clr acts; any other signal is stored in app.osSignalName and app.osSignalValue and
// otherwise ignored.
if (app.osSignalValue.compareTo("clr")==0)
{
app.go_to("main");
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
/**
 * Undoes the bindInput call in load(), so clr no longer reaches this page once it is left.
 */
public void leave() {
releaseInput(X.chain("clr",new XListString(1)));
}
public void click() {
}
}
