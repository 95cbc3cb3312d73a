/*
 * Builds and runs a notebook search form with a heading, a text box, Title/Tags/Body checkboxes
 * and Search/Cancel buttons. On first load it restores the four search settings from
 * app.nbSearchInfo, or uses defaults of empty text with only Title checked. Checkbox taps and
 * leaving the text box update the four XMixed fields. Search writes them back to app.nbSearchInfo
 * and opens the notebook results page. Cancel and the bound "clr" key both return to the notebook
 * browser, and leave() releases that key binding.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.CheckboxField;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.InputField;
import com.telsabex.xacute.MessageField;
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
import com.telsabex.xacute.Xpdb;

import java.util.Vector;

public final class searchNotebook extends XPage {
       public searchNotebook() { xpagename = "search-notebook"; }

@Override
public BaseManager load(XApp context, boolean initialize) {
    this.app = (acrobiblenkjv)context;
    extension = app._ext;
        Vector gmstack = new Vector();
        xBackground(0xff000000);
        BaseManager gm;
        gm = new PageManager(this,0);
            if(initialize) {
                // A non-empty nbSearchInfo holds a previous search as four elements read by
                // position: the text, then the Title, Tags and Body flags, the same values Search
                // stores.
                if(app.nbSearchInfo.asString().compareTo("") != 0) {
                 searchString = app.nbSearchInfo.element(0);
                 trace("searchString");
                 searchTitle = app.nbSearchInfo.element(1);
                 trace("searchTitle");
                 searchTags = app.nbSearchInfo.element(2);
                 trace("searchTags");
                 searchBody = app.nbSearchInfo.element(3);
                 trace("searchBody");
                }
                 else
                {
                 searchString = XMixed.New("");
                 trace("searchString");
                 // Defaults are Title checked (1) and Tags and Body unchecked (0); asBool turns
                 // these into the checkbox states.
                 searchTitle = XMixed.New(1);
                 trace("searchTitle");
                 searchTags = XMixed.New(0);
                 trace("searchTags");
                 searchBody = XMixed.New(0);
                 trace("searchBody");
                }
                // The notebook name shown in the heading is the third value Xpdb.unpack returns
                // from app.nbFile with the "uvv" layout.
                title = Xpdb.unpack(app.nbFile,0,"uvv").element(2);
                pageTitle = "Search " + title.asString() + ":";
                // Binding "clr" routes that key to xsignal while this page is shown; leave()
                // releases the same one-element list.
                bindInput(X.chain("clr",new XListString(1)));
                }
            View f = new MessageField(pageTitle,0,this,4,0,0);
                gm.add(this,f,4224,1);
                ((MessageField)f).xForeground(-1);
            // Id 2 is the id that trace and leave use for this edit box, and it gets first focus.
            f = new InputField(searchString.asString(),this,65600,131073,0,0);
                gm.add(this,f,71681,2);
            firstFocus = f;
            // gmstack is a stack whose top is index 0: insertElementAt pushes, firstElement peeks
            // and removeElementAt(0) pops. The page manager is pushed here so the row below is
            // added to it.
            gmstack.insertElementAt(gm,0);
                gm = new RowManager(this,65600,0,0);
                ((BaseManager)gmstack.firstElement()).add(this,gm,69761,3);
                gmstack.insertElementAt(gm,0);
                gm = new ColumnManager(this,64,0,0);
                ((BaseManager)gmstack.firstElement()).add(this,gm,2560,4);
                f = new XLabelField("Search in: ",0,this,68);
                    gm.add(this,f,2560,5);
                    ((XLabelField)f).xForeground(-1);
                // These three steps leave gmstack unchanged and make the row current again, so the
                // checkbox column becomes the row's second child beside the label column.
                gm = (BaseManager)gmstack.firstElement();
                gmstack.removeElementAt(0);
                gmstack.insertElementAt(gm,0);
                    gm = new ColumnManager(this,64,0,0);
                    ((BaseManager)gmstack.firstElement()).add(this,gm,6144,6);
                        // Ids 7, 8 and 9 must match the cases in click and trace.
                        f = new CheckboxField(" Title",searchTitle.asBool(),this,64);
                        gm.add(this,f,4224,7);
                        f = new CheckboxField(" Tags",searchTags.asBool(),this,64);
                        gm.add(this,f,4224,8);
                        f = new CheckboxField(" Body",searchBody.asBool(),this,64);
                        gm.add(this,f,4224,9);
            // Pop the row and make the page manager current while keeping it on the stack, so the
            // button row goes below the search options.
            gmstack.removeElementAt(0);
            gm = (BaseManager)gmstack.firstElement();
            gmstack.removeElementAt(0);
            gmstack.insertElementAt(gm,0);
                gm = new RowManager(this,64,0,0);
                ((BaseManager)gmstack.firstElement()).add(this,gm,4224,10);
                f = new XButtonField("Search",this,64);
                    gm.add(this,f,6144,11);
                f = new XButtonField("Cancel",this,64);
                    gm.add(this,f,6144,12);
            // This pop empties the stack; the page manager is the root handed back to the
            // framework.
            gm = (BaseManager)gmstack.firstElement();
            gmstack.removeElementAt(0);
    return gm;
    }
    @Override
    public void trace(String field) {
        int fieldno;
        // trace writes a changed value into its widget only once the page is loaded, finding the
        // widget by the id given in load.
        if(loaded) {
            if(field == "searchString") {
                fieldno = 2;
                EditText editInst = ((EditText) searchField(fieldno));
                editInst.setText(searchString.asString());
            }
            if(field == "searchTitle") {
                fieldno = 7;
                CheckboxField cboxInst = (CheckboxField) searchField(fieldno);
                cboxInst.setChecked(searchTitle.asBool());
            }
            if(field == "searchTags") {
                fieldno = 8;
                CheckboxField cboxInst = (CheckboxField) searchField(fieldno);
                cboxInst.setChecked(searchTags.asBool());
            }
            if(field == "searchBody") {
                fieldno = 9;
                CheckboxField cboxInst = (CheckboxField) searchField(fieldno);
                cboxInst.setChecked(searchBody.asBool());
            }
        }
    }
    @Override
    public void reload(View f,int fieldno) {
        if(!loaded) return;
    }
@Override
protected boolean click(View f,int fieldno,XContinuation __caller__) throws XContinuation
{
    XContinuation.Context _cepxctx_=null;
    int _cepxstep_ = 0;
    if(__caller__ != null)
    {
        _cepxctx_ = __caller__.popContext();
    }
    if(_cepxctx_ != null)
    {
        _cepxstep_ = _cepxctx_.state;
    }
    switch(fieldno)
    {
    // The checkbox is flipped here by hand and the new value is stored as "1" or "0", which asBool
    // reads back in trace or on the next load.
    case 7:
    {
CheckboxField boolInst = (CheckboxField) f;
 boolean boolval = ! boolInst.getChecked();
 boolInst.setChecked(boolval);
 searchTitle = XMixed.New(boolval ? "1" : "0");
        return true;
    }
    case 8:
    {
CheckboxField boolInst = (CheckboxField) f;
 boolean boolval = ! boolInst.getChecked();
 boolInst.setChecked(boolval);
 searchTags = XMixed.New(boolval ? "1" : "0");
        return true;
    }
    case 9:
    {
CheckboxField boolInst = (CheckboxField) f;
 boolean boolval = ! boolInst.getChecked();
 boolInst.setChecked(boolval);
 searchBody = XMixed.New(boolval ? "1" : "0");
        return true;
    }
    // Search stores the lowercased text and the three flags in app.nbSearchInfo, which load reads
    // back by position on the next initialized visit.
    case 11:
app.nbSearchInfo = X.chain(searchBody,X.chain(searchTags,X.chain(searchTitle,X.chain(XMixed.New(searchString.asString().toLowerCase()),new XListMixed(4)))));
app.go_to("notebookSearchResults");
        return true;
    case 12:
app.go_to("browseNotebook");
        return true;
    }
    return false;
}
@Override
public void leave(View f,int field) {
    switch(field) {
        // searchString follows the edit box only here, when focus leaves field 2, so Search uses
        // the text as of that moment.
        case 2: {
         EditText editInst = (EditText) f;
         String edittext = editInst.getText().toString();
         searchString = XMixed.New(edittext);
         break;
         }
    }
}
@Override
public void click() {
}

@Override
protected void xsignal(String sig, String key,XContinuation __caller__) throws XContinuation
{
    XContinuation.Context _cepxctx_=null;
    if(__caller__ != null) _cepxctx_ = __caller__.popContext();
        app.osSignalName = sig;
        app.osSignalValue = key;
        // The double negation means the key equals "clr", which acts like Cancel.
        if (!(app.osSignalValue.compareTo("clr")!=0)) {
         app.go_to("browseNotebook");
        }
}
@Override
protected void xidle(XContinuation __caller__) throws XContinuation
{
    XContinuation.Context _cepxctx_=null;
    if(__caller__ != null) _cepxctx_ = __caller__.popContext();
}
@Override
protected void xenter(XContinuation __caller__) throws XContinuation
{
    XContinuation.Context _cepxctx_=null;
    if(__caller__ != null) _cepxctx_ = __caller__.popContext();
}

@Override
public void leave() {
            releaseInput(X.chain("clr",new XListString(1)));
}

XMixed searchString;
XMixed searchTitle, searchTags, searchBody;
acrobiblenkjv app;
XExt extension;
String pageTitle;
XMixed title;
}
