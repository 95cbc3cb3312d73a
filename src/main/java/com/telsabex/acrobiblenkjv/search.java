/*
 * Builds the search page and turns each button or option click into a search mode or a return to
 * the page that started the search. load() works out landscape or portrait on the initial load. It
 * then nests, inside the page manager, a column with a prompt, an input row, a Clear/Cancel row,
 * and a row holding four option fields plus another Cancel. Typed text reaches app.keywords when
 * the field is left, and the Clear buttons empty it and push it back into the field through
 * trace(). Both Cancel buttons and a "clr" signal end in cancelSearch().
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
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
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

/**
 * Search entry page. It collects the words into app.keywords and sets the search_exact, search_OT
 * and search_NT flags before going to "searchSplash".
 */
public final class search extends XPage {

	XExt extension;
	acrobiblenkjv app;
	int portrait;
	int landscape;
	String style;
	int vert;

	public search(){
		xpagename = "search";
	}

	void cancelSearch() {
		// The originator is read before it is reset to "main". The current call therefore goes to
		// the page that started the search, while a later cancel with no new originator goes to
		// main.
		String tmp = app.searchOriginator;
		app.searchOriginator = "main";
		app.go_to(X.makeJavaId(tmp));
	}

	@Override public BaseManager load( XApp _app, boolean initialLoad)
	{
		BaseManager result = null;
		app = (acrobiblenkjv)_app; extension = app._ext;
		Vector current = new Vector<>();
		xBackground(0xFF000000);
		BaseManager Panel = new PageManager(this, 0);
		// These values are set only on the initial load, so later loads reuse the orientation
		// found the first time.
		if(initialLoad){
			((acrobiblenkjv) app).newsearch = 1;
			// vert is the screen height plus four text heights of "X". For example, yres 800 and a
			// text height of 20 give 880, so a width of 1280 counts as landscape and 480 as
			// portrait.
			vert = Xgui.yres(app)+(Xgui.get_textheight(app, "X")*4);
			if((Xgui.xres(app)>vert)){
				portrait = 0;
				landscape = 1;
			}
			else {
				portrait = 1;
				landscape = 0;
			};
			style = "All Words";
			bindInput( X.chain("clr",new XListString(1)));
		};
		current.insertElementAt(Panel, 0);
		BaseManager LandscapePanel = new ColumnManager(this, 65600, 0, 0);
		LandscapePanel.makeBackground(0xFFFFECBF, 10, 15);
		((BaseManager)current.firstElement()).add(this, LandscapePanel, 71683, 1);
		View msg2_View = new XLabelField("Enter 1-4 search words:", 0, this, 68);
		LandscapePanel.add(this, msg2_View, 4224, 2);
		current.insertElementAt(LandscapePanel, 0);
		BaseManager row = new RowManager(this, 65600, 0, 0);
		((BaseManager)current.firstElement()).add(this, row, 71681, 3);
		// The field starts from the current app.keywords, so text held before the page was built
		// reappears in it.
		View vtfInput1 = new InputField((((acrobiblenkjv) app).keywords), this, 65600, 1, 0, 1);
		row.add(this, vtfInput1, 71681, 4);
		firstFocus = (View)vtfInput1;
		// This name is what Xgui.set_focus(app,"words") in the Clear handlers looks up.
		tag(4, "words");
		View tfClear1 = new XButtonField("Clear", this, 64);
		row.add(this, tfClear1, 6144, 5);
		if(initialLoad){
			// Each setCaller/show pair follows the widget whose tag it names, and runs only on the
			// initial load. Clear 5 and Cancel 16 receive the landscape flag; Clear 7 and Cancel 8
			// receive the portrait flag.
			Xgui.setCaller((searchField(5)));
			Xgui.show(app, (XMixed.New(landscape)));
		};
		// Popping and pushing LandscapePanel leaves the stack unchanged, so buttonRow is added to
		// LandscapePanel.
		LandscapePanel = (BaseManager)current.firstElement();
		current.removeElementAt(0);
		current.insertElementAt(LandscapePanel, 0);
		BaseManager buttonRow = new RowManager(this, 64, 0, 0);
		((BaseManager)current.firstElement()).add(this, buttonRow, 4352, 6);
		View tfClear2 = new XButtonField("Clear", this, 64);
		buttonRow.add(this, tfClear2, 6144, 7);
		if(initialLoad){
			Xgui.setCaller((searchField(7)));
			Xgui.show(app, (XMixed.New(portrait)));
		};
		View bCancel1 = new XButtonField("Cancel", this, 64);
		buttonRow.add(this, bCancel1, 6144, 8);
		if(initialLoad){
			Xgui.setCaller((searchField(8)));
			Xgui.show(app, (XMixed.New(portrait)));
		};
		LandscapePanel = (BaseManager)current.firstElement();
		current.removeElementAt(0);
		current.insertElementAt(LandscapePanel, 0);
		BaseManager PortraitPanel = new RowManager(this, 65600, 0, 0);
		((BaseManager)current.firstElement()).add(this, PortraitPanel, 71681, 9);
		// PortraitPanel is pushed so Column1 and its option fields go inside it. It is popped
		// again before bCancel2 is added to it directly.
		current.insertElementAt(PortraitPanel, 0);
		BaseManager Column1 = new ColumnManager(this, 64, 0, 0);
		((BaseManager)current.firstElement()).add(this, Column1, 4225, 10);
		View msg3_View = new XLabelField("Select a search option:", 0, this, 68);
		Column1.add(this, msg3_View, 4224, 11);
		View ntExactB = new MessageField("New Testament/Exact Phrase", 1, this, 98304, 0, 0);
		Column1.add(this, ntExactB, 71681, 12);
		View otExactB = new MessageField("Old Testament/Exact Phrase", 1, this, 98304, 0, 0);
		Column1.add(this, otExactB, 71681, 13);
		View ntPartialB = new MessageField("New Testament/All Words", 1, this, 98304, 0, 0);
		Column1.add(this, ntPartialB, 71681, 14);
		View otPartialB = new MessageField("Old Testament/All Words", 1, this, 98304, 0, 0);
		Column1.add(this, otPartialB, 71681, 15);
		PortraitPanel = (BaseManager)current.firstElement();
		current.removeElementAt(0);
		View bCancel2 = new XButtonField("Cancel", this, 64);
		PortraitPanel.add(this, bCancel2, 2560, 16);
		if(initialLoad){
			Xgui.setCaller((searchField(16)));
			Xgui.show(app, (XMixed.New(landscape)));
		};
		// These two removals pop LandscapePanel and then the page manager, which is the tree
		// returned.
		LandscapePanel = (BaseManager)current.firstElement();
		current.removeElementAt(0);
		result = (BaseManager)current.firstElement();
		current.removeElementAt(0);
		return result;	
	}

	@Override public void trace(String field){
		if(loaded){
			// == compares references. It matches the literal "::keywords" used in click() because
			// Java interns string literals, but it would not match an equal string built at run
			// time.
			if((field == "::keywords")){
				((EditText)searchField(4)).setText((app.keywords));
			};
		};
	}

	@Override public void reload(View sender, int tag){
		if(!loaded){
		};
	}

	@Override protected boolean click(View sender,int tag,XContinuation cont) throws XContinuation{
		boolean result = false;XContinuation.Context co;
		if (cont == null) {co = null;} else {co = cont.popContext();};
		switch(tag){
		// Tags 5 and 7 are the two Clear buttons and do the same work: empty the words, refresh
		// field 4 through trace, and move focus to the field tagged "words".
		case 5:
			app.keywords = "";
			app.trace("::keywords");
			Xgui.set_focus(app,"words");
			result = true;
			break;
		case 7:
			app.keywords = "";
			app.trace("::keywords");
			Xgui.set_focus(app,"words");
			result = true;
			break;
		case 8:
			cancelSearch();
			result = true;
			break;
		// Tags 12 to 15 are the four option fields in the order they were added, and each sets all
		// three search flags. For example, tag 15 gives search_exact 0, search_OT 1 and search_NT
		// 0.
		case 12:
			app.search_exact = 1;
			app.search_OT = 0;
			app.search_NT = 1;
			app.go_to("searchSplash");
			result = true;
			break;
		case 16:
			cancelSearch();
			result = true;
			break;
		case 13:
			try {
				// The flags are set before haveOT is checked, so they stay changed even when only
				// the notice dialog appears.
				app.search_exact = 1;
				app.search_OT = 1;
				app.search_NT = 0;
				if((app.haveOT!=0)){
					app.go_to("searchSplash");
				}
				else {
					Xdialog.std(app, "Notice", "The Old Testament database is not installed.",  "o", "o");
				};
			} catch (XContinuation suspended) {
				// a suspended dialog still counts as handled
			}
			result = true;
			break;
		case 14:
			app.search_exact = 0;
			app.search_OT = 0;
			app.search_NT = 1;
			app.go_to("searchSplash");
			result = true;
			break;
		case 15:
			try {
				app.search_exact = 0;
				app.search_OT = 1;
				app.search_NT = 0;
				if((app.haveOT!=0)){
					app.go_to("searchSplash");
				}
				else {
					Xdialog.std(app, "Notice", "The Old Testament database is not installed.",  "o", "o");
				};
			} catch (XContinuation suspended) {
				// a suspended dialog still counts as handled
			}
			result = true;
			break;
		};
		return result;
	}

	@Override public void changed(View sender,int tag){
	}

	@Override public void leave(View sender,int tag){
		switch(tag){
		case 4:
			// Typed text reaches app.keywords only when the input field is left.
			app.keywords = ((EditText)sender).getText().toString();
			break;
		};
	}

	@Override protected void xsignal(String msg,String value,XContinuation cont) throws XContinuation{
		XContinuation.Context co;
		if (cont == null) {co = null;} else {co = cont.popContext();};
		app.osSignalName = msg; app.osSignalValue = value;
		// Only the value is compared with "clr"; the name is stored on app but not tested.
		if((app.osSignalValue.compareTo("clr")==0)){
			cancelSearch();
		};
	}

	@Override protected void xidle(XContinuation cont) throws XContinuation{
		XContinuation.Context co;
		if (cont == null) {co = null;} else {co = cont.popContext();};
	}

	@Override protected void xenter(XContinuation cont) throws XContinuation{
		XContinuation.Context co;
		if (cont == null) {co = null;} else {co = cont.popContext();};
	}

	@Override public void xresize(){
		// A resize goes to this same page so the layout is built again; orientation is recomputed
		// only if that load counts as initial.
		app.go_to("search");
	}

	@Override public void leave(){
		// This releases the "clr" chain bound during the initial load.
		releaseInput( X.chain("clr",new XListString(1)));
	}

	@Override public void click(){
	}

}
