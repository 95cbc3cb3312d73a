/*
 * Shows one annotation from app.commFile and offers editing, deleting and a jump to its verse.
 * When withInit is set, load reads record annotationRecNo and derives the title, the reference
 * link and the formatted rich text. It then builds a header row, a rich-text column and a button
 * row. click routes menu ids 1 to 3 and control ids 9 to 11 to the same helpers. xsignal handles
 * links tapped in the rich text and the bound clr input. The fields filled in load are shared by
 * reload, click and gotoAnnotation.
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
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class viewAnnotation extends XPage {
	XExt extension;
	acrobiblenkjv app;
	public viewAnnotation () { xpagename = "view-annotation"; }

	/**
	 * Unpacked record in layout iiuuvvv: element 2 becomes the location through extractRef,
	 * element 4 holds the tags and element 5 the body.
	 */
	XListMixed rec;
	String title;
	String rich;
	XMixed tags;
	XMixed body;
	/**
	 * Book, chapter and verse indexes in elements 0 to 2, used to build link and by
	 * gotoAnnotation.
	 */
	XListInt loc;
	XListString colors;
	int i;
	String link;

	/**
	 * Keeps app.annotationRecNo as it is, sets annotationEditRec to a list holding an empty
	 * string, and opens the editor with this page as the return target.
	 */
	void editAn () {
		app.editReturnPage = "view-annotation";
		app.annotationEditRec = XListMixed.New("");
		app.go_to("editAnnotation");
	}

	void delAn (final XContinuation _ct) throws XContinuation {
		XContinuation.Context _cctx = (_ct == null)? null : _ct.popContext(); // restore context
		int _ran = 0;
		if (_cctx != null) {
			switch (_cctx.state) {
			}
		}
		_ran = 0;
		try {
			// Only a nonzero result moves on to browseAnnotations; a zero result keeps this page
			// open.
			if (app.userDeleteAnnotation(app.annotationRecNo,_ct) != 0) {
				_ran = 1;
				app.go_to("browseAnnotations");
			}
		}
		catch (final XContinuation _xc) {
			// Records state _ran+1 on the continuation before passing the suspension up to the
			// caller.
			final XContinuation.Context _cctx1 = new XContinuation.Context();
			_xc.pushContext(_cctx1,_ran + 1);
			throw _xc;
		}
	}

	void gotoAnnotation () {
		XListInt start;
		int book;
		int chapter;
		int verse;
		start = new XListInt();
		// All pages are popped before the jump, so the reader opens with main as bookPage.
		app.popAllPages();
		start = loc;
		book = start.element(0);
		chapter = start.element(1);
		verse = start.element(2);
		app.bookPage = "main";
		// The location goes into history before it is read; for example, loc [0,3,16] adds and
		// opens book 0, chapter 3, verse 16.
		app.addHistory(XMixed.New(book),XMixed.New(chapter),XMixed.New(verse));
		app.readChapterVerse(XMixed.New(book),XMixed.New(chapter),XMixed.New(verse));
	}

	public BaseManager load (XApp _app,boolean withInit) {
		app = (acrobiblenkjv)_app;
		extension = app._ext;

			Vector stack = new Vector ();
		xBackground(-16777216);
		BaseManager prnt;
		prnt = new PageManager (this,0);
			stack.insertElementAt(prnt,0); // page
			menu1 = new Vector<>();
			menu1.addElement(new XMenu(this,"Edit",1));
			menu1.addElement(new XMenu(this,"Delete",2));
			menu1.addElement(new XMenu(this,"Links",3));
		// Without withInit the fields keep the values from the last initializing load, and only
		// the views are rebuilt.
		if (withInit) {
			rec = Xpdb.unpack(app.commFile,app.annotationRecNo.asInt(),"iiuuvvv");
			tags = rec.element(4);
			body = rec.element(5);
			// An empty body marks a highlight or tag; a nonempty body makes the annotation a
			// margin note.
			if ( Xstring.length(body.asString()) == 0) {
				colors = X.chain("yellow", X.chain("gray", X.chain("pink", X.chain("blue", X.chain("green", X.chain("gold", new XListString(6)))))));
				i = 0;
				--i; // the loop increments before its first test
				do {
					++i;
				} while (!(i>=colors.size() || tags.asString().indexOf(colors.element(i)) >= 0));
				if (i<colors.size()) {
					title = "Highlight";
				}
				else {
					title = "Tagged";
				}
			}
			else {
				title = "Margin Note";
			}
			loc = app.extractRef(rec.element(2).asInt());
			link = "Read " + app.booklist.element(loc.element(0)) + " " +  X.rep(loc.element(1)) + ":" +  X.rep(loc.element(2));
			rich = app.formatAnnotationDetailed(rec);
			// Binds the clr input, which xsignal answers with page_return; the no-argument leave
			// releases it.
			bindInput(X.chain("clr",new XListString(1)));
		}
			BaseManager prnt1;
			prnt1 = new RowManager (this,65600,0,0);
			prnt1.makeBackground(-1,10,3);
			((BaseManager)stack.firstElement()).add(this,prnt1,71681,4);
				prnt1.makeGradient(-14586930,-14601563,-15716006, -15716006);
			View _item;
			_item = new MessageField(title,2,this,4,0,0);
			prnt1.add(this,_item,4224,5);
				((MessageField)_item).xForeground(-1); // text-color
			// stack holds the managers that new children go into; here it has only the page
			// manager, so this pop and push leave it unchanged.
			BaseManager prnt2 = (BaseManager) stack.firstElement();
			stack.removeElementAt(0);
			stack.insertElementAt(prnt2,0); // page
			BaseManager prnt3;
			prnt3 = new ColumnManager (this,196672,0,0);
			prnt3.makeBackground(-1,10,12);
			((BaseManager)stack.firstElement()).add(this,prnt3,202755,6);
			View _item1;
			_item1 = new RtfField(rich,0,this,204800,0,0);
			prnt3.add(this,_item1,209027,7);
			tag(7,"richctl");
			// From here on, children go into the rich-text column, so the button row prnt4 is
			// added to the column rather than to the page.
			stack.insertElementAt(prnt3,0);
			BaseManager prnt4;
			prnt4 = new RowManager (this,65600,0,0);
			((BaseManager)stack.firstElement()).add(this,prnt4,71681,8);
			View _item2;
			_item2 = new XButtonField("Edit",this,64);
			prnt4.add(this,_item2,4224,9);
			View _item3;
			_item3 = new XButtonField("Delete",this,64);
			prnt4.add(this,_item3,4224,10);
			View _item4;
			_item4 = new MessageField(link,1,this,32772,0,0);
			prnt4.add(this,_item4,6145,11);
		// The stack is now [column, page]: the first removal drops the column, and the page
		// manager is returned.
		BaseManager manager = (BaseManager)stack.firstElement();
		stack.removeElementAt(0);
		BaseManager prnt5 = (BaseManager) stack.firstElement();
			stack.removeElementAt(0);
		return prnt5;
	}

	public void trace (final String _name) {
		if (!loaded) {

		}
	}

	public void reload (final View f,final int fieldId) {
		if (loaded) {
				switch (fieldId) {
					// Refreshes the rich-text control, id 7, from rich when the page is already
					// loaded.
					case 7: {
						((RtfField)f).setText(rich); // control id 7 -> var rich
					}
					break;
				}
		}
	}

	protected boolean click (final View _f,final int _id,final XContinuation _ct) throws XContinuation {
		boolean _handled = false;
		XContinuation.Context _cctx = (_ct == null)? null : _ct.popContext(); // restore context
		int _ran = 0;
		if (_cctx != null) {
			switch (_cctx.state) {
			}
		}
		_ran = 0;
				switch (_id) {
					case 1:
						editAn();
						_handled = true;
						break;
					case 2:
						delAn(_ct);
						_handled = true;
						break;
					case 3:
						// A suspension thrown from gotoLinks ends the click as handled without
						// pushing any resume state.
						try {
							app.gotoLinks(rec.element(5));
						} catch (final XContinuation _xc) { return true; }
						_handled = true;
						break;
					case 9:
						editAn();
						_handled = true;
						break;
					case 10:
						delAn(_ct);
						_handled = true;
						break;
					case 11:
						gotoAnnotation();
						_handled = true;
						break;
				}
		return _handled;
	}

	public void leave (final View _f,final int _id) {
		if (loaded) {

		}
	}

	protected void xsignal (final String _n,final String _v,final XContinuation _ct) throws XContinuation {
		XContinuation.Context _cctx = (_ct == null)? null : _ct.popContext(); // restore context
		int _ran = 0;
		app.osSignalName = _n;
		app.osSignalValue = _v;
		// A tapped rtfurl link is parsed and read in main; the page stack is cleared only when
		// parseAndReadRef returns nonzero.
		if (app.osSignalName.compareTo("rtfurl") == 0) {
			if (app.parseAndReadRef(app.osSignalValue,"main") != 0) app.popAllPages();
		}
		else if (app.osSignalValue.compareTo("clr") == 0) {
			app.page_return();
		}
	}

	protected void xidle (final XContinuation _ct) throws XContinuation {
		XContinuation.Context _cctx = (_ct == null)? null : _ct.popContext(); // restore context
		int _ran = 0;
		if (_cctx != null) {
			switch (_cctx.state) {
			}
			_ran = 0;
		}
	}

	protected void xenter (final XContinuation _ct) throws XContinuation {
		XContinuation.Context _cctx = (_ct == null)? null : _ct.popContext(); // restore context
		int _ran = 0;
		if (_cctx != null) {
			switch (_cctx.state) {

			}
			_ran = 0;
		}
	}

	public void leave () {
		releaseInput( X.chain("clr",new XListString(1)));
	}

	public void click () {
	}

}
