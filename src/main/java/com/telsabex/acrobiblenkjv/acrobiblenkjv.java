package com.telsabex.acrobiblenkjv;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XArrayInt;
import com.telsabex.xacute.XArrayListMixed;
import com.telsabex.xacute.XArrayMixed;
import com.telsabex.xacute.XArrayString;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.XTclException;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;
import com.telsabex.xacute.Xurl;

/**
 * Application class; its fields hold the state shared by the page and notebook methods below.
 * Application class whose state lives in package-private fields. init5 gives most of them a
 * starting value. touchscreen is only read there, and the map, list and cloud fields are only
 * filled, never created, so those must already exist before init5 runs.
 */
public final class acrobiblenkjv extends XApp {

/**
 * When nonzero, do_search restarts the verse search once after the current one returns nothing,
 * and then clears this flag, so the restart happens at most once per search.
 */
int OT_search_todo;
/**
 * Created in realizeApp before the init steps run. Verse text, chapter lengths, dictionaries,
 * commentaries, searches and sync versions are all read through it, so it must exist before init5
 * calls applySettings.
 */
public XExt _ext;
Namespaces _ns;
String acropath;
/**
 * Maps an .aid file name, without its directory, to its [kind, title, path] entry, so aidsByKind
 * reads each matching file's first line only once per run; init5 seeds it with the key "0".
 */
XArrayMixed aidCache;
XListMixed annotationEditRec;
XListString annotationLabels;
XListListMixed annotationList;
XMixed annotationRecNo;
String annotationSearch;
XListListMixed annotationSearchPageList;
String annotationTerm;
XListString annotationTerms;
String back;
String backCancelFail;
String backgroundImg;
int batchDownloadNo;
XListString batchDownloaded;
String batchPath;
int batchProgress;
String bible_version;
String bookPage;
/**
 * Rows of book labels for the book grid, built by init5 for the current platform. Each row lists
 * four books, except the last New Testament row and the last Old Testament row, which list three.
 */
XListListMixed bookgrid;
/**
 * Number of chapters in each book, indexed like booklist, so firstChapterNo[i] + booklength[i]
 * equals firstChapterNo[i+1].
 */
XListInt booklength;
/**
 * Book abbreviations with the New Testament first: index 0 is "Mt", 26 is "Rev", 27 is "Ge" and 65
 * is "Mal". Book numbers stored in refs, history and search results index this list, and parseRef
 * matches typed input against it, ignoring case.
 */
XListString booklist;
/**
 * One entry per line of bookmarks.txt; loadBookmarks keeps only the lines that read as lists of at
 * least two items.
 */
XListMixed bookmarks;
int bookmarksOnly;
XListMixed bookref;
XListString cats;
int chapterNoteNo;
/**
 * Entries whose last element is an annotation record number; rebuildChapterNotes re-reads each
 * record from commFile by that number.
 */
XListListMixed chapterNotes;
Namespaces.cloud cloud;
XMixed colorForRange;
XListString colorNames;
/**
 * Maps a name to a color index; buildColorTable fills it from the fixed color names, the tag list
 * and colorsList.
 */
XArrayInt colorTable;
/**
 * Sixteen lists, one per color index, where list i holds the tags drawn in color i. It is stored
 * as record 1 of the .tdb file, and by default it holds "none" at index 7.
 */
XListMixed colorsList;
/**
 * Handle of the annotation database, or 0 when none is open. It is normally read-only:
 * beginCommEdit reopens it for writing, and endCommEdit or the sync end handlers reopen it
 * read-only, so every write must happen between those calls.
 */
XMixed commFile;
String commFileName;
XListMixed commentaries;
/**
 * 0 when commentaryNotes holds [record, title] pairs from a commentary database (loadCommentary),
 * 1 when it holds entries from _ext.commentary; formatCommentary reads each entry according to
 * this value.
 */
int commentaryFormat;
int commentaryNoteNo;
XListListMixed commentaryNotes;
XMixed commentaryTitle;
XMixed currentBody;
XMixed currentBookmark;
XMixed currentNote;
String currentNotebook;
String currentTag;
String dictOriginator;
XListMixed dictionaries;
String dictionarySavePage;
XListString displayName;
int dosearch;
XListListMixed downloadList;
/**
 * Set by initPaths to "downloads.db" when a database of that bare name opens, otherwise to the
 * same name under acropath.
 */
String downloadsDbFilename;
String editReturnPage;
int editRunning;
int expandNotes;
/**
 * Whole-Bible index of each book's first chapter, in booklist order and counting from 0.
 * chapterInBible adds the chapter within the book to it, and annotation records are sorted by the
 * result.
 */
XListInt firstChapterNo;
int firstView;
XListString fontList;
XMixed fontNo;
int gridRow;
int gridY;
String groupColor;
int haveOT;
/**
 * Visited references as [book, chapter, verse], newest first and without repeats (see addHistory);
 * written to history.txt.
 */
XListListMixed history;
/**
 * 1 once httpRetry has switched the current request to WiFi. httpPrepareConn resets it on first
 * entry, so each request is retried at most once.
 */
int httpRetrying;
XMixed ibiblepass;
XMixed ibiblespace;
int inFootnote;
/**
 * 1 from the start of syncGeneric until syncCancel or syncComplete clears it.
 */
int inSync;
/**
 * Cursor of the paged tag search: indexElement is the position in searchTagIndex and
 * lastAnnotation the commFile record to examine next. setUpAnnotationSearch sets both, and
 * continueAnnotationSearch advances them between calls.
 */
int indexElement;
int inlineNotes;
int isTrackball;
int keepList;
XListMixed keymap1;
XListMixed keymap2;
String keywords;
int lastAnnotation;
XMixed lastSyncDate;
XMixed lastVer;
String lbrace;
int liteVersion;
XListMixed memorySettings;
String msgboxMessage;
/**
 * Separator written between the parts of the upload body that prepareSync builds.
 */
String multiPartBoundary;
String navPage;
int navStyle;
/**
 * Notebook database handle, 0 when closed. Its first five records are the header that openNotebook
 * writes, and notes start at record 5.
 */
XMixed nbFile;
XListMixed nbSearchInfo;
/**
 * Connection type for Xurl's "network" option: -1 until chosen, 2 after an MDS answer, 1 after a
 * BIS answer, 3 after httpRetry switches to WiFi. httpRetry sets it back to -1 when a retried
 * request fails again, so httpPrepareConn chooses anew.
 */
int networkConn;
XMixed networkInfo;
String newpass;
int newsearch;
String newuser;
int noteMarkers;
String notebookBack;
XMixed ok;
String osSignalName;
String osSignalValue;
String pageColor;
String pagestate;
int paragraphMode;
/**
 * Set by syncAnnotations or syncNotebook and read by syncGeneric, syncCancel and syncComplete.
 * Index 1 is the database handle, 2 its file name, 3 the title, 4 the account from its header and
 * 5 the sort flag (1 for annotations, 0 for the notebook).
 */
XListMixed pendingSync;
String programDirName;
String programTitle;
String programVersion;
XListMixed rangeToTag;
String rbrace;
XMixed readingPlan;
int readingPlanMode;
XListMixed readingPrefs;
XListString readingsList;
int redLetter;
int rowBaseline;
int rowFont;
int rowHeight;
int runningNoteNo;
XMixed runningNoteUid;
XListString searchContext;
String searchOriginator;
/**
 * Directories searched for dictionary index files and passed to _ext.bible_list. initPaths fills
 * it with the app folder and, where one exists, the card folder.
 */
XListString searchPath;
String searchResultsPage;
/**
 * Chapter numbers that carry every searched tag, built by setUpAnnotationSearch.
 */
XListMixed searchTagIndex;
XListMixed searchTagsList;
int search_NT;
int search_OT;
int search_exact;
int search_more;
XListString searchresults;
String server;
int showVersebar;
XArrayListMixed subtopic;
XArrayString svgAlpha;
XArrayListMixed svgAlphaClr;
XArrayInt svgAlphaWidth;
/**
 * Server numbers of deleted records, ascending and without repeats, handed from prepareSync to
 * finishSync.
 */
XListMixed syncDeletes;
/**
 * Local numbers of the records sent as new inserts, handed from prepareSync to finishSync, which
 * deletes them before applying the reply.
 */
XListInt syncInserts;
/**
 * 1 while the annotation database is being synchronized, 0 for the notebook.
 */
int syncTwo;
XListMixed tags;
XListMixed tagsForRange;
/**
 * Largest number of matches that continueAnnotationSearch returns per call.
 */
int tagsPerPage;
int tagsStartRec;
/**
 * Handle of the tag database beside the annotation file (.tdb), 0 when closed. Record 0 is the tag
 * list, record 1 is colorsList, records 2 to 4 are empty, and record tag index + 5 lists the
 * chapter numbers that use that tag.
 */
XMixed tagtdb;
/**
 * Folder for sync.bin, state.txt and history.txt. On BlackBerry it is the card folder with a
 * trailing slash; elsewhere it is "", so those file names are used without a directory.
 */
String temppath;
XMixed theBook;
String theCategory;
XMixed theChapter;
String theDef;
XListListMixed theLinks;
String theMsg;
XMixed theScroll;
String theTitle;
XMixed theTopic;
String theURL;
XMixed theVerse;
String thetopic;
XArrayListMixed topic;
int touchscreen;
XListString used;
XMixed verseEnd;
int verseStart;
Namespaces.versebar versebar;
int versebarDelay;
int versebarEnabled;
XListMixed version_list;
XMixed viewData;
int viewDataRestore;
int wikiRefCancel;
String wikiRefReturn;
/**
 * Maps a lower-case prefix that a user may type to the book names that still fit it; filled by
 * init5.
 */
XArrayListMixed wordTree;

/**
 * One of six steps (init0 to init5) that realizeApp runs in order after creating the collections;
 * this step sets nothing.
 */
private void init0() {}

/**
 * Sets the server base URL that syncGeneric, openNewsPage and openHelpPage append their cgi paths
 * to.
 */
private void init1() {
    // The system property "server" points the app at another server, e.g. the stand-in of stubs/server.
    server = System.getProperty("server", "http://www.sync-server.example");
}

/**
 * Sets the title, folder name and version text. programDirName is the folder that every path
 * helper adds under documents and the card, and versionAsNumber parses programVersion. The 0
 * written to touchscreen here is replaced by init3, which runs next.
 */
private void init2() {
    programTitle = "AcroBible NKJV";
    programDirName = "AcroBible";
    programVersion = "3.1";
    pageColor = "#000000";
    groupColor = "#ffecbf";
    touchscreen = 0;
}

/**
 * Runs after init2, so touchscreen is 1 when init5 reads it to pick the row metrics and the touch
 * navigation style.
 */
private void init3() {
    touchscreen = 1;
}

// Returns 1 when both outlines have '*' bullets at the same positions, else 0.
int matchOutline(String o1, String o2) {
    // Only o1's length is walked, and a position is a mismatch when exactly one side has '*'
    // there. Example: "*0" against "*3" gives 1, while "*0" against "0*" gives 0 at index 0.
    for (int i = 0; i < Xstring.length(o1); i++) {
        if (Xstring.index(o1, XMixed.New(i)).compareTo("*") == 0) {
            if (Xstring.index(o2, XMixed.New(i)).compareTo("*") != 0) {
                return 0;
            }
        } else if (Xstring.index(o2, XMixed.New(i)).compareTo("*") == 0) {
            return 0;
        }
    }
    return 1;
}

// Builds a table cell whose alignment follows the padding around the text.
String align(String text, String span) {
    // The leading and trailing blanks decide the alignment. Example: "  x " has total 4, left 2
    // and right 1, so left > right gives a right-aligned cell. " x  " gives a cell with no align
    // attribute, and " x " a centered one.
    int total = Xstring.length(text);
    String s = Xstring.trimleft(text);
    int left = total - Xstring.length(s);
    String s1 = Xstring.trimright(s);
    int right = total - left - Xstring.length(s1);
    return left < right ? "<td " + span + ">" + s1 + "</td>"
            : left > right ? "<td" + span + " align=\"right\">" + s1 + "</td>"
            : "<td" + span + " align=\"center\">" + s1 + "</td>";
}

/**
 * Returns n copies of the RTF \tab control word. noteRtf asks for 2 × level − 1, so level 1 gets
 * one tab and level 2 gets three; n of 0 or less gives "".
 */
String dotab(int n) {
    String ret = "";
    for (int i = 0; i < n; i++) {
        ret = new StringBuilder(String.valueOf(ret)).append("\\tab").toString();
    }
    return ret;
}

/**
 * Rewrites the link markup in one line. With expand nonzero, each link becomes expandNoteRef's
 * bold reference followed by its verse text. Otherwise it becomes an RTF HYPERLINK field whose
 * visible text, in color 3, is the reference, or the label for the labelled form. suball replaces
 * every copy of the matched text at once.
 */
XMixed wikiLinksRtf(XMixed line, int expand) {
    XMixed match = XMixed.New("");
    XMixed ref = XMixed.New("");
    XMixed label = XMixed.New("");
    String link;
    // The loop runs until matchBracketOne no longer finds a link in the rewritten line, so a replacement
    // that the pattern still matches would never stop. Plain references are rewritten before
    // labelled ones.
    for (; XAcuteRegExp.matchBracketOne(line.asString(), match, ref) != 0; line = suball(match, line, link)) {
        if (expand != 0) {
            link = expandNoteRef(ref);
        } else {
            link = "{\\field{\\*\\fldinst HYPERLINK " + ref.asString() + "}\\cf3 " + ref.asString() + "}";
        }
    }
    String link1;
    for (; XAcuteRegExp.matchBracketTwo(line.asString(), match, ref, label) != 0; line = suball(match, line, link1)) {
        if (expand != 0) {
            link1 = expandNoteRef(ref);
        } else {
            link1 = "{\\field{\\*\\fldinst HYPERLINK " + ref.asString() + "}\\cf3 " + label.asString() + "}";
        }
    }
    return line;
}

// Converts wiki-style note markup into RTF text.
String noteRtf(XMixed plain, int expand) {
    // Converts the text line by line while tracking three pieces of state. rtf is the output so
    // far; outline has one character per open list level ('*' for a bullet level, a digit for the
    // last number used at a numbered level); table is set while pipe rows are being written.
    new XListString();
    new XListString();
    XListString lines = X.split(plain.asString(), "\n");
    String outline = "";
    int table = 0;
    int i = 0;
    int nl = lines.size();
    String rtf = "";
    XMixed match = XMixed.New("");
    while (i < nl) {
        int needspace = 0;
        int midline = 1;
        // midline is 0 when the output is empty or ends in a newline. needspace is set when it
        // ends in a non-blank character, so the next text line is joined with one space. Example:
        // rtf ending "word" and the line "more" give "word more".
        if (rtf.compareTo("") != 0) {
            String last = Xstring.index(rtf, XMixed.New("end"));
            if (last.compareTo("\n") == 0) {
                midline = 0;
            } else if (Xstring.is_space(last) == 0) {
                needspace = 1;
            }
        } else {
            midline = 0;
        }
        XMixed line = XMixed.New(lines.element(i));
        // A blank line becomes an RTF paragraph break. The continue skips everything below, so a
        // blank line neither ends the list state nor closes an open table.
        if (line.equals("")) {
            rtf = new StringBuilder(String.valueOf(rtf)).append("\\par ").toString();
            i++;
            continue;
        }
        int header = 0;
        // A leading heading marker is cut off by its matched length, and header makes the line
        // bold further down.
        if (XAcuteRegExp.matchDashesPlus(line.asString(), match) != 0) {
            int len = Xstring.length(match.asString());
            int i1 = len - 4;
            line = XMixed.New(Xstring.range(line.asString(), len, XMixed.New("end")));
            header = 1;
        }
        // Italic markup becomes {\i ...} through the captured group \1; the next substitution then
        // writes a single "/" for each match of the double-slash pattern.
        XAcuteRegExp.substituteSlash(line.asString(), "{\\i \\1}", line);
        XAcuteRegExp.substituteDoubleSlash(line.asString(), "/", line);
        // List item: match holds the run of '*' or '#' markers, and its length n is the nesting
        // level.
        if (XAcuteRegExp.matchStarOrHash(line.asString(), match) != 0) {
            int n = Xstring.length(match.asString());
            // A list that starts mid-paragraph is moved to its own line and is not joined with a
            // space.
            if (outline.compareTo("") == 0) {
                if (midline != 0) {
                    rtf = new StringBuilder(String.valueOf(rtf)).append("\n").toString();
                    midline = 0;
                }
                needspace = 0;
            }
            // Levels deeper than n are dropped from the end of outline.
            for (; n < Xstring.length(outline); outline = Xstring.range(outline, 0, XMixed.New("end-1"))) {
                XMixed.New(Xstring.index(outline, XMixed.New("end")));
            }
            int on = Xstring.length(outline);
            // If the remaining levels disagree with the marker about which levels are bullets, the
            // outline is emptied and numbering starts over.
            if (on != 0) {
                String sub = Xstring.range(match.asString(), 0, XMixed.New(on - 1));
                if (matchOutline(sub, outline) == 0) {
                    outline = "";
                }
            }
            // New levels are appended as '*' for a bullet marker or '0' for '#', so the increment
            // below makes a new numbered level start at 1.
            while (n > Xstring.length(outline)) {
                XMixed style = XMixed.New(Xstring.index(match.asString(), XMixed.New(Xstring.length(outline))));
                if (style.equals("*")) {
                    outline = new StringBuilder(String.valueOf(outline)).append("*").toString();
                    continue;
                }
                outline = new StringBuilder(String.valueOf(outline)).append("0").toString();
            }
            // A bullet level shows '*'; a numbered level shows its counter plus one, which is
            // written back into outline. Example: the lines "# a", "# b", "## c" show 1, 2 and
            // then 1 at level two, as outline goes "1", "2", "21".
            XMixed style = XMixed.New(Xstring.index(outline, XMixed.New("end")));
            if (!style.equals("*")) {
                style = XMixed.New(style.asInt() + 1);
                outline = Xstring.replace(outline, XMixed.New("end"), XMixed.New("end"), style.asString());
            }
            // Level n is indented by 2n − 1 tabs, the marker text is replaced by the computed
            // label, and the line is ended.
            String tabs = dotab(n * 2 - 1);
            line = XMixed.New(new StringBuilder(String.valueOf(tabs)).append(" ").append(style.asString())
                    .append(" ").append(Xstring.range(line.asString(), n, XMixed.New("end"))).append("\n")
                    .toString());
        } else {
            // Any line that is not a list item ends the list, so a later list starts its numbering
            // again.
            outline = "";
        }
        // Pipe row: the empty fields before the first '|' and after the last one are dropped, and
        // each non-empty field starts a cell. The first row also opens the table.
        if (XAcuteRegExp.matchPipeLine(line.asString()) != 0) {
            if (table == 0) {
                rtf = new StringBuilder(String.valueOf(rtf)).append("<table>\n").toString();
            }
            // Example: "|a|b||c|" gives the fields a, b, "", c. Cells a and c take one column
            // each, while b spans two because the empty field after it widens its colspan.
            XListString fields = X.split(line.asString(), "|").range(1, XMixed.New("end-1"));
            int n = fields.size();
            line = XMixed.New("<tr>");
            String text = fields.element(0);
            int k = 0;
            int j;
            // empty fields extend the previous cell's column span
            for (j = 1; j < n; j++) {
                if (fields.element(j).compareTo("") != 0) {
                    String span = "";
                    if (j - k > 1) {
                        span = " colspan=\"" + X.rep(j - k) + "\"";
                    }
                    line = XMixed.New(new StringBuilder(String.valueOf(line.asString())).append(align(text, span))
                            .toString());
                    k = j;
                    text = fields.element(j);
                }
            }
            // The last cell spans from its start to the field count, which the loop leaves in j.
            String span = "";
            if (j - k > 1) {
                span = " colspan=\"" + X.rep(j - k) + "\"";
            }
            line = XMixed.New(new StringBuilder(String.valueOf(line.asString())).append(align(text, span))
                    .append("</tr>").toString());
            table = 1;
        } else if (table != 0) {
            rtf = new StringBuilder(String.valueOf(rtf)).append("</table>\n").toString();
            table = 0;
        }
        // Bold markup and the single-plus rewrite run after the table step, so they also apply to
        // the cell text inside the row.
        XAcuteRegExp.substitutePlus(line.asString(), "{\\b \\1}", line);
        XAcuteRegExp.substitutePlusPair(line.asString(), "+", line);
        // Links are rewritten after the italic and bold steps, with the same expand flag.
        line = wikiLinksRtf(line, expand);
        // A line of dashes becomes a rule; in the middle of a paragraph it also gets a newline in
        // front.
        if (midline != 0) {
            XAcuteRegExp.substituteDashes(line.asString(), "\n------------\n", line);
        } else {
            XAcuteRegExp.substituteDashes(line.asString(), "------------\n", line);
        }
        // A heading starts on its own line and is wrapped in bold with a closing newline.
        if (header != 0) {
            if (midline != 0) {
                rtf = new StringBuilder(String.valueOf(rtf)).append("\n").toString();
            }
            line = XMixed.New("{\\b " + line.asString() + "}\n");
        }
        // needspace adds the joining space unless the line already starts with whitespace.
        if (needspace != 0 && Xstring.is_space(Xstring.index(line.asString(), XMixed.New(0))) == 0) {
            rtf = new StringBuilder(String.valueOf(rtf)).append(" ").toString();
        }
        rtf = new StringBuilder(String.valueOf(rtf)).append(line.asString()).toString();
        i++;
    }
    // A table still open at the end of the text is closed here.
    if (table != 0) {
        rtf = new StringBuilder(String.valueOf(rtf)).append("</table>\n").toString();
    }
    return rtf;
}

/**
 * Without an account name, clears inSync and sends the user to account setup, with "sync-info" as
 * the page to return to and "main" for cancel or failure. With an account name it shows the sync
 * page. The result is always "".
 */
String syncPage() {
    if (ibiblespace.equals("")) {
        inSync = 0;
        back = "sync-info";
        backCancelFail = "main";
        go_to("setupAccount");
    } else {
        go_to("syncInfo");
    }
    return "";
}

// Returns the record index of uid, checking lastSeenAt first; -1 when not found.
int findByUid(XMixed db, XMixed uid, int lastSeenAt) {
    int n = Xpdb.count(db);
    // The hint lastSeenAt is tried first, and the full scan runs only when the hint is out of
    // range or holds another uid. Assigning lastSeenAt changes only the local copy; the caller
    // gets the index through the return value, which is -1 when no record has the uid.
    if (lastSeenAt >= n || !XMixed.New(Xpdb.record_uid(db, lastSeenAt)).equals(uid)) {
        for (int i = 0; i < n; i++) {
            if (XMixed.New(Xpdb.record_uid(db, i)).equals(uid)) {
                lastSeenAt = i;
                return lastSeenAt;
            }
        }
        lastSeenAt = -1;
        return lastSeenAt;
    }
    return lastSeenAt;
}

/**
 * The first two characters of url are skipped, and the rest is split at "=" into a dictionary base
 * name and the word to look up. The searchPath directories are tried in order, and the first one
 * holding base + "i.pdb" answers; "" is returned when none does.
 */
XMixed definitionRef(String url) {
    new XListString();
    XListString parts = X.split(Xstring.range(url, 2, XMixed.New("end")), "=");
    String ifile = new StringBuilder(String.valueOf(parts.element(0))).append("i.pdb").toString();
    int n = searchPath.size();
    int i = 0;
    XMixed def;
    while (i < n) {
        if (!X.file_exists(new StringBuilder(String.valueOf(searchPath.element(i))).append("/").append(ifile)
                .toString())) {
            i++;
            continue;
        }
        int enc = 0;
        // Only the "grd" dictionary is opened with flag 1, and its definition is returned
        // unconverted; the others pass through noteRtf without link expansion.
        if (parts.element(0).compareTo("grd") == 0) {
            enc = 1;
        }
        _ext.init_dict(XMixed.New(new StringBuilder(String.valueOf(searchPath.element(i))).append("/")
                .append(parts.element(0)).toString()), XMixed.New(enc));
        def = _ext.get_definition(XMixed.New(parts.element(1)));
        if (enc == 0) {
            def = XMixed.New(noteRtf(def, 0));
        }
        // The dictionary is released before returning, so a lookup leaves none open.
        _ext.cleanup_dict();
        return def;
    }
    def = XMixed.New("");
    return def;
}

XListString getNotebookFileList() {
    new XListString();
    new XListString();
    String path = Xos.path("documents");
    // Lists the notebook files (*-nb.db) in the app folder under documents.
    XListString files = X.glob(new StringBuilder(String.valueOf(path)).append("/").append(programDirName)
            .append("/*-nb.db").toString());
    path = Xos.path("card/documents");
    // The card is searched only when it is another folder than documents, so no file is listed twice.
    if (path.compareTo("") != 0 && path.compareTo(Xos.path("documents")) != 0) {
        files.addList(X.glob(new StringBuilder(String.valueOf(path)).append("/").append(programDirName)
                .append("/*-nb.db").toString()));
    }
    // Names are shortened for display: rootname drops ".db" and the range drops the last three
    // characters. Example: ".../Notes-nb.db" gives "Notes".
    XListString fileNames = new XListString(0);
    int l = files.size();
    for (int i = 0; i < l; i++) {
        String fileName = X.file_tail(files.element(i));
        fileName = Xstring.range(X.file_rootname(fileName), 0, XMixed.New("end-3"));
        fileNames.addElement(fileName);
    }
    return fileNames;
}

/**
 * Removes the leading header records, at most five, from the notebook and from its .syd file. Each
 * delete targets index 0 because it shifts the rest, and deleting in both files together keeps
 * .syd record i matched to notebook record i. nbFile must be open for writing.
 */
void deleteNotebookHeader() {
    XMixed sydb = Xpdb.open(new StringBuilder(String.valueOf(X.file_rootname(currentNotebook))).append(".syd")
            .toString(), "rw");
    int i = 0;
    int n = Xpdb.count(nbFile);
    if (n > 5) {
        n = 5;
    }
    for (; i < n; i++) {
        Xpdb.delete(sydb, 0);
        Xpdb.delete(nbFile, 0);
    }
    Xpdb.close(sydb);
}

/**
 * Opens currentNotebook for writing into nbFile and writes a header when the file is empty. An
 * empty title means the current notebook is used under the title "Notebook"; if currentNotebook
 * names no file, the first *-nb.db in the app folder is chosen, or else a new Notes-nb.db, and the
 * choice is saved to settings.
 */
String openNotebook(String title) {
    new XListString();
    if (title.compareTo("") == 0) {
        if (!X.file_isfile(currentNotebook)) {
            String path = new StringBuilder(String.valueOf(Xos.path("documents"))).append("/")
                    .append(programDirName).toString();
            XListString nbFiles = X.glob(new StringBuilder(String.valueOf(path)).append("/*-nb.db").toString());
            if (nbFiles.size() > 0) {
                currentNotebook = nbFiles.element(0);
            } else {
                currentNotebook = new StringBuilder(String.valueOf(path)).append("/Notes-nb.db").toString();
            }
            saveConfig();
        }
        title = "Notebook";
    }
    nbFile = Xpdb.open(currentNotebook, "rw");
    // Xpdb.open gives 0 on failure; nbFile then stays 0 and the load-error page is shown.
    if (nbFile.equals(0)) {
        go_to("loadError");
    } else if (Xpdb.count(nbFile) == 0) {
        // a new notebook gets its five header records
        Xpdb.insert(nbFile, Integer.MAX_VALUE,
                Xpdb.pack(X.chain(XMixed.New(""),
                X.chain(XMixed.New(title), X.chain(XMixed.New(""), X.chain(XMixed.New(1), new XListMixed(4))))),
                "uvvv"));
        Xpdb.insert(nbFile, Integer.MAX_VALUE,
                Xpdb.pack(X.chain(XMixed.New(0),
                X.chain(XMixed.New(0), X.chain(XMixed.New(0), X.chain(XMixed.New(0), new XListMixed(4))))), "vvvv"));
        Xpdb.insert(nbFile, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(1), new XListMixed(1)), "v"));
        Xpdb.insert(nbFile, Integer.MAX_VALUE, "");
        Xpdb.insert(nbFile, Integer.MAX_VALUE, "");
        resetSyncFile(nbFile, XMixed.New(currentNotebook));
    }
    return "";
}

/**
 * Shows the busy indicator while the notebook opens, and moves to the browse page only when nbFile
 * is open.
 */
void gotoNotebook() {
    Xgui.status(this, 1);
    openNotebook("");
    Xgui.status(this, 0);
    if (!nbFile.equals(0)) {
        go_to("browseNotebook");
    }
}

// Returns the indexes of notes that contain every search term in one of the selected fields.
XListInt searchNotebook(XListMixed info) {
    new XListInt();
    new XListMixed();
    // info is [terms, title flag, tags flag, body flag]. The note fields are lowered but the terms
    // are not, so the terms must already be lower case to match.
    XMixed searchTerms = info.element(0);
    XMixed searchTitle = info.element(1);
    XMixed searchTags = info.element(2);
    XMixed searchBody = info.element(3);
    XListInt nbSearchResults = new XListInt(0);
    int m = Xpdb.count(nbFile);
    int n = searchTerms.asListString().size();
    // Notes start at record 5, after the header.
    for (int j = 5; j < m; j++) {
        XListMixed note = Xpdb.unpack(nbFile, j, "vvv");
        int i;
        for (i = 0; i < n; i++) {
            String term = searchTerms.asListMixed().element(i).asString();
            int found = 0;
            if (searchTitle.asBool()) {
                String title = note.element(0).asString().toLowerCase();
                if (title.indexOf(term) >= 0) {
                    found = 1;
                }
            }
            // Tags match only as whole list items, while title and body match substrings. Example
            // for the term "love": a body "God's love" matches, but the tags "lovely faith" do
            // not.
            if (searchTags.asBool() && XListString.New(note.element(1).asString().toLowerCase()).search(term) >= 0) {
                found = 1;
            }
            if (searchBody.asBool()) {
                String body = note.element(2).asString().toLowerCase();
                if (body.indexOf(term) >= 0) {
                    found = 1;
                }
            }
            // A note is kept only when every term is found in at least one selected field; a
            // missing term breaks out with i below n. With no terms, n is 0 and every note
            // matches.
            if (found == 0) {
                break;
            }
        }
        if (i == n) {
            nbSearchResults.addElement(j);
        }
    }
    return nbSearchResults;
}

/**
 * Clears the cached term and label lists, keeps the search text for the browse page, and bookmarks
 * the current page before moving there.
 */
void browseAnnotations(String search) {
    annotationTerms = null;
    annotationLabels = null;
    annotationSearch = search;
    page_bookmark();
    go_to("browseAnnotations");
}

/**
 * Gives the record number of the first annotation filed under chapter key 0. When Xpdb.search
 * finds no record with that key, the number comes from Xpdb.next() instead.
 */
int firstAnnotation() {
    int i = Xpdb.search(commFile, 0, "i");
    if (i == Integer.MAX_VALUE) {
        i = Xpdb.next();
    }
    return i;
}



  /**
   * Creates an annotation database with five header records, all with sort key -1 so they sort
   * ahead of chapter-keyed annotations. Record 0 is [-1, -1, 1, "", title], where index 3 holds
   * the sync account and index 4 the title; it is followed by [-1, -1, 0] and three [-1, -1]. The
   * companion .syd file marks them all as synced. Nothing is written when the file cannot be
   * opened, and the result is always "".
   */
  String initAnnotationFile(String path, String title) {
    XMixed fdb;
    fdb = Xpdb.open(path, "w");
    if (!fdb.equals(0)) {
      Xpdb.insert(fdb, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(title),X.chain(XMixed.New(""),X.chain(XMixed.New(1),X.chain(XMixed.New(-1),X.chain(XMixed.New(-1),new XListMixed(5)))))),"iiuvv"));
      Xpdb.insert(fdb, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(0),X.chain(XMixed.New(-1),X.chain(XMixed.New(-1),new XListMixed(3)))),"iiv"));
      Xpdb.insert(fdb, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(-1),X.chain(XMixed.New(-1),new XListMixed(2))),"ii"));
      Xpdb.insert(fdb, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(-1),X.chain(XMixed.New(-1),new XListMixed(2))),"ii"));
      Xpdb.insert(fdb, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(-1),X.chain(XMixed.New(-1),new XListMixed(2))),"ii"));
      resetSyncFile(fdb, XMixed.New(path));
      Xpdb.close(fdb);
    }
    return "";
  }

  void deleteAnnotationHeader() {
    // delete the leading header records (sort key -1) of the annotation file
    // together with their sync flags
    XMixed syd;
    XMixed sort;
    XListMixed rec;
    int i, n;

    rec = new XListMixed();
    // Each pass reads record 0, because deletions shift the rest. Only records with sort key -1
    // are removed, from the database and its .syd file together, and at most five passes run.
    // commFile must be open for writing, as syncAnnotations arranges through beginCommEdit.
    syd = Xpdb.open(X.file_rootname(commFileName)+".syd", "rw");
    for (i = 0, n = Xpdb.count(commFile); n > 5 ? (i < 5):(i < n); ++i) {
      sort = Xpdb.unpack(commFile, 0, "ii").element(0);
      if (sort.equals(-1)) {
        Xpdb.delete(syd, 0);
        Xpdb.delete(commFile, 0);
      }
    }
    Xpdb.close(syd);
  }

  String openAnnotationFile(String fileName) {
    // open the annotation database and its tag database, creating them if needed
    XListString paths;
    String path;
    String title;
    int i,n;

    paths = new XListString();
    title = fileName;
    // An empty fileName settles commFileName: the current value is kept if it names a file,
    // otherwise the first *-an.db is used, or else a new Comments-an.db. The title then becomes
    // programTitle + " Comments". A non-empty fileName is used only as the title for a file that
    // has to be created.
    if (title.compareTo("") == 0) {
      if (!X.file_isfile(commFileName)) {
        path = Xos.path("documents")+"/"+programDirName;
        paths = X.glob(path+"/*-an.db");
        if (paths.size() > 0) {
          commFileName = paths.element(0);
        } else {
          commFileName = path + "/Comments-an.db";
          if (!X.file_exists(commFileName)) {
            X.file_mkdir(path);
          }
        }
      }
      title = programTitle+" Comments";
    }
    // The file is opened read-only; a missing or empty file is created with its header and then
    // opened again.
    commFile = Xpdb.open(commFileName, "r");
    if (commFile.equals(0)) {
      initAnnotationFile(commFileName, title);
      commFile = Xpdb.open(commFileName, "r");
    } else if (Xpdb.count(commFile) == 0) {
      Xpdb.close(commFile);
      initAnnotationFile(commFileName, title);
      commFile = Xpdb.open(commFileName, "r");
    }
    if (commFile.equals(0)) {
      go_to("loadError");
    } else {
      // The tag database is opened beside the annotation file, under the same root name.
      tagtdb = Xpdb.open(X.file_rootname(commFileName)+".tdb", "rw");
      if (tagtdb.equals(0)) {
        go_to("loadError");
      } else {
        // An existing tag file supplies tags and colorsList. A new one is seeded from the values
        // in memory, with one empty chapter list per tag at record tag + 5.
        if (Xpdb.count(tagtdb) > 0) {
          tags = XListMixed.New(Xpdb.load(tagtdb, 0));
          colorsList = XListMixed.New(Xpdb.load(tagtdb, 1));
        } else {
          Xpdb.insert(tagtdb, Integer.MAX_VALUE, tags.asString());
          Xpdb.insert(tagtdb, Integer.MAX_VALUE, colorsList.asString());
          Xpdb.insert(tagtdb, Integer.MAX_VALUE, "");
          Xpdb.insert(tagtdb, Integer.MAX_VALUE, "");
          Xpdb.insert(tagtdb, Integer.MAX_VALUE, "");
          for (i = 0, n = tags.size(); i < n; ++i) {
            Xpdb.insert(tagtdb, Integer.MAX_VALUE, new XListString(0).asString());
          }
        }
        // colorTable is rebuilt in both cases; if either file fails to open, the load-error page
        // is shown instead.
        buildColorTable();
      }
    }
    return "";
  }

  /**
   * Reopens commFile for writing, which insertAnnotation, deleteAnnotation and the sync header
   * removal need. Does nothing when no file is open.
   */
  void beginCommEdit() {
    if (!commFile.equals(0)) {
      Xpdb.close(commFile);
      commFile = Xpdb.open(commFileName, "rw");
    }
  }

  /**
   * Returns commFile to read-only after edits; does nothing when no file is open.
   */
  void endCommEdit() {
    if (!commFile.equals(0)) {
      Xpdb.close(commFile);
      commFile = Xpdb.open(commFileName, "r");
    }
  }

  /**
   * Writes the tag list and colorsList back to records 0 and 1 of the tag file and refreshes
   * colorTable; the per-tag chapter records are left as they are.
   */
  void saveTags() {
    Xpdb.write(tagtdb, 0, tags.asString());
    Xpdb.write(tagtdb, 1, colorsList.asString());
    buildColorTable();
  }

  /**
   * Closes both files and sets their handles to 0, which every equals(0) check reads as closed; a
   * second call does nothing.
   */
  void closeAnnotationFile() {
    if (!commFile.equals(0)) {
      Xpdb.close(commFile);
      commFile = XMixed.New(0);
    }
    if(!tagtdb.equals(0)) {
      Xpdb.close(tagtdb);
      tagtdb = XMixed.New(0);
    }
  }

  /**
   * Removes the notebook, the annotation file and their .tdb and .syd companions. It then
   * recreates an empty annotation file titled programTitle + " Comments", clears lastSyncDate and
   * saves the settings. The annotation file is closed before its files are deleted.
   */
  void deleteSyncd() {

    X.file_delete(currentNotebook);
    X.file_delete(X.file_rootname(currentNotebook)+".syd");
    closeAnnotationFile();
    X.file_delete(commFileName);
    X.file_delete(X.file_rootname(commFileName)+".tdb");
    X.file_delete(X.file_rootname(commFileName)+".syd");
    openAnnotationFile(programTitle+" Comments");
    lastSyncDate = XMixed.New("");
    saveConfig();
  }

  /**
   * Writes one .syd record per database record, holding that record's own index, which marks every
   * record as synchronized under that server number. Example: a database of seven records gets the
   * .syd values 0 to 6.
   */
  void resetSyncFile(XMixed fdb, XMixed dbname) {
    // create a sync flag db for the database and indicate everything is syncd
    XMixed syd;
    int i, n;

    syd = Xpdb.open(X.file_rootname(dbname.asString())+".syd", "w");
    for (i = 0, n = Xpdb.count(fdb); i < n; ++i) {
      Xpdb.insert(syd, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(i),new XListMixed(1)),"i"));
    }
    Xpdb.close(syd);
  }

  /**
   * Moves a color name out of the tags of annotationEditRec into colorForRange; the other tags
   * stay in tagsForRange. i is not advanced after a removal, so the tag that moves into that slot
   * is still checked. When several colors appear the last one wins, and with none colorForRange
   * stays "none". Example: [faith, blue, hope] gives blue and [faith, hope].
   */
  void splitColorAndTags() {
    int i;
    XListString colorChoices;

    colorChoices = new XListString();
    colorChoices = X.chain("yellow",X.chain("gray",X.chain("pink",X.chain("blue",X.chain("green",X.chain("gold",X.chain("none",new XListString(7))))))));
    colorForRange = XMixed.New("none");
    tagsForRange = annotationEditRec.element(4).asListMixed();
    i = 0;
    while (i < tagsForRange.size()) {
      if (colorChoices.search(tagsForRange.element(i).asString()) >= 0) {
        colorForRange = tagsForRange.element(i);
        tagsForRange.modify(i, i, new XListMixed(0));
      } else {
        ++i;
      }
    }
  }

  /**
   * Collects the union of tags over the records filed under chapNo. Xpdb.search finds a record
   * with that key and the loop reads on until the key changes, so the records of one chapter must
   * sit together. An empty file or an unused chapter gives an empty list.
   */
  XListString tagsForChapter(XMixed chapNo) {
    XListMixed rec;
    XListString tagList;
    XMixed tags;
    int i, n;

    rec = new XListMixed();
    tagList = new XListString();

    tagList = new XListString(0);
    n = Xpdb.count(commFile);
    if (n > 0) {
      i = Xpdb.search(commFile, chapNo.asInt(), "i");
      if (i != Integer.MAX_VALUE) {
        while (i < n) {
          rec = Xpdb.unpack(commFile, i, "iiuuv");
          if (!rec.element(0).equals(chapNo)) break;
          tags = rec.element(4);
          tagList = new XListString(set_union(XMixed.New(tagList), tags));
          i += 1;
        }
      }
    }
    return tagList;
  }

  /**
   * Brings the tag index in line with the current records of chapNo, for each tag in tags. A tag
   * no longer used in the chapter loses the chapter from its record, and a tag still used but
   * missing the chapter gets it inserted in ascending order. Callers pass the tags of the record
   * just inserted or deleted, after the change has been made.
   */
  void rebuildTags(XMixed chapNo, XMixed tags) {
    // a comment in the chapter has been changed
    // rebuild the tags record for this chapter
    XListMixed tagChapterList;
    XListString oldList;
    XMixed tag;
    int n, m, chapPos, tagNo, tagRecNo;
    int i, j;

    tagChapterList = new XListMixed();
    oldList = tagsForChapter(chapNo);
    m = tags.asListString().size();
    for (i=0; i < m; ++i) {
      tag = tags.asListMixed().element(i);
      tagNo = this.tags.search(tag.asString());
      if (tagNo >= 0) {
        tagRecNo = tagNo+5;
        tagChapterList = XListMixed.New(Xpdb.load(tagtdb, tagRecNo));
        chapPos = tagChapterList.search(chapNo.asString());
        if (oldList.search(tag.asString()) < 0) {
          if (chapPos >= 0) {
            tagChapterList.modify(chapPos, chapPos, new XListMixed(0));
            Xpdb.write(tagtdb, tagRecNo, tagChapterList.asString());
          }
        } else {
          if (chapPos < 0) {
            n = tagChapterList.size();
            j = 0;
            // j stops at the first entry greater than chapNo, and modify(j, j-1, ...) inserts
            // before it. Example: [3, 10, 40] with chapter 12 becomes [3, 10, 12, 40].
            while ((j<n) && (chapNo.asInt() >= tagChapterList.element(j).asInt())) {
              j += 1;
            }
            tagChapterList.modify(j,j-1,X.chain(chapNo, new XListMixed(1)));
            Xpdb.write(tagtdb, tagRecNo, tagChapterList.asString());
          }
        }
      }
    }
  }

  /**
   * Inserts rec, laid out as [start chapter key, end chapter key, startRef, endRef, tags, notes,
   * version]. It goes at the place Xpdb.search gives for its start key, or at Xpdb.next() when no
   * record has that key. commFile must be open for writing, and the new record number is returned.
   */
  int insertAnnotation(XListMixed rec) {
    XMixed tags;
    XMixed syd;
    XMixed sc;
    int i, recno;

    sc = rec.element(0);
    if (Xpdb.count(commFile) > 0) {
      i = Xpdb.search(commFile, sc.asInt(), "i");
      if (i == Integer.MAX_VALUE) i = Xpdb.next();
    } else {
      i = 0;
    }
    recno = Xpdb.insert(commFile, i, Xpdb.pack(rec,"iiuuvvv"));
    syd = Xpdb.open(X.file_rootname(commFileName)+".syd", "rw");
    // A .syd entry of -1 goes in at the same index. This keeps .syd aligned with the records and
    // marks the record as new, so prepareSync sends it as an insert.
    Xpdb.insert(syd, recno, Xpdb.pack(X.chain(XMixed.New(-1),new XListMixed(1)),"i"));
    Xpdb.close(syd);
    tags = rec.element(4);
    // The tag index and _ext's annotation map are refreshed after the insert, so both see the new
    // record.
    rebuildTags(sc, tags);
    _ext.remap_annotations();
    return recno;
  }

  /**
   * Deletes one annotation and keeps the sync and tag data consistent; commFile must be open for
   * writing.
   */
  void deleteAnnotation(XMixed annotationNo) {
    XMixed chapNo;
    XMixed syd;
    XMixed syncrec;
    XListMixed recToDel;
    XListMixed rec;
    XMixed delTagList;

    rec = new XListMixed();
    recToDel = new XListMixed();

    syd = Xpdb.open(X.file_rootname(commFileName)+".syd","rw");
    // A record that already had a server number (0 or more) leaves that number appended after the
    // live .syd entries, where prepareSync reads it as a deletion. A record never uploaded (-1)
    // leaves nothing behind.
    syncrec = Xpdb.unpack(syd, annotationNo.asInt(), "i").element(0);
    Xpdb.delete(syd, annotationNo.asInt());
    if (syncrec.asInt() >= 0) Xpdb.insert(syd, Integer.MAX_VALUE, Xpdb.pack(X.chain(syncrec,new XListMixed(1)),"i"));
    Xpdb.close(syd);
    // The chapter key and tags are read before the delete, and rebuildTags runs after it, so
    // tagsForChapter no longer sees the record.
    recToDel = Xpdb.unpack(commFile, annotationNo.asInt(), "iiuuv");
    chapNo = recToDel.element(0);
    delTagList = recToDel.element(4);
    Xpdb.delete(commFile, annotationNo.asInt());
    rebuildTags(chapNo, delTagList);
    _ext.remap_annotations();
  }

  /**
   * Overwrites a record in place. Its .syd entry is unchanged, so the record keeps its server
   * number.
   */
  void writeAnnotation(XMixed recno, XListMixed rec) {
    Xpdb.write(commFile, recno.asInt(), Xpdb.pack(rec, "iiuuvvv"));
  }

  /**
   * range is [start chapter, start verse, end chapter, end verse] within book bookNo. Example for
   * book 3 ("Jn") and [3, 16, 3, 18]: both chapter keys are 68 + 3 − 1 = 70, startRef is 3·2^18 +
   * 3·2^10 + 16 = 789520, and endRef is 789522.
   */
  int tagNewRange(XMixed notes, XListMixed tags, XListMixed range, XMixed bookNo) {
    // add a new annotation record for a verse range
    XListMixed rec;
    int sc, ec; // chapter numbers within the whole Bible
    XMixed startChapter;
    XMixed ev,sv; // end and start verse
    XMixed endChapter;
    XMixed startRef;
    XMixed endRef;

    rec = new XListMixed();
    startChapter = range.element(0);
    endChapter = range.element(2);
    sc = chapterInBible(bookNo, startChapter);
    ec = chapterInBible(bookNo, endChapter);
    sv = range.element(1);
    ev = range.element(3);
    startRef = makeRef(bookNo,startChapter,sv);
    endRef = makeRef(bookNo,endChapter,ev);
    rec = X.chain(XMixed.New(bible_version),X.chain(notes,X.chain(XMixed.New(tags),X.chain(endRef,X.chain(startRef,X.chain(XMixed.New(ec),X.chain(XMixed.New(sc),new XListMixed(7))))))));
    return insertAnnotation(rec);
  }

  /**
   * Asks for confirmation and deletes the annotation, opening commFile for writing around the
   * delete. Returns 1 when the annotation was deleted and 0 otherwise.
   */
  int userDeleteAnnotation(XMixed annotationNo, XContinuation retcode)
    throws XContinuation
  {
    XContinuation.Context ctx;
    int ran;
    int state;

    // the confirmation dialog may suspend through a continuation;
    // on resume its answer is taken from retcode
    if (retcode == null) {
      ctx = null;
    } else {
      ctx = retcode.popContext();
    }
    ran = 0;
    if (ctx == null) {
      state = 0;
    } else {
      state = ctx.state;
    }
    try {
      // A result of 0, the value these dialogs use for yes, leads to the delete. If the dialog
      // suspends, the catch below pushes state 1, and the resumed call reads the answer from
      // retcode instead of asking again.
      if ((state < 1 ? Xdialog.std(this,"Warning","Do you really want to delete this note?","yn","n")
          : retcode.retcode) == 0) {
        ran = 1;
        beginCommEdit();
        deleteAnnotation(annotationNo);
        endCommEdit();
        return 1;
      }
      return 0;
    } catch (XContinuation xc) {
      XContinuation.Context newCtx = new XContinuation.Context();
      xc.pushContext(newCtx, ran + 1);
      throw xc;
    }
  }

/**
 * Writes the upload for one database to temppath + "sync.bin" as a multipart form and returns 1,
 * or 0 when that file cannot be opened. path is the database path without its extension, and its
 * .syd file gives each record's server number.
 */
int prepareSync(XMixed fdb, XMixed account, String path, XMixed sort, int firstSync) {
    XMixed syydb;
    XMixed ver;
    XMixed fd;
    String req;
    String rec;
    int tid;
    int i, n, recno;
    XMixed rno;
    XListInt inserts;
    XListMixed deletes;
    int count;
    XMixed sync;

    fd = XMixed.New(0);
    try {
      fd = X.open(temppath+"sync.bin","wb");
      setError(null);
    } catch (XTclException x) {
      setError(x.getMessage());
    }
    if (getError() != null) return(0);
    ver = _ext.getsync(fdb);
    // On a first sync (no account in the header), and when _ext.getsync reports version 0, the
    // local header records are removed before any record is read.
    if (firstSync != 0 && ver.equals(0)) {
      if (fdb.equals(commFile)) {
        deleteAnnotationHeader();
      } else {
        if (fdb.equals(nbFile)) {
          deleteNotebookHeader();
        }
      }
    }
    // The cmd field is "newsync" for the annotation file and "nbsync" for the notebook.
    if (fdb.equals(commFile)) {
      req = "newsync";
    } else {
      if (fdb.equals(nbFile)) {
        req = "nbsync";
      } else {
        req = "oops";
      }
    }
    // tid is computeCode over the version, the account and the version again, joined by "_".
    tid = computeCode(ver.asString()+"_"+account.asString()+"_"+ver.asString());
    // X.puts ends each line after the explicit \r, so the parts are separated by CR LF line ends.
    X.puts(fd, "--"+multiPartBoundary+"\r");
    X.puts(fd, "Content-Disposition: form-data; name=\"cmd\"\r");
    X.puts(fd, "\r");
    X.puts(fd, req+"\r");
    X.puts(fd, "--"+multiPartBoundary+"\r");
    X.puts(fd, "Content-Disposition: form-data; name=\"usr\"\r");
    X.puts(fd, "\r");
    X.puts(fd, account.asString()+"\r");
    X.puts(fd, "--"+multiPartBoundary+"\r");
    X.puts(fd, "Content-Disposition: form-data; name=\"file\"\r");
    X.puts(fd, "\r");
    X.puts(fd, X.file_tail(path)+"\r");
    X.puts(fd, "--"+multiPartBoundary+"\r");
    X.puts(fd, "Content-Disposition: form-data; name=\"ts\"\r");
    X.puts(fd, "\r");
    X.puts(fd, ver.asString()+"\r");
    X.puts(fd, "--"+multiPartBoundary+"\r");
    X.puts(fd, "Content-Disposition: form-data; name=\"tid\"\r");
    X.puts(fd, "\r");
    X.puts(fd, X.rep(tid)+"\r");
    X.puts(fd, "--"+multiPartBoundary+"\r");
    X.puts(fd, "Content-Disposition: form-data; name=\"pl\"\r");
    X.puts(fd, "\r");
    X.puts(fd, Xos.name()+"\r");
    X.puts(fd, "--"+multiPartBoundary+"\r");
    X.puts(fd, "Content-Disposition: form-data; name=\"syncdata\"; filename=\"sync.bin\"\r");
    X.puts(fd, "\r");
    syydb = Xpdb.open(path+".syd", "r");
    count = 0;
    inserts = new XListInt(0);
    deletes = new XListMixed(0);
    // Each record reported by the sync iterator is either new (.syd value -1) and kept back for
    // the insert section, or known to the server and written at once as "W", a 4-hex server
    // number, a 4-hex length and the record. Example: server number 5 with 300 bytes gives
    // "W0005012C".
    sync = Xpdb.sync_open(fdb, 1);
    for (recno=Xpdb.sync_next(sync); recno < Integer.MAX_VALUE; recno = Xpdb.sync_next(sync)) {
      rno = Xpdb.unpack(syydb, recno, "i").element(0);
      if (rno.asInt() < 0) {
        inserts.addElement(recno); // new record, sent after the writes and deletes
      } else {
        rec = Xpdb.load(fdb, recno);
        X.puts_nonewline(fd, X.format(X.chain(XMixed.New(Xstring.length(rec)),X.chain(rno,X.chain(XMixed.New("W%04X%04X"),new XListMixed(3))))));
        X.puts_nonewline(fd, rec);
        count += 1;
      }
    }
    // The .syd entries beyond the record count are the server numbers of deleted records (see
    // deleteAnnotation). They are sorted ascending without repeats and sent as "D" followed by a
    // 4-hex number.
    for (i = Xpdb.count(fdb), n = Xpdb.count(syydb); i < n; ++i) {
      rno = Xpdb.unpack(syydb, i, "i").element(0);
      deletes = insertSorted(deletes, rno);
    }
    for (i = 0, n = deletes.size(); i < n; ++i) {
      X.puts_nonewline(fd, X.format(X.chain(deletes.element(i),X.chain(XMixed.New("D%04X"),new XListMixed(2)))));
      count += 1;
    }
    // New records are written last. Annotations (sort flag set) go as "S" records led by their
    // first integer, which is the chapter key; notebook records go as "I", a 4-hex local number, a
    // 4-hex length and the record.
    if (sort.asBool()) {
      for (i = 0, n = inserts.size(); i < n; ++i) {
        recno = inserts.element(i);
        rec = Xpdb.load(fdb, recno);
        sort = Xpdb.unpack(rec, "i").element(0);
        X.puts_nonewline(fd, X.format(X.chain(sort,X.chain(XMixed.New("S%08X02i"),new XListMixed(2))))+X.binary("c",X.chain(XMixed.New(0),new XListMixed(1))));
        X.puts_nonewline(fd, X.format(X.chain(XMixed.New(Xstring.length(rec)),X.chain(XMixed.New("%04X"),new XListMixed(2)))));
        X.puts_nonewline(fd, rec);
        count += 1;
      }
    } else {
      for (i = 0, n = inserts.size(); i < n; ++i) {
        recno = inserts.element(i);
        rec = Xpdb.load(fdb, recno);
        X.puts_nonewline(fd, X.format(X.chain(XMixed.New(Xstring.length(rec)),X.chain(XMixed.New(recno),X.chain(XMixed.New("I%04X%04X"),new XListMixed(3))))));
        X.puts_nonewline(fd, rec);
        count += 1;
      }
    }
    Xpdb.close(syydb);
    // The "." line ends the command stream, and finishSync stops at the same character in the
    // reply; the n field then carries the number of commands written.
    X.puts(fd, ".\r");
    X.puts(fd, "--"+multiPartBoundary+"\r");
    X.puts(fd, "Content-Disposition: form-data; name=\"n\"\r");
    X.puts(fd, "\r");
    X.puts(fd, X.rep(count)+"\r");
    X.puts(fd, "--"+multiPartBoundary+"--\r");
    X.close(fd);
    // The local numbers of the inserted records and the server numbers of the deleted ones are
    // kept for finishSync.
    syncInserts = inserts;
    syncDeletes = deletes;
    return(1);
  }

	/**
	 * Applies the server reply in sbuf to db. Character 0 is skipped, characters 1 to 8 are the
	 * new version in hex, and the commands start at index 9. First the records that were sent as
	 * inserts are dropped, and placeholders are put back where deletions were sent; only then is
	 * the command stream applied.
	 */
	void finishSync(XMixed db, XMixed dbname, String sbuf) {
		XListMixed rcd = new XListMixed();
		String cmd = "";
		int pos = 9;
		int recno, dlen;
		int inserts, deletes;
		String data;
		int ver = scanhex(Xstring.range(sbuf, 1, XMixed.New(8)));
		{
			// syncInserts is walked from its last entry down to the first.
			for (int i = syncInserts.size()-1; i >= 0; i--)
				Xpdb.delete(db, syncInserts.element(i));
		}
		syncInserts = null;
		XListMixed dummy = X.chain(XMixed.New("c"),  X.chain( XMixed.New("b"),  X.chain( XMixed.New("a"),  X.chain( XMixed.New(0),  X.chain( XMixed.New(0),  X.chain( XMixed.New(0),  X.chain( XMixed.New(0),  new XListMixed(7))))))));
		{
			// A placeholder [0,0,0,0,"a","b","c"] goes back in at each server number that was sent
			// as a deletion, in ascending order.
			for (int i = 0, limit_ = syncDeletes.size();
					i < limit_; i++)
				Xpdb.insert(db, syncDeletes.element(i).asInt(), Xpdb.pack(dummy, "iiuuvvv"));
		}
		syncDeletes = null;
		inserts = 0; deletes = 0;
		// Command forms: "I", a 4-hex number, a 4-hex length and the data inserts; "D" and a 4-hex
		// number deletes; "W", a 4-hex number, a 4-hex length and the data overwrites. "." or any
		// other character ends the loop. Example: "I00030002ab" inserts "ab" at 3 and advances pos
		// by 11.
		do {
			cmd = Xstring.index(sbuf, XMixed.New(pos));
			pos = pos + 1;
			if (cmd.compareTo("I") == 0) {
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
				// A deletion number is shifted by the inserts minus the deletions applied so far.
				// Example: after two inserts and one delete, "D000A" removes record 11.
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
		// The change iterator is run to its end. Then the new version is stored, every record is
		// marked as synced at its own index, and lastSyncDate is saved with the settings.
		XMixed sync = Xpdb.sync_open(db);
		for (int next = Xpdb.sync_next(sync); next < Integer.MAX_VALUE; next = Xpdb.sync_next(sync)) {}
		_ext.setsync(db, XMixed.New(ver));
		resetSyncFile(db, dbname);
		lastSyncDate = XMixed.New(X.clock_format(X.clock_seconds(), "-format", "%x %X"));
		saveConfig();
	}

	/**
	 * Locals of syncGeneric, saved while a dialog is suspended.
	 */
	private static final class XProcContext_syncGeneric extends  XContinuation.Context {
		XMixed db, dbname, title, acc, sorted;
		int firstSync;
		String file;
	}

	/**
	 * Runs one sync for the database described by pendingSync. code 0 is a fresh call, while 1 and
	 * 2 mean that the first or second account question suspended and its answer is in ct.retcode.
	 * With an account, it prepares the upload and moves to the syncFile page with theURL set.
	 * Without one, it asks whether an account exists and moves to setupAccount, or, after a second
	 * question, to newAccount.
	 */
	String syncGeneric(XContinuation ct) throws XContinuation {
		XProcContext_syncGeneric ctx;
		if (ct == null) ctx = null; else ctx = (XProcContext_syncGeneric) ct.popContext();
		int ran = 0;
		int code = (ctx == null) ? 0 : ctx.state;
		XMixed db = (ctx == null) ? null : ctx.db;
		XMixed dbname = (ctx == null) ? null : ctx.dbname;
		XMixed title = (ctx == null) ? null : ctx.title;
		XMixed acc = (ctx == null) ? null : ctx.acc;
		XMixed sorted = (ctx == null) ? null : ctx.sorted;

		int firstSync = (ctx == null) ? 0 : ctx.firstSync;
		String file = (ctx == null) ? null : ctx.file;
		try {
			// inSync is set only on a fresh call, not when a suspended call resumes.
			if (code <= 0)
				inSync = 1;

			if (code <= 0 && ibiblespace.equals("") == false) {
				ran = 2;
				db = pendingSync.element(1);
				dbname = pendingSync.element(2);
				title = pendingSync.element(3);
				acc = pendingSync.element(4);
				sorted = pendingSync.element(5);
				// An empty account in the database header marks a first sync, which lets
				// prepareSync drop the local header.
				if (acc.equals(""))
					firstSync = 1;
				else
					firstSync = 0;

				theMsg = "Synchronizing "
						+ title.asString()
						+ " ...";
				// file is the path without its extension; prepareSync opens file + ".syd".
				file = X.file_rootname(dbname.asString());
				if (prepareSync(db, ibiblespace, file, sorted, firstSync) != 0) {
					theURL = server
							+ "/cgi-bin/noteapi";
					go_to("syncFile");
				}
			} else if (code <= 1 && (code < 1
					? Xdialog.std(this, "iBibleSpace Account", "Do you already have an account on ibiblespace.org?", "yn", "y")
					: ct.retcode) == 0) {
				ran = 1;
				// Cancel or failure on the setup page returns to the page that started the sync.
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
			// ran + 1 becomes the state on resume, which tells the resumed call which questions
			// have already been answered.
			xc.pushContext(saved, ran + 1);
			throw xc;
		}
	}

	/**
	 * Locals of syncAnnotations, saved while a dialog is suspended.
	 */
	private static final class XProcContext_syncAnnotations extends  XContinuation.Context {
		XListMixed rec;
		XMixed title;
		XMixed acc;
	}

	/**
	 * Syncs the annotation file. Without an account it asks whether to set one up, and a yes leads
	 * to syncPage. Otherwise it reads the title and account from header record 0, opens commFile
	 * for writing, fills pendingSync with sort flag 1 and hands over to syncGeneric with the same
	 * continuation; the inner call pushes its context first and pops it last.
	 */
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
				if (code <= 1)
					rec = Xpdb.unpack(commFile, 0, "iiuvv");

				if (code <= 1) {
					// Record 0 is a header only when its sort key is -1; otherwise the title
					// "Annotations" and an empty account are used.
					if (rec.element(0).equals(-1)) {
						title = rec.element(4);
						acc = rec.element(3);
					} else {
						title = XMixed.New("Annotations");
						acc = XMixed.New("");
					}
				}
				if (code < 2)
					back = returnPage;
				if (code < 2)
					beginCommEdit();

				if (code < 2)
					pendingSync = X.chain(XMixed.New(1),  X.chain(acc,  X.chain(title,  X.chain(XMixed.New(commFileName),  X.chain(commFile,  X.chain(XMixed.New("unused"),  new XListMixed(6)))))));
				if (code < 2) {
					// The field syncTwo is set to 1 here; syncNotebook sets it to 0.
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
			// The locals are saved so a resumed call still has the header values when it skips the
			// steps that read them.
			xc.pushContext(saved, ran + 1);
			throw xc;
		}
	}

	private static final class XProcContext_syncNotebook extends  XContinuation.Context {
		XListMixed rec;
		XMixed title;
		XMixed acc;
	}

	/**
	 * Follows the same flow as syncAnnotations for the notebook. It opens the notebook if needed,
	 * reads the account and title from header record 0 ([1, account, title]), fills pendingSync
	 * with sort flag 0 and calls syncGeneric. If the notebook cannot be opened, nothing further
	 * happens.
	 */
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

				// A closed notebook is opened first; if that fails, nbFile stays 0 and the block
				// below is skipped.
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

	/**
	 * Ends a sync without applying a reply: the annotation file goes back to read-only, and the
	 * notebook is closed.
	 */
	void syncCancel() {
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

	/**
	 * The same cleanup, run after a finished sync.
	 */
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
		// Example: book 1 ("Mk"), chapter 3, verse 16 gives 262144 + 3072 + 16 = 265232.
		return XMixed.New( ( (bookNo.asInt() << 18 ) | (chapterNo.asInt() << 10 ) | verseNo.asInt() ) );
	}

	/**
	 * Splits a ref back into [book, chapter, verse]. Example: 265232 gives [1, 3, 16].
	 */
	XListInt extractRef(int ref) {
		XListInt refComponents = new XListInt();
		XListInt temp = new XListInt(0);
		int bookNo = ref >> 18 ;
		int chapterNo = (ref >> 10 ) & 255;
		int verseNo = ref & 255;
		return refComponents = X.chain(verseNo,  X.chain(chapterNo,  X.chain(bookNo,  new XListInt(3))));
	}

	/**
	 * Builds a title from the refs at indexes 2 and 3 of the record; the book comes from the start
	 * ref only. Examples: "Mk 3:16" for one verse, "Mk 3:16-18" within one chapter, "Mk 3:16-4:2"
	 * across chapters.
	 */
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

	/**
	 * Format 0 entries are [record, title] from loadCommentary, so the bold heading comes from the
	 * record's refs and the body from its notes at index 5. Format 1 entries are [reference, text]
	 * from _ext.commentary, and the reference is passed through wikiLinksRtf.
	 */
	String formatCommentary(XListMixed rec) {
		String rootAnnotation = "";
		if (commentaryFormat == 0) {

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

	/**
	 * Returns [title, notes] for a result list. The title is built as in formatNoteTitle and is
	 * followed by the tags in parentheses when there are any, such as "Jn 3:16 (faith hope)".
	 */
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
		return X.chain(tagRec.element(5),  X.chain(XMixed.New(bookInfo),  new XListMixed(2)));
	}

	/**
	 * Builds the expanded view: the verse text of the whole range, chapter by chapter, then the
	 * tags in italics and the note as RTF. lbrace and rbrace hold the literal braces.
	 */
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

		// For each chapter before the last, the end verse is the chapter length from _ext; the
		// last chapter ends at the stored end verse. Each later chapter gets its number as a bold
		// colored heading on a new line.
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

			// One leading space of the verse text is dropped, so the text follows the colon
			// directly.
			if (Xstring.index(text.asString(), XMixed.New(0)).compareTo(" ") == 0)

				richAnnotation = richAnnotation
						+ Xstring.range(text.asString(), 1, XMixed.New("end"));
			else
				richAnnotation = richAnnotation
						+ text.asString();

			richAnnotation = richAnnotation
					+ "\\cf0 ";
			// Chapters after the first start at verse 1.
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

	/**
	 * Prepares a search for the tags in searchTagsList. The chapter list of the first tag is cut
	 * down to the chapters that every other tag also lists, and the cursor is then set to the
	 * first record of the first remaining chapter. Returns 0 when no chapter is left.
	 */
	int setUpAnnotationSearch() {
		XListString newIndex = new XListString();
		XMixed compareTag;
		XMixed compareTagIndex;
		XMixed mainTag = searchTagsList.element(0);
		// Chapter lists sit at tag index + 5 in the tag file.
		searchTagIndex = XListMixed.New( Xpdb.load(tagtdb, tags.search(mainTag.asString()) + 5) );
		if (searchTagsList.size() > 1) {
			// keep only the entries that every further tag also has
			for (int i = 1, limit_ = searchTagsList.size(); i < limit_; i++) {
				compareTag = searchTagsList.element(i);

				compareTagIndex = XMixed.New( Xpdb.load(tagtdb, tags.search(compareTag.asString()) + 5) );
				newIndex = new XListString(0);
				// The kept chapters follow the order of the compared tag's list. Example: [3, 10,
				// 40] against [10, 12, 40] leaves [10, 40].
				for (int j = 0, limit2 = compareTagIndex.asListString().size(); j < limit2; j++) {
					String ch = compareTagIndex.asListMixed().element(j).asString();
					if (searchTagIndex.search(ch) >= 0)
						newIndex.addElement(ch);

				}
				searchTagIndex = new XListMixed(newIndex);

			}
		}

		// Index 0 of searchTagIndex and the first record of that chapter are where
		// continueAnnotationSearch starts.
		lastAnnotation = Xpdb.search(commFile, searchTagIndex.element(0).asInt(), "i");
		indexElement = 0;
		return (searchTagIndex.size() == 0 ? 0 : 1);
	}
	
	
	/**
	 * item is [kind, title, path]. "comm" entries from .aid files are read through _ext.commentary
	 * by base name (the path without ".aid"); other entries are read by loadCommentary from the
	 * database path. One note opens directly, several open a list, and none shows a notice.
	 */
	void gotoCommentary(XMixed item) throws XContinuation {
		Xgui.status(this, 1);
		if (item.asListMixed().element(0).equals("comm")) {
			commentaryTitle = item.asListMixed().element(1);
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
	
	
	/**
	 * Example: ".../Notes-nb.db" gives "nb", and ".../Comments-an.db" gives "an".
	 */
	String getSyncType(XMixed dbname) {
		int pos;
		String rootName;
		rootName = X.file_rootname(X.file_tail(dbname.asString()));
		// the last two characters of the root name
		pos = rootName.length() - 2;
		return Xstring.range(rootName,pos,XMixed.New("end"));
	}
	
	
	/**
	 * Gathers commentaries from .aid entries of kind "comm" and from commentary databases:
	 * *-cm.pdb in the app folder on Android and BlackBerry, *-cm.db elsewhere and on the card.
	 * Database entries are ["", name, path], so gotoCommentary sends them to loadCommentary; name
	 * is the file name without its extension and without "-cm".
	 */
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
		if (cardPath.compareTo("") != 0 && cardPath.compareTo(dirPath) != 0) modules.addList(
			X.glob(cardPath + "/" + programDirName + "/*-cm.db"));
		XListMixed comms;
		comms = this.aidsByKind("comm");
		int c;
		for (c = 0; c < modules.size(); c++) {
			thisAid = X.file_tail(modules.element(c));
			thisAid = Xstring.range(X.file_rootname(thisAid),0,XMixed.New("end-3"));
			comms.addElement(XMixed.New(X.chain(modules.element(c),
				X.chain(thisAid,
				X.chain("",new XListString(3))))));
		}
		commentaries = comms;
		trace("::commentaries");
		// A single commentary opens directly, several lead to a picker, and none shows a notice.
		if (comms.size() == 1) this.gotoCommentary(comms.element(0));
		else if (comms.size() > 0) this.go_to("selectCommentary");
		else Xdialog.std(this, "Note", "There are no commentaries installed.", "o", "o");
	}
	
	
	/**
	 * Fills commentaryNotes with a [record, title] pair for each record filed under the
	 * whole-Bible chapter of bookNo and chapNo, and takes commentaryTitle from index 4 of the
	 * header. A file that cannot be opened leaves the list empty.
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
		record = Xpdb.unpack(fileId, 0, "iiuvv");
		commentaryTitle = record.element(4);
		int recNo;
		int recCnt;
		recCnt = Xpdb.count(fileId);
		// When Xpdb.search finds no record with that key it gives Integer.MAX_VALUE, which is past
		// recCnt, so the loop does not run; otherwise reading stops at the first record of a later
		// chapter.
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
	
	
	/**
	 * Clears liteVersion.
	 */
	private void init4() {
		liteVersion = 0;
	}
	
	
	/**
	 * Returns the next page of tag search results as [record numbers, items]. Items come from
	 * formatAnnotation, or from formatAnnotationDetailed when doExpand is nonzero. The method
	 * walks searchTagIndex chapter by chapter from the cursor left by the previous call and
	 * returns as soon as tagsPerPage matches are collected. Empty lists mean the search is
	 * finished.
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
				// lastAnnotation has already been advanced, so the next call does not repeat the
				// record that filled the page.
				if (pgItems.size() == tagsPerPage) {
					return X.chain(new XListMixed(recordNos),
						X.chain(new XListMixed(pgItems),new XListListMixed(2)));
				}
			}
			// Moving to the next chapter places lastAnnotation at that chapter's first record.
			indexElement++;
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
		// The arguments are left, top, right and bottom, each shifted left by 8 (×256), and x and
		// y are reused for the scaled left and top. Example: (2, 3, 20, 10) gives x = 512, y =
		// 768, x2 = 5120, y2 = 2560.
		x = X1 << 8;
		y = Y1 << 8;
		x2 = x2 << 8;
		y2 = y2 << 8;
		// Read from the innermost item, the path moves to (x, y + 1536), curves round each corner
		// with control points 848 in from it, joins the corners with lines, and closes with "z";
		// 1536 is six unscaled units.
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
	 * Adds the chapter to the book's first whole-Bible chapter and subtracts 1. Example: book 1
	 * ("Mk"), chapter 3 gives 28 + 3 − 1 = 30.
	 */
	int chapterInBible(XMixed book_no, XMixed chap_no) {
		float fl;
		XMixed chapterNo;
		chapterNo = XMixed.New(this.firstChapterNo.element(book_no.asInt()));
		fl = chapterNo.asFloat() + chap_no.asFloat();
		return (int)(fl) - 1;
	}
	
	
	/**
	 * Maps a key letter to its position in keymap1, or else in keymap2, which holds the same
	 * letters in upper case. Positions 1 to 9 come back as digits, 10 as "*" and 11 as "#", and
	 * position 0 holds 0; any other key comes back unchanged. Example: "e" gives 2, "a" gives "*"
	 * and "g" gives "#".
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
	
	
	/**
	 * Replaces every occurrence of org, searching again from the start after each replacement, so
	 * subst must not contain org or the loop does not end. Example: org "ab", string "xabyab" and
	 * subst "-" give "x-y-".
	 */
	XMixed suball(XMixed org, XMixed string, String subst) {
		int olen;
		int pos;
		olen = Xstring.length(org.asString());
		for (pos = string.asString().indexOf(org.asString()); pos >= 0; pos = string.asString().indexOf(org.asString())) {
			string = XMixed.New(Xstring.replace(string.asString(),XMixed.New(pos),XMixed.New(pos + olen - 1),subst));
		}
		return string;
	}
	
	
	/**
	 * Keeps the first part and folds the rest into one number, two digits for each further part.
	 * Example: "3.1" stays "3.1", and "3.1.2" would give "3.102".
	 */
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
	
	
	/**
	 * Hashes the text to 16 bits. For character c at index i, accum = ((accum XOR (c << (i mod 3 +
	 * 2))) + 88c) AND 65535, since + binds tighter than &. Example: "A" (65) gives (0 XOR 260) +
	 * 5720 = 5980.
	 */
	int computeCode(String uniqueID) {
		int accum;
		int i;
		int id;
		accum = 0;
		id = Xstring.length(uniqueID);
		for (i = 0; i < id; i++) {
			accum = (accum ^ (Xstring.index(uniqueID,XMixed.New(i)).getBytes()[0] << (i % 3 + 2))) + (Xstring.index(
				uniqueID,XMixed.New(i)).getBytes()[0] * 88) & 65535;
		}
		return accum;
	}
	
	
	/**
	 * Inserts element into a list kept in ascending integer order without repeats; if an equal
	 * element is already present, the list comes back unchanged. Example: [2, 5, 9] with 6 stops
	 * at index 2 and gives [2, 5, 6, 9].
	 */
	XListMixed insertSorted(XListMixed list, XMixed element) {
		int i;
		int cnt;
		cnt = (int)(list.size());
		for (i = 0; i < cnt; i++) {
			if (list.element(i).equals(element)) return list;
			if (list.element(i).asInt() > element.asInt()) break;
		}
		return list.replace(i, XMixed.New(i - 1), X.chain(
			element,new XListMixed(1)));
	}
	
	
	/**
	 * Copies the elements one by one into a new list.
	 */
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
	
	
	/**
	 * Appends each item of set2 that is not yet in set1, keeping set1's order. Example: [a, b]
	 * with [b, c] gives [a, b, c].
	 */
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
	
	
	/**
	 * Pops pages until page_pop returns an empty name.
	 */
	void popAllPages() {
		while (Xstring.length(this.page_pop()) > 0) ;
	}
	
	
	/**
	 * Counts the periods elapsed since startDate (in seconds): whole days for "Daily", whole weeks
	 * for "Weekly", whole months otherwise. A startDate of 0 gives 0.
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
			// In a later month, the current month counts only once its day reaches the start day,
			// and January steps back to December of the year before. Example: a start of 15
			// January and today 10 March of the same year give 2 − 1 = 1.
			if (!(yy2.equals(yy1) && mm2.equals(mm1))) {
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
	 * Shows msg in an error dialog and moves to origPage; a resume after the dialog goes straight
	 * to the move.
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
	
	
	/**
	 * Returns 1 when the page has a selected item; otherwise it shows "No <msg> selected." and
	 * returns 0.
	 */
	int checkSelected(String msg) throws XContinuation {
		int current;
		current = Xgui.selected_index(this);
		if (X.rep(current).compareTo("") != 0) {
			if (current >= 0) return 1;
			Xdialog.std(this, "Error", "No " + msg + " selected.", "o", "o");
		}
		else Xdialog.std(this, "Error", "No " + msg + " selected.", "o", "o");
		return 0;
	}
	
	
	/**
	 * Turns spaces into "+" and escapes $ & , / : ; = ? @ as percent codes. Each pass replaces one
	 * occurrence of each character, and passes repeat until one changes nothing. Example: "a b&c"
	 * gives "a+b%26c".
	 */
	String escapeURL(XMixed query) {
		int ch;
		String str;
		XMixed sarg1;
		boolean repeat;
		repeat = false;
		sarg1 = XMixed.New(" ");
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
	
	
	/**
	 * Parses hex text with Integer.parseInt, so non-hex input throws NumberFormatException.
	 * Example: "012C" gives 300.
	 */
	int scanhex(String num) {
		int digit;
		String arg;
		arg = num;
		digit = Integer.parseInt(arg, 16);
		 return digit;
	}
	
	
	/**
	 * Sets the network option before a request. On BlackBerry, when no connection type is set yet,
	 * it asks once whether the device uses a corporate server, stores "MDS" or "BIS", and sets
	 * networkConn to 2 or 1. Otherwise it only resets httpRetrying.
	 */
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
			// state > 0 means a suspended question is being answered, so the platform and
			// networkConn tests are skipped.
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
					// The answer is saved, so later calls find networkInfo set and skip the
					// question.
					this.saveConfig();
				}
				ran = 1;
				if (networkInfo.equals("MDS")) networkConn = 2;
				else networkConn = 1;
				Xurl.option("network", X.rep(networkConn));
			}
			return "";
		}
		catch (XContinuation xc) {
			xc.pushContext(new XContinuation.Context(), ran + 1);
			throw xc;
		}
	}

  /**
   * Keeps the error class while a dialog is suspended.
   */
  private static final class XProcContext_httpRetry extends XContinuation.Context {
    int _class;
  }

/**
 * Decides whether a failed request is retried: returns 1 after switching to WiFi (networkConn 3),
 * and 0 otherwise. Only connection failures (class 2) on BlackBerry qualify, and only once per
 * request.
 */
int httpRetry( XMixed errno, XContinuation ct ) throws XContinuation
{
    XProcContext_httpRetry cctx = ( null == ct )
        ? (XProcContext_httpRetry)null : (XProcContext_httpRetry)ct.popContext();
    int ran = 0;
    int state = ( null == cctx ) ? 0 : cctx.state;
    int errorClass = ( null == cctx ) ? 0 : cctx._class;

    try {
      if ( state <= 0 ) {
        if ( errno.asInt( ) >= 0 ) {
          // success
          return 0 ;
        }
        // Error codes are negative, and the class is the magnitude shifted right by 4. Example:
        // -33 gives class 2.
        errorClass = XMixed.New( 0 - errno.asInt()).asInt( ) >> 4;
        if ( errorClass != 2 ) {
          // not a connection failure, retrying won't help
          return 0 ;
        }
        if ( Xos.name().compareTo ("blackberry") != 0 ) {
          // non-BlackBerry, don't try to change connection
          return 0 ;
        }
        if ( httpRetrying != 0 ) {
          // already retried once, give up
          networkConn = - 1;
          return 0 ;
        }
        // already MDS now fail
        if ( networkInfo.equals ("MDS") ) {
          return 0 ;
        }
      }
      // If the connection type was never asked, it is asked now: a corporate-server yes stores
      // "MDS" and gives up, while a no stores "BIS" and goes on to the WiFi offer.
      if ( state <= 1 && ( state > 0 || networkInfo.equals ("") ) ) {
        if ( ( state < 1
            ? Xdialog.std( this, "Connection", "Does this device connect to a corporate Blackberry server?", "yn", "n" )
            : ct.retcode ) == 0 ) {
          ran = 1;
          networkInfo = XMixed.New("MDS");
          saveConfig();
          return 0 ;
        }
        ran = 1;
        networkInfo = XMixed.New("BIS");
        saveConfig();
      }
      ran = 1;
      // retry with different connection
      if ( ( state < 2
          ? Xdialog.std( this, "Connection", "Connection failed, do you want to try a WiFi connection?", "yn", "n" )
          : ct.retcode ) != 0 ) {
        return 0 ;
      }
      ran = 2;
      networkConn = 3;
      Xurl.option ("network", X.rep (networkConn));
      // httpRetrying stops a second retry of the same request.
      httpRetrying = 1;
      return 1;
    } catch( XContinuation ctx ) {
      XProcContext_httpRetry rctx = new XProcContext_httpRetry();
      rctx._class = errorClass;
      ctx.pushContext(rctx, ran + 1);
      throw ctx;
    }
}

/**
 * Gives the text for an error code. A negative code splits into a class (its magnitude >> 4) and a
 * number (its low 4 bits); 404 gives "Page not found."; any other value is shown as a server
 * error. Example: -35 gives class 2 and number 3, so the message is the send-request one with 3
 * inside.
 */
String httpErrorMsg( XMixed errno )
{
  String msg = ""  ;
  float no ;
  if ( errno.asInt( ) < 0 ) {
    XMixed ncode = XMixed.New( 0 - errno.asInt() );
    int errorClass = ncode.asInt( ) >> 4;
    no = ( ncode.asInt( ) ) & 0x0f;
    if ( errorClass == 0 ) {
      msg = "Failed to initialize network library."  ;
    } else if ( errorClass == 1 ) {
      msg = "Unable to initialize connection ("  + X.rep( no ) + ").";
    } else if ( errorClass == 2 ) {
      if ( ((int)no) < 3 ) {
        msg = "Unable to connect to server ("  + X.rep( no ) + ").";
      } else {
        msg = "Unable to send request ("  + X.rep( no ) + ").";
      }
    } else if ( errorClass == 3 ) {
      if ( ((int)no) < 3 ) {
        msg = "Out of storage space."  ;
      } else {
        msg = "Download incomplete ("  + X.rep( no ) + ").";
      }
    } else if ( errorClass == 4 ) {
      msg = "Cancelled"  ;
    }
  } else if ( errno.equals( 404 ) ) {
    msg = "Page not found."  ;
  } else {
    msg = "Server error "  + errno.asString( );
  }
  return msg;
}

  /**
   * Keeps the message while a dialog is suspended, so the resumed call can move on.
   */
  private static final class XProcContext_processHttpError extends XContinuation.Context {
    String msg;
  }

/**
 * Shows the message for errno unless it is "Cancelled", then moves to the page named next. A
 * resumed call moves on without showing the dialog again.
 */
void processHttpError( String errno, String next, XContinuation ct )
    throws XContinuation
{
    XProcContext_processHttpError cctx = ( null == ct )
        ? (XProcContext_processHttpError)null : (XProcContext_processHttpError)ct.popContext();
    int ran = 0;
    int state = ( null == cctx ) ? 0 : cctx.state;
    String msg = ( null == cctx ) ? null : cctx.msg;

    try {
      if ( state <= 0 ) msg = httpErrorMsg( XMixed.New(errno));
      if ( ( state > 0 ) || ( msg.compareTo ("Cancelled") != 0 ) ) {
        if ( state < 1 ) Xdialog.std( this, "Error", msg, "o", "o" );
      }
      ran = 1;
      go_to( X.makeJavaId(next));
    } catch( XContinuation ctx ) {
      XProcContext_processHttpError ctxt = new XProcContext_processHttpError();
      ctxt.msg = msg;
      ctx.pushContext( ctxt, ran + 1);
      throw ctx;
    }
}

/**
 * Returns every line read up to the end of the file, or an empty list when the file cannot be
 * opened.
 */
XListString readLines( String filename )
{
  String line ;

  XListString lines = new XListString( 0 );
  XMixed fd = XMixed.New( 0 );
  try {
  fd = X.open( filename, "r" );
  setError (null)  ;
  } catch( XTclException e ) {
  setError (e.getMessage ());
  }
    if ( getError( ) != null ) {
        return lines;
    }
;
    while( !(  X.eof( fd )) ) {
        line = X.gets( fd );
        lines.addElement(line);
    }
;
    X.close( fd );
    return lines;
}

/**
 * Sets acropath, searchPath, temppath and downloadsDbFilename, creating the app folders when they
 * are missing. On BlackBerry everything lives in the card folder; on other platforms the data
 * lives under documents and temppath is empty.
 */
void initPaths( )
{
  XMixed DB ;
  String cardpath ;

  if ( Xos.name().compareTo ("blackberry") == 0 ) {
    temppath = ( Xos.path ("card/documents")) + "/"  + programDirName ;
    if ( !( X.file_isdirectory(temppath)) ) {
      X.file_mkdir(temppath);
    }
;
    searchPath = X.chain( temppath, new XListString( 1 ) );
    temppath = temppath + "/" ;
    acropath = temppath;
  } else {
    // Data lives in internal storage; the card folder, if any, is only added to the search path.
    acropath = ( Xos.path ("documents")) + "/"  + programDirName ;
    if ( !( X.file_isdirectory(acropath)) ) {
      X.file_mkdir(acropath);
    }
;
    searchPath = X.chain( acropath, new XListString( 1 ) );
    acropath = acropath + "/" ;
    cardpath = Xos.path ("card/documents");
    if ( Xstring.length(cardpath) != 0 ) {
      cardpath = cardpath + "/"  + programDirName ;
      if ( !( X.file_isdirectory(cardpath)) ) {
        X.file_mkdir(cardpath);
      }
;
      // The card folder is added only if it exists after the mkdir and is not already listed.
      if ( X.file_isdirectory(cardpath) && searchPath.search ( cardpath ) < 0 ) {
        searchPath.addElement(cardpath);
      }
;
    }
;
    temppath = ""  ;
  }
;
  // A downloads.db that opens by its bare name is used where it is; otherwise the name under
  // acropath is used.
  DB = Xpdb.open( "downloads.db", "r" );
  if ( DB.equals( 0 ) ) {
    downloadsDbFilename = acropath + "downloads.db";
  } else {
    Xpdb.close( DB );
    downloadsDbFilename = "downloads.db";
  }
    return;
}

/**
 * Writes settings.txt under acropath, one item per line: format version 1; [used, lastVer,
 * ibiblespace, ibiblepass, fontNo, lastSyncDate]; [readingPlan, readingPrefs, readingsList];
 * commFileName; currentNotebook; memorySettings; [networkInfo]; [navStyle, redLetter,
 * paragraphMode, inlineNotes, noteMarkers, versebarEnabled, versebarDelay]. loadConfig reads the
 * lines in the same order. Returns 0 when the file cannot be opened.
 */
int saveConfig( )
{
  XMixed fd = XMixed.New( 0 );
  try {
  fd = X.open( acropath + "settings.txt", "w" );
  setError (null)  ;
  } catch( XTclException e ) {
  setError (e.getMessage ());
  }
    if ( getError ( ) != null ) {
        return 0 ;
    }
;
    X.puts( fd, X.rep( 1 ) );
    X.puts( fd, ( X.chain( lastSyncDate.asString( ), X.chain( fontNo.asString( ), X.chain( ibiblepass.asString( ), X.chain( ibiblespace.asString( ), X.chain( lastVer.asString( ), X.chain( used.asString( ), new XListString( 6 ) ) ) ) ) ) ) ).asString( ) );
    X.puts( fd, ( X.chain( readingsList.asString( ), X.chain( readingPrefs.asString( ), X.chain( readingPlan.asString( ), new XListString( 3 ) ) ) ) ).asString( ) );
    X.puts( fd, commFileName );
    X.puts( fd, currentNotebook );
    X.puts( fd, memorySettings.asString( ) );
    X.puts( fd, ( X.chain( networkInfo.asString( ), new XListString( 1 ) ) ).asString( ) );
    X.puts( fd, ( X.chain( X.rep( versebarDelay ), X.chain( X.rep( versebarEnabled ), X.chain( X.rep( noteMarkers ), X.chain( X.rep( inlineNotes ), X.chain( X.rep( paragraphMode ), X.chain( X.rep( redLetter ), X.chain( X.rep( navStyle ), new XListString( 7 ) ) ) ) ) ) ) ) ).asString( ) );
    X.close( fd );
    return 1;
}

/**
 * Writes one bookmark per line of bookmarks.txt; returns 0 when the file cannot be opened.
 */
int saveBookmarks( )
{
  XMixed fd = XMixed.New( 0 );
  try {
  fd = X.open( acropath + "bookmarks.txt", "w" );
  setError (null)  ;
  } catch( XTclException e ) {
  setError (e.getMessage ());
  }
    if ( getError() == null ) {
      int bookmarks_I;
      for( bookmarks_I = 0; bookmarks_I < bookmarks.size() ; bookmarks_I += 1 ) {
         XMixed bookmarks_E = bookmarks.element( bookmarks_I) ;
        X.puts( fd, ( bookmarks_E ).asString( ) );
  }
;
      X.close( fd );
    } else {
      return 0 ;
    }
;
    return 1;
}

/**
 * Writes state.txt as one line, [pagestate, book, chapter, verse, scroll], and history.txt as the
 * history list, both under temppath. A file that cannot be opened is skipped.
 */
void saveAppState( )
{
  XMixed fd = XMixed.New( 0 );
  try {
  fd = X.open( temppath + "state.txt", "w" );
  setError (null)  ;
  } catch( XTclException e ) {
  setError (e.getMessage ());
  }
    if ( getError() == null ) {
      X.puts( fd, ( X.chain( theScroll.asString( ), X.chain( theVerse.asString( ), X.chain( theChapter.asString( ), X.chain( theBook.asString( ), X.chain( pagestate, new XListString( 5 ) ) ) ) ) ) ).asString( ) );
      X.close( fd );
    }
;
  try {
  fd = X.open( temppath + "history.txt", "w" );
  setError (null)  ;
  } catch( XTclException e ) {
  setError (e.getMessage ());
  }
    if ( getError() == null ) {
      X.puts( fd, history.asString( ) );
X.close( fd );
    }
;
}

/**
 * Deletes state.txt, so restoreState finds nothing to restore.
 */
void clearAppState( )
{
  X.file_delete( temppath + "state.txt" );
}

/**
 * Reads state.txt once and deletes it; a non-empty second line replaces history. bookPage becomes
 * "main". If the saved page is not "main", that page is shown and 1 is returned; otherwise 0 is
 * returned, including when there is no file.
 */
int restoreState( )
{
  XMixed fd = XMixed.New( 0 );
  try {
  fd = X.open( temppath + "state.txt", "r" );
  setError (null)  ;
  } catch( XTclException e ) {
  setError (e.getMessage ());
  }
    if ( getError() == null ) {
      XMixed state = XMixed.New( X.gets( fd ) );
      String history = X.gets( fd );
X.close( fd );
      X.file_delete( temppath + "state.txt" );
      if ( Xstring.length( history ) > 0 ) {
        this.history =  XListListMixed.New( history );
      }
;
      String page = ( ( state ) . asListMixed() ) .element( 0 ) .asString( );
      theBook = ( ( state ) . asListMixed() ) .element( 1 );
      theChapter = ( ( state ) . asListMixed() ) .element( 2 );
      theVerse = ( ( state ) . asListMixed() ) .element( 3 );
      theScroll = ( ( state ) . asListMixed() ) .element( 4 );
      bookPage = "main";
      if ( page.compareTo ("main") != 0 ) {
        go_to( X.makeJavaId(page));
        return 1 ;
      }
;
    } else {
      return 0 ;
    }
;
    return 0;
}

/**
 * Replaces history with the list in history.txt when the file exists and its first line is not
 * empty.
 */
void loadHistory( )
{
  XMixed fd = XMixed.New( 0 );
  try {
  fd = X.open( temppath + "history.txt", "r" );
  setError (null)  ;
  } catch( XTclException e ) {
  setError (e.getMessage ());
  }
    if ( getError() == null ) {
      String history = X.gets( fd );
X.close( fd );
      if ( Xstring.length( history ) > 0 ) {
        this.history =  XListListMixed.New( history );
      }
;
    }
;
}

/**
 * Reads bookmarks.txt, keeping the lines that parse as lists of at least two items; a missing file
 * gives an empty list.
 */
void loadBookmarks( )
{
  XListString lines = new XListString( 0 );
  lines = readLines (acropath + "bookmarks.txt");
  bookmarks =  new XListMixed( 0 );
  XMixed mark;
      int lines_I;
      for( lines_I = 0; lines_I < lines.size() ; lines_I += 1 ) {
         String lines_E = lines.element( lines_I) ;
    mark = XMixed.New(lines_E);
    if ( (mark).asListString().size() >= 2 ) bookmarks.addElement(mark);
  }
;
}

/**
 * Loads the settings. An old config.db with at least seven records is read and written out as
 * settings.txt and bookmarks.txt, and it is deleted only if both writes succeed. Otherwise a short
 * config.db is deleted and settings.txt is read, where an older file with fewer lines leaves the
 * init5 defaults for the missing items.
 */
String loadConfig( )
{
XMixed DB ;
int old ;
XListMixed rec2 ;

XListString settings = new XListString( 0 );
XListMixed settings_v = new XListMixed( 0 );
    DB = Xpdb.open( "config.db", "r" );
    if ( DB.equals( 0 ) ) {
        old = 0;
    } else if ( Xpdb.count( DB ) < 7 ) {
        old = 0;
    } else {
        old = 1;
    }
;
// Read old DB version
    if ( old != 0 ) {
        Xpdb.unpack( DB, 0, "i" );
        rec2 = Xpdb.unpack( DB, 1, "vvvviv" );
        used = ( ( rec2 ) . element( 0 ) ) .asListString( );
        lastVer = ( rec2 ).element( 1 );
        ibiblespace = ( rec2 ).element( 2 );
        ibiblepass = ( rec2 ).element( 3 );
        fontNo = ( rec2 ).element( 4 );
        lastSyncDate = ( rec2 ).element( 5 );
        bookmarks = XListMixed.New( Xpdb.load( DB, 2 ) );
        commFileName = Xpdb.load( DB, 3 );
        currentNotebook = Xpdb.load( DB, 4 );
        memorySettings = XListMixed.New( Xpdb.load( DB, 5 ) );
        // Reading plan record
        rec2 = Xpdb.unpack( DB, 6, "vvv" );
        readingPlan = ( rec2 ).element( 0 );
        readingPrefs = ( ( rec2 ).element( 1 ) ).asListMixed( );
        readingsList = ( ( rec2 ).element( 2 ) ).asListString( );
        Xpdb.close( DB );
        // saveBookmarks runs only when saveConfig succeeded.
        if ( !( ( saveConfig( ) == 0 ) || ( saveBookmarks( ) == 0 ) ) ) {
            X.file_delete( "config.db" );
        }
;
    } else {
        if ( !( DB.equals( 0 ) ) ) {
            Xpdb.close( DB );
            X.file_delete( "config.db" );
        }
;
        settings = readLines (acropath + "settings.txt");
        if ( settings.size() >= 6 ) {
            // First line (format version) is not used
            settings_v = XListMixed.New( settings.element( 0 ) );
            rec2 = XListMixed.New( settings.element( 1 ) );
            used = ( ( rec2 ) . element( 0 ) ) .asListString( );
            lastVer = ( rec2 ).element( 1 );
            ibiblespace = ( rec2 ).element( 2 );
            ibiblepass = ( rec2 ).element( 3 );
            fontNo = ( rec2 ).element( 4 );
            lastSyncDate = ( rec2 ).element( 5 );
            rec2 = XListMixed.New( settings.element( 2 ) );
            readingPlan = ( rec2 ).element( 0 );
            readingPrefs = ( ( rec2 ).element( 1 ) ).asListMixed( );
            readingsList = ( ( rec2 ).element( 2 ) ).asListString( );
            commFileName = settings.element( 3 );
            currentNotebook = settings.element( 4 );
            memorySettings = XListMixed.New( settings.element( 5 ) );
        }
;
        if ( settings.size() >= 7 ) {
            networkInfo = XListMixed.New( settings.element( 6 ) ).element( 0 );
        }
;
        if ( settings.size() >= 8 ) {
            rec2 = XListMixed.New( settings.element( 7 ) );
            if ( (rec2).size() >= 5 ) {
                navStyle = ( rec2.element( 0 ) ).asInt( );
                redLetter = ( rec2.element( 1 ) ).asInt( );
                paragraphMode = ( rec2.element( 2 ) ).asInt( );
                inlineNotes = ( rec2.element( 3 ) ).asInt( );
                noteMarkers = ( rec2.element( 4 ) ).asInt( );
            }
;
            if ( (rec2).size() >= 7 ) {
                versebarEnabled = ( rec2.element( 5 ) ).asInt( );
                versebarDelay = ( rec2.element( 6 ) ).asInt( );
            }
;
        }
;
        loadBookmarks();
    }
;
    return  "" ;
}

/**
 * Collects the available fonts into fontList and opens the font page, bookmarking the current one.
 */
void set_font( )
{
    int count = Xgui.font_count( this ) ;
    int i;
    fontList = new XListString( 0 );
    for( i = 0; i < count  ;i += 1 ) {
        fontList.addElement(Xgui.font_info( this, i) );
    }
;
    page_bookmark( );
    go_to( "setFont" );
}

/**
 * navStyle 0 selects the touch book picker and any other value the read-select page; the display
 * flags are passed on to _ext.
 */
void applySettings( )
{
    if ( navStyle == 0 ) {
        navPage = "touch-book";
    } else {
        navPage = "readselect";
    }
;
    _ext.bible_opt( XMixed.New("red-letter"), XMixed.New(redLetter));
    _ext.bible_opt( XMixed.New("paragraph"), XMixed.New(paragraphMode));
    _ext.bible_opt( XMixed.New("inline"), XMixed.New(inlineNotes));
    _ext.bible_opt( XMixed.New("markers"), XMixed.New(noteMarkers));
}

/**
 * Bookmarks the current page and shows the rights page of the current version.
 */
void show_rights( )
{
  page_bookmark();
  go_to(X.makeJavaId("rights-" + bible_version ));
}

/**
 * Shows the rights page the first time a version is used: the version is added to used, the
 * settings are saved, and 1 is returned. havemark says whether the caller has already bookmarked a
 * page. The bookmark is made here only when it has not, and when nothing is shown the caller's
 * bookmark is returned to.
 */
int check_show_rights( int havemark )
{
    boolean showed = false ;
  if ( Xstring.length( bible_version ) > 0 && used.search ( bible_version ) < 0 ) {
    if ( havemark == 0 ) page_bookmark( );
    used.addElement(bible_version);
    saveConfig( );
    go_to( X.makeJavaId("rights-"  + bible_version ));
    showed = true;
  } else {
    if ( havemark != 0 )
    {
      page_return( );
    }
;
      showed = false;
  }
;
  return( showed) ? 1 : 0 ;
}

/**
 * Clamps a chapter to the range 1 to nchapters; empty or non-digit text, which includes a negative
 * number, gives 1. Example: 0 gives 1, and 200 with 150 chapters gives 150.
 */
int checkChapter( int chapter, XMixed nchapters )
{
  if ( Xstring.length( X.rep( chapter )) == 0 ) {
    chapter = 1;
  } else if ( 0 != Xstring.is_digit( X.rep( chapter )) ) {
    if ( chapter < 1 ) {
      chapter = 1;
    } else if ( chapter > nchapters.asInt( ) ) {
      chapter = nchapters.asInt( );
    }
;
  } else {
    chapter = 1;
  }
;
  return chapter;
}

/**
 * Clamps a verse the same way; when the verse is too large, nverses itself is returned.
 */
XMixed checkVerse( XMixed verse, XMixed nverses )
{
  if ( Xstring.length( verse.asString( ) ) == 0 ) {
    verse = XMixed.New( 1 );
  } else if ( 0 != Xstring.is_digit( verse.asString( ) ) ) {
    if ( verse.asInt( ) < 1 ) {
      verse = XMixed.New( 1 );
    } else if ( verse.asInt( ) > nverses.asInt( ) ) {
      verse = nverses;
    }
;
  } else {
    verse = XMixed.New( 1 );
  }
;
  return verse;
}

/**
 * Opens the view page at the given place. An empty chapter or verse is taken as 1, and the scroll
 * is reset to the top.
 */
void readChapterVerse( XMixed bookno, XMixed chapter, XMixed verse )
{
  theBook = bookno;

  if ( chapter.equals("") ) {
    chapter = XMixed.New(1);
  }
;
  theChapter = chapter;

  if ( verse.equals("") ) {
    verse = XMixed.New(1);
  }
;
  theVerse = verse;

  theScroll = XMixed.New( 0 );
  viewDataRestore = 0 ;
  go_to( "view" );
}

    /**
     * ref is read as [book, location]. The book must equal a booklist abbreviation, ignoring case,
     * and location is "ch", "ch:v" or "ch:v-w". Returns [book number, chapter, first verse, last
     * verse], where a bare chapter covers verse 1 to the chapter length, or an empty list for an
     * unknown book. Example: "Jn 3:16-18" gives [3, "3", 16, 18].
     */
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
                    chapter = ref.asListMixed().element(1).asString();
                    verse = XMixed.New(1);
                    endVerse = _ext.get_chapter_length(XMixed.New(bookNum), XMixed.New(chapter));
                }

                result = X.chain(endVerse, X.chain(verse, X.chain(XMixed.New(chapter), X.chain(XMixed.New(bookNum), new XListMixed(4)))));
            }
        }
        return result;
    }

    /**
     * Parses ref, records it in history and opens it, with returnpage as the page to come back to.
     * Returns 1, or 0 when the reference does not parse.
     */
    int parseAndReadRef(String ref, final String returnpage)
    {
        int ret = 0;

        XListMixed parts = parseRef(XMixed.New(ref));
        if (parts.size() == 4)
        {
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

    /**
     * Gives the bold reference followed by its verses in parentheses, or the bold reference alone
     * when it does not parse.
     */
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
            expanded = "{\\b " + ref.asString() + "} (" + _ext.get_verses(bookno, chapter, fv, tv).asString() + ")";
        }
        else {
            expanded = "{\\b " + ref.asString() + "}";
        }
        return expanded;
    }

    /**
     * page_bookmark followed by page_pop keeps the calling page's name in dictOriginator. One
     * dictionary opens directly, several lead to a picker, and none shows a notice.
     */
    void gotoDictionaries() throws XContinuation
    {
        this.page_bookmark();
        dictOriginator = page_pop();
        dictionaries = aidsByKind("dictionary");
        this.trace("::dictionaries");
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

    /**
     * aid is [kind, title, path]; the path without ".aid" is the base name that _ext.init_dict
     * opens.
     */
    void gotoDictionary(final XMixed aid) throws XContinuation
    {
        String base = Xstring.range(aid.asListMixed().element(2).asString(), 0, XMixed.New("end-4"));
        if (_ext.init_dict(XMixed.New(base), XMixed.New(0)).asBool())
            go_to("dictionary");
        else {
            Xdialog.std(this, "Error", "Failed to open dictionary files.", "o", "o");
        }
    }

    /**
     * Collects every [[ref]] in the note that parseRef accepts and shows them on the links page,
     * or reports that the note has none.
     */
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
        // without the suball step matchBracketOne would keep returning the same link and never end.
        for (XMixed tmp = wiki; XAcuteRegExp.matchBracketOne(tmp.asString(), match, ref) != 0; tmp = suball(XMixed.New("[[" + ref.asString() + "]]"), tmp, ""))
        {
            // parseRef returns four items or none, so the size test keeps only references to known
            // books.
            parts = parseRef(ref);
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

    /**
     * Opens the first entry of readingsList after recording it in history, or reports a reference
     * it cannot read.
     */
    String continueReading() throws XContinuation
    {
        XMixed book;
        XMixed chap;
        XMixed verse;

        book = XMixed.New("");
        chap = XMixed.New("");
        verse = XMixed.New("");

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

    /**
     * Adds up to max search hits to searchresults as text such as "Jn 3:16", and their context to
     * searchContext. A result of four items is [book, chapter, verse, context]; any other result
     * ends the loop.
     */
    void do_search(int max)
    {
        XMixed res;

        Xgui.status(this, 1);
        int count = 0;
        boolean cont = true;
        while (cont)
        {
            res = _ext.verse_search();
            // When the running search returns nothing and OT_search_todo is set, the search is
            // started again once, with 0 as its second argument.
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
                searchContext.addElement(res.asListMixed().element(3).asListMixed().element(0).asString());
                cont = ++count < max;
            }
            else cont = false;
        }
        Xgui.status(this, 0);
    }

    /**
     * Moves the reference to the front of history: an equal entry is removed first, then modify(0,
     * -1, ...) inserts the new one before index 0.
     */
    void addHistory(XMixed theBook, XMixed chapter, XMixed verse)
    {
        int isInList;

        new XListMixed();
        XListMixed address = X.chain(verse, X.chain(chapter, X.chain(theBook, new XListMixed(3))));
        isInList = history.search(address.asString());
        if (isInList >= 0)
            history.modify(isInList, isInList, new XListListMixed(0));
        history.modify(0, -1, X.chain(address, new XListListMixed(1)));
    }

    /**
     * Remembers [book, chapter, scroll position of richctl] in bookref before moving to goingTo.
     */
    void setBookRef(final String goingTo)
    {
        bookref = X.chain(theChapter, X.chain(theBook, new XListMixed(2)));
        bookref.addElement(XMixed.New(Xgui.get_yscroll(this, "richctl")));
        go_to(X.makeJavaId(goingTo));
    }

    /**
     * Re-reads each note listed in chapterNotes from commFile by the record number at its end, and
     * appends that number to the fresh record.
     */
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
            rec = Xpdb.unpack(commFile, recno.asInt(), "iiuuvvv");
            rec.addElement(recno);
            ret.addElement(rec);
        }
        return ret;
    }

    /**
     * Rebuilds the map from names to colors. Six fixed color names come first, then every tag gets
     * 7 (the index where colorsList holds "none" by default), then each tag listed in
     * colorsList[i] gets i, overriding the default. A tag in two lists ends with the later index.
     */
    void buildColorTable()
    {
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
                colorTable.set(tag.asString(), i);
            }
        }
    }

    /**
     * Puts tagName at the front of the list for color.
     */
    void addToColorsList(final XMixed tagName, final XMixed color)
    {
        XMixed listForColor = colorsList.element(color.asInt());
        XListMixed listForColorCopy = listForColor.asListMixed();
        listForColorCopy.modify(0, -1, X.chain(tagName, new XListMixed(1)));
        colorsList.lset(color.asInt(), XMixed.New(listForColorCopy));
    }

    /**
     * Removes tagName from the list for color.
     */
    void removeFromColorsList(final XMixed tagName, final XMixed color)
    {
        XMixed listForColor = colorsList.element(color.asInt());
        int where = listForColor.asListString().search(tagName.asString());
        colorsList.lset(color.asInt(), XMixed.New(listForColor.asListString().replace(where, XMixed.New(where), new XListString(0))));
    }

    /**
     * Puts newTagName where oldTagName stood in the list for color.
     */
    void replaceInColorsList(final XMixed oldTagName, final XMixed newTagName, final XMixed color)
    {
        XMixed listForColor = colorsList.element(color.asInt());
        int where = listForColor.asListString().search(oldTagName.asString());
        colorsList.lset(color.asInt(), XMixed.New(listForColor.asListMixed().replace(where, XMixed.New(where), X.chain(newTagName, new XListMixed(1)))));
    }

    /**
     * Sums field 2 of each file record from index 2 onward; a record with fewer than three fields
     * adds nothing.
     */
    int calcDownloadKb(final XListMixed rec)
    {
        XMixed filerec;

        int n = rec.size();
        int kb = 0;
        for (int i = 2; i < n; ++i)
        {
            filerec = rec.element(i);
            if (filerec.asListString().size() >= 3)
                kb += filerec.asListMixed().element(2).asInt();
        }
        return kb;
    }

    /**
     * Finds the downloads record whose title is title, deletes its files and then the record, and
     * reports problems unless quiet is nonzero. left counts the files still present after
     * deleting, and missing files are skipped. A partial failure and a full failure get different
     * messages; a record whose files all remain, including one that lists no files, reports the
     * title.
     */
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
            // Records are [version, title, file list, kb], as registerDownload writes them.
            rec = Xpdb.unpack(DB, i, "uvvu");
            if (rec.element(1).equals(title))
                break;
        }
        if (i != n)
        {
            recno = i;
            files = rec.element(2);
            n = files.asListString().size();
            for (i = 0, left = 0; i < n; ++i)
            {
                filename = files.asListMixed().element(i).asString();
                if (!X.file_exists(filename))
                    continue;
                X.file_delete(filename);
                if (X.file_exists(filename))
                    ++left;
            }
            Xgui.status(this, 0);
            Xpdb.delete(DB, recno);
            Xpdb.close(DB);
            if (quiet == 0)
            {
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
            Xpdb.close(DB);
            if (quiet == 0)
            {
                Xdialog.std(this, "Error", "Error locating download", "o", "o");
            }
        }
        return "";
    }

    /**
     * rec is [title, version, file records...]. Appends [version, title, files, kb] for a finished
     * download, with kb from calcDownloadKb, then refreshes version_list from the Bibles found on
     * searchPath.
     */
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
            Xpdb.insert(DB, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(kb), X.chain(XMixed.New(filelist), X.chain(title, X.chain(ver, new XListMixed(4))))), "uvvu"));
            Xpdb.close(DB);
        }
        version_list = _ext.bible_list(XMixed.New(searchPath)).asListMixed();
        this.trace("::version_list");
    }

    /**
     * Returns the first downloads record whose file list contains filename, or an empty list,
     * which is also the result when DB is 0.
     */
    XListMixed getDownloadByFile(final XMixed DB, final String filename)
    {
        XListMixed rec;
        XMixed files;
        int n;

        new XListMixed();
        rec = new XListMixed();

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

    /**
     * Lists the .aid files of one kind from the app folder and, if it is a different folder, the
     * card folder. An .aid file's first line names its kind, and matching files are returned as
     * [kind, title, path].
     */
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
            // Cached entries are reused without reopening the file. Only files of the requested
            // kind are cached, so the others are read again on every call.
            if (aidCache.exists(id) != 0)
            {
                if (aidCache.get(id).asListMixed().element(0).equals(kind))
                    ret.addElement(aidCache.get(id));
            }
            else {
                try
                {
                    fd = X.open(full, "r");
                    setError(null);
                }
                catch (XTclException e)
                {
                    setError(e.getMessage());
                }
                if (getError() == null)
                {
                    line = X.gets(fd).trim();
                    X.close(fd);
                    if (line.compareTo(kind) == 0)
                    {
                        // The title comes from the downloads record that lists this file when
                        // there is one; otherwise the file name serves as the title.
                        rec = getDownloadByFile(DB, full);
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

        // Opens the news page with the numeric version, the platform name and the title as escaped
        // query values.
        url = server + "/cgi-bin/news?ver=";
        url = url + escapeURL(XMixed.New(versionAsNumber()));
        url = url + "&pl=" + Xos.name() + "&ed=";
        return Xos.open(url + escapeURL(XMixed.New(programTitle)));
    }

    int openHelpPage()
    {
        String url;

        // Opens the guide page with the same escaped version, platform and title values.
        url = server + "/cgi-bin/guide?ver=";
        url = url + escapeURL(XMixed.New(versionAsNumber()));
        url = url + "&pl=" + Xos.name() + "&ed=";
        return Xos.open(url + escapeURL(XMixed.New(programTitle)));
    }

// Fills the lookup tables, book and topic lists and default settings, then loads stored data.
private void init5() {
// The cloud tables are keyed by the letters listed here. freq and canon hold the same book codes
// under each letter, each in its own order, and mapNames runs only after both are filled.
cloud.letters=X.chain(XMixed.New("Z"),X.chain(XMixed.New("T"),X.chain(XMixed.New("S"),X.chain(XMixed.New("R"),X.chain(XMixed.New("P"),X.chain(XMixed.New("O"),X.chain(XMixed.New("N"),X.chain(XMixed.New("M"),X.chain(XMixed.New("L"),X.chain(XMixed.New("K"),X.chain(XMixed.New("J"),X.chain(XMixed.New("I"),X.chain(XMixed.New("H"),X.chain(XMixed.New("G"),X.chain(XMixed.New("E"),X.chain(XMixed.New("D"),X.chain(XMixed.New("C"),X.chain(XMixed.New("A"),new XListMixed(18)))))))))))))))))));
// comb is a path in the same M/L/z list form that roundRect builds.
cloud.comb=X.chain(XMixed.New("z"),X.chain(XMixed.New(211),X.chain(XMixed.New(191),X.chain(XMixed.New("L"),X.chain(XMixed.New(211),X.chain(XMixed.New(191),X.chain(XMixed.New("L"),X.chain(XMixed.New(105),X.chain(XMixed.New(255),X.chain(XMixed.New("L"),X.chain(XMixed.New(0),X.chain(XMixed.New(191),X.chain(XMixed.New("L"),X.chain(XMixed.New(0),X.chain(XMixed.New(63),X.chain(XMixed.New("L"),X.chain(XMixed.New(105),X.chain(XMixed.New(0),X.chain(XMixed.New("L"),X.chain(XMixed.New(211),X.chain(XMixed.New(63),X.chain(XMixed.New("L"),X.chain(XMixed.New(211),X.chain(XMixed.New(191),X.chain(XMixed.New("M"),new XListMixed(25))))))))))))))))))))))))));
cloud.freq.set("K",XMixed.New(X.chain("2Kng",X.chain("1Kng",new XListString(2)))));
cloud.freq.set("A",XMixed.New(X.chain("Amos",X.chain("Acts",new XListString(2)))));
cloud.freq.set("C",XMixed.New(X.chain("2Chr",X.chain("1Chr",X.chain("Colo",X.chain("2Cori",X.chain("1Cori",new XListString(5))))))));
cloud.freq.set("D",XMixed.New(X.chain("Danl",X.chain("Deut",new XListString(2)))));
cloud.freq.set("E",XMixed.New(X.chain("Esth",X.chain("Ezek",X.chain("Ezra",X.chain("Eccl",X.chain("Exod",X.chain("Ephe",new XListString(6)))))))));
cloud.freq.set("G",XMixed.New(X.chain("Gen",X.chain("Gala",new XListString(2)))));
cloud.freq.set("H",XMixed.New(X.chain("Haga",X.chain("Habk",X.chain("Hosa",X.chain("Hebr",new XListString(4)))))));
cloud.freq.set("I",XMixed.New(X.chain("Isai",new XListString(1))));
cloud.freq.set("J",XMixed.New(X.chain("3Joh",X.chain("2Joh",X.chain("Judg",X.chain("Jude",X.chain("Jona",X.chain("Joel",X.chain("Josh",X.chain("Job",X.chain("1Joh",X.chain("Jerh",X.chain("Jam",X.chain("John",new XListString(12)))))))))))))));
cloud.freq.set("L",XMixed.New(X.chain("Lev",X.chain("Lam",X.chain("Luke",new XListString(3))))));
cloud.freq.set("M",XMixed.New(X.chain("Mali",X.chain("Mica",X.chain("Mark",X.chain("Matt",new XListString(4)))))));
cloud.freq.set("N",XMixed.New(X.chain("Num",X.chain("Nehm",X.chain("Nahm",new XListString(3))))));
cloud.freq.set("O",XMixed.New(X.chain("Obad",new XListString(1))));
cloud.freq.set("P",XMixed.New(X.chain("Philm",X.chain("2Pet",X.chain("1Pet",X.chain("Philp",X.chain("Prov",X.chain("Pslm",new XListString(6)))))))));
cloud.freq.set("R",XMixed.New(X.chain("Ruth",X.chain("Rom",X.chain("Rev",new XListString(3))))));
cloud.freq.set("S",XMixed.New(X.chain("SofS",X.chain("1Sam",X.chain("2Sam",new XListString(3))))));
cloud.freq.set("T",XMixed.New(X.chain("Titus",X.chain("2Thes",X.chain("1Thes",X.chain("1Tim",X.chain("2Tim",new XListString(5))))))));
cloud.freq.set("Z",XMixed.New(X.chain("Zeph",X.chain("Zech",new XListString(2)))));
cloud.canon.set("K",XMixed.New(X.chain("2Kng",X.chain("1Kng",new XListString(2)))));
cloud.canon.set("A",XMixed.New(X.chain("Acts",X.chain("Amos",new XListString(2)))));
cloud.canon.set("C",XMixed.New(X.chain("Colo",X.chain("2Cori",X.chain("1Cori",X.chain("2Chr",X.chain("1Chr",new XListString(5))))))));
cloud.canon.set("D",XMixed.New(X.chain("Danl",X.chain("Deut",new XListString(2)))));
cloud.canon.set("E",XMixed.New(X.chain("Ephe",X.chain("Ezek",X.chain("Eccl",X.chain("Esth",X.chain("Ezra",X.chain("Exod",new XListString(6)))))))));
cloud.canon.set("G",XMixed.New(X.chain("Gala",X.chain("Gen",new XListString(2)))));
cloud.canon.set("H",XMixed.New(X.chain("Hebr",X.chain("Haga",X.chain("Habk",X.chain("Hosa",new XListString(4)))))));
cloud.canon.set("I",XMixed.New(X.chain("Isai",new XListString(1))));
cloud.canon.set("J",XMixed.New(X.chain("Jude",X.chain("3Joh",X.chain("2Joh",X.chain("1Joh",X.chain("Jam",X.chain("John",X.chain("Jona",X.chain("Joel",X.chain("Jerh",X.chain("Job",X.chain("Judg",X.chain("Josh",new XListString(12)))))))))))))));
cloud.canon.set("L",XMixed.New(X.chain("Luke",X.chain("Lam",X.chain("Lev",new XListString(3))))));
cloud.canon.set("M",XMixed.New(X.chain("Mark",X.chain("Matt",X.chain("Mali",X.chain("Mica",new XListString(4)))))));
cloud.canon.set("N",XMixed.New(X.chain("Nahm",X.chain("Nehm",X.chain("Num",new XListString(3))))));
cloud.canon.set("O",XMixed.New(X.chain("Obad",new XListString(1))));
cloud.canon.set("P",XMixed.New(X.chain("2Pet",X.chain("1Pet",X.chain("Philm",X.chain("Philp",X.chain("Prov",X.chain("Pslm",new XListString(6)))))))));
cloud.canon.set("R",XMixed.New(X.chain("Rev",X.chain("Rom",X.chain("Ruth",new XListString(3))))));
cloud.canon.set("S",XMixed.New(X.chain("SofS",X.chain("2Sam",X.chain("1Sam",new XListString(3))))));
cloud.canon.set("T",XMixed.New(X.chain("Titus",X.chain("2Tim",X.chain("1Tim",X.chain("2Thes",X.chain("1Thes",new XListString(5))))))));
cloud.canon.set("Z",XMixed.New(X.chain("Zech",X.chain("Zeph",new XListString(2)))));
cloud.mapNames();
// Each key is a lower-case prefix a user may type and maps to the book names still possible; the
// digit keys 1, 2 and 3 are written with X.rep.
wordTree.set("ga",X.chain(XMixed.New("Galatians"),new XListMixed(1)));
wordTree.set("es",X.chain(XMixed.New("Esther"),new XListMixed(1)));
wordTree.set("phi",X.chain(XMixed.New("Philemon"),X.chain(XMixed.New("Philippians"),new XListMixed(2))));
wordTree.set("lu",X.chain(XMixed.New("Luke"),new XListMixed(1)));
wordTree.set("phile",X.chain(XMixed.New("Philemon"),new XListMixed(1)));
wordTree.set("ne",X.chain(XMixed.New("Nehemiah"),new XListMixed(1)));
wordTree.set("1 c",X.chain(XMixed.New("1 Chronicles"),X.chain(XMixed.New("1 Corinthians"),new XListMixed(2))));
wordTree.set("ge",X.chain(XMixed.New("Genesis"),new XListMixed(1)));
wordTree.set("ex",X.chain(XMixed.New("Exodus"),new XListMixed(1)));
wordTree.set("phili",X.chain(XMixed.New("Philippians"),new XListMixed(1)));
wordTree.set("ez",X.chain(XMixed.New("Ezekiel"),X.chain(XMixed.New("Ezra"),new XListMixed(2))));
wordTree.set("jude",X.chain(XMixed.New("Jude"),new XListMixed(1)));
wordTree.set("ha",X.chain(XMixed.New("Haggai"),X.chain(XMixed.New("Habakkuk"),new XListMixed(2))));
wordTree.set("judg",X.chain(XMixed.New("Judges"),new XListMixed(1)));
wordTree.set("zec",X.chain(XMixed.New("Zechariah"),new XListMixed(1)));
wordTree.set("jud",X.chain(XMixed.New("Judges"),X.chain(XMixed.New("Jude"),new XListMixed(2))));
wordTree.set("1 j",X.chain(XMixed.New("1 John"),new XListMixed(1)));
wordTree.set("1 ch",X.chain(XMixed.New("1 Chronicles"),new XListMixed(1)));
wordTree.set("1 k",X.chain(XMixed.New("1 Kings"),new XListMixed(1)));
wordTree.set("ac",X.chain(XMixed.New("Acts"),new XListMixed(1)));
wordTree.set("he",X.chain(XMixed.New("Hebrews"),new XListMixed(1)));
wordTree.set("1 p",X.chain(XMixed.New("1 Peter"),new XListMixed(1)));
wordTree.set("mal",X.chain(XMixed.New("Malachi"),new XListMixed(1)));
wordTree.set("1 co",X.chain(XMixed.New("1 Corinthians"),new XListMixed(1)));
wordTree.set("job",X.chain(XMixed.New("Job"),new XListMixed(1)));
wordTree.set("nu",X.chain(XMixed.New("Numbers"),new XListMixed(1)));
wordTree.set("1 s",X.chain(XMixed.New("1 Samuel"),new XListMixed(1)));
wordTree.set("1 t",X.chain(XMixed.New("1 Timothy"),X.chain(XMixed.New("1 Thessalonians"),new XListMixed(2))));
wordTree.set("2 c",X.chain(XMixed.New("2 Chronicles"),X.chain(XMixed.New("2 Corinthians"),new XListMixed(2))));
wordTree.set("joe",X.chain(XMixed.New("Joel"),new XListMixed(1)));
wordTree.set("am",X.chain(XMixed.New("Amos"),new XListMixed(1)));
wordTree.set("zep",X.chain(XMixed.New("Zephaniah"),new XListMixed(1)));
wordTree.set("ho",X.chain(XMixed.New("Hosea"),new XListMixed(1)));
wordTree.set("mar",X.chain(XMixed.New("Mark"),new XListMixed(1)));
wordTree.set("ph",X.chain(XMixed.New("Philemon"),X.chain(XMixed.New("Philippians"),new XListMixed(2))));
wordTree.set("joh",X.chain(XMixed.New("John"),new XListMixed(1)));
wordTree.set("mat",X.chain(XMixed.New("Matthew"),new XListMixed(1)));
wordTree.set("ja",X.chain(XMixed.New("James"),new XListMixed(1)));
wordTree.set("2 j",X.chain(XMixed.New("2 John"),new XListMixed(1)));
wordTree.set("2 k",X.chain(XMixed.New("2 Kings"),new XListMixed(1)));
wordTree.set("jon",X.chain(XMixed.New("Jonah"),new XListMixed(1)));
wordTree.set("je",X.chain(XMixed.New("Jeremiah"),new XListMixed(1)));
wordTree.set("a",X.chain(XMixed.New("Amos"),X.chain(XMixed.New("Acts"),new XListMixed(2))));
wordTree.set("2 p",X.chain(XMixed.New("2 Peter"),new XListMixed(1)));
wordTree.set("pr",X.chain(XMixed.New("Proverbs"),new XListMixed(1)));
wordTree.set("c",X.chain(XMixed.New("Colossians"),new XListMixed(1)));
wordTree.set("ps",X.chain(XMixed.New("Psalms"),new XListMixed(1)));
wordTree.set("eze",X.chain(XMixed.New("Ezekiel"),new XListMixed(1)));
wordTree.set("jos",X.chain(XMixed.New("Joshua"),new XListMixed(1)));
wordTree.set("d",X.chain(XMixed.New("Daniel"),X.chain(XMixed.New("Deuteronomy"),new XListMixed(2))));
wordTree.set("2 ch",X.chain(XMixed.New("2 Chronicles"),new XListMixed(1)));
wordTree.set("1 th",X.chain(XMixed.New("1 Thessalonians"),new XListMixed(1)));
wordTree.set("2 s",X.chain(XMixed.New("2 Samuel"),new XListMixed(1)));
wordTree.set("e",X.chain(XMixed.New("Ezekiel"),X.chain(XMixed.New("Ecclesiastes"),X.chain(XMixed.New("Esther"),X.chain(XMixed.New("Ezra"),X.chain(XMixed.New("Exodus"),X.chain(XMixed.New("Ephesians"),new XListMixed(6))))))));
wordTree.set("da",X.chain(XMixed.New("Daniel"),new XListMixed(1)));
wordTree.set("1 ti",X.chain(XMixed.New("1 Timothy"),new XListMixed(1)));
wordTree.set("2 t",X.chain(XMixed.New("2 Timothy"),X.chain(XMixed.New("2 Thessalonians"),new XListMixed(2))));
wordTree.set("g",X.chain(XMixed.New("Genesis"),X.chain(XMixed.New("Galatians"),new XListMixed(2))));
wordTree.set("re",X.chain(XMixed.New("Revelation"),new XListMixed(1)));
wordTree.set("h",X.chain(XMixed.New("Haggai"),X.chain(XMixed.New("Habakkuk"),X.chain(XMixed.New("Hosea"),X.chain(XMixed.New("Hebrews"),new XListMixed(4))))));
wordTree.set("i",X.chain(XMixed.New("Isaiah"),new XListMixed(1)));
wordTree.set("jo",X.chain(XMixed.New("Jonah"),X.chain(XMixed.New("Joel"),X.chain(XMixed.New("Job"),X.chain(XMixed.New("Joshua"),X.chain(XMixed.New("John"),new XListMixed(5)))))));
wordTree.set("de",X.chain(XMixed.New("Deuteronomy"),new XListMixed(1)));
wordTree.set("j",X.chain(XMixed.New("Jonah"),X.chain(XMixed.New("Joel"),X.chain(XMixed.New("Jeremiah"),X.chain(XMixed.New("Job"),X.chain(XMixed.New("Judges"),X.chain(XMixed.New("Joshua"),X.chain(XMixed.New("Jude"),X.chain(XMixed.New("James"),X.chain(XMixed.New("John"),new XListMixed(9)))))))))));
wordTree.set("2 co",X.chain(XMixed.New("2 Corinthians"),new XListMixed(1)));
wordTree.set("l",X.chain(XMixed.New("Lamentations"),X.chain(XMixed.New("Leviticus"),X.chain(XMixed.New("Luke"),new XListMixed(3)))));
wordTree.set("m",X.chain(XMixed.New("Malachi"),X.chain(XMixed.New("Micah"),X.chain(XMixed.New("Mark"),X.chain(XMixed.New("Matthew"),new XListMixed(4))))));
wordTree.set("la",X.chain(XMixed.New("Lamentations"),new XListMixed(1)));
wordTree.set("n",X.chain(XMixed.New("Nahum"),X.chain(XMixed.New("Nehemiah"),X.chain(XMixed.New("Numbers"),new XListMixed(3)))));
wordTree.set("ze",X.chain(XMixed.New("Zechariah"),X.chain(XMixed.New("Zephaniah"),new XListMixed(2))));
wordTree.set("o",X.chain(XMixed.New("Obadiah"),new XListMixed(1)));
wordTree.set("ju",X.chain(XMixed.New("Judges"),X.chain(XMixed.New("Jude"),new XListMixed(2))));
wordTree.set("p",X.chain(XMixed.New("Proverbs"),X.chain(XMixed.New("Psalms"),X.chain(XMixed.New("Philemon"),X.chain(XMixed.New("Philippians"),new XListMixed(4))))));
wordTree.set("ec",X.chain(XMixed.New("Ecclesiastes"),new XListMixed(1)));
wordTree.set("ezr",X.chain(XMixed.New("Ezra"),new XListMixed(1)));
wordTree.set(X.rep(1),X.chain(XMixed.New("1 Chronicles"),X.chain(XMixed.New("1 Kings"),X.chain(XMixed.New("1 Samuel"),X.chain(XMixed.New("1 John"),X.chain(XMixed.New("1 Peter"),X.chain(XMixed.New("1 Timothy"),X.chain(XMixed.New("1 Thessalonians"),X.chain(XMixed.New("1 Corinthians"),X.chain(XMixed.New("1 Chronicles"),X.chain(XMixed.New("1 Kings"),X.chain(XMixed.New("1 Samuel"),X.chain(XMixed.New("1 John"),X.chain(XMixed.New("1 Peter"),X.chain(XMixed.New("1 Timothy"),X.chain(XMixed.New("1 Thessalonians"),X.chain(XMixed.New("1 Corinthians"),new XListMixed(16))))))))))))))))));
wordTree.set("ro",X.chain(XMixed.New("Romans"),new XListMixed(1)));
wordTree.set("le",X.chain(XMixed.New("Leviticus"),new XListMixed(1)));
wordTree.set(X.rep(2),X.chain(XMixed.New("2 Chronicles"),X.chain(XMixed.New("2 Kings"),X.chain(XMixed.New("2 Samuel"),X.chain(XMixed.New("2 John"),X.chain(XMixed.New("2 Peter"),X.chain(XMixed.New("2 Timothy"),X.chain(XMixed.New("2 Thessalonians"),X.chain(XMixed.New("2 Corinthians"),X.chain(XMixed.New("2 Chronicles"),X.chain(XMixed.New("2 Kings"),X.chain(XMixed.New("2 Samuel"),X.chain(XMixed.New("2 John"),X.chain(XMixed.New("2 Peter"),X.chain(XMixed.New("2 Timothy"),X.chain(XMixed.New("2 Thessalonians"),X.chain(XMixed.New("2 Corinthians"),new XListMixed(16))))))))))))))))));
wordTree.set("r",X.chain(XMixed.New("Ruth"),X.chain(XMixed.New("Revelation"),X.chain(XMixed.New("Romans"),new XListMixed(3)))));
wordTree.set("hab",X.chain(XMixed.New("Habakkuk"),new XListMixed(1)));
wordTree.set(X.rep(3),X.chain(XMixed.New("3 John"),new XListMixed(1)));
wordTree.set("s",X.chain(XMixed.New("Song of Songs"),new XListMixed(1)));
wordTree.set("t",X.chain(XMixed.New("Titus"),new XListMixed(1)));
wordTree.set("phil",X.chain(XMixed.New("Philemon"),X.chain(XMixed.New("Philippians"),new XListMixed(2))));
wordTree.set("ma",X.chain(XMixed.New("Malachi"),X.chain(XMixed.New("Mark"),X.chain(XMixed.New("Matthew"),new XListMixed(3)))));
wordTree.set("ru",X.chain(XMixed.New("Ruth"),new XListMixed(1)));
wordTree.set("hag",X.chain(XMixed.New("Haggai"),new XListMixed(1)));
wordTree.set("z",X.chain(XMixed.New("Zechariah"),X.chain(XMixed.New("Zephaniah"),new XListMixed(2))));
wordTree.set("ep",X.chain(XMixed.New("Ephesians"),new XListMixed(1)));
wordTree.set("2 th",X.chain(XMixed.New("2 Thessalonians"),new XListMixed(1)));
wordTree.set("mi",X.chain(XMixed.New("Micah"),new XListMixed(1)));
wordTree.set("2 ti",X.chain(XMixed.New("2 Timothy"),new XListMixed(1)));
wordTree.set("na",X.chain(XMixed.New("Nahum"),new XListMixed(1)));
// An outline path and a width for each capital letter, both keyed by the letter.
svgAlpha.set("A","M 176 255 L 148 171 L 59 173 L 30 255 L 0 255 L 94 8 L 140 0 L 228 255 L 176 255 L 176 255 M 141 148 L 105 40 L 67 148 L 141 148 L 141 148 z");
svgAlphaWidth.set("A",229);
svgAlpha.set("B","M 167 185 C 167 196 166 206 162 215 C 158 223 153 231 146 237 C 138 243 129 248 118 251 C 106 254 93 255 77 255 C 72 255 66 255 59 255 C 53 255 46 255 38 255 C 31 254 24 254 17 253 C 11 253 5 252 0 252 L 0 3 C 9 2 20 1 33 0 C 45 0 57 0 68 0 C 81 0 93 1 104 3 C 115 5 124 9 132 14 C 140 18 146 25 150 32 C 154 40 156 49 156 59 C 156 68 155 75 153 82 C 150 88 147 94 143 99 C 139 104 135 108 129 111 C 124 114 119 116 113 117 L 113 118 C 123 120 131 123 138 127 C 144 132 150 137 154 142 C 159 148 162 154 164 162 C 166 169 167 177 167 185 L 167 185 L 167 185 M 107 65 C 107 50 103 40 94 34 C 86 28 75 25 60 25 C 58 25 56 25 54 25 C 52 25 50 25 48 25 L 48 107 L 64 107 C 70 107 76 106 81 105 C 87 104 91 102 94 101 C 96 100 97 99 99 97 C 100 96 101 93 103 91 C 104 88 105 85 106 80 C 106 76 107 71 107 65 L 107 65 L 107 65 M 118 182 C 118 165 113 153 104 145 C 95 136 81 132 63 132 L 48 132 L 48 229 C 50 229 51 229 52 229 C 53 229 54 229 55 229 C 56 230 57 230 59 230 C 61 230 63 230 66 230 C 69 230 72 229 76 229 C 79 229 83 228 86 228 C 90 228 93 227 96 226 C 98 226 101 225 102 224 C 104 223 106 221 107 219 C 109 218 111 215 112 212 C 114 209 115 205 116 200 C 117 195 118 189 118 182 L 118 182 L 118 182 z");
svgAlphaWidth.set("B",168);
svgAlpha.set("C","M 102 255 C 83 255 67 252 55 246 C 42 240 31 231 23 219 C 15 208 9 194 5 178 C 1 162 0 145 0 125 C 0 109 1 95 5 83 C 9 71 13 60 20 51 C 26 41 33 33 41 27 C 50 20 58 15 67 11 C 76 7 86 4 95 2 C 105 0 114 0 123 0 C 129 0 135 0 141 0 C 147 0 153 1 159 1 C 165 2 171 3 176 4 C 181 5 185 5 188 6 L 179 41 C 176 40 171 39 165 38 C 159 37 153 36 146 35 C 139 34 133 33 126 32 C 120 31 114 31 110 31 C 105 31 101 31 97 31 C 93 32 89 32 86 33 C 83 34 80 35 77 36 C 75 38 72 40 69 42 C 61 47 56 57 54 72 C 51 86 50 104 50 126 C 50 160 55 185 65 203 C 75 220 91 228 113 228 C 125 228 138 227 152 225 C 165 223 178 220 189 216 L 189 237 C 182 240 176 243 169 245 C 162 247 154 249 147 251 C 139 252 132 253 124 254 C 116 255 109 255 102 255 L 102 255 L 102 255 z");
svgAlphaWidth.set("C",190);
svgAlpha.set("D","M 48 228 C 50 229 52 229 54 229 C 56 230 58 230 61 230 C 63 230 65 230 67 230 C 70 230 71 230 73 230 C 87 230 99 230 109 228 C 119 226 127 222 134 217 C 138 214 142 211 145 206 C 148 202 151 196 153 189 C 156 181 158 172 159 162 C 160 151 161 138 161 122 C 161 102 159 86 154 74 C 149 61 143 51 135 44 C 127 37 118 32 107 29 C 97 27 85 25 73 25 C 72 25 69 25 67 25 C 65 25 62 25 60 26 C 58 26 55 26 53 26 C 51 27 49 27 48 27 L 48 228 L 48 228 M 0 4 C 5 4 11 3 17 3 C 24 2 31 1 39 1 C 47 1 54 0 62 0 C 70 0 77 0 84 0 C 103 0 121 2 137 6 C 153 10 166 17 177 27 C 189 36 198 49 204 64 C 210 79 213 97 213 118 C 213 139 211 157 206 174 C 201 191 193 206 183 218 C 172 230 158 239 141 246 C 124 252 104 255 80 255 C 73 255 66 255 59 255 C 51 255 44 255 37 254 C 30 254 23 253 17 253 C 10 252 4 252 0 251 L 0 4 L 0 4 z");
svgAlphaWidth.set("D",214);
svgAlpha.set("E","M 146 255 L 0 255 L 0 0 L 141 0 L 138 26 L 49 27 L 49 110 L 133 111 L 131 135 L 49 137 L 49 228 L 148 230 L 146 255 L 146 255 z");
svgAlphaWidth.set("E",149);
svgAlpha.set("F","M 49 255 L 0 255 L 0 0 L 143 0 L 141 25 L 49 27 L 49 118 L 138 119 L 136 142 L 49 144 L 49 255 L 49 255 z");
svgAlphaWidth.set("F",144);
svgAlpha.set("G","M 155 156 L 102 153 L 105 133 L 205 133 L 205 234 C 199 237 192 239 185 242 C 177 244 168 246 159 248 C 150 250 140 252 130 253 C 120 255 111 255 102 255 C 83 255 67 252 55 246 C 42 240 31 231 23 219 C 15 208 9 194 5 178 C 1 162 0 145 0 125 C 0 106 3 88 9 73 C 15 57 24 44 36 33 C 47 22 61 14 77 8 C 93 2 111 0 130 0 C 135 0 141 0 146 0 C 152 0 158 1 164 1 C 170 2 175 3 180 3 C 185 4 190 5 193 6 L 185 42 C 181 41 176 40 170 38 C 164 37 157 36 150 35 C 143 34 137 33 130 32 C 123 31 117 31 112 31 C 104 31 95 32 88 33 C 80 34 73 37 67 43 C 63 45 60 50 58 55 C 56 61 54 68 53 76 C 52 83 51 91 50 100 C 50 109 50 117 50 125 C 50 159 54 184 62 202 C 70 220 83 229 101 229 C 106 229 111 228 116 228 C 121 228 126 227 131 227 C 136 226 140 225 144 225 C 149 224 152 223 155 222 L 155 156 L 155 156 z");
svgAlphaWidth.set("G",206);
svgAlpha.set("H","M 159 255 L 159 140 L 49 140 L 49 255 L 0 255 L 0 0 L 49 0 L 49 112 L 159 112 L 159 0 L 209 0 L 209 255 L 159 255 L 159 255 z");
svgAlphaWidth.set("H",210);
svgAlpha.set("I","M 49 255 L 0 255 L 0 0 L 49 0 L 49 255 L 49 255 z");
svgAlphaWidth.set("I",50);
svgAlpha.set("J","M 62 179 C 62 199 57 216 48 228 C 38 240 24 249 6 255 L 0 243 C 5 240 9 237 12 233 C 15 229 18 225 19 221 C 21 216 22 212 23 207 C 24 202 24 196 24 191 L 24 0 L 62 0 L 62 179 L 62 179 z");
svgAlphaWidth.set("J",63);
svgAlpha.set("K","M 194 17 C 190 17 186 17 182 19 C 178 20 174 22 169 24 C 165 27 161 30 156 34 C 151 38 146 43 141 49 C 135 56 128 63 122 70 C 115 78 108 87 100 96 C 110 116 120 135 129 152 C 138 169 147 183 156 196 C 165 208 174 218 183 225 C 192 231 201 235 210 235 L 213 235 L 213 251 C 208 253 203 254 197 254 C 192 255 185 255 178 255 C 166 255 156 254 147 249 C 138 245 130 239 122 229 C 114 219 105 207 97 191 C 88 175 79 155 68 132 C 66 133 65 135 63 137 C 61 139 59 142 58 144 C 56 146 54 148 52 150 C 51 152 49 154 48 155 L 48 253 L 0 253 L 0 0 L 48 0 L 48 118 C 53 113 59 106 66 97 C 72 89 79 80 86 71 C 93 63 100 54 106 46 C 113 39 118 32 123 27 C 128 21 134 16 138 13 C 143 9 147 6 152 4 C 156 2 161 1 166 0 C 170 0 176 0 182 0 C 185 0 188 0 191 0 C 194 0 197 1 198 1 L 198 17 L 194 17 L 194 17 z");
svgAlphaWidth.set("K",214);
svgAlpha.set("L","M 0 255 L 0 0 L 49 0 L 49 229 L 141 229 L 139 255 L 0 255 L 0 255 z");
svgAlphaWidth.set("L",142);
svgAlpha.set("M","M 214 213 L 198 51 L 125 213 L 113 213 L 37 51 L 23 213 L 0 213 L 20 0 L 58 0 L 129 149 L 196 0 L 233 0 L 255 213 L 214 213 L 214 213 z");
svgAlphaWidth.set("M",256);
svgAlpha.set("N","M 197 255 L 27 78 L 26 78 C 26 93 27 106 27 119 C 27 124 28 129 28 135 C 28 140 28 145 28 149 C 28 154 28 158 28 161 C 28 165 28 167 28 169 L 28 254 L 0 254 L 0 0 L 21 0 L 191 176 C 191 163 190 150 190 138 C 190 133 190 128 190 123 C 190 117 190 112 190 108 C 190 103 190 99 190 95 C 190 91 190 87 190 85 L 190 1 L 218 1 L 218 255 L 197 255 L 197 255 z");
svgAlphaWidth.set("N",219);
svgAlpha.set("O","M 235 126 C 235 146 232 164 227 180 C 223 196 215 209 205 220 C 195 232 182 240 167 246 C 152 252 135 255 115 255 C 95 255 77 252 63 246 C 48 240 36 231 27 220 C 17 209 11 195 6 179 C 2 163 0 146 0 126 C 0 107 2 89 6 74 C 11 58 18 45 27 34 C 37 23 49 14 63 8 C 78 2 95 0 115 0 C 136 0 153 2 168 8 C 183 14 195 23 205 34 C 215 45 223 58 227 74 C 232 89 235 107 235 126 L 235 126 L 235 126 M 184 126 C 184 111 183 97 180 85 C 177 73 173 63 168 55 C 162 46 155 40 146 35 C 138 31 127 29 115 29 C 105 29 95 30 86 32 C 77 34 70 38 65 42 C 60 46 56 55 53 69 C 51 83 50 102 50 126 C 50 141 51 155 53 167 C 55 179 59 190 64 199 C 69 207 75 214 84 219 C 92 224 103 226 115 226 C 128 226 139 225 147 223 C 155 220 162 217 168 213 C 171 211 173 208 175 202 C 177 197 179 190 180 182 C 181 175 182 166 183 156 C 184 147 184 137 184 126 L 184 126 L 184 126 z");
svgAlphaWidth.set("O",236);
svgAlpha.set("P","M 57 138 L 64 136 C 70 135 76 133 82 131 C 88 128 93 125 97 120 C 101 116 104 110 107 102 C 109 95 110 86 110 74 C 110 57 106 45 99 37 C 91 29 81 25 68 25 C 65 25 62 25 59 25 C 56 26 52 26 49 27 L 49 255 L 0 255 L 0 2 C 5 2 10 1 16 1 C 22 1 29 0 35 0 C 42 0 48 0 55 0 C 61 0 68 0 74 0 C 89 0 102 1 113 5 C 124 8 133 13 140 19 C 147 25 152 33 156 42 C 159 51 161 61 161 72 C 161 84 159 95 155 105 C 151 116 145 125 137 132 C 129 140 119 146 107 151 C 94 155 80 157 62 157 L 60 157 L 57 138 L 57 138 z");
svgAlphaWidth.set("P",162);
svgAlpha.set("Q","M 171 92 C 171 113 167 132 159 147 C 151 162 139 172 123 179 C 126 184 130 189 136 196 C 142 202 148 209 156 215 C 163 221 170 226 178 230 C 186 234 193 237 200 237 C 202 237 205 236 207 236 C 209 236 211 235 212 235 L 214 249 C 209 250 202 252 194 253 C 187 255 179 255 171 255 C 165 255 158 254 151 250 C 144 246 137 240 129 234 C 122 228 115 220 109 212 C 102 203 96 195 91 186 C 90 186 88 186 87 186 C 86 186 85 186 84 186 C 69 186 56 184 46 179 C 35 175 26 169 19 160 C 13 152 8 142 4 131 C 1 119 0 106 0 92 C 0 78 1 65 4 54 C 8 42 13 32 20 24 C 27 16 35 10 46 6 C 57 2 69 0 84 0 C 99 0 111 2 122 6 C 133 10 142 16 149 24 C 157 32 162 42 166 54 C 169 65 171 78 171 92 L 171 92 L 171 92 M 134 92 C 134 81 133 71 131 62 C 129 53 126 46 122 40 C 118 34 113 29 107 26 C 100 22 93 21 84 21 C 76 21 69 22 63 23 C 56 25 51 27 47 30 C 43 33 40 40 39 50 C 37 61 36 74 36 92 C 36 103 37 113 38 122 C 40 131 43 138 46 145 C 50 151 55 156 61 160 C 67 163 75 165 84 165 C 93 165 101 164 107 162 C 113 161 118 158 122 155 C 124 154 126 151 128 147 C 129 143 130 139 131 133 C 132 127 133 121 133 114 C 134 107 134 99 134 92 L 134 92 L 134 92 z");
svgAlphaWidth.set("Q",215);
svgAlpha.set("R","M 64 149 L 48 149 L 48 253 L 0 253 L 0 2 C 9 2 20 1 33 0 C 45 0 57 0 68 0 C 97 0 119 5 134 16 C 149 27 156 45 156 68 C 156 79 155 88 153 96 C 150 103 147 110 142 116 C 138 122 134 127 128 131 C 123 135 117 138 111 141 C 118 154 125 166 131 177 C 138 189 144 199 151 207 C 157 216 164 223 170 228 C 177 233 184 235 192 235 L 193 235 L 193 251 C 189 252 185 253 180 254 C 175 255 169 255 163 255 C 154 255 147 255 140 253 C 133 251 127 248 121 242 C 114 237 108 229 101 218 C 94 208 87 194 78 176 L 64 149 L 64 149 M 57 125 C 63 125 70 124 76 122 C 82 120 87 118 91 116 C 93 114 95 113 96 111 C 98 109 100 106 101 103 C 103 99 104 95 105 90 C 106 85 106 79 106 71 C 106 63 105 55 103 50 C 102 44 99 39 95 36 C 91 32 86 30 81 28 C 75 26 69 26 61 26 C 59 26 57 26 55 26 C 52 26 50 26 48 26 L 48 125 L 57 125 L 57 125 z");
svgAlphaWidth.set("R",194);
svgAlpha.set("S","M 164 179 C 164 188 162 197 158 206 C 153 215 147 223 139 231 C 131 238 121 244 110 249 C 98 253 85 255 71 255 C 63 255 56 255 50 254 C 43 253 37 252 32 250 C 26 249 20 247 15 245 C 10 243 5 240 0 237 L 11 200 C 15 203 19 205 25 208 C 31 211 37 213 44 215 C 50 218 57 220 64 221 C 71 223 77 224 82 224 C 89 224 94 223 98 222 C 102 222 106 220 109 219 C 113 217 115 214 118 208 C 120 202 121 195 121 186 C 121 177 118 170 112 165 C 107 160 100 156 91 152 C 83 148 74 145 64 141 C 55 137 45 133 37 127 C 29 121 22 113 16 104 C 10 95 8 83 8 68 C 8 61 10 53 13 45 C 17 37 23 29 30 23 C 37 16 46 10 57 6 C 67 2 79 0 93 0 C 104 0 114 0 124 1 C 134 2 144 4 153 5 L 146 43 C 141 41 137 39 131 38 C 126 37 120 35 114 34 C 109 33 103 32 98 32 C 92 31 87 31 83 31 C 79 31 74 31 70 31 C 66 32 63 33 59 35 C 56 37 54 40 53 44 C 51 49 51 54 51 60 C 51 66 52 72 56 76 C 59 80 63 84 68 87 C 74 90 80 93 87 96 C 93 98 100 101 107 104 C 115 107 122 110 128 114 C 135 118 141 123 146 129 C 152 134 156 141 159 149 C 163 157 164 167 164 179 L 164 179 L 164 179 z");
svgAlphaWidth.set("S",165);
svgAlpha.set("T","M 74 255 L 74 27 L 0 26 L 2 0 L 199 0 L 196 25 L 124 27 L 124 255 L 74 255 L 74 255 z");
svgAlphaWidth.set("T",200);
svgAlpha.set("U","M 205 163 C 205 176 203 187 198 199 C 194 210 187 220 178 228 C 169 237 157 243 144 248 C 130 253 114 255 96 255 C 82 255 68 254 56 251 C 45 248 34 243 26 236 C 17 229 11 219 6 208 C 2 197 0 183 0 166 L 0 0 L 48 0 L 48 171 C 48 184 49 194 52 201 C 54 209 57 215 61 219 C 66 223 71 225 78 226 C 84 228 92 228 100 228 C 110 228 119 227 127 225 C 134 223 140 220 145 216 C 150 212 153 207 155 199 C 156 191 157 181 157 170 L 157 0 L 205 0 L 205 163 L 205 163 z");
svgAlphaWidth.set("U",206);
svgAlpha.set("V","M 199 0 L 229 0 L 139 255 L 91 255 L 0 0 L 53 0 L 99 138 C 102 148 106 158 109 168 C 112 179 115 188 117 196 C 120 205 123 214 126 223 C 128 213 132 202 135 192 C 138 183 141 173 144 163 C 147 153 150 143 154 134 L 199 0 L 199 0 z");
svgAlphaWidth.set("V",230);
svgAlpha.set("W","M 133 92 C 132 90 131 87 131 85 C 130 83 129 81 129 80 C 128 78 128 76 127 74 C 127 76 127 78 126 80 C 126 82 125 84 124 86 C 124 88 123 91 122 93 L 91 193 L 54 193 L 0 0 L 39 0 L 70 115 C 71 120 73 125 74 130 C 75 136 76 141 78 146 C 79 151 80 157 81 162 C 83 156 85 150 87 145 C 88 140 90 135 92 129 C 93 124 95 119 96 115 L 125 24 L 147 24 L 177 115 C 178 119 179 124 181 129 C 183 134 184 140 186 144 C 187 150 189 156 191 162 C 192 156 194 150 195 145 C 197 140 198 135 199 129 C 201 124 202 119 203 115 L 233 0 L 255 0 L 203 193 L 166 193 L 133 92 L 133 92 z");
svgAlphaWidth.set("W",256);
svgAlpha.set("X","M 128 110 L 218 255 L 162 255 L 99 149 L 32 255 L 0 255 L 85 129 L 6 0 L 61 0 L 114 89 L 169 0 L 202 0 L 128 110 L 128 110 z");
svgAlphaWidth.set("X",219);
svgAlpha.set("Y","M 129 255 L 79 255 L 79 157 L 0 0 L 56 0 L 116 125 L 178 0 L 208 0 L 129 157 L 129 255 L 129 255 z");
svgAlphaWidth.set("Y",209);
svgAlpha.set("Z","M 58 227 L 135 227 C 145 227 154 226 161 224 C 168 222 174 220 178 218 C 183 215 186 212 189 210 C 191 207 194 204 196 201 L 208 211 C 206 215 204 220 201 225 C 198 230 194 235 189 239 C 184 244 179 248 172 251 C 165 254 157 255 148 255 C 143 255 136 255 128 255 C 119 255 109 255 99 255 C 89 255 78 255 67 254 C 56 254 46 254 36 254 C 27 253 19 253 12 253 C 5 253 1 253 0 253 L 0 236 L 120 27 L 112 27 C 104 27 95 27 85 27 C 75 27 65 26 55 26 C 45 26 36 26 27 26 C 19 26 12 26 8 25 L 12 0 L 180 0 L 180 15 L 58 227 L 58 227 z");
svgAlphaWidth.set("Z",209);
// The brew build names only the 27 New Testament books; other builds name all 66 in booklist
// order.
if (Xos.kind().compareTo("brew")==0) {
displayName=X.chain("Revelation",X.chain("Jude",X.chain("3 John",X.chain("2 John",X.chain("1 John",X.chain("2 Peter",X.chain("1 Peter",X.chain("James",X.chain("Hebrews",X.chain("Philemon",X.chain("Titus",X.chain("2 Timothy",X.chain("1 Timothy",X.chain("2 Thess.",X.chain("1 Thess.",X.chain("Colossians",X.chain("Philippians",X.chain("Ephesians",X.chain("Galatians",X.chain("2 Corinth.",X.chain("1 Corinth.",X.chain("Romans",X.chain("Acts",X.chain("John",X.chain("Luke",X.chain("Mark",X.chain("Matthew",new XListString(27))))))))))))))))))))))))))));
} else {
displayName=X.chain("Malachi",X.chain("Zechariah",X.chain("Haggai",X.chain("Zephaniah",X.chain("Habakkuk",X.chain("Nahum",X.chain("Micah",X.chain("Jonah",X.chain("Obadiah",X.chain("Amos",X.chain("Joel",X.chain("Hosea",X.chain("Daniel",X.chain("Ezekiel",X.chain("Lamentations",X.chain("Jeremiah",X.chain("Isaiah",X.chain("Song of Songs",X.chain("Ecclesiastes",X.chain("Proverbs",X.chain("Psalms",X.chain("Job",X.chain("Esther",X.chain("Nehemiah",X.chain("Ezra",X.chain("2 Chronicles",X.chain("1 Chronicles",X.chain("2 Kings",X.chain("1 Kings",X.chain("2 Samuel",X.chain("1 Samuel",X.chain("Ruth",X.chain("Judges",X.chain("Joshua",X.chain("Deuteronomy",X.chain("Numbers",X.chain("Leviticus",X.chain("Exodus",X.chain("Genesis",X.chain("Revelation",X.chain("Jude",X.chain("3 John",X.chain("2 John",X.chain("1 John",X.chain("2 Peter",X.chain("1 Peter",X.chain("James",X.chain("Hebrews",X.chain("Philemon",X.chain("Titus",X.chain("2 Timothy",X.chain("1 Timothy",X.chain("2 Thessalonians",X.chain("1 Thessalonians",X.chain("Colossians",X.chain("Philippians",X.chain("Ephesians",X.chain("Galatians",X.chain("2 Corinthians",X.chain("1 Corinthians",X.chain("Romans",X.chain("Acts",X.chain("John",X.chain("Luke",X.chain("Mark",X.chain("Matthew",new XListString(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));
}
booklist=X.chain("Mal",X.chain("Zec",X.chain("Hag",X.chain("Zep",X.chain("Hab",X.chain("Na",X.chain("Mic",X.chain("Jnh",X.chain("Ob",X.chain("Am",X.chain("Joel",X.chain("Hos",X.chain("Da",X.chain("Eze",X.chain("La",X.chain("Jer",X.chain("Isa",X.chain("SS",X.chain("Ecc",X.chain("Pr",X.chain("Ps",X.chain("Job",X.chain("Est",X.chain("Ne",X.chain("Ezr",X.chain("2Ch",X.chain("1Ch",X.chain("2Ki",X.chain("1Ki",X.chain("2Sa",X.chain("1Sa",X.chain("Ru",X.chain("Jdg",X.chain("Jos",X.chain("Dt",X.chain("Nu",X.chain("Lev",X.chain("Ex",X.chain("Ge",X.chain("Rev",X.chain("Jude",X.chain("3Jn",X.chain("2Jn",X.chain("1Jn",X.chain("2Pe",X.chain("1Pe",X.chain("Jas",X.chain("Heb",X.chain("Phm",X.chain("Tit",X.chain("2Ti",X.chain("1Ti",X.chain("2Th",X.chain("1Th",X.chain("Col",X.chain("Php",X.chain("Eph",X.chain("Gal",X.chain("2Co",X.chain("1Co",X.chain("Ro",X.chain("Ac",X.chain("Jn",X.chain("Lk",X.chain("Mk",X.chain("Mt",new XListString(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));
// Each entry is the previous one plus the previous book's chapter count: Matthew starts at 0, Mark
// at 28, and Genesis, the first Old Testament book, at 260.
firstChapterNo=X.chain(1185,X.chain(1171,X.chain(1169,X.chain(1166,X.chain(1163,X.chain(1160,X.chain(1153,X.chain(1149,X.chain(1148,X.chain(1139,X.chain(1136,X.chain(1122,X.chain(1110,X.chain(1062,X.chain(1057,X.chain(1005,X.chain(939,X.chain(931,X.chain(919,X.chain(888,X.chain(738,X.chain(696,X.chain(686,X.chain(673,X.chain(663,X.chain(627,X.chain(598,X.chain(573,X.chain(551,X.chain(527,X.chain(496,X.chain(492,X.chain(471,X.chain(447,X.chain(413,X.chain(377,X.chain(350,X.chain(310,X.chain(260,X.chain(238,X.chain(237,X.chain(236,X.chain(235,X.chain(230,X.chain(227,X.chain(222,X.chain(217,X.chain(204,X.chain(203,X.chain(200,X.chain(196,X.chain(190,X.chain(187,X.chain(182,X.chain(178,X.chain(174,X.chain(168,X.chain(162,X.chain(149,X.chain(133,X.chain(117,X.chain(89,X.chain(68,X.chain(44,X.chain(28,X.chain(0,new XListInt(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));
// Chapters per book in booklist order, such as 28 for Matthew and 22 for Revelation.
booklength=X.chain(4,X.chain(14,X.chain(2,X.chain(3,X.chain(3,X.chain(3,X.chain(7,X.chain(4,X.chain(1,X.chain(9,X.chain(3,X.chain(14,X.chain(12,X.chain(48,X.chain(5,X.chain(52,X.chain(66,X.chain(8,X.chain(12,X.chain(31,X.chain(150,X.chain(42,X.chain(10,X.chain(13,X.chain(10,X.chain(36,X.chain(29,X.chain(25,X.chain(22,X.chain(24,X.chain(31,X.chain(4,X.chain(21,X.chain(24,X.chain(34,X.chain(36,X.chain(27,X.chain(40,X.chain(50,X.chain(22,X.chain(1,X.chain(1,X.chain(1,X.chain(5,X.chain(3,X.chain(5,X.chain(5,X.chain(13,X.chain(1,X.chain(3,X.chain(4,X.chain(6,X.chain(3,X.chain(5,X.chain(4,X.chain(4,X.chain(6,X.chain(6,X.chain(13,X.chain(16,X.chain(16,X.chain(28,X.chain(21,X.chain(24,X.chain(16,X.chain(28,new XListInt(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));
// The key letters in the order remapKey expects, with 0 at position 0; keymap2 repeats them in
// upper case.
keymap1=X.chain(XMixed.New("g"),X.chain(XMixed.New("a"),X.chain(XMixed.New("c"),X.chain(XMixed.New("x"),X.chain(XMixed.New("z"),X.chain(XMixed.New("f"),X.chain(XMixed.New("d"),X.chain(XMixed.New("s"),X.chain(XMixed.New("r"),X.chain(XMixed.New("e"),X.chain(XMixed.New("w"),X.chain(XMixed.New(0),new XListMixed(12)))))))))))));
keymap2=X.chain(XMixed.New("G"),X.chain(XMixed.New("A"),X.chain(XMixed.New("C"),X.chain(XMixed.New("X"),X.chain(XMixed.New("Z"),X.chain(XMixed.New("F"),X.chain(XMixed.New("D"),X.chain(XMixed.New("S"),X.chain(XMixed.New("R"),X.chain(XMixed.New("E"),X.chain(XMixed.New("W"),X.chain(XMixed.New(0),new XListMixed(12)))))))))))));
// Categories. topic maps each category to its subtopics, and subtopic maps each subtopic to
// entries of the form {caption} {book chapter first-verse [last-verse]}, with the book written as
// in booklist.
cats=X.chain("Church",X.chain("Salvation",X.chain("Personal Walk",X.chain("Relationships",new XListString(4)))));
trace("::cats");
topic.set("Relationships",X.chain(XMixed.New("Enemies"),X.chain(XMixed.New("Disagreement/Dislikes"),X.chain(XMixed.New("Marriage"),X.chain(XMixed.New("Love"),X.chain(XMixed.New("General"),new XListMixed(5)))))));
subtopic.set("General",X.chain(XMixed.New("{Confess and pray one for another} {Jas 5 16}"),X.chain(XMixed.New("{Avoid showing favoritism} {Jas 2 1 4}"),X.chain(XMixed.New("{Do not forsake assembling together} {Heb 10 25}"),X.chain(XMixed.New("{Esteem others better than yourself} {Php 2 3}"),X.chain(XMixed.New("{Submit to one another} {Eph 5 21}"),X.chain(XMixed.New("{Do not envy one another} {Gal 5 26}"),X.chain(XMixed.New("{Do not offend, but seek peace} {Ro 14 19 21}"),X.chain(XMixed.New("{If a brother sins against you...} {Mt 18 15 17}"),X.chain(XMixed.New("{Warning about judging others} {Mt 7 1 5}"),new XListMixed(9)))))))))));
subtopic.set("Love",X.chain(XMixed.New("{Love one another, for God is love} {1Jn 4 7 12}"),X.chain(XMixed.New("{Love covers a multitude of sins} {1Pe 4 8}"),X.chain(XMixed.New("{Honor all men} {1Pe 2 17}"),X.chain(XMixed.New("{Love one another with a pure heart} {1Pe 1 22}"),X.chain(XMixed.New("{What good is faith without action} {Jas 2 14 17}"),X.chain(XMixed.New("{You must show mercy to receive it} {Jas 2 12 13}"),X.chain(XMixed.New("{Walk in love as Christ has loved} {Eph 5 1 2}"),X.chain(XMixed.New("{Do everything in love} {1Co 16 14}"),X.chain(XMixed.New("{Love is patient, love is kind, ...} {1Co 13 4 7}"),X.chain(XMixed.New("{If I have not love, I am nothing} {1Co 13 1 3}"),X.chain(XMixed.New("{Seek the good of others} {1Co 10 24}"),X.chain(XMixed.New("{Honoring one another} {Ro 12 10}"),X.chain(XMixed.New("{Love one another as I have loved you} {Jn 15 9 17}"),X.chain(XMixed.New("{Command to love God & neighbor} {Lk 10 25 28}"),new XListMixed(14))))))))))))))));
subtopic.set("Marriage",X.chain(XMixed.New("{Husbands, be considerate to wives} {1Pe 3 7}"),X.chain(XMixed.New("{Wives, be submissive to husbands} {1Pe 3 1 6}"),X.chain(XMixed.New("{Husbands, love your wives} {Eph 5 25 33}"),X.chain(XMixed.New("{Wives, submit to your husbands} {Eph 5 22 24}"),X.chain(XMixed.New("{Do not be yoked with unbelievers} {2Co 6 14 18}"),X.chain(XMixed.New("{Instruction to widows} {1Co 7 39 40}"),X.chain(XMixed.New("{Instruction to the unmarried} {1Co 7 25 38}"),X.chain(XMixed.New("{Marriage with unbelievers} {1Co 7 12 17}"),X.chain(XMixed.New("{Do not remarry} {1Co 7 10 11}"),X.chain(XMixed.New("{Do not divorce} {1Co 7 10 11}"),X.chain(XMixed.New("{Duties of a husband and wife} {1Co 7 1 5}"),X.chain(XMixed.New("{God has joined, let no man separate} {Mt 19 3 6}"),X.chain(XMixed.New("{Divorce in the case of unfaithfulness} {Mt 5 31 32}"),new XListMixed(13)))))))))))))));
subtopic.set("Disagreement/Dislikes",X.chain(XMixed.New("{Him who hates is in darkness} {1Jn 2 9 11}"),X.chain(XMixed.New("{Be of one mind having compassion} {1Pe 3 8}"),X.chain(XMixed.New("{Do not speak evil of one another} {Jas 4 11 12}"),X.chain(XMixed.New("{We should not curse men} {Jas 3 9 10}"),X.chain(XMixed.New("{Be quick to hear, but slow to anger} {Jas 1 19 20}"),X.chain(XMixed.New("{Dealing with divisive people} {Tit 3 10 11}"),X.chain(XMixed.New("{Avoid disputing about the law} {Tit 3 9}"),X.chain(XMixed.New("{Pray without anger or disputing} {1Ti 2 8}"),X.chain(XMixed.New("{Do not sin in your anger} {Eph 4 26}"),X.chain(XMixed.New("{Keep the unity of the Spirit} {Eph 4 1 3}"),X.chain(XMixed.New("{Settling disputes among believers} {1Co 6 1 8}"),X.chain(XMixed.New("{Do not judge on disputable matters} {Ro 14 1 4}"),X.chain(XMixed.New("{Live peaceably with all men} {Ro 12 18}"),X.chain(XMixed.New("{How many times should we forgive} {Mt 18 21 22}"),X.chain(XMixed.New("{A house divided cannot stand} {Mt 12 25 26}"),X.chain(XMixed.New("{Forgive, and you will be forgiven} {Mt 6 14 15}"),X.chain(XMixed.New("{Warning about anger to be reconciled} {Mt 5 21 24}"),X.chain(XMixed.New("{Blessed are the peacemakers} {Mt 5 9}"),new XListMixed(18))))))))))))))))))));
subtopic.set("Enemies",X.chain(XMixed.New("{Do not avenge} {Ro 12 19 21}"),X.chain(XMixed.New("{Do not repay evil for evil} {Ro 12 17}"),X.chain(XMixed.New("{Love your enemies} {Mt 5 43 48}"),new XListMixed(3)))));
topic.set("Personal Walk",X.chain(XMixed.New("Serving"),X.chain(XMixed.New("Witnessing"),X.chain(XMixed.New("Temptation"),X.chain(XMixed.New("Trials"),X.chain(XMixed.New("Worry"),X.chain(XMixed.New("Fear"),X.chain(XMixed.New("Wealth/Things"),X.chain(XMixed.New("Happiness"),X.chain(XMixed.New("Vigilance"),X.chain(XMixed.New("Prayer"),X.chain(XMixed.New("Encouragement"),X.chain(XMixed.New("Faith"),new XListMixed(12))))))))))))));
subtopic.set("Faith",X.chain(XMixed.New("{Faith without works is dead} {Jas 2 14 17}"),X.chain(XMixed.New("{Examples of faith} {Heb 11 1 39}"),X.chain(XMixed.New("{Live by faith in the Son of God} {Gal 2 20}"),X.chain(XMixed.New("{Example of faith for healing} {Lk 17 19}"),X.chain(XMixed.New("{Example of faith for healing} {Mk 10 51 52}"),X.chain(XMixed.New("{If you believe, all things are possible} {Mk 9 23}"),X.chain(XMixed.New("{Do not be afraid, just believe} {Mk 5 35 36}"),X.chain(XMixed.New("{Faith as small as a mustard seed} {Mt 17 14 21}"),X.chain(XMixed.New("{Peter's faith to walk on water} {Mt 14 25 30}"),X.chain(XMixed.New("{Results of a lack of faith} {Mt 13 58}"),X.chain(XMixed.New("{Example of faith for healing} {Mt 9 20 22}"),X.chain(XMixed.New("{Example faith of the centurion} {Mt 8 5 13}"),new XListMixed(12))))))))))))));
subtopic.set("Encouragement",X.chain(XMixed.New("{Inseparable from the love of God} {Ro 8 38 39}"),X.chain(XMixed.New("{If we obey, we are his friends} {Jn 15 14 16}"),X.chain(XMixed.New("{We are the children of God} {1Jn 3 1 2}"),X.chain(XMixed.New("{He cares for you} {1Pe 5 7}"),X.chain(XMixed.New("{Humble yourselves, he will lift you up} {Jas 4 10}"),X.chain(XMixed.New("{I can do everything through Christ} {Php 4 13}"),X.chain(XMixed.New("{It is God who works in us to will and do} {Php 2 13}"),X.chain(XMixed.New("{He who began a good work...} {Php 1 6}"),X.chain(XMixed.New("{He is able to do abundantly above} {Eph 3 20}"),X.chain(XMixed.New("{We are a new creation in Christ} {2Co 5 17}"),X.chain(XMixed.New("{We are changed from glory to glory} {2Co 3 18}"),X.chain(XMixed.New("{We always triumph in Christ} {2Co 2 14}"),X.chain(XMixed.New("{The promises of God are yes & amen} {2Co 1 20}"),new XListMixed(13)))))))))))))));
subtopic.set("Prayer",X.chain(XMixed.New("{Prayer of the righteous heard} {1Pe 3 12}"),X.chain(XMixed.New("{Warning to husbands about prayer} {1Pe 3 7}"),X.chain(XMixed.New("{Prayer of righteous man is powerful} {Jas 5 16}"),X.chain(XMixed.New("{Anoint the sick with oil} {Jas 5 14 15}"),X.chain(XMixed.New("{Prayer unanswered due to motives} {Jas 4 3}"),X.chain(XMixed.New("{Ask in faith, not wavering} {Jas 1 5 8}"),X.chain(XMixed.New("{Ask God for wisdom} {Jas 1 5}"),X.chain(XMixed.New("{Prayer with reverence heard} {Heb 5 7}"),X.chain(XMixed.New("{Come boldly unto the throne...} {Heb 4 15 16}"),X.chain(XMixed.New("{Prayer for authorities} {1Ti 2 1 4}"),X.chain(XMixed.New("{Be devoted to prayer} {Col 4 2}"),X.chain(XMixed.New("{By prayer and with thanksgiving} {Php 4 6}"),X.chain(XMixed.New("{Pray with the spirit and with the mind} {1Co 14 14 15}"),X.chain(XMixed.New("{Abide in me, and it will be given you} {Jn 15 7}"),X.chain(XMixed.New("{Ask in Jesus' name and he will do it} {Jn 14 12 14}"),X.chain(XMixed.New("{Parable of persistence} {Lk 18 1 8}"),X.chain(XMixed.New("{Example of persistence} {Lk 11 5 10}"),X.chain(XMixed.New("{Prayer and forgiveness} {Mk 11 25}"),X.chain(XMixed.New("{Prayer for the Father's will} {Mt 26 39}"),X.chain(XMixed.New("{If you have faith and do not doubt} {Mt 21 21 22}"),X.chain(XMixed.New("{God's house, called a house of prayer} {Mt 21 13}"),X.chain(XMixed.New("{If two pray in agreement...} {Mt 18 19}"),X.chain(XMixed.New("{Seek and you will find} {Mt 7 7 12}"),X.chain(XMixed.New("{Example prayer Our Father} {Mt 6 9 13}"),X.chain(XMixed.New("{Do not pray to be seen or heard} {Mt 6 5 8}"),new XListMixed(25)))))))))))))))))))))))))));
subtopic.set("Vigilance",X.chain(XMixed.New("{Day of the Lord will come as a thief} {2Pe 3 10}"),X.chain(XMixed.New("{Be alert; your enemy the devil prowls} {1Pe 5 8 9}"),X.chain(XMixed.New("{Do not sleep, but be alert} {1Th 5 4 8}"),X.chain(XMixed.New("{Put on the whole armor of God} {Eph 6 11 20}"),X.chain(XMixed.New("{Beware of those who cause division} {Ro 16 17 18}"),X.chain(XMixed.New("{Watch and pray to avoid temptation} {Mt 26 41}"),X.chain(XMixed.New("{Watch for the hour is not known} {Mt 24 42 44}"),X.chain(XMixed.New("{Signs of false Christs vs. Son of Man} {Mt 24 23 28}"),X.chain(XMixed.New("{False prophets will arise} {Mt 24 11}"),X.chain(XMixed.New("{Do not be deceived by false Christs} {Mt 24 4 5}"),X.chain(XMixed.New("{Parable of the leaven of the Pharisees} {Mt 16 5 12}"),X.chain(XMixed.New("{Be wise as serpents} {Mt 10 16 18}"),X.chain(XMixed.New("{False prophets known by their fruit} {Mt 7 15 20}"),new XListMixed(13)))))))))))))));
subtopic.set("Happiness",X.chain(XMixed.New("{Do not envy; be content} {Heb 13 5}"),X.chain(XMixed.New("{Having food and clothing, be content} {1Ti 6 6 10}"),X.chain(XMixed.New("{Be joyful always, giving thanks} {1Th 5 16 18}"),X.chain(XMixed.New("{Learning to be content in all} {Php 4 11 13}"),X.chain(XMixed.New("{Rejoice always} {Php 4 4}"),X.chain(XMixed.New("{Do everything without complaining} {Php 2 14 16}"),X.chain(XMixed.New("{Warning not to grumble} {1Co 10 10}"),X.chain(XMixed.New("{Obtaining full joy} {Jn 15 10 11}"),X.chain(XMixed.New("{Jesus came to give life abundantly} {Jn 10 10}"),X.chain(XMixed.New("{God will take care of you} {Mt 6 25 34}"),new XListMixed(10))))))))))));
subtopic.set("Wealth/Things",X.chain(XMixed.New("{Do not love the things in the world} {1Jn 2 15 17}"),X.chain(XMixed.New("{The rich man will fade away} {Jas 1 10 11}"),X.chain(XMixed.New("{Do not trust in uncertain riches} {1Ti 6 17 19}"),X.chain(XMixed.New("{Love of money is the root of all evil} {1Ti 6 10}"),X.chain(XMixed.New("{Set your heart on things above} {Col 3 1 4}"),X.chain(XMixed.New("{God will meet all your needs} {Php 4 19}"),X.chain(XMixed.New("{God is able to make abound} {2Co 9 8}"),X.chain(XMixed.New("{God loves a cheerful giver} {2Co 9 7}"),X.chain(XMixed.New("{The principle of sowing and reaping} {2Co 9 6}"),X.chain(XMixed.New("{Meeting others needs in our plenty} {2Co 8 13 15}"),X.chain(XMixed.New("{Good stewardship admonished} {Lk 16 10 12}"),X.chain(XMixed.New("{Life is not the abundance of things} {Lk 12 15 21}"),X.chain(XMixed.New("{Give and it will be given to you} {Lk 6 38}"),X.chain(XMixed.New("{Giving out of poverty} {Mk 12 41 44}"),X.chain(XMixed.New("{Story of the rich young ruler} {Mt 19 16 22}"),X.chain(XMixed.New("{To gain the world, but lose your soul} {Mt 16 24 27}"),X.chain(XMixed.New("{Worldly cares choke the word} {Mt 13 22}"),X.chain(XMixed.New("{Cannot serve both God and money} {Mt 6 24}"),X.chain(XMixed.New("{Your heart is where your treasure is} {Mt 6 21}"),X.chain(XMixed.New("{Do not store up treasures on earth} {Mt 6 19 20}"),new XListMixed(20))))))))))))))))))))));
subtopic.set("Fear",X.chain(XMixed.New("{Perfect love casts out fear} {1Jn 4 18}"),X.chain(XMixed.New("{What can man do to you} {Heb 13 6}"),X.chain(XMixed.New("{God has not given us a spirit of fear} {2Ti 1 7}"),X.chain(XMixed.New("{Inseparable from the love of God} {Ro 8 38 39}"),X.chain(XMixed.New("{We are not slaves to fear} {Ro 8 15}"),X.chain(XMixed.New("{Let not your heart be troubled} {Jn 14 27}"),X.chain(XMixed.New("{Cannot be taken from is hand} {Jn 10 27 29}"),X.chain(XMixed.New("{Don't be troubled by rumors of wars} {Mt 24 6}"),X.chain(XMixed.New("{Peter walks on water} {Mt 14 25 30}"),X.chain(XMixed.New("{Do not fear those who kill the body} {Mt 10 28 31}"),X.chain(XMixed.New("{Do not worry about what to say} {Mt 10 19 20}"),new XListMixed(11)))))))))))));
subtopic.set("Worry",X.chain(XMixed.New("{He cares for you} {1Pe 5 7}"),X.chain(XMixed.New("{To the one who trusts in him...} {1Pe 2 6}"),X.chain(XMixed.New("{Do not be anxious for anything} {Php 4 6 8}"),X.chain(XMixed.New("{Let not your heart be troubled} {Jn 14 27}"),X.chain(XMixed.New("{His yoke is easy, his burden is light} {Mt 11 28 30}"),X.chain(XMixed.New("{Do not worry about your life} {Mt 6 25 27}"),new XListMixed(6))))))));
subtopic.set("Trials",X.chain(XMixed.New("{Blessings to those how endure} {Jas 1 12}"),X.chain(XMixed.New("{Trials produce perseverance} {Jas 1 3 4}"),X.chain(XMixed.New("{The fruit of discipline} {Heb 12 11}"),X.chain(XMixed.New("{Discipline of the Father} {Heb 12 7 11}"),X.chain(XMixed.New("{Endure hardship} {2Ti 2 3 4}"),X.chain(XMixed.New("{His grace is sufficient for you} {2Co 12 8 10}"),X.chain(XMixed.New("{Persecution exchanged for glory} {2Co 4 17 18}"),X.chain(XMixed.New("{Persecuted, but not overcome} {2Co 4 8 10}"),X.chain(XMixed.New("{God comforts us in tribulation} {2Co 1 3 5}"),X.chain(XMixed.New("{Bless your persecutors} {Ro 12 14}"),X.chain(XMixed.New("{All things work for good} {Ro 8 28}"),X.chain(XMixed.New("{We rejoice in sufferings} {Ro 5 1 5}"),X.chain(XMixed.New("{Take heart, he has overcome} {Jn 16 33}"),X.chain(XMixed.New("{If the world hates you...} {Jn 15 18 25}"),X.chain(XMixed.New("{Not a hair on your head will perish} {Lk 21 17 19}"),X.chain(XMixed.New("{Blessed are those that weep} {Lk 6 21}"),X.chain(XMixed.New("{Persecution in end times} {Mt 24 9 13}"),X.chain(XMixed.New("{Those without root fall away } {Mt 13 20 21}"),X.chain(XMixed.New("{Jesus speaks peace in the storm} {Mt 8 23 27}"),X.chain(XMixed.New("{Blessed are the persecuted} {Mt 5 10 12}"),X.chain(XMixed.New("{They that mourn are comforted} {Mt 5 4}"),new XListMixed(21)))))))))))))))))))))));
subtopic.set("Temptation",X.chain(XMixed.New("{Jesus understands our weaknesses} {Heb 4 15}"),X.chain(XMixed.New("{He can help for he himself suffered} {Heb 2 18}"),X.chain(XMixed.New("{He is faithful to sanctify} {1Th 5 23 24}"),X.chain(XMixed.New("{Restore the one who fails} {Gal 6 1}"),X.chain(XMixed.New("{Walk in the Spirit} {Gal 5 16 17}"),X.chain(XMixed.New("{Crucified with Christ, we live by faith} {Gal 2 20}"),X.chain(XMixed.New("{Not tempted beyond our limits} {1Co 10 13}"),X.chain(XMixed.New("{Make no provision for the flesh} {Ro 13 13 14}"),X.chain(XMixed.New("{There is now no condemnation} {Ro 8 1}"),X.chain(XMixed.New("{Our old man is crucified with him} {Ro 6 6 8}"),new XListMixed(10))))))))))));
subtopic.set("Witnessing",X.chain(XMixed.New("{Be prepared to answer unbelievers} {1Pe 3 15}"),X.chain(XMixed.New("{Live good lives to God's glory} {1Pe 2 12}"),X.chain(XMixed.New("{Try to please masters} {Tit 2 9 10}"),X.chain(XMixed.New("{Be ready in season and out} {2Ti 4 2}"),X.chain(XMixed.New("{Instruct in meekness} {2Ti 2 24 26}"),X.chain(XMixed.New("{Let your speech be full of grace} {Col 4 6}"),X.chain(XMixed.New("{We are ambassadors for Christ} {2Co 5 20}"),X.chain(XMixed.New("{Tongues are a sign for the unbeliever} {1Co 14 22}"),X.chain(XMixed.New("{Pleasing all men that they be saved} {1Co 10 33}"),X.chain(XMixed.New("{Becoming all things to win lost} {1Co 9 19 23}"),X.chain(XMixed.New("{Not with eloquence or wisdom} {1Co 2 1 5}"),X.chain(XMixed.New("{One sows and another reaps} {Jn 4 35 38}"),X.chain(XMixed.New("{The great commission} {Mt 28 18 20}"),X.chain(XMixed.New("{Do not worry about what to say} {Mt 10 19 20}"),X.chain(XMixed.New("{The harvest plentiful} {Mt 9 37 38}"),X.chain(XMixed.New("{Called to reach sinners} {Mt 9 10 13}"),new XListMixed(16))))))))))))))))));
subtopic.set("Serving",X.chain(XMixed.New("{Love not in word but with actions} {1Jn 3 16 20}"),X.chain(XMixed.New("{Every man has received a gift} {1Pe 4 10}"),X.chain(XMixed.New("{Pray one for another} {Jas 5 16}"),X.chain(XMixed.New("{Provide for your relatives} {1Ti 5 8}"),X.chain(XMixed.New("{Do not neglect your gift} {1Ti 4 14}"),X.chain(XMixed.New("{Each part brings growth to the body} {Eph 4 16}"),X.chain(XMixed.New("{We are created for good works} {Eph 2 10}"),X.chain(XMixed.New("{Do not grow weary in doing well} {Gal 6 9 10}"),X.chain(XMixed.New("{Give always to work of the Lord} {1Co 15 58}"),X.chain(XMixed.New("{All parts of the body are necessary} {1Co 12 12 31}"),X.chain(XMixed.New("{Share and be hospitable} {Ro 12 13}"),X.chain(XMixed.New("{Different gifts in the body} {Ro 12 4 8}"),X.chain(XMixed.New("{Jesus washes feet as an example} {Jn 13 3 17}"),X.chain(XMixed.New("{The servant will be first} {Mk 9 35}"),X.chain(XMixed.New("{To serve the needy, is to serve God} {Mt 25 34 40}"),X.chain(XMixed.New("{Serve others as to the Lord} {Mt 10 40 42}"),new XListMixed(16))))))))))))))))));
topic.set("Salvation",X.chain(XMixed.New("Jesus"),X.chain(XMixed.New("Hell"),X.chain(XMixed.New("More"),X.chain(XMixed.New("Basics"),new XListMixed(4))))));
subtopic.set("Basics",X.chain(XMixed.New("{If we confess, he's faithful to forgive} {1Jn 1 9}"),X.chain(XMixed.New("{One mediator between God and men} {1Ti 2 5 6}"),X.chain(XMixed.New("{Salvation is a gift, and not by works} {Eph 2 8 9}"),X.chain(XMixed.New("{If you confess Jesus, and beleive...} {Ro 10 9 10}"),X.chain(XMixed.New("{The wages of sin is death} {Ro 6 23}"),X.chain(XMixed.New("{Christ died, while we were still sinners} {Ro 5 7 8}"),X.chain(XMixed.New("{Peace with God through Jesus Christ} {Ro 5 1 2}"),X.chain(XMixed.New("{All have sinned, and fallen short} {Ro 3 23}"),X.chain(XMixed.New("{He is the way, the truth, and the life} {Jn 14 6}"),X.chain(XMixed.New("{Whoever believes in him...} {Jn 3 15 16}"),X.chain(XMixed.New("{You must be born again} {Jn 3 3}"),X.chain(XMixed.New("{Believe and be baptized} {Mk 16 16 18}"),new XListMixed(12))))))))))))));
subtopic.set("More",X.chain(XMixed.New("{God is love} {1Jn 4 7 10}"),X.chain(XMixed.New("{Jesus is our atonement} {1Jn 2 2}"),X.chain(XMixed.New("{If we walk in the light...} {1Jn 1 5 7}"),X.chain(XMixed.New("{God desires all be saved} {2Pe 3 9}"),X.chain(XMixed.New("{Apostles were eyewitnesses} {2Pe 1 16 18}"),X.chain(XMixed.New("{We are made holy by his sacrifice} {Heb 10 10}"),X.chain(XMixed.New("{No forgiveness without bloodshed} {Heb 9 22}"),X.chain(XMixed.New("{We were enemies of God} {Col 1 21}"),X.chain(XMixed.New("{Jesus has abolished the enmity} {Eph 2 14 16}"),X.chain(XMixed.New("{Justified by faith in Jesus Christ} {Gal 2 16}"),X.chain(XMixed.New("{Reconciled to God through Jesus} {2Co 5 18}"),X.chain(XMixed.New("{Saved from wrath through Jesus} {Ro 5 9 11}"),X.chain(XMixed.New("{Righteousness is by faith in Jesus} {Ro 3 21 24}"),X.chain(XMixed.New("{Nobody will be justified by the law} {Ro 3 20}"),X.chain(XMixed.New("{There is none righteous} {Ro 3 9 18}"),X.chain(XMixed.New("{The truth shall set free from sin} {Jn 8 31 35}"),X.chain(XMixed.New("{The fourfold witness of Christ} {Jn 5 31 47}"),X.chain(XMixed.New("{Whoever believes has eternal life} {Jn 5 24}"),X.chain(XMixed.New("{He that believes, has everlasting life} {Jn 3 35 36}"),X.chain(XMixed.New("{He that is not for him, is against him} {Mt 12 30}"),X.chain(XMixed.New("{Saved by faith} {Lk 7 50}"),X.chain(XMixed.New("{Parable about repentance} {Mt 21 28 32}"),X.chain(XMixed.New("{Eye of a needle illustration} {Mt 19 23 26}"),X.chain(XMixed.New("{Not willing that any be lost} {Mt 18 12 14}"),X.chain(XMixed.New("{Unless you become as a child...} {Mt 18 2 4}"),X.chain(XMixed.New("{Take up your cross, and follow him} {Mt 16 24 27}"),X.chain(XMixed.New("{Jesus' compassion} {Mt 9 36}"),X.chain(XMixed.New("{Narrow is the way that leads to life} {Mt 7 13 14}"),new XListMixed(28))))))))))))))))))))))))))))));
subtopic.set("Hell",X.chain(XMixed.New("{The unfruitful will be burned} {Heb 6 7 8}"),X.chain(XMixed.New("{Punished with everlasting destruction} {2Th 1 8 10}"),X.chain(XMixed.New("{Jesus delivers from coming wrath} {1Th 1 10}"),X.chain(XMixed.New("{Wrath for those who do evil} {Ro 2 8 9}"),X.chain(XMixed.New("{The rich man and Lazarus} {Lk 16 19 31}"),X.chain(XMixed.New("{Everlasting punishment of the wicked} {Mt 25 41 46}"),X.chain(XMixed.New("{Parable of the wedding feast} {Mt 22 1 14}"),X.chain(XMixed.New("{Better maimed than cast in the fire} {Mt 18 8 9}"),X.chain(XMixed.New("{Parable of the fishing net} {Mt 13 47 50}"),X.chain(XMixed.New("{Parable of the wheat and tares} {Mt 13 24 43}"),X.chain(XMixed.New("{Chaff burnt with unquenchable fire} {Mt 3 10}"),new XListMixed(11)))))))))))));
subtopic.set("Jesus",X.chain(XMixed.New("{By him, all things were created} {Col 1 16}"),X.chain(XMixed.New("{He is the chief cornerstone} {Eph 2 19 22}"),X.chain(XMixed.New("{Jesus was sinless, but took our sin} {2Co 5 21}"),X.chain(XMixed.New("{He is the way, the truth, and the life} {Jn 14 6}"),X.chain(XMixed.New("{Jesus is the resurrection and the life} {Jn 11 25}"),X.chain(XMixed.New("{Jesus is the good shepherd} {Jn 10 11}"),X.chain(XMixed.New("{He is I AM} {Jn 8 58}"),X.chain(XMixed.New("{He is the bread of life} {Jn 6 35}"),X.chain(XMixed.New("{He is the Lamb of God} {Jn 1 29}"),X.chain(XMixed.New("{Jesus is the Word} {Jn 1 1}"),X.chain(XMixed.New("{Jesus is our savior} {Lk 2 11}"),X.chain(XMixed.New("{Jesus is the Holly One of God} {Mk 1 23 24}"),X.chain(XMixed.New("{Jesus will judge all nations} {Mt 25 31 33}"),X.chain(XMixed.New("{Came to give his life as a ransom} {Mt 20 28}"),X.chain(XMixed.New("{He is the Christ} {Mt 16 13 20}"),X.chain(XMixed.New("{He fulfills the sign of Jonah} {Mt 12 39 40}"),X.chain(XMixed.New("{He has the power to forgive sins} {Mt 9 5 7}"),X.chain(XMixed.New("{He is the Son of God} {Mt 3 17}"),X.chain(XMixed.New("{He is God with us} {Mt 1 23}"),X.chain(XMixed.New("{Jesus is born of virgin} {Mt 1 22 23}"),X.chain(XMixed.New("{He will save his people from their sin} {Mt 1 21}"),X.chain(XMixed.New("{Jesus is the son of David} {Mt 1 1}"),new XListMixed(22))))))))))))))))))))))));
topic.set("Church",X.chain(XMixed.New("Ministry"),new XListMixed(1)));
subtopic.set("Ministry",X.chain(XMixed.New("{Instructions to elders} {1Pe 5 1 4}"),X.chain(XMixed.New("{Rules for elders} {Tit 1 5 9}"),X.chain(XMixed.New("{The uses of scripture in ministry} {2Ti 3 16 17}"),X.chain(XMixed.New("{Command to honor elders} {1Ti 5 17 20}"),X.chain(XMixed.New("{Rules for deacons} {1Ti 3 8 13}"),X.chain(XMixed.New("{Rules for bishops/overseers} {1Ti 3 2 7}"),X.chain(XMixed.New("{Callings and purpose of ministry} {Eph 4 11 12}"),X.chain(XMixed.New("{Preachers deserve their wages} {1Co 9 3 14}"),X.chain(XMixed.New("{You will do greater works} {Jn 14 12}"),X.chain(XMixed.New("{Power given to the seventy} {Lk 10 17 20}"),X.chain(XMixed.New("{Apostles called to preach} {Mk 3 13 15}"),X.chain(XMixed.New("{The faithful in little, made ruler} {Mt 25 22 23}"),X.chain(XMixed.New("{The worker is worth his keep} {Mt 10 9 10}"),X.chain(XMixed.New("{Instruction to the twelve} {Mt 10 7 8}"),new XListMixed(14))))))))))))))));
// The book grid labels depend on the platform: full names on foleo, medium abbreviations on
// Android and four-letter codes elsewhere.
if (Xos.name().compareTo("foleo")==0) {
bookgrid.addElement(X.chain(XMixed.New("John"),X.chain(XMixed.New("Luke"),X.chain(XMixed.New("Mark"),X.chain(XMixed.New("Matthew"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("2 Corinthians"),X.chain(XMixed.New("1 Corinthians"),X.chain(XMixed.New("Romans"),X.chain(XMixed.New("Acts"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Colossians"),X.chain(XMixed.New("Philpians"),X.chain(XMixed.New("Ephesians"),X.chain(XMixed.New("Galatians"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("2 Timothy"),X.chain(XMixed.New("1 Timothy"),X.chain(XMixed.New("2 Thessalonians"),X.chain(XMixed.New("1 Thessalonians"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("James"),X.chain(XMixed.New("Hebrews"),X.chain(XMixed.New("Philemon"),X.chain(XMixed.New("Titus"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("2 John"),X.chain(XMixed.New("1 John"),X.chain(XMixed.New("2 Peter"),X.chain(XMixed.New("1 Peter"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Rev"),X.chain(XMixed.New("Jude"),X.chain(XMixed.New("3 John"),new XListMixed(3)))));
bookgrid.addElement(X.chain(XMixed.New("Numbers"),X.chain(XMixed.New("Leviticus"),X.chain(XMixed.New("Exodus"),X.chain(XMixed.New("Genesis"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Ruth"),X.chain(XMixed.New("Judg"),X.chain(XMixed.New("Josh"),X.chain(XMixed.New("Deut"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("2Kng"),X.chain(XMixed.New("1Kng"),X.chain(XMixed.New("2Sam"),X.chain(XMixed.New("1Sam"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Nehm"),X.chain(XMixed.New("Ezra"),X.chain(XMixed.New("2Chr"),X.chain(XMixed.New("1Chr"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Prov"),X.chain(XMixed.New("Pslm"),X.chain(XMixed.New("Job"),X.chain(XMixed.New("Esth"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Jerh"),X.chain(XMixed.New("Isai"),X.chain(XMixed.New("SofS"),X.chain(XMixed.New("Eccl"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Hosa"),X.chain(XMixed.New("Danl"),X.chain(XMixed.New("Ezek"),X.chain(XMixed.New("Lam"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Jona"),X.chain(XMixed.New("Obad"),X.chain(XMixed.New("Amos"),X.chain(XMixed.New("Joel"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Zeph"),X.chain(XMixed.New("Habk"),X.chain(XMixed.New("Nahm"),X.chain(XMixed.New("Mica"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Mali"),X.chain(XMixed.New("Zech"),X.chain(XMixed.New("Haga"),new XListMixed(3)))));
} else {
if (Xos.name().compareTo("android")==0) {
bookgrid.addElement(X.chain(XMixed.New("John"),X.chain(XMixed.New("Luke"),X.chain(XMixed.New("Mark"),X.chain(XMixed.New("Matt"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("2 Cor"),X.chain(XMixed.New("1 Cor"),X.chain(XMixed.New("Roman"),X.chain(XMixed.New("Acts"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Colo"),X.chain(XMixed.New("Philp"),X.chain(XMixed.New("Ephe"),X.chain(XMixed.New("Gala"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("2 Tim"),X.chain(XMixed.New("1 Tim"),X.chain(XMixed.New("2 Thes"),X.chain(XMixed.New("1 Thes"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("James"),X.chain(XMixed.New("Hebrew"),X.chain(XMixed.New("Philm"),X.chain(XMixed.New("Titus"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("2 John"),X.chain(XMixed.New("1 John"),X.chain(XMixed.New("2 Peter"),X.chain(XMixed.New("1 Peter"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Rev"),X.chain(XMixed.New("Jude"),X.chain(XMixed.New("3 John"),new XListMixed(3)))));
bookgrid.addElement(X.chain(XMixed.New("Num"),X.chain(XMixed.New("Lev"),X.chain(XMixed.New("Exod"),X.chain(XMixed.New("Gen"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Ruth"),X.chain(XMixed.New("Judges"),X.chain(XMixed.New("Joshua"),X.chain(XMixed.New("Deut"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("2 Kings"),X.chain(XMixed.New("1 Kings"),X.chain(XMixed.New("2 Sam"),X.chain(XMixed.New("1 Sam"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Nehm"),X.chain(XMixed.New("Ezra"),X.chain(XMixed.New("2 Chron"),X.chain(XMixed.New("1 Chron"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Prov"),X.chain(XMixed.New("Psalms"),X.chain(XMixed.New("Job"),X.chain(XMixed.New("Esther"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Jerh"),X.chain(XMixed.New("Isaiah"),X.chain(XMixed.New("Song"),X.chain(XMixed.New("Eccl"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Hosea"),X.chain(XMixed.New("Daniel"),X.chain(XMixed.New("Ezek"),X.chain(XMixed.New("Lam"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Jonah"),X.chain(XMixed.New("Obad"),X.chain(XMixed.New("Amos"),X.chain(XMixed.New("Joel"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Zeph"),X.chain(XMixed.New("Habk"),X.chain(XMixed.New("Nahum"),X.chain(XMixed.New("Micah"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Mali"),X.chain(XMixed.New("Zech"),X.chain(XMixed.New("Haggai"),new XListMixed(3)))));
} else {
bookgrid.addElement(X.chain(XMixed.New("John"),X.chain(XMixed.New("Luke"),X.chain(XMixed.New("Mark"),X.chain(XMixed.New("Matt"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("2Cori"),X.chain(XMixed.New("1Cori"),X.chain(XMixed.New("Rom"),X.chain(XMixed.New("Acts"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Colo"),X.chain(XMixed.New("Philp"),X.chain(XMixed.New("Ephe"),X.chain(XMixed.New("Gala"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("2Tim"),X.chain(XMixed.New("1Tim"),X.chain(XMixed.New("2Thes"),X.chain(XMixed.New("1Thes"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Jam"),X.chain(XMixed.New("Hebr"),X.chain(XMixed.New("Philm"),X.chain(XMixed.New("Titus"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("2Joh"),X.chain(XMixed.New("1Joh"),X.chain(XMixed.New("2Pet"),X.chain(XMixed.New("1Pet"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Rev"),X.chain(XMixed.New("Jude"),X.chain(XMixed.New("3Joh"),new XListMixed(3)))));
bookgrid.addElement(X.chain(XMixed.New("Num"),X.chain(XMixed.New("Lev"),X.chain(XMixed.New("Exod"),X.chain(XMixed.New("Gen"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Ruth"),X.chain(XMixed.New("Judg"),X.chain(XMixed.New("Josh"),X.chain(XMixed.New("Deut"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("2Kng"),X.chain(XMixed.New("1Kng"),X.chain(XMixed.New("2Sam"),X.chain(XMixed.New("1Sam"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Nehm"),X.chain(XMixed.New("Ezra"),X.chain(XMixed.New("2Chr"),X.chain(XMixed.New("1Chr"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Prov"),X.chain(XMixed.New("Pslm"),X.chain(XMixed.New("Job"),X.chain(XMixed.New("Esth"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Jerh"),X.chain(XMixed.New("Isai"),X.chain(XMixed.New("SofS"),X.chain(XMixed.New("Eccl"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Hosa"),X.chain(XMixed.New("Danl"),X.chain(XMixed.New("Ezek"),X.chain(XMixed.New("Lam"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Jona"),X.chain(XMixed.New("Obad"),X.chain(XMixed.New("Amos"),X.chain(XMixed.New("Joel"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Zeph"),X.chain(XMixed.New("Habk"),X.chain(XMixed.New("Nahm"),X.chain(XMixed.New("Mica"),new XListMixed(4))))));
bookgrid.addElement(X.chain(XMixed.New("Mali"),X.chain(XMixed.New("Zech"),X.chain(XMixed.New("Haga"),new XListMixed(3)))));
}
}
inFootnote=0;
isTrackball=0;
// BlackBerry always counts as a trackball device; Android counts only when its navigation is a
// trackball.
if (Xos.name().compareTo("blackberry")==0) {
isTrackball=1;
} else {
if (Xos.name().compareTo("android")==0 && Xos.navigation().compareTo("trackball")==0) {
isTrackball=1;
}
}
// The row height is the text height of "X", at least 15. Touch screens add three quarters of it
// above and below, so a height of 16 gives a baseline of 12 and a row of 40. Otherwise s60 adds 2
// and other platforms add 6, and gridY equals the row height.
gridRow=0;
if (touchscreen!=0) {
rowFont=1;
} else {
rowFont=0;
}
rowHeight=Xgui.get_textheight(this,"X",rowFont);
if (rowHeight<15) {
rowHeight=15;
}
if (touchscreen!=0) {
gridY=10;
rowBaseline=rowHeight*3/4;
rowHeight+=rowBaseline*2;
} else {
if (Xos.name().compareTo("s60")==0) {
rowHeight+=2;
gridY=rowHeight;
rowBaseline=2;
} else {
rowHeight+=6;
gridY=rowHeight;
rowBaseline=3;
}
}
// Defaults that loadConfig may replace; a fontNo of -1 keeps the system font below.
fontNo=XMixed.New(-1);
version_list=new XListMixed(0);
trace("::version_list");
thetopic="";
used=XListString.New("");
lastVer=XMixed.New("");
history=new XListListMixed(0);
bookmarks=new XListMixed(0);
currentBookmark=XMixed.New("");
currentTag="";
// A single tag, "none", whose color index 7 comes from the "none" entry at index 7 of colorsList.
tags=X.chain(XMixed.New("none"),new XListMixed(1));
colorsList=X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New("none"),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),new XListMixed(16)))))))))))))))));
colorNames=X.chain("",X.chain("Gray",X.chain("Dark Cyan",X.chain("Dark Yellow",X.chain("Dark Magenta",X.chain("Dark Blue",X.chain("Dark Green",X.chain("Dark Red",X.chain("",X.chain("None",X.chain("Cyan",X.chain("Yellow",X.chain("Magenta",X.chain("Blue",X.chain("Green",X.chain("Red",X.chain("",new XListString(17))))))))))))))))));
rangeToTag=new XListMixed(0);
commFileName="";
currentNotebook="";
tagsForRange=new XListMixed(0);
expandNotes=0;
lbrace="{";
rbrace="}";
tagsPerPage=25;
// Annotation records start after the five header records.
tagsStartRec=5;
searchResultsPage="annotation-search-results";
searchTagsList=new XListMixed(0);
keepList=0;
annotationSearchPageList=new XListListMixed(0);
ibiblespace=XMixed.New("");
ibiblepass=XMixed.New("");
multiPartBoundary="----------------------------7392676437";
nbSearchInfo=new XListMixed(0);
wikiRefReturn="";
wikiRefCancel=0;
memorySettings=X.chain(XMixed.New(1),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(-1),new XListMixed(4)))));
readingPlan=XMixed.New("");
readingsList=new XListString(0);
readingPrefs=X.chain(XMixed.New("daily"),X.chain(XMixed.New(0),X.chain(XMixed.New(0),new XListMixed(3))));
readingPlanMode=0;
nbFile=XMixed.New(0);
firstView=1;
theBook=XMixed.New(0);
theChapter=XMixed.New(1);
theVerse=XMixed.New(1);
theScroll=XMixed.New(0);
bookPage="main";
keywords="";
trace("::keywords");
viewDataRestore=0;
lastSyncDate=XMixed.New("");
networkInfo=XMixed.New("");
// No connection type is chosen yet; on BlackBerry, httpPrepareConn asks for one.
networkConn=-1;
if (touchscreen!=0) {
navStyle=0;
} else {
navStyle=1;
}
redLetter=1;
paragraphMode=1;
noteMarkers=1;
inlineNotes=0;
versebarEnabled=1;
versebarDelay=5;
runningNoteNo=-1;
runningNoteUid=XMixed.New(0);
aidCache.set(X.rep(0),XMixed.New(0));
showVersebar=0;
// The order matters: initPaths sets acropath before loadConfig reads settings.txt, and loadConfig
// supplies commFileName and the display flags before applySettings and openAnnotationFile use
// them.
initPaths();
loadConfig();
loadHistory();
applySettings();
// Both handles start at 0, so the closed checks in closeAnnotationFile and elsewhere hold until a
// file opens.
commFile=XMixed.New(0);
tagtdb=XMixed.New(0);
openAnnotationFile("");
// A saved font number of 0 or more is applied.
if (fontNo.asInt()>=0) {
Xgui.font_set(this,fontNo.asInt());
}
ok=XMixed.New(0);
}

    @Override
    protected XPage xFirstPage() {
        // The app starts on the main page.
        return new main();
    }

    @Override
    protected void xsignal(String signal, String content) {
        // signals handled here are: stop, resume
        osSignalName = signal;
        osSignalValue = content;

        // On stop, the state is saved and the annotation files are closed before _ext is told. On
        // resume, _ext is told first, the saved state file is removed and the annotation file is
        // reopened.
        if (osSignalName.compareTo("stop") == 0) {
            saveAppState();
            closeAnnotationFile();
            _ext.app_state(XMixed.New(0));

        } else if (osSignalName.compareTo("resume") == 0) {
            _ext.app_state(XMixed.New(1));
            clearAppState();
            openAnnotationFile("");
        }
    }

    /**
     * Does the same saving and closing as the stop signal, run when the app is left.
     */
    private void leave0() {
        saveAppState();
        closeAnnotationFile();
    }

    @Override
    protected void realizeApp() {
        // The collections are created here because init5 only fills them with set and addElement.
        // _ext and the cloud and versebar objects also have to exist before the init steps run.
        super.realizeApp();
        scrollUpImage = getResources().getDrawable(R.drawable.scrollup);
        scrollDnImage = getResources().getDrawable(R.drawable.scrolldown);
        _package = "com.telsabex.acrobiblenkjv";
        _ext = new XExt(this);
        _ns = new Namespaces();
        cloud = _ns._get_cloud(this);
        versebar = _ns._get_versebar(this);
        history = new XListListMixed();
        searchPath = new XListString();
        booklist = new XListString();
        version_list = new XListMixed();
        downloadList = new XListListMixed();
        batchDownloaded = new XListString();
        displayName = new XListString();
        booklength = new XListInt();
        bookmarks = new XListMixed();
        chapterNotes = new XListListMixed();
        rangeToTag = new XListMixed();
        tagsForRange = new XListMixed();
        readingsList = new XListString();
        readingPrefs = new XListMixed();
        colorTable = new XArrayInt();
        annotationEditRec = new XListMixed();
        commentaryNotes = new XListListMixed();
        dictionaries = new XListMixed();
        searchresults = new XListString();
        searchContext = new XListString();
        bookref = new XListMixed();
        colorNames = new XListString();
        tags = new XListMixed();
        colorsList = new XListMixed();
        searchTagsList = new XListMixed();
        annotationTerms = new XListString();
        annotationLabels = new XListString();
        annotationList = new XListListMixed();
        annotationSearchPageList = new XListListMixed();
        wordTree = new XArrayListMixed();
        nbSearchInfo = new XListMixed();
        pendingSync = new XListMixed();
        topic = new XArrayListMixed();
        subtopic = new XArrayListMixed();
        fontList = new XListString();
        syncInserts = new XListInt();
        syncDeletes = new XListMixed();
        searchTagIndex = new XListMixed();
        commentaries = new XListMixed();
        svgAlphaClr = new XArrayListMixed();
        svgAlphaWidth = new XArrayInt();
        svgAlpha = new XArrayString();
        firstChapterNo = new XListInt();
        keymap1 = new XListMixed();
        keymap2 = new XListMixed();
        used = new XListString();
        memorySettings = new XListMixed();
        theLinks = new XListListMixed();
        aidCache = new XArrayMixed();
        cats = new XListString();
        bookgrid = new XListListMixed();
        // init0 to init5 run in this order: init3 has to follow init2 for touchscreen, and init5
        // needs the values set by all the earlier steps.
        init0();
        init1();
        init2();
        init3();
        init4();
        init5();
    }

    @Override
    protected void leave() {
        // Delegates to leave0.
        leave0();
    }}
