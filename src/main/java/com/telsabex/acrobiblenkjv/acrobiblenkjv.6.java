package com.telsabex.acrobiblenkjv;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XArrayInt;
import com.telsabex.xacute.XArrayMixed;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XTclException;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

public final class acrobiblenkjv extends XApp
{
    String programTitle;
    String bookPage;
    XListString booklist;
    XListMixed bookref;
    XArrayMixed aidCache;
    int search_exact;
    int OT_search_todo;
    XListString searchresults;
    XListString searchPath;
    String keywords;
    XListString readingsList;
    String downloadsDbFilename;
    XListMixed dictionaries;
    String dictOriginator;
    XListListMixed theLinks;
    String programDirName;
    XMixed theBook;
    XMixed theChapter;
    XListListMixed history;
    XListMixed version_list;
    XArrayInt colorTable;
    XListListMixed chapterNotes;
    XListMixed tags;
    XMixed commFile;
    XListString searchContext;
    XListMixed colorsList;
    String server;

    XListMixed parseRef(final XMixed ref)
    {
        XListString chapVers;
        XListString verses;
        String chapter;
        XMixed verse;
        XMixed endVerse;
        XListMixed result;

        chapVers = new XListString();
        verses = new XListString();
        chapter = "";
        verse = XMixed.New("");
        endVerse = verse;
        {
            // Book names match without regard to case; an unknown book yields an empty list.
            final String book = ref.asListMixed().element(0).asString().toLowerCase();
            int bookNum = -1;
            {
                final int n = booklist.size();
                for (int i = 0; i < n; ++i)
                {
                    String btc = booklist.element(i).toLowerCase();
                    if (book.compareTo(btc) == 0)
                    {
                        bookNum = i;
                        break;
                    }
                }
            }
            if (bookNum < 0)
                result = new XListMixed(0);
            else {
                if (ref.asListMixed().element(1).asString().indexOf(":") >= 0)
                {
                    chapVers = X.split(ref.asListMixed().element(1).asString(), ":");
                    chapter = chapVers.element(0);
                    if (chapVers.element(1).indexOf("-") >= 0)
                    {
                        verses = X.split(chapVers.element(1), "-");
                        verse = XMixed.New(verses.element(0));
                        endVerse = XMixed.New(verses.element(1));
                    }
                    else {
                        verse = XMixed.New(chapVers.element(1));
                        endVerse = verse;
                    }
                }
                else {
                    // A reference without ":" means the whole chapter, from verse 1 to the
                    // chapter's length.
                    chapter = ref.asListMixed().element(1).asString();
                    verse = XMixed.New(1);
                    endVerse = _ext.get_chapter_length(XMixed.New(bookNum), XMixed.New(chapter));
                }

                // The nested chain appends bookNum first, so the list reads [bookNum, chapter,
                // verse, endVerse]; every caller relies on this order and on the size being 4 only
                // when the book was found.
                result = X.chain(endVerse, X.chain(verse, X.chain(XMixed.New(chapter), X.chain(XMixed.New(bookNum), new XListMixed(4)))));
            }
        }
        return result;
    }

    int parseAndReadRef(String ref, final String returnpage)
    {
        int ret = 0;

        XListMixed parts = parseRef(XMixed.New(ref));
        if (parts.size() == 4)
        {
            // The return page is only replaced when the reference resolves, and 1 reports that it
            // did.
            bookPage = returnpage;
            XMixed bookno = parts.element(0);
            XMixed chapter = parts.element(1);
            XMixed verse = parts.element(2);
            this.addHistory(bookno, chapter, verse);
            this.readChapterVerse(bookno, chapter, verse);
            ret = 1;
        }
        return ret;
    }

    String expandNoteRef(final XMixed ref)
    {
        String expanded = "";

        XListMixed parts = parseRef(ref);
        if (parts.size() == 4)
        {
            XMixed bookno = parts.element(0);
            XMixed chapter = parts.element(1);
            XMixed fv = parts.element(2);
            XMixed tv = parts.element(3);
            // Resolved references are followed by their verse text; unresolved ones are still
            // shown in bold, without it.
            expanded = "{\\b " + ref.asString() + "} (" + _ext.get_verses(bookno, chapter, fv, tv).asString() + ")";
        }
        else {
            expanded = "{\\b " + ref.asString() + "}";
        }
        return expanded;
    }

    void gotoDictionaries() throws XContinuation
    {
        this.page_bookmark();
        dictOriginator = page_pop();
        dictionaries = aidsByKind("dictionary");
        this.trace("::dictionaries");
        // A single dictionary opens directly, skipping the selection page.
        if (dictionaries.size() == 1)
        {
            this.gotoDictionary(dictionaries.element(0));
        }
        else {
            if (dictionaries.size() > 0)
            {
                go_to("selectDictionary");
            }
            else {
                Xdialog.std(this, "Note", "There are no dictionaries installed.", "o", "o");
            }
        }
    }

    void gotoDictionary(final XMixed aid) throws XContinuation
    {
        // aid is [kind, title, path], so element 2 is the .aid path; "end-4" drops the 4-character
        // ".aid" suffix, e.g. "/docs/app/web.aid" becomes "/docs/app/web", the base name init_dict
        // expects.
        String base = Xstring.range(aid.asListMixed().element(2).asString(), 0, XMixed.New("end-4"));
        if (_ext.init_dict(XMixed.New(base), XMixed.New(0)).asBool())
            go_to("dictionary");
        else {
            Xdialog.std(this, "Error", "Failed to open dictionary files.", "o", "o");
        }
    }

    void gotoLinks(final XMixed wiki) throws XContinuation
    {
        new XListListMixed();
        XListListMixed links;
        new XListMixed();
        XListMixed parts;
        XMixed match = XMixed.New(0);
        XMixed ref = XMixed.New("");

        links = new XListListMixed(0);
        // Each pass takes the first [[ref]] and then strips that text from the working copy;
        // without the suball step match1 would keep returning the same link and never end.
        for (XMixed tmp = wiki; XAcuteRegExp.match1(tmp.asString(), match, ref) != 0; tmp = suball(XMixed.New("[[" + ref.asString() + "]]"), tmp, ""))
        {
            parts = parseRef(ref);
            // parseRef returns either 0 or 4 elements, so this keeps only links whose book name
            // resolved.
            if (parts.size() >= 3)
                links.addElement(parts);
        }
        if (links.size() > 0)
        {
            theLinks = links;
            this.trace("::theLinks");
            this.page_bookmark();
            go_to("viewLinks");
        }
        else {
            Xdialog.std(this, "Error", "Note does not contain any links.", "o", "o");
        }
    }

    String continueReading() throws XContinuation
    {
        XMixed book;
        XMixed chap;
        XMixed verse;

        book = XMixed.New("");
        chap = XMixed.New("");
        verse = XMixed.New("");

        // Only the first entry of readingsList is read.
        String currentReading = readingsList.element(0);
        XListMixed parts = parseRef(XMixed.New(currentReading));
        if (parts.size() == 0)
        {
            Xdialog.std(this, "Error", "The current reading contains an invalid reference: " + currentReading + ".", "o", "o");
            return "";
        }
        book = parts.element(0);
        chap = parts.element(1);
        verse = parts.element(2);
        this.addHistory(book, chap, verse);
        this.readChapterVerse(book, chap, verse);
        return "";
    }

    void do_search(int max)
    {
        XMixed res;

        Xgui.status(this, 1);
        int count = 0;
        boolean cont = true;
        while (cont)
        {
            res = _ext.verse_search();
            // When the first search pass runs dry, the search restarts once with a 0 second
            // argument; clearing the flag stops a second restart.
            if (OT_search_todo != 0 && res.asListString().size() == 0)
            {
                _ext.start_verse_search(XMixed.New(keywords), XMixed.New(0), XMixed.New(search_exact));
                res = _ext.verse_search();
                OT_search_todo = 0;
            }
            if (res.asListString().size() == 4)
            {
                String ref = booklist.element(res.asListMixed().element(0).asInt()) + " " + res.asListMixed().element(1).asString() + ":" + res.asListMixed().element(2).asString();
                searchresults.addElement(ref);
                this.trace("::searchresults");
                // Only the first context entry is kept; searchContext stays parallel to
                // searchresults, one entry per reference.
                searchContext.addElement(res.asListMixed().element(3).asListMixed().element(0).asString());
                // A result is always stored before the limit is checked, so a max of 0 or less
                // still yields one result.
                cont = ++count < max;
            }
            else cont = false;
        }
        Xgui.status(this, 0);
    }

    void addHistory(XMixed theBook, XMixed chapter, XMixed verse)
    {
        int isInList;

        new XListMixed();
        XListMixed address = X.chain(verse, X.chain(chapter, X.chain(theBook, new XListMixed(3))));
        // Any equal address is removed before inserting at the front, so history holds each place
        // once, newest first.
        isInList = history.search(address.asString());
        if (isInList >= 0)
            history.modify(isInList, isInList, new XListListMixed(0));
        history.modify(0, -1, X.chain(address, new XListListMixed(1)));
    }

    void setBookRef(final String goingTo)
    {
        // Saves [book, chapter, scroll position] so the reading page can be restored on return.
        bookref = X.chain(theChapter, X.chain(theBook, new XListMixed(2)));
        bookref.addElement(XMixed.New(Xgui.get_yscroll(this, "richctl")));
        go_to(X.makeJavaId(goingTo));
    }

    XListListMixed rebuildChapterNotes()
    {
        XListListMixed ret;
        XMixed recno;
        XListMixed rec;

        ret = new XListListMixed();
        rec = new XListMixed();

        ret = new XListListMixed(0);
        for (int i = 0; i < chapterNotes.size(); ++i)
        {
            recno = chapterNotes.element(i).end();
            // The last element of each note entry is its record number in commFile; it is appended
            // to the unpacked fields so callers can find the record again.
            rec = Xpdb.unpack(commFile, recno.asInt(), "iiuuvvv");
            rec.addElement(recno);
            ret.addElement(rec);
        }
        return ret;
    }

    void buildColorTable()
    {
        // The fixed colour names are set first, every tag then defaults to 7, and colorsList
        // entries are applied last, so a tag named there ends up with its list index.
        colorTable.set("gold", 18);
        colorTable.set("green", 19);
        colorTable.set("blue", 20);
        colorTable.set("pink", 21);
        colorTable.set("gray", 22);
        colorTable.set("yellow", 23);
        for (int i = 0, l = tags.size(); i < l; ++i)
        {
            XMixed tag = tags.element(i);
            colorTable.set(tag.asString(), 7);
        }
        for (int i = 0, l = colorsList.size(); i < l; ++i)
        {
            XMixed nameList = colorsList.element(i);
            for (int j = 0, n = nameList.asListString().size(); j < n; ++j)
            {
                XMixed tag = nameList.asListMixed().element(j);
                // The colour value is the list's position in colorsList, not a stored number.
                colorTable.set(tag.asString(), i);
            }
        }
    }

    void addToColorsList(final XMixed tagName, final XMixed color)
    {
        XMixed listForColor = colorsList.element(color.asInt());
        XListMixed listForColorCopy = listForColor.asListMixed();
        // Index 0 with last -1 inserts the tag at the front; the list is written back with lset so
        // colorsList holds the update.
        listForColorCopy.modify(0, -1, X.chain(tagName, new XListMixed(1)));
        colorsList.lset(color.asInt(), XMixed.New(listForColorCopy));
    }

    void removeFromColorsList(final XMixed tagName, final XMixed color)
    {
        XMixed listForColor = colorsList.element(color.asInt());
        int where = listForColor.asListString().search(tagName.asString());
        colorsList.lset(color.asInt(), XMixed.New(listForColor.asListString().replace(where, XMixed.New(where), new XListString(0))));
    }

    void replaceInColorsList(final XMixed oldTagName, final XMixed newTagName, final XMixed color)
    {
        XMixed listForColor = colorsList.element(color.asInt());
        int where = listForColor.asListString().search(oldTagName.asString());
        colorsList.lset(color.asInt(), XMixed.New(listForColor.asListMixed().replace(where, XMixed.New(where), X.chain(newTagName, new XListMixed(1)))));
    }

    int calcDownloadKb(final XListMixed rec)
    {
        XMixed filerec;

        int n = rec.size();
        int kb = 0;
        // Elements 0 and 1 hold title and version; each later element is a file record whose third
        // field is its size in KB, e.g. [t, v, [a, x, 120], [b, y, 30]] gives 150.
        for (int i = 2; i < n; ++i)
        {
            filerec = rec.element(i);
            if (filerec.asListString().size() >= 3)
                kb += filerec.asListMixed().element(2).asInt();
        }
        return kb;
    }

    String deleteDownload(final XMixed title, final int quiet) throws XContinuation
    {
        XListMixed rec;
        XMixed DB;
        int i;
        int n;
        int recno;
        XMixed files;
        String filename;
        int left;

        rec = new XListMixed();
        Xgui.status(this, 1);
        DB = Xpdb.open(downloadsDbFilename, "rw");
        n = Xpdb.count(DB);
        for (i = 0; i < n; ++i)
        {
            // Download records are [version, title, files, kb], the reverse of the chain order
            // used when packing.
            rec = Xpdb.unpack(DB, i, "uvvu");
            if (rec.element(1).equals(title))
                break;
        }
        // i equals n only when the loop ran out without a title match.
        if (i != n)
        {
            recno = i;
            files = rec.element(2);
            // n is reused here for the file count and no longer holds the record count.
            n = files.asListString().size();
            for (i = 0, left = 0; i < n; ++i)
            {
                filename = files.asListMixed().element(i).asString();
                // Files already gone are counted neither as removed nor as left.
                if (!X.file_exists(filename))
                    continue;
                X.file_delete(filename);
                if (X.file_exists(filename))
                    ++left;
            }
            Xgui.status(this, 0);
            // The record is deleted even when some files could not be removed.
            Xpdb.delete(DB, recno);
            Xpdb.close(DB);
            if (quiet == 0)
            {
                // left equal to n means every listed file still exists, reported as a full
                // failure; a partial failure gets its own message.
                if (left < n)
                {
                    if (left > 0)
                        Xdialog.std(this, "Error", "Failed to remove all files.", "o", "o");
                }
                else Xdialog.std(this, "Error", "Failed to remove " + rec.element(1).asString(), "o", "o");
            }
        }
        else {
            Xgui.status(this, 0);
            if (quiet == 0)
            {
                Xdialog.std(this, "Error", "Error locating download", "o", "o");
            }
        }
        return "";
    }

    void registerDownload(final XListMixed rec, final XListString filelist)
    {
        new XListMixed();
        XMixed DB;
        XMixed title;
        XMixed ver;
        int kb;

        DB = Xpdb.open(downloadsDbFilename, "rw");
        if (!DB.equals(0))
        {
            title = rec.element(0);
            ver = rec.element(1);
            kb = this.calcDownloadKb(rec);
            // Inserting at Integer.MAX_VALUE adds the record after all existing ones.
            Xpdb.insert(DB, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(kb), X.chain(XMixed.New(filelist), X.chain(title, X.chain(ver, new XListMixed(4))))), "uvvu"));
            Xpdb.close(DB);
        }
        // The version list is reloaded even when the database failed to open.
        version_list = _ext.bible_list(XMixed.New(searchPath)).asListMixed();
        this.trace("::version_list");
    }

    XListMixed getDownloadByFile(final XMixed DB, final String filename)
    {
        XListMixed rec;
        XMixed files;
        int n;

        new XListMixed();
        rec = new XListMixed();

        // A database value of 0 means it failed to open; that and no match both give an empty
        // list.
        if (!DB.equals(0))
        {
            n = Xpdb.count(DB);
            for (int i = 0; i < n; ++i)
            {
                rec = Xpdb.unpack(DB, i, "uvvu");
                files = rec.element(2);
                if (files.asListString().search(filename) >= 0)
                {
                    return rec;
                }
            }
            return new XListMixed(0);
        }
        return new XListMixed(0);
    }

    XListMixed aidsByKind(final String kind)
    {
        XListMixed data;
        XMixed fd;
        int i, l;
        String full;
        String id;
        String line;
        XListMixed rec;
        XMixed DB;
        String path;

        new XListString();
        XListString files;
        new XListMixed();
        XListMixed ret;
        String path1 = Xos.path("documents");
        files = X.glob(path1 + "/" + programDirName + "/*.aid");
        path = Xos.path("card/documents");
        // The card folder is only searched when it exists and differs from the main one, so the
        // same files are not listed twice.
        if (path.compareTo("") != 0 && path.compareTo(path1) != 0)
            files.addList(X.glob(path + "/" + programDirName + "/*.aid"));

        DB = Xpdb.open(downloadsDbFilename, "r");
        fd = XMixed.New(0);
        ret = new XListMixed(0);
        l = files.size();
        for (i = 0; i < l; ++i)
        {
            full = files.element(i);
            id = X.file_tail(full);
            // Entries are cached by file name; only files of the requested kind are cached, so
            // others are reread on each call.
            if (aidCache.exists(id) != 0)
            {
                if (aidCache.get(id).asListMixed().element(0).equals(kind))
                    ret.addElement(aidCache.get(id));
            }
            else {
                try
                {
                    fd = X.open(full, "r");
                    // The error is cleared on success so a failure from an earlier file does not
                    // skip this one.
                    setError(null);
                }
                catch (XTclException e)
                {
                    setError(e.getMessage());
                }
                if (getError() == null)
                {
                    // The first line of an .aid file names its kind.
                    line = X.gets(fd).trim();
                    X.close(fd);
                    if (line.compareTo(kind) == 0)
                    {
                        rec = getDownloadByFile(DB, full);
                        // A registered download supplies its title; otherwise the file name stands
                        // in.
                        if (rec.size() > 0)
                            data = X.chain(XMixed.New(full), X.chain(rec.element(1), X.chain(XMixed.New(kind), new XListMixed(3))));
                        else data = X.chain(XMixed.New(full), X.chain(XMixed.New(id), X.chain(XMixed.New(kind), new XListMixed(3))));
                        aidCache.set(id, XMixed.New(data));
                        ret.addElement(XMixed.New(data));
                    }
                }
            }
        }
        if (!DB.equals(0))
            Xpdb.close(DB);
        return ret;
    }

    int openNewsPage()
    {
        String url;

        url = server + "/cgi-bin/news?ver=";
        url = url + escapeURL(XMixed.New(versionAsNumber()));
        // The version and title are URL-escaped; the platform name is added as returned.
        url = url + "&pl=" + Xos.name() + "&ed=";
        return Xos.open(url + escapeURL(XMixed.New(programTitle)));
    }

    int openHelpPage()
    {
        String url;

        url = server + "/cgi-bin/guide?ver=";
        url = url + escapeURL(XMixed.New(versionAsNumber()));
        url = url + "&pl=" + Xos.name() + "&ed=";
        return Xos.open(url + escapeURL(XMixed.New(programTitle)));
    }

    public XExt _ext;
}
