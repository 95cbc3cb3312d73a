/*
 * Runs a page where the user types a reference such as "john 3:16-18", picks from matching book
 * names, and confirms. Each edit calls analyze, which looks up the book-name prefix in
 * app.wordTree and either lists the matches in the choices column or, when one match remains while
 * typing forward, pastes it into the editor. OK runs check, which validates book, chapter and
 * verses against the app's tables and the extension's chapter lengths, stores the formatted
 * reference in app.wikiRefReturn and leaves the page. Cancel or the "clr" signal leave with an
 * empty result and wikiRefCancel set to 1. The handlers share buf, bookState, choices and item,
 * and trace copies buf and choices into the widgets once the page is loaded.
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
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class wikiRef extends XPage {
	
	acrobiblenkjv app;
	XExt extension;
	
	/**
	 * buf holds the editor text as last read on leave. bookState holds the lowercased book prefix
	 * that was last looked up, so analyze only repeats the lookup when the prefix changes.
	 */
	String buf, bookState;
	/**
	 * The list shown in column 10, one MessageField per element. item is the element of the row
	 * being built or clicked.
	 */
	XListMixed choices;
	XMixed item;
	
	public wikiRef() { xpagename = "wiki-ref"; }
	
	/**
	 * Completes the book name: the editor is emptied and focused, then the name plus a trailing
	 * space is pasted so the user can type the chapter next.
	 */
	void choose(XMixed item) {
		buf = "";
		app.trace("buf");
		Xgui.set_focus(app, "editor");
		X.clipboard_paste(item.asString() + " ");
	}
	
	/**
	 * Shows the wordTree entry for bookState. A single match while the prefix grew (adding 1) is
	 * chosen at once. On deletion it is only listed, so backspacing does not paste the name back.
	 */
	String showBooklist(int adding) {
		XListMixed lst;
		lst = new XListMixed();
		if (app.wordTree.exists(bookState) != 0) {
		    lst = app.wordTree.get(bookState);
		    if ((lst.size() != 1) || (adding == 0)) {
		    	choices = lst;
		    	app.trace("choices");
		    }
		    else choose(lst.element(0));
		}
		return "";
	}
	
	/**
	 * The words are the editor text as a list. Only the book-name words are inspected: one word,
	 * or two when the first is a digit, as in "1 joh".
	 */
	String analyze(XMixed words) {
		XListString l; 
		int skip, n;
		String  book;
		int adding;
		l = new XListString();
		n = words.asListString().size();
		if (n == 0) {
			choices = new XListMixed(app.displayName);
			app.trace("choices");
	}
		else {
			skip = 1;
			if (Xstring.is_digit( (words.asListMixed() ).element(0).asString() ) != 0) skip = 2;
			// Once more words than the book name are typed, the user is on the chapter, and the
			// list is left as it is.
			if (n > skip) ;
			else {
				if (n == 1) book = words.asListMixed().element(0).asString();
				else book = ( ( (words.asListMixed() ).element(0).asString() + " ") + (words.asListMixed() ).element(1).asString() );
				if (book.compareTo(bookState) != 0) {
					// adding is 1 when the new prefix is longer than the old one. For example,
					// going from "joh" to "john" gives 1, and going back to "joh" gives 0.
					adding = ((Xstring.length(book) > Xstring.length(bookState)) ? 1 : 0);
					if (Xstring.length(book) == 0) { XListString names = app.displayName; } else {
						bookState = book.toLowerCase();
						showBooklist(adding) ;
					}
				}
			}
		}
		return "";
	}
	
	private static final class XProcContext_check extends XContinuation.Context {
		XListString range, start;
		XMixed from, to, max;
		int n, bookno, rest, bookParts;
		String book, chapno;
	}
	
	/**
	 * Validates ref step by step, showing an error dialog and returning "" at the first failure,
	 * or returning the canonical reference. _st_ is the step to resume at after a suspension.
	 * Steps at or below it are redone and earlier ones are skipped. Resuming at a failure step
	 * returns "" without showing its dialog again. For example, an empty ref shows the dialog with
	 * _ran_ 0, so the resume state is 1, and on resume the first test returns at once.
	 */
	String check( XMixed ref, XContinuation _cont_)  throws XContinuation {
		XProcContext_check _ctx_ = _cont_ == null ? null : (XProcContext_check)(_cont_.popContext());
		int _st_ = _ctx_ == null ? 0 : _ctx_.state; 
		int _ran_ = 0; // last step passed, the resume point after a continuation
		int n = 0, bookParts = 0, bookno = 0, rest = 0;
		String book = null, chapno = null;
		XListString range = new XListString(), start = new XListString();
		XMixed from = null, to = null, max = null;
		if (_ctx_ != null) {
			n = _ctx_.n; bookParts = _ctx_.bookParts; bookno = _ctx_.bookno; rest = _ctx_.rest;
			book = _ctx_.book; chapno = _ctx_.chapno;
			range = _ctx_.range; start = _ctx_.start;
			from = _ctx_.from; to = _ctx_.to; max = _ctx_.max;
		}
		try {
			if (_st_ <= 0) { n = ref.asListString().size(); }
			if (_st_ <= 1 && (_st_ > 0 || n == 0)) {
				if (_st_ < 1) { Xdialog.std(app,  "Error",  "No reference entered.",  "o",  "o"); }
				return "";
			}
			_ran_ = 1;
			if (_st_ <= 1) { bookParts = 1; }
			// A leading digit means a numbered book, so two words form the name. The name is
			// title-cased so it can be found in displayName, e.g. "1 john" becomes "1 John".
			if (_st_ <= 1 && (Xstring.is_digit(ref.asListMixed().element(0).asString()) != 0)) {
			bookParts = 2;
			}
			if (_st_ <= 2 && (_st_ > 1 || n < bookParts)) {
				if (_st_ < 2) { Xdialog.std(app,  "Error",  "Incomplete bookname.",  "o",  "o"); }
				return "";
			}
			_ran_ = 2;
			if (_st_ <= 2) {
				if (bookParts == 1) book = Xstring.totitle(ref.asListMixed().element(0).asString());
				else book = ref.asListMixed().element(0).asString() + " " + Xstring.totitle(ref.asListMixed().element(1).asString());
			}
			if (_st_ <= 2) { bookno = app.displayName.search(book); }
			if (_st_ <= 3 && (_st_ > 2 || bookno < 0)) {
				if (_st_ < 3) { Xdialog.std(app,  "Error",  "Invalid book name.",  "o",  "o"); }
				return "";
			}
			_ran_ = 3;
			if (_st_ <= 3) { rest = n - bookParts; }
			if (_st_ <= 4 && (_st_ > 3 || rest == 0)) {
				if (_st_ < 4) { Xdialog.std(app,  "Error",  "Please enter a chapter",  "o",  "o"); }
				return "";
			}
			_ran_ = 4;
			if (_st_ <= 4) {
				// Words after the book are joined with no separator, so "3:16 - 18" becomes
				// "3:16-18" before the split on "-" and then ":".
				if (rest == 1) ref = ref.asListMixed().element(bookParts);
				else ref = XMixed.New(X.join(ref.asListString().range( bookParts, XMixed.New("end")), ""));
			}
			if (_st_ <= 4) { range = X.split(ref.asString(), "-"); start = X.split(range.element(0), ":"); chapno = start.element(0); }
			if (_st_ <= 5 && (_st_ > 4 || Xstring.is_digit(chapno) == 0)) {
				if (_st_ < 5) { Xdialog.std(app,  "Error",  "Invalid chapter number " + chapno,  "o",  "o"); }
				return "";
			}
			_ran_ = 5;
			if (_st_ <= 6 && (_st_ > 5 || Integer.parseInt(chapno) < 1)) {
				if (_st_ < 6) { Xdialog.std(app,  "Error",  "Chapter number must be 1 or more",  "o",  "o"); }
				return "";
			}
			_ran_ = 6;
			if (_st_ <= 7 && (_st_ > 6 || Integer.parseInt(chapno) > app.booklength.element(bookno))) {
				if (_st_ < 7) { Xdialog.std(app,  "Error",  "There are only " + X.rep(app.booklength.element(bookno)) + " chapters.",  "o",  "o"); }
				return "";
			}
			_ran_ = 7;
			// The verse limit for the checked book and chapter comes from the extension. It bounds
			// both from and to below.
			if (_st_ <= 7) { max = extension.get_chapter_length(XMixed.New(bookno), XMixed.New(chapno)); }
			if (_st_ <= 8) {
				// A verse after ":" sets from, and to comes from the part after "-", defaulting to
				// from. With no verse, the whole chapter, 1 to max, is taken, but "3-4" is
				// rejected as a chapter range.
				if (_st_ <= 7 && start.size() != 1) {
					_ran_ = 8;
					from = XMixed.New(start.element(1));
					if (range.size() > 1) to = XMixed.New(range.element(1)); else to = from;
				} else {
					if (_st_ <= 7) { from = XMixed.New(1); to = max; }
					if (_st_ > 7 || range.size() > 1) {
						if (_st_ < 8) { Xdialog.std(app,  "Error",  "Cannot accept chapter range.",  "o",  "o"); }
						return "";
					}
				}
			}
			if (_st_ <= 9 && (_st_ > 8 || Xstring.is_digit(from.asString()) == 0)) {
				if (_st_ < 9) { Xdialog.std(app,  "Error",  "Invalid verse number " + from.asString(),  "o",  "o"); }
				return "";
			}
			_ran_ = 9;
			if (_st_ <= 10 && (_st_ > 9 || from.asInt() < 1)) {
				if (_st_ < 10) { Xdialog.std(app,  "Error",  "Verse number must be 1 or more",  "o",  "o"); }
				return "";
			}
			_ran_ = 10;
			if (_st_ <= 11 && (_st_ > 10 || from.asInt() > max.asInt())) {
				if (_st_ < 11) { Xdialog.std(app,  "Error",  "There are only " + max.asString() + " verses.",  "o",  "o"); }
				return "";
			}
			_ran_ = 11;
			if (_st_ <= 12 && (_st_ > 11 || Xstring.is_digit(to.asString()) == 0)) {
				if (_st_ < 12) { Xdialog.std(app,  "Error",  "Invalid verse number " + to.asString(),  "o",  "o"); }
				return "";
			}
			_ran_ = 12;
			if (_st_ <= 13 && (_st_ > 12 || to.asInt() < 1)) {
				if (_st_ < 13) { Xdialog.std(app,  "Error",  "Verse number must be 1 or more",  "o",  "o"); }
				return "";
			}
			_ran_ = 13;
			if (_st_ <= 14 && (_st_ > 13 || to.asInt() > max.asInt())) {
				if (_st_ < 14) { Xdialog.std(app,  "Error",  "There are only " + max.asString() + " verses.",  "o",  "o"); }
				return "";
			}
			_ran_ = 14;
			// For example, "john 3:16-18" gives chapno "3", from "16" and to "18", and returns the
			// booklist name followed by " 3:16-18". When to equals from, only ":from" is appended.
			if (_st_ <= 14 && to.asInt() >= from.asInt()) {
				_ran_ = 15;
				return ((!to.equals(from)) ? (app.booklist.element(bookno) + " " + chapno + ":" + from.asString() + "-" + to.asString()) : (app.booklist.element(bookno) + " " + chapno + ":" + from.asString()));
			}
			if (_st_ < 15) { Xdialog.std(app,  "Error",  "End verse must be after start verse.",  "o",  "o"); }
			return "";
		}
		catch (XContinuation _ex_) {
			// Saves every local so a resumed call can rebuild its state. It resumes one step past
			// the last one passed, so the suspended dialog's step only returns.
			_ctx_ = new XProcContext_check();
			_ctx_.n = n; _ctx_.bookno = bookno; _ctx_.rest = rest; _ctx_.bookParts = bookParts;
			_ctx_.range = range; _ctx_.start = start; _ctx_.from = from; _ctx_.to = to;
			_ctx_.max = max; 
			_ctx_.book = book; _ctx_.chapno = chapno; 
			_ex_.pushContext(_ctx_, _ran_+1);
			throw _ex_;
		}
	}
	
	
	@Override
	public BaseManager load (XApp app_, boolean init) { 
		app = (acrobiblenkjv)app_;
		extension = app._ext;
		BaseManager prnt;
		View field;
		Vector manager_stack = new Vector();
		xBackground( -16777216 );
		prnt = new PageManager(this,0);
		// Only on first load are the fields reset, the full name list shown and the "clr" signal
		// bound. leave() releases that binding.
		if (init) {
			buf = ""; trace("buf");
			bookState = ""; 
			choices = new XListMixed(app.displayName); trace("choices");
			bindInput(X.chain("clr", new XListString(1)));
		}
			// manager_stack is used as a stack: insertElementAt(…, 0) pushes the current parent,
			// and firstElement plus removeElementAt(0) pops it.
			manager_stack.insertElementAt(prnt, 0);
			prnt = new ColumnManager(this,196672, 0,0);
			prnt.makeBackground( -4929,10,12 );
			((BaseManager)manager_stack.firstElement()).add(this,prnt,202755,1);
			field = new InputField(buf,this,65600,1,0,1);
			prnt.add(this,field,71681,2);
			((InputField)field).enableChangeEvent();
			firstFocus = field;
			tag(2,"editor");
			manager_stack.insertElementAt(prnt, 0);
			prnt = new RowManager(this,65600, 0,0);
			((BaseManager)manager_stack.firstElement()).add(this,prnt,71681,3);
			field = new XButtonField("OK",this,64);
			prnt.add(this,field,6144,4);
			field = new XButtonField("Cancel",this,64);
			prnt.add(this,field,6144,5);
			manager_stack.insertElementAt(prnt, 0);
			prnt = new ColumnManager(this,64, 0,0);
			((BaseManager)manager_stack.firstElement()).add(this,prnt,4353,6);
			field = new XLabelField("book chapter,",0,this,64);
			prnt.add(this,field,4224,7);
			field = new XLabelField("book chapter:verse, or",0,this,64);
			prnt.add(this,field,4224,8);
			field = new XLabelField("book chapter:verse-verse",0,this,64);
			prnt.add(this,field,4224,9);
			// Two pops close the help-label column and the button row, so the choices column goes
			// into the outer column.
			prnt = (BaseManager)manager_stack.firstElement(); manager_stack.removeElementAt(0);
			prnt = (BaseManager)manager_stack.firstElement(); manager_stack.removeElementAt(0);
			manager_stack.insertElementAt(prnt, 0);
			prnt = new ColumnManager(this,204800, 0,0);
			((BaseManager)manager_stack.firstElement()).add(this,prnt,210947,10);
			// Column 10 holds the choices list. trace("choices") later rebuilds it through
			// foreach10.
			foreach10(prnt);
			prnt = (BaseManager)manager_stack.firstElement(); manager_stack.removeElementAt(0);
			prnt = (BaseManager)manager_stack.firstElement(); manager_stack.removeElementAt(0);
			return prnt;
	}
	
		 
	@Override
	public void click() {
	}
	
		
	/**
	 * Fills the manager with one clickable message per choice, with id 11. On an already loaded
	 * page, the old rows are deleted first and newContent is called to show the new ones.
	 */
	private void foreach10(BaseManager prnt) {
		Vector sv;
		XListMixed l;
		int i, n;
		sv = new Vector();
		l = choices;
		n = l.size();
		if (loaded) prnt.deleteAll();
		prnt.setLoopSize(n);
		View field;
		for (i=0; i<n; i++) {
			Xgui.setContext(i);
			item = l.element(i);
			field = new MessageField(item.asString(),0,this,32768,0,0);
			prnt.add(this,field,4224,11);
		}
		if (loaded) newContent(prnt);
	}
	
	/**
	 * Maps a clicked row back to its index in choices, so item is the element that was clicked.
	 */
	private void context10(View _c_) {
		int c=findContextIndex(10,_c_); 
		XListMixed l = choices; Xgui.setContext(c);
		item = l.element(c); 
	}
	
	@Override
	public void trace(String var_) {
		if (loaded) {
			// The names are compared with ==, which matches the string literals passed by the
			// callers in this class. Nothing is done while loaded is false.
			if ((var_ == "buf")) {
				((EditText)searchField(2)).setText(buf);
			}
			if ((var_ == "choices")) foreach10((BaseManager)searchField(10)); 
		}
	}
	
	@Override
	public void reload(View _c_,int id) {
		if (!loaded) return;
	}
	
	@Override
	protected boolean click(View _c_,int id,XContinuation _cont_) throws XContinuation {
		if (_cont_ != null) _cont_.popContext();
		switch (id) {
			case 11: {
				context10(_c_);
				choose(item);
				return true;
			}
			case  4:
				// OK validates buf. An empty result means check has already shown an error, so the
				// page stays open for correction.
				app.wikiRefReturn = check( XMixed.New(buf),_cont_);
				if (app.wikiRefReturn.compareTo("") != 0) {
				app.page_return();
				}
				return true;
			case  5: { app.wikiRefReturn = ""; app.wikiRefCancel = 1; app.page_return();
			}
				return true;
		}
		return false;
	}
	@Override
	public void changed(View _c_,int id) {
		switch (id) {
			// Called on each edit of the editor to refresh the book suggestions.
			case 2: { analyze(XMixed.New(buf));
			}
				return;
		}
	}
	
	@Override
	public void leave(View _c_,int id) {
		switch (id) {
			// buf is updated only here, when the editor is left, and by choose.
			case 2: buf = ((EditText)_c_).getText().toString();
				break;
		}
	}
	@Override
	protected void xsignal(String signal,String value,XContinuation _cont_) throws XContinuation {
		if (_cont_ != null) _cont_.popContext();
		app.osSignalName = signal; app.osSignalValue = value;
		// The "clr" value bound in load acts like Cancel.
		if (app.osSignalValue.compareTo("clr") == 0) {
		app.wikiRefReturn = ""; app.wikiRefCancel = 1; app.page_return();
		}
	}
	
	@Override
	protected void xidle(XContinuation _cont_) throws XContinuation {
		if (_cont_ != null) _cont_.popContext();
	}
	
	@Override
	protected void xenter(XContinuation _cont_) throws XContinuation {
		if (_cont_ != null) _cont_.popContext();
	}
	
	@Override
	public void leave() {
		releaseInput(X.chain("clr", new XListString(1)));
	}
}
