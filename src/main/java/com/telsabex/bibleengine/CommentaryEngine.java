package com.telsabex.bibleengine;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XMixed;

import java.nio.charset.StandardCharsets;

/**
 * Reads a commentary of the kind "comm": the file base + ".pdb", a Palm database whose record 0 is
 * its header [-1, name, description] and whose other records are the notes [key, title, body],
 * ordered by key: a big-endian int, then two zero-ended UTF-8 strings. The key is the chapter's
 * whole-Bible key, notes_bookmap[book] + chapter - 1; a chapter may have several notes.
 */
public final class CommentaryEngine {

	/**
	 * The notes of one chapter as [title, body] lists; empty, never null, when there are none or
	 * the file cannot be read.
	 */
	public static XListListMixed loadChapterCommentary(String base, int book, int chapter) {
		XListListMixed notes = new XListListMixed();
		PalmFile pf = PalmFile.open(base + ".pdb");
		if (pf == null)
			return notes;
		int key = BibleUtil.notes_bookmap[book] + chapter - 1;
		for (int i = 1; i < pf.norecs; i++) {
			byte[] rec = pf.loadRecord(i, null);
			if (rec == null || rec.length < 4 || X.readInt(rec, 0) < key)
				continue;
			if (X.readInt(rec, 0) > key)
				break;
			int end = 4;
			while (end < rec.length && rec[end] != 0)
				end++;
			String title = new String(rec, 4, end - 4, StandardCharsets.UTF_8);
			int start = Math.min(end + 1, rec.length);
			for (end = start; end < rec.length && rec[end] != 0; end++)
				;
			String body = new String(rec, start, end - start, StandardCharsets.UTF_8);
			notes.addElement(X.chain(XMixed.New(body), X.chain(XMixed.New(title), new XListMixed(2))));
		}
		pf.close();
		return notes;
	}
}
