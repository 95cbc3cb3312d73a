package com.telsabex.acrobiblenkjv;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;
import com.telsabex.xacute.Xurl;

public final class acrobiblenkjv extends XApp {
	public XExt _ext;
	XMixed theBook;
	XMixed theChapter;
	XListMixed commentaries;
	int commentaryFormat;
	XMixed commentaryTitle;
	int commentaryNoteNo;
	XListListMixed commentaryNotes;
	XMixed commFile;
	int tagsPerPage;
	XListMixed searchTagIndex;
	XListMixed searchTagsList;
	int indexElement;
	int lastAnnotation;
	XListInt firstChapterNo;
	XListMixed keymap1;
	XListMixed keymap2;
	int networkConn;
	XMixed networkInfo;
	int httpRetrying;
	String programVersion;
	int liteVersion;
	String programDirName;
	
	
	/**
	 * Notes come either from _ext for "comm" entries or from a -cm database file. Exactly one note
	 * opens its view directly, more open the list, and none shows a notice.
	 */
	void gotoCommentary(XMixed item) throws XContinuation {
		Xgui.status(this, 1);
		if (item.asListMixed().element(0).equals("comm")) {
			commentaryTitle = item.asListMixed().element(1);
			// Drops the last four characters of the file name, so "xyz.pdb" becomes "xyz".
			String baseName=Xstring.range(item.asListMixed().element(2).asString(),0,XMixed.New("end-4"));
			commentaryNotes = _ext.commentary(XMixed.New(baseName), theBook, theChapter).asListListMixed();
			trace("::commentaryNotes");
			commentaryFormat = 1;
		}
		else {
			XMixed commentaryFile = item.asListMixed().element(2);
			loadCommentary(commentaryFile, theBook, theChapter);
			commentaryFormat = 0;
		}
		Xgui.status(this, 0);
		if (commentaryNotes.size() == 1) {
			commentaryNoteNo = 0;
			this.go_to("commentaryView");
		}
		else if (commentaryNotes.size() > 0) {
			this.go_to("commentaryNotes");
		}
		else Xdialog.std(this, "Notice", "There are no commentary notes on " + "this chapter.", "o", "o");
	}
	
	
	String getSyncType(XMixed dbname) {
		int pos;
		String rootName;
		rootName = X.file_rootname(X.file_tail(dbname.asString()));
		// the last two characters of the root name
		pos = rootName.length() - 2;
		// Example: "kjv-cm.pdb" has root "kjv-cm" and gives "cm".
		return Xstring.range(rootName,pos,XMixed.New("end"));
	}
	
	
	void gotoCommentaries() throws XContinuation {
		XListString modules;
		modules = new XListString();
		String thisAid;
		String dirPath;
		dirPath = Xos.path("documents");
		if (Xos.name().compareTo("android") == 0) modules = X.glob(dirPath + "/" + programDirName + "/*-cm.pdb");
		else if (Xos.name().compareTo("blackberry") == 0) modules = X.glob(dirPath + "/" + programDirName + "/*-cm.pdb");
		else modules = X.glob(dirPath + "/" + programDirName + "/*-cm.db");
		String cardPath;
		cardPath = Xos.path("card/documents");
		// The card folder is searched only when it exists and differs from the documents folder,
		// so no module is listed twice.
		if (cardPath.compareTo("") != 0 && cardPath.compareTo(dirPath) != 0) modules.addList(
			X.glob(cardPath + "/" + programDirName + "/*-cm.db"));
		XListMixed comms;
		comms = this.aidsByKind("comm");
		int c;
		for (c = 0; c < modules.size(); c++) {
			thisAid = X.file_tail(modules.element(c));
			// Drops the three-character suffix from the root name, so "abc-cm" becomes "abc".
			thisAid = Xstring.range(X.file_rootname(thisAid),0,XMixed.New("end-3"));
			comms.addElement(XMixed.New(X.chain(modules.element(c),
				X.chain(thisAid,
				X.chain("",new XListString(3))))));
		}
		commentaries = comms;
		trace("::commentaries");
		if (comms.size() == 1) this.gotoCommentary(comms.element(0));
		else if (comms.size() > 0) this.go_to("selectCommentary");
		else Xdialog.std(this, "Note", "There are no commentaries installed.", "o", "o");
	}
	
	
	/**
	 * Always returns "". If the file cannot be opened, commentaryNotes stays empty and
	 * commentaryTitle keeps its old value.
	 */
	String loadCommentary(XMixed fileFrom, XMixed bookNo, XMixed chapNo) {
		XListMixed record;
		commentaryNotes = new XListListMixed(0);
		trace("::commentaryNotes");
		int chapter;
		chapter = this.chapterInBible(bookNo, chapNo);
		XMixed fileId;
		 fileId = Xpdb.open(fileFrom.asString(), "r");
		if (fileId.equals(0)) {
			return "";
		}
		// Record 0 is a header whose fifth field is the commentary title.
		record = Xpdb.unpack(fileId, 0, "iiuvv");
		commentaryTitle = record.element(4);
		int recNo;
		int recCnt;
		recCnt = Xpdb.count(fileId);
		// Note records must be sorted by their first field, the chapter in the whole Bible. The
		// search finds the first record for this chapter, and the loop stops at the first record
		// past it.
		for (recNo = Xpdb.search(fileId, chapter, "i"); recNo < recCnt; recNo++) {
			record = Xpdb.unpack(fileId, recNo, "iiuuvvv");
			if (record.element(0).asInt() > chapter) break;
			String titleStr;
			titleStr = this.formatNoteTitle(XMixed.New(record));
			commentaryNotes.addElement(X.chain(XMixed.New(record),
				X.chain(XMixed.New(titleStr),new XListMixed(2))));
			trace("::commentaryNotes");
		}
		Xpdb.close(fileId);
		return "";
	}
	
	
	private void init4() {
		liteVersion = 0;
	}
	
	
	/**
	 * Resumable paging search. indexElement and lastAnnotation are cursors kept between calls.
	 * Each call returns the record numbers and formatted items of at most tagsPerPage matches,
	 * then resumes at the next record on the next call.
	 */
	XListListMixed continueAnnotationSearch(int doExpand) {
		XMixed bookChapterNo;
		int cnt;
		XMixed tags;
		XListMixed itemRec;
		XListMixed item;
		XListListMixed pgItems;
		XListInt recordNos;
		int itemCnt;
		int tag;
		int tagCnt;
		cnt = Xpdb.count(commFile);
		pgItems = new XListListMixed(0);
		recordNos = new XListInt(0);
		itemCnt = searchTagIndex.size();
		while (indexElement < itemCnt) {
			bookChapterNo = searchTagIndex.element(indexElement);
			while (lastAnnotation < cnt) {
				itemRec = Xpdb.unpack(commFile, lastAnnotation, "iiuuvvv");
				// Records for one chapter are contiguous, so the first mismatch ends that chapter.
				if (!itemRec.element(0).equals(bookChapterNo)) break;
				tag = 0;
				tags = itemRec.element(4);
				tagCnt = searchTagsList.size();
				// every searched tag must be present on the record
				while (tag < tagCnt) {
					if (tags.asListString().search(searchTagsList.element(tag).asString()) < 0) break;
					tag++;
				}
				if (tag == tagCnt) {
					if (doExpand == 0) {
						item = this.formatAnnotation(itemRec);
					}
					else {
						item = XListMixed.New(this.formatAnnotationDetailed(itemRec));
					}
					pgItems.addElement(item);
					recordNos.addElement(lastAnnotation);
				}
				lastAnnotation++;
				if (pgItems.size() == tagsPerPage) {
					return X.chain(new XListMixed(recordNos),
						X.chain(new XListMixed(pgItems),new XListListMixed(2)));
				}
			}
			indexElement++;
			// Jump straight to the first record of the next indexed chapter.
			if (indexElement < itemCnt) lastAnnotation = Xpdb.search(commFile,
				searchTagIndex.element(indexElement).asInt(), "i");
		}
		return X.chain(new XListMixed(recordNos),
			X.chain(new XListMixed(pgItems),new XListListMixed(2)));
	}
	
	
	// Path of a rounded rectangle, coordinates scaled by 256
	XListMixed roundRect(int X1, int Y1, int x, int y) {
		int x2;
		int y2;
		x2 = x;
		y2 = y;
		x = X1 << 8;
		y = Y1 << 8;
		x2 = x2 << 8;
		y2 = y2 << 8;
		return X.chain(XMixed.New("z"),
			X.chain(XMixed.New(y2 - 1536),
			X.chain(XMixed.New(x),
			X.chain(XMixed.New(y2 - 848),
			X.chain(XMixed.New(x),
			X.chain(XMixed.New(y2),
			X.chain(XMixed.New(x + 848),
			X.chain(XMixed.New("C"),
			X.chain(XMixed.New(y2),
			X.chain(XMixed.New(x + 1536),
			X.chain(XMixed.New("L"),
			X.chain(XMixed.New(y2),
			X.chain(XMixed.New(x2 - 1536),
			X.chain(XMixed.New(y2),
			X.chain(XMixed.New(x2 - 848),
			X.chain(XMixed.New(y2 - 848),
			X.chain(XMixed.New(x2),
			X.chain(XMixed.New("C"),
			X.chain(XMixed.New(y2 - 1536),
			X.chain(XMixed.New(x2),
			X.chain(XMixed.New("L"),
			X.chain(XMixed.New(y + 1536),
			X.chain(XMixed.New(x2),
			X.chain(XMixed.New(y + 848),
			X.chain(XMixed.New(x2),
			X.chain(XMixed.New(y),
			X.chain(XMixed.New(x2 - 848),
			X.chain(XMixed.New("C"),
			X.chain(XMixed.New(y),
			X.chain(XMixed.New(x2 - 1536),
			X.chain(XMixed.New("L"),
			X.chain(XMixed.New(y),
			X.chain(XMixed.New(x + 1536),
			X.chain(XMixed.New(y),
			X.chain(XMixed.New(x + 848),
			X.chain(XMixed.New(y + 848),
			X.chain(XMixed.New(x),
			X.chain(XMixed.New("C"),
			X.chain(XMixed.New(y + 1536),
			X.chain(XMixed.New(x),
			X.chain(XMixed.New("M"),new XListMixed(41))))))))))))))))))))))))))))))))))))))))));
	}
	
	
	/**
	 * Zero-based chapter index across the whole Bible. If a book's first chapter number is 50 and
	 * chap_no is 3, the result is 52.
	 */
	int chapterInBible(XMixed book_no, XMixed chap_no) {
		float fl;
		XMixed chapterNo;
		chapterNo = XMixed.New(this.firstChapterNo.element(book_no.asInt()));
		fl = chapterNo.asFloat() + chap_no.asFloat();
		return (int)(fl) - 1;
	}
	
	
	/**
	 * Index 10 in a key map means "*", index 11 means "#", and 0 to 9 are digits. keymap1 takes
	 * priority over keymap2, and unmapped keys come back unchanged.
	 */
	XMixed remapKey(String key) {
		int number;
		number = keymap1.search(key);
		if (number == 10) return XMixed.New("*");
		if (number == 11) return XMixed.New("#");
		if (number >= 0) return XMixed.New(number);
		number = keymap2.search(key);
		if (number == 10) return XMixed.New("*");
		if (number == 11) return XMixed.New("#");
		if (number >= 0) return XMixed.New(number);
		return XMixed.New(key);
	}
	
	
	XMixed suball(XMixed org, XMixed string, String subst) {
		int olen;
		int pos;
		olen = Xstring.length(org.asString());
		// After each replacement the search restarts from the start of the string.
		for (pos = string.asString().indexOf(org.asString()); pos >= 0; pos = string.asString().indexOf(org.asString())) {
			string = XMixed.New(Xstring.replace(string.asString(),XMixed.New(pos),XMixed.New(pos + olen - 1),subst));
		}
		return string;
	}
	
	
	String versionAsNumber() {
		int i;
		XListString values;
		XMixed val;
		values = X.split(this.programVersion, ".");
		val = XMixed.New(values.element(1));
		for (i = 2; i < values.size(); i++) {
			val = XMixed.New(val.asInt() * 100 + Integer.parseInt(values.element(i)));
		}
		return values.element(0) + "." + val.asString();
	}
	
	
	int computeCode(String uniqueID) {
		int accum;
		int i;
		int id;
		accum = 0;
		id = Xstring.length(uniqueID);
		for (i = 0; i < id; i++) {
			// Addition binds tighter than &, so the whole sum is masked to 0..65535. The shift
			// cycles through 2, 3 and 4. For "A" (byte 65), (65<<2) + 65*88 = 260 + 5720 = 5980.
			accum = (accum ^ (Xstring.index(uniqueID,XMixed.New(i)).getBytes()[0] << (i % 3 + 2))) + (Xstring.index(
				uniqueID,XMixed.New(i)).getBytes()[0] * 88) & 65535;
		}
		return accum;
	}
	
	
	/**
	 * Keeps the list ascending by integer value. An element equal to an existing one leaves the
	 * list unchanged.
	 */
	XListMixed insertSorted(XListMixed list, XMixed element) {
		int i;
		int cnt;
		cnt = (int)(list.size());
		for (i = 0; i < cnt; i++) {
			if (list.element(i).equals(element)) return list;
			if (list.element(i).asInt() > element.asInt()) break;
		}
		// The range i..i-1 is empty, so the element is inserted before index i without removing
		// anything.
		return list.replace(i, XMixed.New(i - 1), X.chain(
			element,new XListMixed(1)));
	}
	
	
	XListMixed copy_list(XListMixed in) {
		XListMixed out;
		int i;
		out = new XListMixed(0);
		int cnt;
		cnt = (int)(in.size());
		for (i = 0; i < cnt; i++) {
			out.addElement(in.element(i));
		}
		return out;
	}
	
	
	XListMixed set_union(XMixed set1, XMixed set2) {
		int cnt;
		XListMixed result;
		int i;
		result = set1.asListMixed();
		for (i = 0, cnt = (int)(set2.asListString().size()); i < cnt; i++) {
			if (result.search(set2.asListMixed().element(i).asString()) < 0) 
				result.addElement(set2.asListMixed().element(i));
		}
		return result;
	}
	
	
	void popAllPages() {
		while (Xstring.length(this.page_pop()) > 0) ;
	}
	
	
	/**
	 * Counts whole periods elapsed since startDate. A startDate of 0 gives 0.
	 */
	int calcPlanGoal(XMixed startDate, String period) {
		int i;
		String mm1;
		XMixed mm2;
		String yy1;
		XMixed yy2;
		String dd1;
		String dd2;
		if (startDate.equals(0)) i = 0;
		else if (period.compareTo("Daily") == 0) i = (X.clock_seconds() - startDate.asInt()) / 86400;
		else if (period.compareTo("Weekly") == 0) i = (X.clock_seconds() - startDate.asInt()) / 604800;
		else {
			mm1 = X.clock_format(startDate.asInt(), "-format", "%m");
			mm2 = XMixed.New(X.clock_format(X.clock_seconds(), "-format", "%m"));
			yy1 = X.clock_format(startDate.asInt(), "-format", "%Y");
			yy2 = XMixed.New(X.clock_format(X.clock_seconds(), "-format", "%Y"));
			dd1 = X.clock_format(startDate.asInt(), "-format", "%d");
			dd2 = X.clock_format(X.clock_seconds(), "-format", "%d");
			if (!(yy2.equals(yy1) && mm2.equals(mm1))) {
				// A month counts only once its day of month is reached. Start month 11 day 20 with
				// now month 1 day 10 of the next year borrows to month 12 of the earlier year and
				// gives 1.
				if (Integer.parseInt(dd2) < Integer.parseInt(dd1)) mm2 = XMixed.New(mm2.asInt() - 1);
				if (mm2.equals(0)) {
					yy2 = XMixed.New(yy2.asInt() - 1);
					mm2 = XMixed.New(12);
				}
			}
			i = (int)(mm2.asFloat() - Float.parseFloat(mm1)) + (int)(yy2.asFloat() - Float.parseFloat(
			yy1)) * 12;
		}
		return i;
	}
	
	
	/**
	 * Resumable: state comes from the popped continuation context. When the page change suspends,
	 * state 1 is pushed so the resumed call skips the dialog.
	 */
	void report(String msg, String origPage, XContinuation __ct) throws XContinuation {
		XContinuation.Context cctx;
		if (__ct == null) cctx = null;
		else cctx = __ct.popContext();
		int ran = 0;
		int state;
		if (cctx == null) state = 0;
		else state = cctx.state;
		try {
			// on resume the dialog has already been shown
			if (state < 1) Xdialog.std(this, "Error", msg, "o", "o");
			go_to(X.makeJavaId(origPage));
		}
		catch (XContinuation xc) {
			xc.pushContext(new XContinuation.Context(), ran + 1);
			throw xc;
		}
	}
	
	
	int checkSelected(String msg) throws XContinuation {
		int current;
		current = Xgui.selected_index(this);
		if (X.rep(current).compareTo("") != 0) {
			if (current >= 0) return 1;
			Xdialog.std(this, "Error", "No " + msg + " selected.", "o", "o");
		}
		else Xdialog.std(this, "Error", "No " + msg + " selected.", "o", "o");
		return Integer.parseInt("");
	}
	
	
	String escapeURL(XMixed query) {
		int ch;
		String str;
		XMixed sarg1;
		boolean repeat;
		repeat = false;
		sarg1 = XMixed.New(" ");
		// Spaces become "+" first. Each pass below replaces one occurrence of each reserved
		// character, and passes repeat until one finds none.
		str = X.join(X.split(query.asString(), sarg1.asString()), "+");
		repeat = true;
		while (repeat) {
			repeat = false;
			ch = str.indexOf("$");
			if (ch >= 0) {
				str = Xstring.replace(str,XMixed.New(ch),XMixed.New(ch),"%24");
				repeat = true;
			}
			ch = str.indexOf("&");
			if (ch >= 0) {
				str = Xstring.replace(str,XMixed.New(ch),XMixed.New(ch),"%26");
				repeat = true;
			}
			ch = str.indexOf(",");
			if (ch >= 0) {
				str = Xstring.replace(str,XMixed.New(ch),XMixed.New(ch),"%2C");
				repeat = true;
			}
			ch = str.indexOf("/");
			if (ch >= 0) {
				str = Xstring.replace(str,XMixed.New(ch),XMixed.New(ch),"%2F");
				repeat = true;
			}
			ch = str.indexOf(":");
			if (ch >= 0) {
				str = Xstring.replace(str,XMixed.New(ch),XMixed.New(ch),"%3A");
				repeat = true;
			}
			ch = str.indexOf(";");
			if (ch >= 0) {
				str = Xstring.replace(str,XMixed.New(ch),XMixed.New(ch),"%3B");
				repeat = true;
			}
			ch = str.indexOf("=");
			if (ch >= 0) {
				str = Xstring.replace(str,XMixed.New(ch),XMixed.New(ch),"%3D");
				repeat = true;
			}
			ch = str.indexOf("?");
			if (ch >= 0) {
				str = Xstring.replace(str,XMixed.New(ch),XMixed.New(ch),"%3F");
				repeat = true;
			}
			ch = str.indexOf("@");
			if (ch >= 0) {
				str = Xstring.replace(str,XMixed.New(ch),XMixed.New(ch),"%40");
				repeat = true;
			}
		}
		return str;
	}
	
	
	int scanhex(String num) {
		int digit;
		String arg;
		arg = num;
		digit = Integer.parseInt(arg, 16);
		 return digit;
	}
	
	
	String httpPrepareConn(XContinuation __ct) throws XContinuation {
		XContinuation.Context cctx;
		if (__ct == null) cctx = null;
		else cctx = __ct.popContext();
		int ran = 0;
		int state;
		if (cctx == null) state = 0;
		else state = cctx.state;
		try {
			if (state <= 0) httpRetrying = 0;
			// Runs on BlackBerry only while networkConn is still negative, or whenever resuming
			// after the dialog.
			if ((state > 0 || Xos.name().compareTo("blackberry") == 0) && (state > 0 || networkConn < 0)) {
				if (state > 0 || networkInfo.equals("")) {
					// on resume the dialog's answer is carried by the continuation
					if ((state < 1 ? Xdialog.std(this, "Connection", 
						"Does this device connect to a corporate Blackberry server?", 
						"yn", "n") : __ct.retcode) == 0) {
						ran = 1;
						networkInfo = XMixed.New("MDS");
					}
					else {
						ran = 1;
						networkInfo = XMixed.New("BIS");
					}
					this.saveConfig();
				}
				ran = 1;
				if (networkInfo.equals("MDS")) networkConn = 2;
				else networkConn = 1;
				// networkConn is 2 for MDS and 1 otherwise, and is passed to Xurl as text.
				Xurl.option("network", X.rep(networkConn));
			}
			return "";
		}
		catch (XContinuation xc) {
			xc.pushContext(new XContinuation.Context(), ran + 1);
			throw xc;
		}
	}
}
