/*
 * Shows one chapter of text as a page and turns menu picks, taps, flicks, keys and idle ticks into
 * chapter moves, page changes and verse annotations. load builds the widget tree, and click
 * dispatches on the numeric ids load assigns while Xgui calls find widgets by the tag names load
 * assigns; a running load also takes the chapter's text and notes from app.viewData. Methods that
 * can stop on a dialog take an XContinuation: when suspended they push a context holding their
 * locals and the step reached, and on resume pop it and skip finished steps. Verse selection runs
 * beginSelect, then endSelect or the text-selected signal, then addNote, addTags or a copy, with
 * selected, selectText and textCmd carrying the choice between calls. Scroll position,
 * reading-plan progress and the viewData reuse flag are shared through fields of app.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.LayerManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XCanvas;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLayer;
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.XSvgField;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class view extends XPage {

	/**
	 * Rich text of the chapter, taken from element 0 of app.viewData on a running load and pushed
	 * into field 21 by reload.
	 */
	String currentText;
	/**
	 * Note records for the chapter from element 1 of app.viewData; notesFor reads element 3 of
	 * each record as a packed verse reference and element 5 as the note body.
	 */
	XMixed currentNotes;
	/**
	 * 1 when currentNotes is non-empty, else 0; load passes it to show for the notes icon.
	 */
	int hasNotes;
	/**
	 * Verses of the current reading, taken from the first readingsList entry from index 1 to the
	 * end, and used only in the title.
	 */
	XListString range;
	String loc;
	int saveData;
	XMixed popupRtf;
	/**
	 * Idle ticks since the last running load; xidle hides the versebar once it reaches
	 * app.versebarDelay, and it is not reset after that.
	 */
	int delay;
	/**
	 * One of "note", "tag" or "copy", set by textAction. endTextAction calls compareTo on it, so
	 * textAction must run before a text-selected signal arrives.
	 */
	String textCmd;
	/**
	 * Two-element list of first and last verse from selectRange, kept for the actions layer
	 * buttons; a cancelled selection leaves the previous value in place.
	 */
	XListInt selected;
	String selectText;

	acrobiblenkjv app;
	XExt extension;

	public view() {
		xpagename = "view";
	}

	/**
	 * Opens the running note of the notebook. From the note-view book page it only asks okToLeave
	 * and returns there. Otherwise it opens the notebook, looks up the running note by uid and
	 * index, and picks a page: with no match and exactly six records, record 5 is used and
	 * editNote opens; with no match and more than five records, selectRunning opens with
	 * editRunning 1; in every other case editNote opens with editRunning 2, even with currentNote
	 * still "".
	 */
	String editRunning(XContinuation continuation)
		throws XContinuation
	{
		class EditRunning extends XContinuation.Context {
			int no = 0;
		}
		EditRunning c = (continuation == null) ? null : (EditRunning) continuation.popContext();
		// ran records how far this call got, so a resumed call skips the finished steps
		int ran = 0;
		// State 1 means okToLeave was suspended on its dialog, so the first branch is re-entered
		// without testing bookPage again and okToLeave reads the answer from its own context.
		int state = (c == null) ? 0 : c.state;
		int no = (c == null) ? 0 : c.no;
		String retval;
		try {
			if ((state <= 1) && ((state > 0) || (app.bookPage.compareTo("note-view") == 0))) {
				if ((okToLeave(continuation)) != 0) {
					// A suspension inside go_to resumes with state 2, which fails every later
					// test, so nothing runs twice.
					ran = 1;
					app.go_to(X.makeJavaId(app.bookPage));
				}
				retval = "";
				return retval;
			}
			ran = 1;
			if (state <= 1)
				app.openNotebook("");

			// An nbFile equal to 0 means the notebook did not open, which leads to the error
			// dialog.
			if ((state <= 1) && !app.nbFile.equals(0)) {
				ran = 2;
				app.currentNote = XMixed.New("");
				if (app.runningNoteNo >= 0) {
					// findByUid returns a record index, or a negative value when no record
					// matches, which leaves currentNote as "".
					no = app.findByUid(app.nbFile, app.runningNoteUid, app.runningNoteNo);
					if (no >= 0) {
						app.currentNote = XMixed.New(no);}
					}

				if ((app.currentNote.equals("")) && (Xpdb.count(app.nbFile) == 6)) {
					app.currentNote = XMixed.New(5);}

				app.page_bookmark();
				if ((app.currentNote.equals("")) && (Xpdb.count(app.nbFile) > 5)) {
					app.editRunning = 1;
					app.go_to("selectRunning");
				} else {
					app.editRunning = 2;
					app.go_to("editNote");
				}
			} else if (state < 2) {
				Xdialog.std(app,"Error","Error opening notebook","o","o");
			}
			retval = "";
		} catch (XContinuation ex) {
			EditRunning context = new EditRunning();
			context.no = no;
			ex.pushContext(context, ran+1);
			throw ex;
		}
		return retval;
	}
	/**
	 * Runs okToLeave first, since leaving can end a reading plan. On approval it stores the rich
	 * text scroll in app.theScroll for xenter to restore on return and marks this page as the one
	 * search returns to.
	 */
	String openSearch(XContinuation continuation)
		throws XContinuation
	{
		class OpenSearch extends XContinuation.Context {
			int saveData = 0;
		}
		OpenSearch c = (continuation == null) ? null : (OpenSearch) continuation.popContext();
		int ran = 0;
		int saveData = (c == null) ? 0 : c.saveData;
		String retval;
		try {
			if ((okToLeave(continuation)) != 0) {
				ran = 1;
				app.theScroll = XMixed.New(Xgui.get_yscroll(app,"richctl"));
				saveData = 1;
				app.searchOriginator = "view";
				app.go_to("search"); 
			}
			retval = ""; 
		} catch (XContinuation ex) {
			OpenSearch context = new OpenSearch();
			context.saveData = saveData;
			ex.pushContext(context, ran+1);
			throw ex;
		}
		return retval;
	}
	/**
	 * bookmarksOnly is set before the bookmarks page opens so that page shows bookmarks alone.
	 */
	void gotoMarks() {
		app.bookmarksOnly = 1;
		app.page_bookmark();
		app.go_to("bookmarksEtc");
	}
	void addMark() {
		app.setBookRef("add-bookmark");
	}
	/**
	 * The scroll is saved before leaving so xenter can put the text back where it was; id is
	 * passed through X.makeJavaId to get the page name.
	 */
	void saveAndGoto(String id) {
		app.theScroll = XMixed.New(Xgui.get_yscroll(app,"richctl"));
		app.go_to(X.makeJavaId(id));
	}
	/**
	 * On a touchscreen the footnotes for verseStart to verseEnd go into popupRtf and the popup
	 * layer opens in place. popupRtf must be set before Xgui.reload, because reload of field 32
	 * reads it. Without a touchscreen a separate footnote page opens.
	 */
	void showFootnotes() {
		if (app.touchscreen != 0) {
			popupRtf = extension.footnotes(app.theBook, app.theChapter, XMixed.New(app.verseStart), app.verseEnd);
			Xgui.reload(app,"popRtf");
			Xgui.show(app,XMixed.New("popup"),1);
		} else {
			saveAndGoto("footnote-view");
		}
	}
	/**
	 * One note opens the single-note page at note 0; more than one opens the list page; with no
	 * notes nothing happens. Both paths save scroll and set saveData so the chapter data is reused
	 * on return.
	 */
	void gotoNotes() {
		if (currentNotes.asListString().size() == 1) {
			app.theScroll = XMixed.New(Xgui.get_yscroll(app,"richctl"));
			app.chapterNotes = currentNotes.asListListMixed();
			saveData = 1;
			app.chapterNoteNo = 0;
			app.page_bookmark();
			app.go_to("chapterNote");
		} else if (currentNotes.asListString().size() > 0) {
			app.theScroll = XMixed.New(Xgui.get_yscroll(app,"richctl"));
			app.chapterNotes = currentNotes.asListListMixed();
			saveData = 1;
			app.page_bookmark();
			app.go_to("chapterNotes");
		}
	}
	/**
	 * Joins the RTF of every note whose end verse, as text, equals verse, with \par between them.
	 * Two notes ending at verse 5 and a call with "5" give first\par second; no match gives "",
	 * and callers then skip the popup.
	 */
	String notesFor(String verse) {
		String rtf = "";
		int n = currentNotes.asListString().size();
		for (int no = 0; no < n; no++) {
			XMixed rec = currentNotes.asListMixed().element(no);
			XMixed verseRef = rec.asListMixed().element(3);
			// extractRef unpacks the stored reference; element 2 of its result is taken as the end
			// verse.
			XListInt range = app.extractRef(verseRef.asInt());
			int endV = range.element(2);
			if (X.rep(endV).compareTo(verse) == 0) {
				if (Xstring.length(rtf)  > 0) rtf += "\\par ";
				rtf += app.noteRtf(rec.asListMixed().element(5),0);
			}
		}
		return rtf;
	}
	/**
	 * range is [start, end] from selectRange. X.chain appends, so rangeToTag becomes [chapter,
	 * start, chapter, end]; verses 4 to 7 of chapter 3 give [3, 4, 3, 7]. Tags and color are
	 * cleared so the annotation page starts empty.
	 */
	void addNote(XListInt range) {
		int sv = range.element(0);
		int ev = range.element(1);
		app.rangeToTag = X.chain(
		  XMixed.New(ev),
		  X.chain(app.theChapter,
		  X.chain(XMixed.New(sv),
		  X.chain (app.theChapter,
		  new XListMixed(4)))));
		app.tagsForRange = new XListMixed(0);
		app.colorForRange = XMixed.New("none");
		app.page_bookmark();
		app.go_to ("annotationNote");
	}
	/**
	 * Builds rangeToTag the same way as addNote, [chapter, start, chapter, end], but opens the
	 * auxiliary annotation page without a page_bookmark call.
	 */
	void addTags(XListInt range) {
		int sv = range.element(0);
		int ev = range.element(1);

		app.rangeToTag = X.chain(
		  XMixed.New(ev),
		  X.chain(app.theChapter,
		  X.chain(XMixed.New(sv),
		  X.chain (app.theChapter,
		  new XListMixed(4)))));

		app.tagsForRange = new XListMixed(0);
		app.colorForRange = XMixed.New("none");
		app.go_to("annotationAux");
	}
	/**
	 * The actions layer is hidden after copying, which ends the selection flow started by the
	 * highlighter.
	 */
	void copyText(String text) {
		X.clipboard_copy(text); 
		Xgui.show(app,XMixed.New("actions"),0);
	}
	/**
	 * Puts the rich text control into selecting mode; the Done and Cancel bar only appears on a
	 * touchscreen.
	 */
	void beginSelect() {
		Xgui.rtf_selecting(app,"richctl",1);
		if (app.touchscreen != 0) 
			Xgui.show(app,XMixed.New("selecting"),1);
	}
	/**
	 * Turns the control's selection into [first verse, last verse]. No bounds gives an empty list;
	 * one bound runs to the end of the chapter, so "4" in a 31-verse chapter gives [4, 31]; two
	 * bounds treat the second as one past the end, so "4" and "8" give [4, 7]. A non-numeric bound
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	XListInt selectRange() {
		XListInt xli;
		XListString range;
		int sv, ev;
		range = Xgui.rtf_range(app,"richctl");
		if (range.size() == 0) 
			xli = new XListInt(0);
		else if (range.size() == 1) {
			sv = Integer.parseInt(range.element(0));
			ev = extension.get_chapter_length(app.theBook,app.theChapter).asInt();
			xli = X.chain(ev, X.chain(sv, new XListInt(2)));
		} else { 
			sv = Integer.parseInt(range.element(0));
			ev = Integer.parseInt(range.element(1));
			ev--;
			xli = X.chain(ev, X.chain(sv, new XListInt(2)));
		}
		return xli;
	}
	/**
	 * ok is 1 for Done and 0 for Cancel. On Done with a usable range the range and its text are
	 * kept and the actions layer opens. Selecting mode is switched off in either case.
	 */
	void endSelect(int ok) {
		XListInt xli;
		Xgui.show(app,XMixed.New("selecting"),0);
		if (ok != 0) {
			xli = selectRange();
			if (xli.size() == 2) {
				selected = xli;
				selectText = Xgui.rtf_selected(app,"richctl");
				Xgui.show(app,XMixed.New("actions"),1);
			}
		}
		Xgui.rtf_selecting(app,"richctl",0);
	}
	/**
	 * The selection ends through a text-selected signal, which xsignal passes to endTextAction.
	 */
	void textAction(String cmd) {
		textCmd = cmd;
		beginSelect();
   	}

	/**
	 * For tag and note the verse range is read again from the control and text is not used; for
	 * copy the signal's text is copied and selecting mode is switched off. An empty range does
	 * nothing.
	 */
	void endTextAction(String text) {
		XListInt xli;
		if (textCmd.compareTo("tag") == 0) {
			xli = selectRange();
			if (xli.size() == 2) addTags(xli);
		} else if (textCmd.compareTo("note") == 0) {
			xli = selectRange();
			if (xli.size() == 2) addNote(xli);
		} else if (textCmd.compareTo("copy") == 0) {
			X.clipboard_copy (text); 
			Xgui.rtf_selecting(app,"richctl",0);
		}
	}
	/**
	 * Returns 1 when the page may be left. Outside a reading plan that is always 1. With more than
	 * one reading left the user confirms; a return code of 0 trims readingsList, saves and ends
	 * the plan, any other code returns 0. With exactly one reading left a completion notice is
	 * shown, the list is cleared and readingPrefs element 1 goes up by one, for example 4 to 5.
	 * With an empty list the plan just ends.
	 */
	int okToLeave(XContinuation continuation)
		throws XContinuation
	{
		class OkToLeave extends XContinuation.Context {
			int ok = 0;
		}
		OkToLeave c = (continuation == null) ? null : (OkToLeave) continuation.popContext();
		int ran = 0;
		int state = (c == null) ? 0 : c.state;
		int ok = (c == null) ? 0 : c.ok;
		try {
			if ((state <= 0) && (app.readingPlanMode == 0)) {
				ok = 1;
			} else if ((state <= 1) && ((state > 0) || (app.readingsList.size() > 1))) {
				// On resume with state 1 the dialog is not shown again; continuation.retcode
				// carries the answer.
				if ((state<1?Xdialog.std(app,"Confirmation","You have not completed your reading.  Are you sure you want to leave?","yn","n"):continuation.retcode) == 0) {
					ran = 1;
					app.readingsList.trim(1,"end");
					app.saveConfig();
					app.readingPlanMode = 0;
					ok = 1;
				} else {
					ok = 0;
				}
			} else {
				// A suspension on the completion notice pushes state 2. On resume every earlier
				// test fails, the notice is skipped, and the list reset, counter and save run.
				ran = 1;
				if ((state <= 1) && (app.readingsList.size() != 1)) {
					ran = 2;
					app.readingPlanMode = 0;
					ok = 1;
				} else {
					if (state < 2) Xdialog.std(app,"Completed","Your have completed your "+app.readingPrefs.element(2).asString()+" reading.","o","o");
					app.readingsList = new XListString(0);
					app.readingPrefs.lset(1, XMixed.New(app.readingPrefs.element(1).asInt() + 1));
					app.saveConfig();
					app.readingPlanMode = 0;
					ok = 1;
				}
			}
			return ok;
		} catch (XContinuation ex) {
			OkToLeave context = new OkToLeave();
			context.ok = ok;
			ex.pushContext(context, ran+1);
			throw ex;
		}
	}
	/**
	 * Outside a reading plan it moves forward one chapter and adds it to history. In a plan it
	 * drops the finished reading; when none remain it shows the completion notice, raises the
	 * counter in readingPrefs, ends the plan and returns to the book page, otherwise it saves and
	 * continues the plan. State 1 resumes after the notice; state 2 skips saveConfig and
	 * continueReading.
	 */
	String next(XContinuation continuation)
		throws XContinuation
	{
		class Next extends XContinuation.Context {
			XMixed book = null;
			int chap = 0;
		}
		Next c = (continuation == null) ? null : (Next) continuation.popContext();
		int ran = 0;
		int state = (c == null) ? 0 : c.state;
		XMixed book = (c == null) ? null : c.book;
		int chap = (c == null) ? 0 : c.chap;
		String retval;
		try {
			if ((state <= 0) && (app.readingPlanMode == 0)) {
				// A chapter past the book's length rolls over to chapter 1 of the next book. The last
				// book of displayName is the last one reached, and at its last chapter nothing
				// happens.
				if (app.theChapter.asInt() < app.booklength.element(app.theBook.asInt())) {
					// app.booklength holds each book's chapter count by book index, so chapter 49
					// of a 50-chapter book becomes chapter 50 of the same book.
					book = app.theBook;
					chap = app.theChapter.asInt() + 1;
				} else if (app.theBook.asInt() < app.displayName.size() - 1) {
					book = XMixed.New(app.theBook.asInt() + 1);
					chap = 1;
				} else { 
					retval = ""; 
					return retval;
				}

				app.addHistory(book,XMixed.New(chap),XMixed.New(1));
				app.readChapterVerse(book,XMixed.New(chap),XMixed.New(1));
			} else {
				if (state <= 0)
					app.readingsList.trim(1,"end");
				if ((state <= 1) && ((state > 0) || (app.readingsList.size() == 0))) {
					if (state < 1)
						Xdialog.std(app,"Completed","Your have completed your "+app.readingPrefs.element(2).asString()+" reading.","o","o");
					app.readingPrefs.lset(1, XMixed.New(app.readingPrefs.element(1).asInt() + 1));
					app.saveConfig();
					app.readingPlanMode = 0;
					app.go_to(X.makeJavaId(app.bookPage));
				} else {
					ran = 1;
					if (state < 2)
						app.saveConfig();
					if (state < 2)
						app.continueReading();
				}
			}
			retval = ""; 
		} catch (XContinuation ex) {
			Next context = new Next();
			context.book = book;
			context.chap = chap;
			ex.pushContext(context, ran+1);
			throw ex;
		}
		return retval;
	}
	/**
	 * Asks okToLeave first, then moves back one chapter, or to the last chapter of the previous
	 * book using app.booklength, so chapter 1 of book 5 becomes the last chapter of book 4. At
	 * book 0, chapter 1 it adds no history and moves nowhere.
	 */
	String previous(XContinuation continuation)
		throws XContinuation
	{
		class Previous extends XContinuation.Context {
			XMixed bookno = null;
			int chap = 0;
		}
		Previous c = (continuation == null) ? null : (Previous) continuation.popContext();
		int ran = 0;
		XMixed bookno = (c == null) ? null : c.bookno;
		int chap = (c == null) ? 0 : c.chap;
		String retval;
		try {
			if ((okToLeave(continuation)) != 0) {
				ran = 1;
				if (app.theChapter.asInt() > 1) {
					bookno = app.theBook;
					chap = app.theChapter.asInt() - 1;
				} else if (app.theBook.asInt() > 0) {
					bookno = XMixed.New(app.theBook.asInt() - 1);
					chap = app.booklength.element(bookno.asInt());
				} else { 
					retval = ""; 
					return retval;
				}

				app.addHistory(bookno,XMixed.New(chap),XMixed.New(1));
				app.readChapterVerse(bookno,XMixed.New(chap),XMixed.New(1));
			}
			retval = ""; 
		} catch (XContinuation ex) {
			Previous context = new Previous();
			context.bookno = bookno;
			context.chap = chap;
			ex.pushContext(context, ran+1);
			throw ex;
		}
		return retval;
	}
	/**
	 * Builds the page's widget tree and returns the page manager. With running set it also fills
	 * the page state first, because the title and text fields are built from loc and currentText.
	 * Ids given to fields and menu items are the ids click handles; the tags richctl, versebar,
	 * popup, popRtf, selecting and actions are the names the other methods pass to Xgui.
	 */
	public BaseManager load(XApp app_, boolean running)
	{
		app = (acrobiblenkjv)app_;
		extension = app._ext;
		// Holds the current parent manager at index 0; the repeated remove and insert pairs keep
		// the page manager first before each section is added.
		Vector stack = new Vector();
		View x;

		xBackground(0xff000000);
		_layers = new LayerManager(this, 0);
		BaseManager page = new PageManager(this, 0);
		_layers.add(page);
	
		menu1 = new Vector();
		menu1.addElement(new XMenu(this, "Next", 1));
		menu1.addElement(new XMenu(this, "Previous", 2));
		menu1.addElement(new XMenu(this, "Footnotes", 3));
		menu1.addElement(new XMenu(this, "Commentary", 4));
		menu1.addElement(new XMenu(this, "Dictionary", 5));
		menu1.addElement(new XMenu(this, "History", 6));
		menu1.addElement(new XMenu(this, "Notebook", 7));
		menu2 = new Vector();
		menu2.addElement(new XMenu(this, "Add Note", 8));
		menu2.addElement(new XMenu(this, "Tag/Highlight", 9));
		menu2.addElement(new XMenu(this, "Copy Text", 10));
		menu2.addElement(new XMenu(this, "Add Bookmark", 11));
		menu2.addElement(new XMenu(this, "Move Bookmark", 12));
		menu2.addElement(new XMenu(this, "Translation", 13));
		menu2.addElement(new XMenu(this, "Exit", 14));
		if (running) {

			app.firstView = 0;

			Xgui.status(app,1);

			app.verseStart = 1;
			// Verses are clamped to the chapter, so a saved verse 40 in a 31-verse chapter becomes
			// 31.
			app.verseEnd = extension.get_chapter_length(app.theBook, app.theChapter);
			if (app.theVerse.asInt() > app.verseEnd.asInt()) app.theVerse = app.verseEnd;

			// Coming back from a footnote keeps the old data and clears the flag; otherwise data
			// is fetched again unless viewDataRestore asks for reuse. Clearing viewDataRestore
			// afterwards limits each reuse to one load.
			if (app.inFootnote != 0) {
				app.inFootnote = 0; 
			} else if (app.viewDataRestore == 0)
				app.viewData = extension.get_ex(app.theBook, app.theChapter, XMixed.New(app.verseStart), app.verseEnd, app.commFile, XMixed.New(app.colorTable));
			app.viewDataRestore = 0;

			currentText = app.viewData.asListMixed().element(0).asString();
			currentNotes = app.viewData.asListMixed().element(1);

			if (currentNotes.asListString().size() > 0) {
				hasNotes = 1;
			} else {
				hasNotes = 0;
			}
			if (app.readingPlanMode != 0) {
				range = XListString.New(app.readingsList.element(0)).range(1,XMixed.New("end"));
				loc = "Read " + app.displayName.element(app.theBook.asInt()) + " " + range.asString();
			} else {
				loc = app.displayName.element(app.theBook.asInt()) + " " + app.theChapter.asString();
			}

			// Cleared on each running load, so leave only asks for reuse when an action on this
			// visit set it.
			saveData = 0;

			app.pagestate = "view";
			popupRtf = XMixed.New("");
			delay = 0;

			// With a trackball only clr and alnum are bound; left and right also arrive as signals
			// otherwise, where xsignal maps them to previous and next.
			if (app.isTrackball != 0) {
				bindInput(X.chain("clr",
			 	X.chain("alnum",
			 	new XListString(2))));
			} else {
				bindInput(X.chain("clr",
			 	X.chain("right",
			 	X.chain("left",
			 	X.chain("alnum",
			 	new XListString(4))))));
			}
		}
		stack.insertElementAt(page, 0);

		// title row: location, notes icon and bible version
		BaseManager titleRow = new RowManager(this, 65600, 0, 0);
		titleRow.makeBackground(-1, 10, 3);
		((BaseManager) stack.firstElement()).add(this, titleRow, 71681, 15);
		titleRow.makeGradient(-14586930, -14601563, -15716006, -15716006);
		x = new MessageField(loc, 2, this, 4, 0, 0);
		titleRow.add(this, x, 6144, 16);
		((MessageField)x).xForeground(0xffffffff);
		titleRow.add(this, new SpaceField(this, 64, 2, 0), 6144, 17);
		titleRow.add(this, new XSvgField(XSvgResources.getResource("note"), this, 64, 4, 3), 6144, 18);
		// Field 18 becomes the caller and hasNotes goes to show, so the notes icon follows whether
		// the chapter has notes.
		if (running) 
		{
			Xgui.setCaller(searchField(18));
			Xgui.show(app, XMixed.New(hasNotes));
		}
		x = new MessageField(app.bible_version, 2, this, 0, 0, 0);
		titleRow.add(this, x, 4353, 19);
		((MessageField)x).xForeground(0xffffffff);

		BaseManager parent = (BaseManager) stack.firstElement();
		stack.removeElementAt(0);
		stack.insertElementAt(parent, 0);

		// chapter text with the versebar layer above it
		BaseManager contentColumn = new ColumnManager(this, 196672, 0, 0);
		contentColumn.makeBackground(-1, 10, 15);
		((BaseManager) stack.firstElement()).add(this, contentColumn, 202755, 20);
		x = new RtfField(currentText, 0, this, 204800, 0, 0);
		contentColumn.add(this, x, 209027, 21);
		tag(21, "richctl");
		stack.insertElementAt(contentColumn, 0);
		BaseManager versebarLayer = new XLayer(contentColumn, 0xc0000000, 10, 15, this, 131136, 0, 0);
		_layers.addLayer(((XLayer)versebarLayer), 135426, 22);
		versebarLayer.add(this, newVersebarCanvas(this), 137218, 23);
		// The versebar layer takes its visibility from app.showVersebar, which xenter sets back to
		// 0 after the page is entered.
		if (running) 
		{
			Xgui.setCaller(searchField(22));
			Xgui.show(app, XMixed.New(app.showVersebar));
		}
		stack.removeElementAt(0);
		tag(22, "versebar");

		parent = (BaseManager) stack.firstElement();
		stack.removeElementAt(0);
		stack.insertElementAt(parent, 0);

		// toolbar
		BaseManager toolbarRow = new RowManager(this, 65600, 0, 0);
		toolbarRow.makeBackground(0xffffecbf, 10, 12);
		((BaseManager) stack.firstElement()).add(this, toolbarRow, 71681, 24);
		toolbarRow.makeGradient(0xffffecbf, -9856, -5014272, -9856);
		toolbarRow.add(this, new XSvgField(XSvgResources.getResource("home"), this, 65600, 6, 4), 71681, 25);
		toolbarRow.add(this, new XSvgField(XSvgResources.getResource("search"), this, 65600, 6, 4), 71681, 26);
		toolbarRow.add(this, new XSvgField(XSvgResources.getResource("bookmarks"), this, 65600, 6, 4), 71681, 27);
		toolbarRow.add(this, new XSvgField(XSvgResources.getResource("bookmark"), this, 65600, 6, 4), 71681, 28);
		toolbarRow.add(this, new XSvgField(XSvgResources.getResource("highlighter"), this, 65600, 6, 4), 71681, 29);
		toolbarRow.add(this, new XSvgField(XSvgResources.getResource("split"), this, 65600, 6, 4), 71681, 30);

		parent = (BaseManager) stack.firstElement();
		stack.removeElementAt(0);
		stack.insertElementAt(parent, 0);

		// popup layer for footnotes, notes and definitions
		BaseManager popupLayer = new XLayer(parent, 0xffffecbf, 10, 12, this, 65600, 0, 0);
		_layers.addLayer(((XLayer)popupLayer), 68609, 31);
		x = new RtfField(popupRtf.asString(), 0, this, 73728, 0, 0);
		popupLayer.add(this, x, 79873, 32);
		((RtfField)x).xBackground(0xffffecbf);
		tag(32, "popRtf");
		x = new XButtonField("Done", this, 64);
		popupLayer.add(this, x, 6144, 33);
		// The popup layer starts hidden; showFootnotes and the rtfurl signal open it and its Done
		// button closes it.
		if (running) 
		{
			Xgui.setCaller(searchField(31));
			Xgui.show(app, XMixed.New(0));
		}
		parent = (BaseManager) stack.firstElement();
		stack.removeElementAt(0);
		tag(31, "popup");
		stack.insertElementAt(parent, 0);

		// layer shown while verses are being selected
		BaseManager selectingLayer = new XLayer(parent, 0xffffecbf, 10, 12, this, 65600, 0, 0);
		_layers.addLayer(((XLayer)selectingLayer), 68609, 34);
		stack.insertElementAt(selectingLayer, 0);
		BaseManager selectingRow = new RowManager(this, 65600, 0, 0);
		((BaseManager) stack.firstElement()).add(this, selectingRow, 71681, 35);
		x = new MessageField("Select verses", 1, this, 4, 0, 0);
		selectingRow.add(this, x, 6145, 36);
		x = new XButtonField("Done", this, 64);
		selectingRow.add(this, x, 6144, 37);
		x = new XButtonField("Cancel", this, 64);
		selectingRow.add(this, x, 6144, 38);
		stack.removeElementAt(0);
		// The selecting bar starts hidden until beginSelect shows it on a touchscreen.
		if (running) 
		{
			Xgui.setCaller(searchField(34));
			Xgui.show(app, XMixed.New(0));
		}
		parent = (BaseManager) stack.firstElement();
		stack.removeElementAt(0);
		tag(34, "selecting");
		stack.insertElementAt(parent, 0);

		// actions for the selected verses
		BaseManager actionsLayer = new XLayer(parent, 0xffffecbf, 10, 12, this, 65600, 0, 0);
		_layers.addLayer(((XLayer)actionsLayer), 68609, 39);
		stack.insertElementAt(actionsLayer, 0);
		BaseManager actionsColumn = new ColumnManager(this, 64, 0, 0);
		((BaseManager) stack.firstElement()).add(this, actionsColumn, 6144, 40);
		x = new XButtonField("Add Note", this, 65600);
		actionsColumn.add(this, x, 71680, 41);
		x = new XButtonField("Tag/Highlight", this, 65600);
		actionsColumn.add(this, x, 71680, 42);
		x = new XButtonField("Copy Text", this, 65600);
		actionsColumn.add(this, x, 71680, 43);
		x = new XButtonField("Cancel", this, 65600);
		actionsColumn.add(this, x, 71680, 44);
		stack.removeElementAt(0);
		// The actions layer starts hidden until endSelect gets a usable range.
		if (running) 
		{
			Xgui.setCaller(searchField(39));
			Xgui.show(app, XMixed.New(0));
		}
		parent = (BaseManager) stack.firstElement();
		stack.removeElementAt(0);
		tag(39, "actions");
		return parent;
	}
	/**
	 * Sizes the canvas to the client area and draws a bar with one mark per verse, up to verseEnd.
	 */
	protected void versebarEnter(View caller){
		canvasWidth = Xgui.get_clientwidth(app);
		canvasHeight = Xgui.get_clientheight(app);
		Xgui.set_svg(app, app.versebar.makeBar(app.verseEnd, canvasWidth, canvasHeight));
	}
	int canvasWidth;
	int canvasHeight;
	protected void versebarXpaint(View caller){
	}
	/**
	 * Hides the versebar and scrolls the text to the verse under the pen, as mapped by
	 * app.versebar.hitVerse.
	 */
	protected void versebarTouch(View caller){
	X.PalmSetSpeed(-1);
	Xgui.show(app,XMixed.New("versebar"),0);
	Xgui.view(app,"richctl",this.app.versebar.hitVerse(this.app.verseEnd, Xgui.pen_x(this.app), Xgui.pen_y(this.app)).asString());
	}
	private XCanvas newVersebarCanvas(XPage parent) {
		return new VersebarCanvas (parent);
	}

	/**
	 * Canvas for the versebar; each callback makes itself the Xgui caller before forwarding to the
	 * page, so Xgui calls made there act on this canvas. A click is routed to id 23, which does
	 * the same as a touch.
	 */
	private final class VersebarCanvas
	extends XCanvas
	{
		public VersebarCanvas(XPage parent) {
			super((XPage)parent, 131136, 8, 1);
			clicky = true;
			touchy = true;
		}
		protected void enter(){
			Xgui.setCaller(this);
			versebarEnter (this);
		}
		protected void xpaint() {
			Xgui.setCaller(this);
			versebarXpaint (this);
		}
		protected void touch(){
			Xgui.setCaller(this);
			versebarTouch (this);
		}
		protected void click(){
			Xgui.setCaller(this);
			view.this.doXClick(this, 23, null);
		}
	}

	public void trace(String s) {
		if (!loaded) {
		}
	}
	/**
	 * Only fields 21 and 32 are refreshed, from currentText and popupRtf, and nothing happens
	 * before the page has loaded; set those fields before calling Xgui.reload.
	 */
	public void reload(View f, int id)
	{
		if (loaded) {
			switch(id) {
				case 21:
					((RtfField)f).setText(currentText);
					break;
				case 32:
					((RtfField)f).setText(popupRtf.asString());
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Ids 1 to 14 are menu items; the rest are fields from load, such as 16 the title, 18 the
	 * notes icon, 19 the version, 25 to 30 the toolbar icons and 37, 38 and 41 to 44 the selection
	 * buttons. Handled ids return true and any other id returns false.
	 */
	protected boolean click(View caller, int id, XContinuation continuation)
		throws XContinuation
	{
		// Click keeps no local state; on resume the same id is dispatched again and the called
		// helper pops its own context. A notice that has nothing to resume is shown only on a fresh
		// click, so its OK ends it.
		if (continuation != null) continuation.popContext();
		int ran = 0;
		try {
		switch (id) {
		case 1: 
			next(continuation);
			return true;
		case 2: 
			previous(continuation);
			return true;
		case 3: 
			showFootnotes();
			return true;
		case 4: 
			// The scroll and flag are set again on resume, but the commentary page is opened only
			// on a fresh click.
			app.theScroll = XMixed.New(Xgui.get_yscroll(app,"richctl"));
			saveData = 1;
			if (continuation == null) app.gotoCommentaries();
			return true;
		case 5: 
			app.theScroll = XMixed.New(Xgui.get_yscroll(app,"richctl"));
			if (continuation == null) app.gotoDictionaries();
			return true;
		case 6: 
			if (okToLeave(continuation) != 0) {
				ran = 1;
				app.page_bookmark();
				app.go_to("history");
			}
			return true;
		case 7: 
			editRunning(continuation);
			return true;
		case 8: 
			textAction("note");
			return true;
		case 9: 
			textAction("tag");
			return true;
		case 10: 
			textAction("copy");
			return true;
		case 11: 
			addMark();
			return true;
		case 12: 
			// With no bookmarks the notice is shown once and the rest of the case is skipped.
			if (app.bookmarks.size() <= 0) {
				if (continuation == null) Xdialog.std(app,"Notice","There are no bookmarks to move.","o","o");
			} else {
				saveData = 1;
				app.setBookRef("move-bookmark");
			}
			return true;
		case 13: 
			app.page_bookmark();
			app.go_to("changeVersion");
			return true;
		case 14: 
			X.exit();
			return true;
		case 16: 
			app.go_to("touchChapter");
			return true;
		case 18: 
			gotoNotes();
			return true;
		case 19: 
			app.page_bookmark();
			app.go_to("changeVersion");
			return true;
		case 23: 
			X.PalmSetSpeed(-1);
			Xgui.show(app,XMixed.New("versebar"),0);
			Xgui.view(app,"richctl",this.app.versebar.hitVerse(this.app.verseEnd, Xgui.pen_x(this.app), Xgui.pen_y(this.app)).asString());
			return true;
		case 25: 
			if (okToLeave(continuation) != 0) {
				ran = 1;
				app.go_to("main");
			}
			return true;
		case 26: 
			openSearch(continuation);
			return true;
		case 27: 
			gotoMarks();
			return true;
		case 28: 
			addMark();
			return true;
		// The highlighter path leaves textCmd unchanged; its selection finishes with Done, then
		// the actions layer.
		case 29: 
			beginSelect();
			return true;
		case 30: 
			saveAndGoto("split-view");
			return true;
		case 33: 
			Xgui.show(app,XMixed.New("popup"),0);
			return true;
		case 37: 
			endSelect(1);
			return true;
		case 38: 
			endSelect(0);
			return true;
		case 41: 
			addNote(selected);
			return true;

		case 42: 
			addTags(selected);
			return true;
		case 43: 
			copyText(selectText);
			return true;
		case 44: 
			Xgui.show(app,XMixed.New("actions"),0);
			return true;
		default: 
			break;
		}
		return false;
		} catch (XContinuation ex) {
			throw ex;
		}
	}
	public void leave(View caller, int idNum){
	}
	/**
	 * Records the signal in app, then routes it. A flick left goes to next and a flick right to
	 * previous; for other names a value of left goes to previous and right to next; then
	 * text-selected finishes a text action, rtfurl opens a popup, and clr asks okToLeave before
	 * returning to the book page. A resumed state picks the suspended branch: 1 flick next, 2
	 * flick previous, 3 key previous, 4 key next, 5 the clr exit.
	 */
	protected void xsignal(final String s, final String param, XContinuation continuation)
		throws XContinuation
	{
		XContinuation.Context context = (continuation == null) ? null : continuation.popContext();
		int state = (context == null) ? 0 : context.state;
		int ran = 0;
		try {
			app.osSignalName = s;
			app.osSignalValue = param;

			if ((state <= 2) && ((state > 0) || (app.osSignalName.compareTo("flick") == 0))) {
				if ((state <= 1) && ((state > 0) || (app.osSignalValue.compareTo("left") == 0))) {
					next(continuation);
				} else {
					ran = 1;
					if ((state > 1) || (app.osSignalValue.compareTo("right") == 0)) {
						previous(continuation); 
					}
				}
			} else {
				ran = 2;
				if ((state <= 3) && ((state > 2) || (app.osSignalValue.compareTo("left") == 0))) {
					previous(continuation); 
				} else {
					ran = 3;
					if ((state <= 4) && ((state > 3) || (app.osSignalValue.compareTo("right") == 0))) {
						next(continuation);
					} else {
						ran = 4;
						if ((state <= 4) && (app.osSignalName.compareTo("text-selected") == 0)) {
							endTextAction(app.osSignalValue); 
						} else if ((state <= 4) && (app.osSignalName.compareTo("rtfurl") == 0)) {
							// The first character picks the popup: "n12" shows the notes ending at
							// verse 12, a leading "d" shows a definition, and any other value
							// shows footnotes. An empty result leaves the popup closed.
							if (Xstring.index(app.osSignalValue, XMixed.New(0)).compareTo("n") == 0) {
								popupRtf = XMixed.New(notesFor(Xstring.range(app.osSignalValue, 1, XMixed.New("end"))));
								if (Xstring.length(popupRtf.asString()) != 0) {
									Xgui.reload(app,"popRtf");
									Xgui.show(app,XMixed.New("popup"),1);
								}
							} else if (Xstring.index(app.osSignalValue, XMixed.New(0)).compareTo("d") == 0) {
								popupRtf = app.definitionRef(app.osSignalValue);
								if (Xstring.length(popupRtf.asString()) != 0) {
									Xgui.reload(app,"popRtf");
									Xgui.show(app,XMixed.New("popup"),1);
								}
							} else {
								showFootnotes();
							}
						} else if ((state > 4) || (app.osSignalValue.compareTo("clr") == 0)) {
							if (okToLeave(continuation) != 0) {
								ran = 5;
								app.go_to(X.makeJavaId(app.bookPage));
							}
						}
					}
				}
			}
		} catch (XContinuation ex) {
			// ran goes into _ran rather than a pushed context of this method.
			_ran = ran;
			throw ex;
		}
	}
	/**
	 * Each idle tick counts toward hiding the versebar; since delay is not reset, every tick after
	 * app.versebarDelay hides it again.
	 */
	protected void xidle(XContinuation continuation)
		throws XContinuation
	{
		if (continuation != null) continuation.popContext();
		delay++;
		if (delay >= app.versebarDelay) 
		{
			X.PalmSetSpeed(-1);
			Xgui.show(app,XMixed.New("versebar"),0);
		}
	}
	/**
	 * Restores a saved scroll when one is above 0; otherwise scrolls to theVerse, except at verse
	 * 1, where only the versebar speed is set when it shows. Then it clears theVerse, theScroll
	 * and showVersebar so the next entry starts at the top with the versebar off. A return from
	 * search with scroll 420 puts the text back at 420.
	 */
	protected void xenter(XContinuation continuation)
		throws XContinuation
	{
		if (continuation != null) continuation.popContext();
		if (app.theScroll.asInt() > 0)
			Xgui.set_yscroll(app,"richctl",app.theScroll.asInt());
		else if (app.theVerse.equals(1)) {
			if (app.showVersebar != 0)
			X.PalmSetSpeed(100);
		} else {
				Xgui.view(app,"richctl",app.theVerse.asString());
		}
		app.theVerse = XMixed.New(1);
		app.theScroll = XMixed.New(0);
		app.showVersebar = 0;
		Xgui.status(app,0);
	}
	public void leave()
	{
	// saveData marks a departure that will come back to this chapter, so the next load reuses
	// viewData. All four keys are released even where only clr and alnum were bound.
	if (saveData != 0) app.viewDataRestore = 1;
		releaseInput(X.chain("clr",
			X.chain("right",
			X.chain("left",
			X.chain("alnum",
			new XListString(4))))));
	}


	public void click() {
		
	}

}
