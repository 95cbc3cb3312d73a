package com.telsabex.acrobiblenkjv;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XArrayInt;
import com.telsabex.xacute.XArrayListMixed;
import com.telsabex.xacute.XArrayMixed;
import com.telsabex.xacute.XArrayString;
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

/**
 * Application class; its fields hold the state shared by the page and notebook methods below.
 */
public final class acrobiblenkjv extends XApp {

int OT_search_todo;
public XExt _ext;
Namespaces _ns;
String acropath;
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
XListListMixed bookgrid;
XListInt booklength;
XListString booklist;
XListMixed bookmarks;
int bookmarksOnly;
XListMixed bookref;
XListString cats;
int chapterNoteNo;
XListListMixed chapterNotes;
Namespaces.cloud cloud;
XMixed colorForRange;
XListString colorNames;
XArrayInt colorTable;
XListMixed colorsList;
XMixed commFile;
String commFileName;
XListMixed commentaries;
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
String downloadsDbFilename;
String editReturnPage;
int editRunning;
int expandNotes;
XListInt firstChapterNo;
int firstView;
XListString fontList;
XMixed fontNo;
int gridRow;
int gridY;
String groupColor;
int haveOT;
XListListMixed history;
int httpRetrying;
XMixed ibiblepass;
XMixed ibiblespace;
int inFootnote;
int inSync;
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
String multiPartBoundary;
String navPage;
int navStyle;
XMixed nbFile;
XListMixed nbSearchInfo;
int networkConn;
XMixed networkInfo;
String newpass;
int newsearch;
String newtorkInfo;
String newuser;
int noteMarkers;
String notebookBack;
XMixed ok;
String osSignalName;
String osSignalValue;
String pageColor;
String pagestate;
int paragraphMode;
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
XListString searchPath;
String searchResultsPage;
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
XListMixed syncDeletes;
XListInt syncInserts;
int syncTwo;
XListMixed tags;
XListMixed tagsForRange;
int tagsPerPage;
int tagsStartRec;
XMixed tagtdb;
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
XArrayListMixed wordTree;

private void init0() {}

private void init1() {
    server = "http://www.sync-server.example";
}

private void init2() {
    programTitle = "AcroBible NKJV";
    programDirName = "AcroBible";
    programVersion = "3.1";
    pageColor = "#000000";
    groupColor = "#ffecbf";
    touchscreen = 0;
}

private void init3() {
    // This overrides the 0 set in init2, so the two must run in that order.
    touchscreen = 1;
}

// Returns 1 when both outlines have '*' bullets at the same positions, else 0.
int matchOutline(String o1, String o2) {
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
    int total = Xstring.length(text);
    String s = Xstring.trimleft(text);
    int left = total - Xstring.length(s);
    String s1 = Xstring.trimright(s);
    int right = total - left - Xstring.length(s1);
    // Leading versus trailing padding picks the alignment. For "  ab " left is 2 and right is 1,
    // so the cell is right-aligned; equal padding centres; less leading padding gives a plain
    // cell.
    return left < right ? "<td " + span + ">" + s1
            : left > right ? "<td" + span + " align=\"right\">" + s1 + "</td>"
            : "<td" + span + " align=\"center\">" + s1 + "</td>";
}

/**
 * Returns n RTF "\tab" control words, or "" when n is 0 or less.
 */
String dotab(int n) {
    String ret = "";
    for (int i = 0; i < n; i++) {
        ret = new StringBuilder(String.valueOf(ret)).append("\\tab").toString();
    }
    return ret;
}

XMixed wikiLinksRtf(XMixed line, int expand) {
    XMixed match = XMixed.New("");
    XMixed ref = XMixed.New("");
    XMixed label = XMixed.New("");
    String link;
    // The loop runs until match1 no longer finds a link in the rewritten line, so a replacement
    // that the pattern still matches would never stop. Plain references are rewritten before
    // labelled ones.
    for (; XAcuteRegExp.match1(line.asString(), match, ref) != 0; line = suball(match, line, link)) {
        if (expand != 0) {
            link = expandNoteRef(ref);
        } else {
            link = "{\\field{\\*\\fldinst HYPERLINK " + ref.asString() + "}\\cf3 " + ref.asString() + "}";
        }
    }
    String link1;
    for (; XAcuteRegExp.match2(line.asString(), match, ref, label) != 0; line = suball(match, line, link1)) {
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
        // midline is 0 at the start of output or after a newline. needspace is set when the output
        // ends in a non-space character, so the next line is joined with a space.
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
        if (line.equals("")) {
            // Only a blank source line starts a new paragraph; other lines are joined onto the
            // previous text.
            rtf = new StringBuilder(String.valueOf(rtf)).append("\\par ").toString();
            i++;
            continue;
        }
        int header = 0;
        if (XAcuteRegExp.match3(line.asString(), match) != 0) {
            int len = Xstring.length(match.asString());
            int i1 = len - 4;
            line = XMixed.New(Xstring.range(line.asString(), len, XMixed.New("end")));
            header = 1;
        }
        XAcuteRegExp.sub4(line.asString(), "{\\i \\1}", line);
        XAcuteRegExp.sub5(line.asString(), "/", line);
        if (XAcuteRegExp.match6(line.asString(), match) != 0) {
            int n = Xstring.length(match.asString());
            if (outline.compareTo("") == 0) {
                if (midline != 0) {
                    rtf = new StringBuilder(String.valueOf(rtf)).append("\n").toString();
                    midline = 0;
                }
                needspace = 0;
            }
            for (; n < Xstring.length(outline); outline = Xstring.range(outline, 0, XMixed.New("end-1"))) {
                XMixed.New(Xstring.index(outline, XMixed.New("end")));
            }
            int on = Xstring.length(outline);
            if (on != 0) {
                String sub = Xstring.range(match.asString(), 0, XMixed.New(on - 1));
                // If the kept levels disagree on which positions are bullets, the whole outline is
                // dropped and numbering restarts at 1.
                if (matchOutline(sub, outline) == 0) {
                    outline = "";
                }
            }
            // Each outline position holds '*' for a bullet level or a digit counter for a numbered
            // level. New numbered levels start at '0' and are bumped below, so items at levels 1,
            // 1, 2, 1 leave outline as "1", "2", "21", "3".
            while (n > Xstring.length(outline)) {
                XMixed style = XMixed.New(Xstring.index(match.asString(), XMixed.New(Xstring.length(outline))));
                if (style.equals("*")) {
                    outline = new StringBuilder(String.valueOf(outline)).append("*").toString();
                    continue;
                }
                outline = new StringBuilder(String.valueOf(outline)).append("0").toString();
            }
            XMixed style = XMixed.New(Xstring.index(outline, XMixed.New("end")));
            if (!style.equals("*")) {
                style = XMixed.New(style.asInt() + 1);
                outline = Xstring.replace(outline, XMixed.New("end"), XMixed.New("end"), style.asString());
            }
            // Level n is indented by 2n-1 RTF tabs: one at level 1, three at level 2.
            String tabs = dotab(n * 2 - 1);
            line = XMixed.New(new StringBuilder(String.valueOf(tabs)).append(" ").append(style.asString())
                    .append(" ").append(Xstring.range(line.asString(), n, XMixed.New("end"))).append("\n")
                    .toString());
        } else {
            outline = "";
        }
        if (XAcuteRegExp.match7(line.asString()) != 0) {
            if (table == 0) {
                rtf = new StringBuilder(String.valueOf(rtf)).append("<table>\n").toString();
            }
            // Splitting drops the text before the first pipe and after the last. "|a||b|" gives
            // fields a, "", b, so a spans two columns and b spans one.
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
        XAcuteRegExp.sub8(line.asString(), "{\\b \\1}", line);
        XAcuteRegExp.sub9(line.asString(), "+", line);
        line = wikiLinksRtf(line, expand);
        if (midline != 0) {
            // A rule in mid-line gets a leading newline so it starts on its own line.
            XAcuteRegExp.sub10(line.asString(), "\n------------\n", line);
        } else {
            XAcuteRegExp.sub10(line.asString(), "------------\n", line);
        }
        if (header != 0) {
            // A header must also start on its own line.
            if (midline != 0) {
                rtf = new StringBuilder(String.valueOf(rtf)).append("\n").toString();
            }
            line = XMixed.New("{\\b " + line.asString() + "}\n");
        }
        if (needspace != 0 && Xstring.is_space(Xstring.index(line.asString(), XMixed.New(0))) == 0) {
            rtf = new StringBuilder(String.valueOf(rtf)).append(" ").toString();
        }
        rtf = new StringBuilder(String.valueOf(rtf)).append(line.asString()).toString();
        i++;
    }
    // A table that runs to the last line is still closed.
    if (table != 0) {
        rtf = new StringBuilder(String.valueOf(rtf)).append("</table>\n").toString();
    }
    return rtf;
}

String syncPage() {
    // Without an account the user is sent to account setup first. Afterwards that flow goes back
    // to sync info, and on cancel or failure to the main page.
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
    // The hinted index is checked first to skip the scan. The caller must keep the returned index,
    // because assigning the parameter does not reach it. -1 means the uid is absent.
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

XMixed definitionRef(String url) {
    new XListString();
    // The first two characters of url are skipped, and the rest is "<dict>=<word>". For
    // "..abc=love" the index file is "abci.pdb" and the lookup is "love".
    XListString parts = X.split(Xstring.range(url, 2, XMixed.New("end")), "=");
    String ifile = new StringBuilder(String.valueOf(parts.element(0))).append("i.pdb").toString();
    int n = searchPath.size();
    int i = 0;
    XMixed def;
    // Directories are tried in searchPath order, and only the first that has the index file is
    // used. An empty string comes back when none has it.
    while (i < n) {
        if (!X.file_exists(new StringBuilder(String.valueOf(searchPath.element(i))).append("/").append(ifile)
                .toString())) {
            i++;
            continue;
        }
        int enc = 0;
        // The "grd" dictionary is opened with enc 1, and its definition is returned without note
        // conversion.
        if (parts.element(0).compareTo("grd") == 0) {
            enc = 1;
        }
        _ext.init_dict(XMixed.New(new StringBuilder(String.valueOf(searchPath.element(i))).append("/")
                .append(parts.element(0)).toString()), XMixed.New(enc));
        def = _ext.get_definition(XMixed.New(parts.element(1)));
        if (enc == 0) {
            def = XMixed.New(noteRtf(def, 0));
        }
        // The dictionary is released before returning so the next lookup can open another one.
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
    XListString files = X.glob(new StringBuilder(String.valueOf(path)).append("/").append(programDirName)
            .append("/*-nb.db").toString());
    path = Xos.path("card/documents");
    if (path.compareTo("") != 0) {
        files.addList(X.glob(new StringBuilder(String.valueOf(path)).append("/").append(programDirName)
                .append("/*-nb.db").toString()));
    }
    XListString fileNames = new XListString(0);
    int l = files.size();
    for (int i = 0; i < l; i++) {
        String fileName = X.file_tail(files.element(i));
        // The root name loses ".db", then the last three characters "-nb", so "Notes-nb.db" lists
        // as "Notes".
        fileName = Xstring.range(X.file_rootname(fileName), 0, XMixed.New("end-3"));
        fileNames.addElement(fileName);
    }
    return fileNames;
}

void deleteNotebookHeader() {
    XMixed sydb = Xpdb.open(new StringBuilder(String.valueOf(X.file_rootname(currentNotebook))).append(".syd")
            .toString(), "rw");
    int i = 0;
    int n = Xpdb.count(nbFile);
    if (n > 5) {
        n = 5;
    }
    for (; i < n; i++) {
        // Record 0 is deleted each pass because the remaining records shift down. The .syd file
        // loses the same count as the notebook, at most five.
        Xpdb.delete(sydb, 0);
        Xpdb.delete(nbFile, 0);
    }
    Xpdb.close(sydb);
}

String openNotebook(String title) {
    new XListString();
    // An empty title means "open the default notebook". The first *-nb.db in documents is chosen,
    // or Notes-nb.db is created, and the choice is saved.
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
    // An open failure shows the load error page and leaves nbFile at 0, which gotoNotebook checks.
    if (nbFile.equals(0)) {
        go_to("loadError");
    } else if (Xpdb.count(nbFile) == 0) {
        // a new notebook gets its five header records
        Xpdb.insert(nbFile, Integer.MAX_VALUE,
                Xpdb.pack(X.chain(XMixed.New(""),
                X.chain(XMixed.New(title), X.chain(XMixed.New(""), X.chain(XMixed.New(1), new XListMixed(4))))),
                "uvvv"));
        // Header layout: record 0 packs "", title, "", 1; record 1 packs four zeros; record 2
        // packs 1; records 3 and 4 are empty. Notes start at record 5, which searchNotebook and
        // deleteNotebookHeader rely on.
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

void gotoNotebook() {
    Xgui.status(this, 1);
    openNotebook("");
    Xgui.status(this, 0);
    // Browsing only happens when the notebook opened.
    if (!nbFile.equals(0)) {
        go_to("browseNotebook");
    }
}

// Returns the indexes of notes that contain every search term in one of the selected fields.
XListInt searchNotebook(XListMixed info) {
    new XListInt();
    new XListMixed();
    XMixed searchTerms = info.element(0);
    XMixed searchTitle = info.element(1);
    XMixed searchTags = info.element(2);
    XMixed searchBody = info.element(3);
    XListInt nbSearchResults = new XListInt(0);
    int m = Xpdb.count(nbFile);
    int n = searchTerms.asListString().size();
    // Records 0 to 4 are the notebook header, not notes.
    for (int j = 5; j < m; j++) {
        XListMixed note = Xpdb.unpack(nbFile, j, "vvv");
        int i;
        for (i = 0; i < n; i++) {
            String term = searchTerms.asListMixed().element(i).asString();
            int found = 0;
            if (searchTitle.asBool()) {
                // Note fields are lowercased but terms are not, so terms must already be lowercase
                // to match.
                String title = note.element(0).asString().toLowerCase();
                if (title.indexOf(term) >= 0) {
                    found = 1;
                }
            }
            if (searchTags.asBool() && XListString.New(note.element(1).asString().toLowerCase()).search(term) >= 0) {
                found = 1;
            }
            if (searchBody.asBool()) {
                String body = note.element(2).asString().toLowerCase();
                if (body.indexOf(term) >= 0) {
                    found = 1;
                }
            }
            if (found == 0) {
                break;
            }
        }
        // Only a note that passed every term reaches i == n. An empty term list therefore matches
        // every note.
        if (i == n) {
            nbSearchResults.addElement(j);
        }
    }
    return nbSearchResults;
}

void browseAnnotations(String search) {
    // Cached terms and labels are cleared so the annotation page rebuilds them for the new search.
    annotationTerms = null;
    annotationLabels = null;
    annotationSearch = search;
    page_bookmark();
    go_to("browseAnnotations");
}

int firstAnnotation() {
    int i = Xpdb.search(commFile, 0, "i");
    // When the search returns Integer.MAX_VALUE, the index from Xpdb.next() is returned instead.
    if (i == Integer.MAX_VALUE) {
        i = Xpdb.next();
    }
    return i;
}

}
