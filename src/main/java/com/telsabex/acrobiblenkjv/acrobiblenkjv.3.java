package com.telsabex.acrobiblenkjv;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

public final class acrobiblenkjv extends XApp {

	public XExt _ext;

	int commentaryFormat;
	XListString booklist;
	String lbrace, rbrace;

	XListMixed tags;

	XMixed commFile;
	String commFileName;

	int syncTwo;

	int inSync;
	XListMixed pendingSync;
	XMixed lastSyncDate;
	XMixed nbFile;
	String server;
	String theMsg, theURL;
	String back;
	String currentNotebook;
	String backCancelFail;
	XListInt syncInserts;
	XListMixed syncDeletes;

	XListMixed searchTagsList, searchTagIndex;
	int lastAnnotation;
	int indexElement;

	XMixed ibiblespace;
	XMixed tagtdb;

	void finishSync(XMixed db, XMixed dbname, String sbuf) {
		XListMixed rcd = new XListMixed();
		String cmd = "";
		int pos = 9;
		int recno, dlen;
		int inserts, deletes;
		String data;
		// sbuf starts with one character, then the version as 8 hex digits at positions 1-8 (range
		// ends are inclusive), so commands begin at position 9.
		int ver = scanhex(Xstring.range(sbuf, 1, XMixed.New(8)));
		{
			// Remove the local inserts from the highest index down, so removing one never shifts
			// an index still waiting to be removed.
			for (int i = syncInserts.size()-1; i >= 0; i--)
				Xpdb.delete(db, syncInserts.element(i));
		}
		syncInserts = null;
		// X.chain puts its first argument last, so this packs as [0,0,0,0,"a","b","c"].
		XListMixed dummy = X.chain(XMixed.New("c"),  X.chain( XMixed.New("b"),  X.chain( XMixed.New("a"),  X.chain( XMixed.New(0),  X.chain( XMixed.New(0),  X.chain( XMixed.New(0),  X.chain( XMixed.New(0),  new XListMixed(7))))))));
		{
			// Put a placeholder back at each locally deleted index, in ascending order, so the
			// record numbering again matches what the incoming commands expect.
			for (int i = 0, limit_ = syncDeletes.size();
					i < limit_; i++)
				Xpdb.insert(db, syncDeletes.element(i).asInt(), Xpdb.pack(dummy, "iiuuvvv"));
		}
		syncDeletes = null;
		inserts = 0; deletes = 0;
		do {
			cmd = Xstring.index(sbuf, XMixed.New(pos));
			pos = pos + 1;
			if (cmd.compareTo("I") == 0) {
				// Each number is 4 hex digits, so the range ends at pos+3 and pos then moves on by
				// 4.
				recno = scanhex(Xstring.range(sbuf, pos, XMixed.New(pos+3)));
				pos = pos + 4;
				dlen = scanhex(Xstring.range(sbuf, pos, XMixed.New(pos+3)));
				pos = pos + 4;
				data = Xstring.range(sbuf, pos, XMixed.New(pos+dlen-1));
				pos = pos + dlen;
				Xpdb.insert(db, recno, data);
				inserts = inserts + 1;
			}
			else if (cmd.compareTo("D") == 0) {
				recno = scanhex(Xstring.range(sbuf, pos, XMixed.New(pos+3)));
				pos = pos + 4;
				// Delete numbers refer to the record list before this batch, so shift them by the
				// inserts and deletes already applied; e.g. after 2 inserts and 1 delete, D 0005
				// removes record 6.
				recno = recno + inserts - deletes;
				Xpdb.delete(db, recno);
				deletes = deletes + 1;
			}
			else if (cmd.compareTo("W") == 0) {
				recno = scanhex(Xstring.range(sbuf, pos, XMixed.New(pos+3)));
				pos = pos + 4;
				dlen = scanhex(Xstring.range(sbuf, pos, XMixed.New(pos+3)));
				pos = pos + 4;
				data = Xstring.range(sbuf, pos, XMixed.New(pos+dlen-1));
				pos = pos + dlen;
				Xpdb.write(db, recno, data);
			}
			else if (cmd.compareTo(".") == 0) {
				break;
			} else {
				break;
			}

		} while (true);
		XMixed sync = Xpdb.sync_open(db);
		// Step through every pending sync entry until sync_next returns Integer.MAX_VALUE.
		for (int next = Xpdb.sync_next(sync); next < Integer.MAX_VALUE; next = Xpdb.sync_next(sync)) {}
		// The server version is stored only after every command has been applied.
		_ext.setsync(db, XMixed.New(ver));
		resetSyncFile(db, dbname);
		lastSyncDate = XMixed.New(X.clock_format(X.clock_seconds(), "-format", "%x %X"));
		saveConfig();
	}

	private static final class XProcContext_syncGeneric extends  XContinuation.Context {
		XMixed db, dbname, title, acc, sorted;
		int firstSync;
		String file;
	}

	String syncGeneric(XContinuation ct) throws XContinuation {
		XProcContext_syncGeneric ctx;
		if (ct == null) ctx = null; else ctx = (XProcContext_syncGeneric) ct.popContext();
		int ran = 0;
		// code is the state saved when a dialog suspended this call (ran + 1). Once code reaches a
		// dialog's state, ct.retcode gives that dialog's answer instead of showing it again.
		int code = (ctx == null) ? 0 : ctx.state;
		XMixed db = (ctx == null) ? null : ctx.db;
		XMixed dbname = (ctx == null) ? null : ctx.dbname;
		XMixed title = (ctx == null) ? null : ctx.title;
		XMixed acc = (ctx == null) ? null : ctx.acc;
		XMixed sorted = (ctx == null) ? null : ctx.sorted;

		int firstSync = (ctx == null) ? 0 : ctx.firstSync;
		String file = (ctx == null) ? null : ctx.file;
		try {
			if (code <= 0)
				inSync = 1;

			if (code <= 0 && ibiblespace.equals("") == false) {
				ran = 2;
				// pendingSync holds [unused, db, dbname, title, account, sorted flag].
				db = pendingSync.element(1);
				dbname = pendingSync.element(2);
				title = pendingSync.element(3);
				acc = pendingSync.element(4);
				sorted = pendingSync.element(5);
				// An empty account means this database has never been synced.
				if (acc.equals(""))
					firstSync = 1;
				else
					firstSync = 0;

				theMsg = "Synchronizing "
						+ title.asString()
						+ " ...";
				file = X.file_rootname(dbname.asString());
				// The sync page is opened only when prepareSync returns nonzero.
				if (prepareSync(db, ibiblespace, file, sorted, firstSync) != 0) {
					theURL = server
							+ "/cgi-bin/noteapi";
					go_to("syncFile");
				}
			} else if (code <= 0 && (code < 1
					? Xdialog.std(this, "iBibleSpace Account", "Do you already have an account on ibiblespace.org?", "yn", "y")
					: ct.retcode) == 0) {
				ran = 1;
				backCancelFail = back;
				go_to("setupAccount");
			} else {
				ran = 1;
				if ((code < 2
						? Xdialog.std(this, "iBibleSpace Account", "Would you like to create an account now?", "yn", "y")
						: ct.retcode) == 0) {
					ran = 2;
					go_to("newAccount");
				}
			}
			return "";
		} catch (XContinuation xc) {
			// save the locals so the procedure can resume after the dialog
			XProcContext_syncGeneric saved = new XProcContext_syncGeneric();
			saved.db = db;
			saved.dbname = dbname;
			saved.title = title;
			saved.acc = acc;
			saved.sorted = sorted;
			saved.firstSync = firstSync;
			saved.file = file;
			xc.pushContext(saved, ran + 1);
			throw xc;
		}
	}

	private static final class XProcContext_syncAnnotations extends  XContinuation.Context {
		XListMixed rec;
		XMixed title;
		XMixed acc;
	}

	String syncAnnotations(String returnPage, int syncTwo, XContinuation ct) throws XContinuation {
		XProcContext_syncAnnotations ctx;
		if (ct == null) ctx = null; else ctx = (XProcContext_syncAnnotations) ct.popContext();
		int ran = 0;
		int code = (ctx == null) ? 0 : ctx.state;
		XListMixed rec = (ctx == null) ? new XListMixed() : ctx.rec;
		XMixed title = (ctx == null) ? null : ctx.title;
		XMixed acc = (ctx == null) ? null : ctx.acc;

		try {
			if (code <= 1 && (code > 0 || ibiblespace.equals(""))) {

				if ((code < 1 ? Xdialog.std(this, "Notice", "Web Sync is not setup.  Setup Now?", "yn", "n")
						: ct.retcode) == 0) {
					ran = 1;
					syncPage();
				}
			} else {
				ran = 1;
				// Record 0 of the annotation file. A first field of -1 marks a header holding the
				// account and title; otherwise the defaults below are used.
				if (code <= 1)
					rec = Xpdb.unpack(commFile, 0, "iiuvv");

				if (code <= 1) {
					if (rec.element(0).equals(-1)) {
						title = rec.element(4);
						acc = rec.element(3);
					} else {
						title = XMixed.New("Annotations");
						acc = XMixed.New("");
					}
				}
				// The code < 2 guards keep these steps from running again when the call resumes
				// after a dialog.
				if (code < 2)
					back = returnPage;
				if (code < 2)
					beginCommEdit();

				// The sorted flag is 1 here and 0 for notebooks.
				if (code < 2)
					pendingSync = X.chain(XMixed.New(1),  X.chain(acc,  X.chain(title,  X.chain(XMixed.New(commFileName),  X.chain(commFile,  X.chain(XMixed.New("unused"),  new XListMixed(6)))))));
				if (code < 2) {
					// this. is needed because the syncTwo parameter hides the field.
					this.syncTwo = 1;
				}

				syncGeneric(ct);
			}
			return "";
		} catch (XContinuation xc) {
			XProcContext_syncAnnotations saved = new XProcContext_syncAnnotations();
			saved.rec = rec;
			saved.title = title;
			saved.acc = acc;
			xc.pushContext(saved, ran + 1);
			throw xc;
		}
	}

	private static final class XProcContext_syncNotebook extends  XContinuation.Context {
		XListMixed rec;
		XMixed title;
		XMixed acc;
	}

	String syncNotebook(String returnPage, XContinuation ct) throws XContinuation {
		XProcContext_syncNotebook ctx;
		if (ct == null) ctx = null; else ctx = (XProcContext_syncNotebook) ct.popContext();
		int ran = 0;
		int code = (ctx == null) ? 0 : ctx.state;
		XListMixed rec = (ctx == null) ? new XListMixed() : ctx.rec;
		XMixed title = (ctx == null) ? null : ctx.title;
		XMixed acc = (ctx == null) ? null : ctx.acc;

		try {
			if (code <= 1 && (code > 0 || ibiblespace.equals(""))) {

				if ((code < 1 ? Xdialog.std(this, "Notice", "Web Sync is not setup.  Setup Now?", "yn", "n")
						: ct.retcode) == 0) {
					ran = 1;
					syncPage();
				}
			} else {
				ran = 1;

				// nbFile 0 means no notebook is open. If opening one leaves it at 0, the sync is
				// skipped.
				if (code <= 1 && nbFile.equals(0)) {
					openNotebook("");
				}
				if ((code > 1) || (nbFile.equals(0) == false)) {
					if (code < 2)
						rec = Xpdb.unpack(nbFile, 0, "uvv");
					if (code < 2)
						title = rec.element(2);
					if (code < 2)
						acc = rec.element(1);
					if (code < 2)
						back = returnPage;

					if (code < 2)
						pendingSync = X.chain(XMixed.New(0),  X.chain(acc,  X.chain(title,  X.chain(XMixed.New(currentNotebook),  X.chain(nbFile,  X.chain(XMixed.New("unused"),  new XListMixed(6)))))));
					if (code < 2) {
						syncTwo = 0;
					}

					syncGeneric(ct);
				}
			}
			return "";
		} catch (XContinuation xc) {
			XProcContext_syncNotebook saved = new XProcContext_syncNotebook();
			saved.rec = rec;
			saved.title = title;
			saved.acc = acc;
			xc.pushContext(saved, ran + 1);
			throw xc;
		}
	}

	void syncCancel() {
		XMixed db;
		inSync = 0;
		db = pendingSync.element(1);
		if (db.equals(commFile)) {
			endCommEdit();
		} else if (db.equals(nbFile)) {
			Xpdb.close(nbFile);
			// Reset to 0 so the next notebook sync reopens the file.
			nbFile = XMixed.New(0);
		}
	}

	void syncComplete() {
		XMixed db;
		inSync = 0;
		db = pendingSync.element(1);
		if (db.equals(commFile)) {
			endCommEdit();
		} else if (db.equals(nbFile)) {
			Xpdb.close(nbFile);
			nbFile = XMixed.New(0);
		}
	}

	// refs hold the book from bit 18 up, the chapter in bits 10-17
	// and the verse in bits 0-7

	XMixed makeRef(XMixed bookNo, XMixed chapterNo, XMixed verseNo) {
		XMixed params = XMixed.New("");
		// Chapter and verse must fit in 8 bits. E.g. book 1, chapter 3, verse 16 gives 262144 +
		// 3072 + 16 = 265232.
		return XMixed.New( ( (bookNo.asInt() << 18 ) | (chapterNo.asInt() << 10 ) | verseNo.asInt() ) );
	}

	XListInt extractRef(int ref) {
		XListInt refComponents = new XListInt();
		XListInt temp = new XListInt(0);
		int bookNo = ref >> 18 ;
		int chapterNo = (ref >> 10 ) & 255;
		int verseNo = ref & 255;
		// Returned as [book, chapter, verse].
		return refComponents = X.chain(verseNo,  X.chain(chapterNo,  X.chain(bookNo,  new XListInt(3))));
	}

	String formatNoteTitle(XMixed tagRec) {
		XListInt refStart = new XListInt();
		XListInt refEnd = new XListInt();
		refStart = extractRef(tagRec.asListMixed().element(2).asInt());
		refEnd = extractRef(tagRec.asListMixed().element(3).asInt());
		int bookNo = refStart.element(0);
		String book = booklist.element(bookNo);
		int chapterStart = refStart.element(1);
		int verseStart = refStart.element(2);
		int chapterEnd = refEnd.element(1);
		int verseEnd = refEnd.element(2);
		String bookInfo = "";
		// Gives "Book 3:16-4:2" across chapters, "Book 3:16-18" within one chapter, or "Book 3:16"
		// for a single verse.
		if (chapterStart != chapterEnd)
			bookInfo = book
					+ " "
					+ X.rep(chapterStart)
					+ ":"
					+ X.rep(verseStart)
					+ "-"
					+ X.rep(chapterEnd)
					+ ":"
					+ X.rep(verseEnd);
		else if (verseStart != verseEnd)
			bookInfo = book
					+ " "
					+ X.rep(chapterStart)
					+ ":"
					+ X.rep(verseStart)
					+ "-"
					+ X.rep(verseEnd);
		else
			bookInfo = book
					+ " "
					+ X.rep(chapterStart)
					+ ":"
					+ X.rep(verseStart);
		return bookInfo;
	}

	String formatCommentary(XListMixed rec) {
		String rootAnnotation = "";
		if (commentaryFormat == 0) {

			// With format 0, element 1 is a tag record holding the note at index 5. Otherwise
			// element 0 is the name and element 1 the note.
			XListMixed refStart = rec.element(1).asListMixed();
			String bookInfo = formatNoteTitle(XMixed.New(refStart));
			rootAnnotation = "{\\b "
					+ bookInfo
					+ "}\\par "
					+ noteRtf(refStart.element(5), 0);
		} else {

			XMixed refName = rec.element(0);

			rootAnnotation = "{\\b "
					+ wikiLinksRtf(refName, 0).asString()
					+ "}\\par "
					+ noteRtf(rec.element(1), 0);
		}
		return rootAnnotation;
	}

	XListMixed formatAnnotation(XListMixed tagRec) {
		XListInt refStart = new XListInt();
		XListInt refEnd = new XListInt();
		refStart = extractRef(tagRec.element(2).asInt());
		refEnd = extractRef(tagRec.element(3).asInt());
		int bookNo = refStart.element(0);
		String book = booklist.element(bookNo);
		int chapterStart = refStart.element(1);
		int verseStart = refStart.element(2);
		int chapterEnd = refEnd.element(1);
		int verseEnd = refEnd.element(2);
		String bookInfo = "";
		if (chapterStart != chapterEnd)
			bookInfo = book
					+ " "
					+ X.rep(chapterStart)
					+ ":"
					+ X.rep(verseStart)
					+ "-"
					+ X.rep(chapterEnd)
					+ ":"
					+ X.rep(verseEnd);
		else if (verseStart != verseEnd)
			bookInfo = book
					+ " "
					+ X.rep(chapterStart)
					+ ":"
					+ X.rep(verseStart)
					+ "-"
					+ X.rep(verseEnd);
		else
			bookInfo = book
					+ " "
					+ X.rep(chapterStart)
					+ ":"
					+ X.rep(verseStart);

		XMixed tags = tagRec.element(4);
		if (Xstring.length(tags.asString()) != 0)
			bookInfo = bookInfo
					+ " ("
					+ tags.asString()
					+ ")";
		// Returns [bookInfo, note].
		return X.chain(tagRec.element(5),  X.chain(XMixed.New(bookInfo),  new XListMixed(2)));
	}

	String formatAnnotationDetailed(XListMixed tagRec) {
		XListInt refStart = new XListInt();
		XListInt refEnd = new XListInt();
		refStart = extractRef(tagRec.element(2).asInt());
		refEnd = extractRef(tagRec.element(3).asInt());
		int bookNo = refStart.element(0);
		String book = booklist.element(bookNo);
		int chapterStart = refStart.element(1);
		int verseStart = refStart.element(2);
		int chapterEnd = refEnd.element(1);
		int verseEnd = refEnd.element(2);
		int start = verseStart;
		String richAnnotation = lbrace
				+ "\\b\\cf3 "
				+ book
				+ " "
				+ X.rep(chapterStart)
				+ rbrace
				+ ":";

		// The first chapter starts at the start verse and later ones at verse 1. Every chapter but
		// the last runs to its full length.
		for (int chapter = chapterStart; chapter <= chapterEnd; chapter++) {
			XMixed end;
			if (chapter == chapterEnd)
				end = XMixed.New(verseEnd);
			else
				end = _ext.get_chapter_length(XMixed.New(bookNo), XMixed.New(chapter));

			if (chapter > chapterStart)
				richAnnotation = richAnnotation
						+ "\n"
						+ lbrace
						+ "\\b\\cf3 "
						+ X.rep(chapter)
						+ rbrace
						+ ":";
			XMixed text = _ext.get_rich(XMixed.New(bookNo), XMixed.New(chapter), XMixed.New(start), end);

			// Drop the leading space so the text follows the colon directly.
			if (Xstring.index(text.asString(), XMixed.New(0)).compareTo(" ") == 0)

				richAnnotation = richAnnotation
						+ Xstring.range(text.asString(), 1, XMixed.New("end"));
			else
				richAnnotation = richAnnotation
						+ text.asString();

			richAnnotation = richAnnotation
					+ "\\cf0 ";
			start = 1;
		}

		String annotation = noteRtf(tagRec.element(5), 0);
		richAnnotation = richAnnotation
				+ " {\\i "
				+ X.join(tagRec.element(4).asListString(), ", ")
				+ "}\n"
				+ annotation;
		return richAnnotation;
	}

	int setUpAnnotationSearch() {
		XListString newIndex = new XListString();
		XMixed compareTag;
		XMixed compareTagIndex;
		XMixed mainTag = searchTagsList.element(0);
		// A tag's index record sits 5 records after the tag's position in tags.
		searchTagIndex = XListMixed.New( Xpdb.load(tagtdb, tags.search(mainTag.asString()) + 5) );
		if (searchTagsList.size() > 1) {
			// keep only the entries that every further tag also has
			for (int i = 1, limit_ = searchTagsList.size(); i < limit_; i++) {
				compareTag = searchTagsList.element(i);

				compareTagIndex = XMixed.New( Xpdb.load(tagtdb, tags.search(compareTag.asString()) + 5) );
				newIndex = new XListString(0);
				for (int j = 0, limit2 = compareTagIndex.asListString().size(); j < limit2; j++) {
					String ch = compareTagIndex.asListMixed().element(j).asString();
					if (searchTagIndex.search(ch) >= 0)
						newIndex.addElement(ch);

				}
				searchTagIndex = new XListMixed(newIndex);

			}
		}

		// Place the annotation cursor at the first matching entry.
		lastAnnotation = Xpdb.search(commFile, searchTagIndex.element(0).asInt(), "i");
		indexElement = 0;
		// Returns 0 when no annotation carries every tag.
		return (searchTagIndex.size() == 0 ? 0 : 1);
	}

}
