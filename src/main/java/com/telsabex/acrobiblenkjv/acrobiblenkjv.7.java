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

/**
 * Application class whose state lives in package-private fields. init5 gives most of them a
 * starting value. touchscreen is only read there, and the map, list and cloud fields are only
 * filled, never created, so those must already exist before init5 runs.
 */
public final class acrobiblenkjv extends XApp {
int viewDataRestore;
XListMixed bookmarks;
XListMixed rangeToTag;
XListMixed tagsForRange;
XArrayListMixed subtopic;
int redLetter;
int runningNoteNo;
XMixed runningNoteUid;
XListListMixed history;
XMixed theBook;
int rowBaseline;
int rowHeight;
String thetopic;
XListListMixed bookgrid;
/**
 * Set to 1 only on BlackBerry, or on an Android device whose navigation reports a trackball.
 */
int isTrackball;
XListMixed tags;
XMixed fontNo;
int tagsStartRec;
XListMixed version_list;
int inlineNotes;
XListString readingsList;
XArrayListMixed topic;
int expandNotes;
/**
 * Offset of each book's first chapter, kept as the running sum of booklength.
 */
XListInt firstChapterNo;
XListMixed keymap1;
int tagsPerPage;
int navStyle;
String searchResultsPage;
String bookPage;
XArrayListMixed wordTree;
String keywords;
XMixed theScroll;
String commFileName;
int firstView;
XListString cats;
String rbrace;
XArrayString svgAlpha;
int gridY;
int gridRow;
/**
 * Width of each svgAlpha letter: one more than the largest x coordinate in its path.
 */
XArrayInt svgAlphaWidth;
XListListMixed annotationSearchPageList;
XListInt booklength;
XMixed ibiblepass;
XMixed commFile;
XListMixed colorsList;
XMixed theVerse;
XArrayMixed aidCache;
int keepList;
String currentTag;
XMixed nbFile;
int noteMarkers;
XListString colorNames;
int wikiRefCancel;
XListMixed nbSearchInfo;
String multiPartBoundary;
String currentNotebook;
String lbrace;
XMixed currentBookmark;
int paragraphMode;
String wikiRefReturn;
Namespaces.cloud cloud;
int showVersebar;
int versebarDelay;
XMixed ibiblespace;
XListMixed keymap2;
int versebarEnabled;
XListString displayName;
XListString used;
XListMixed memorySettings;
int networkConn;
int rowFont;
XListMixed readingPrefs;
XListMixed searchTagsList;
XMixed readingPlan;
XListString booklist;
int touchscreen;
XMixed tagtdb;
XMixed ok;
XMixed lastVer;
int readingPlanMode;
int inFootnote;
XMixed lastSyncDate;
XMixed theChapter;
XMixed networkInfo;

// Fills the lookup tables, book and topic lists and default settings, then loads stored data.
private void init5() {
// Every list below is built from the innermost X.chain call outward. The number given to the
// innermost constructor equals how many entries are chained onto it, so keep the two in step when
// adding or removing an entry. Positions named in these comments count from the innermost entry.
// letters holds exactly the 18 first letters that have entries in cloud.freq and cloud.canon, so a
// letter added here needs a list in both maps.
cloud.letters=X.chain(XMixed.New("Z"),X.chain(XMixed.New("T"),X.chain(XMixed.New("S"),X.chain(XMixed.New("R"),X.chain(XMixed.New("P"),X.chain(XMixed.New("O"),X.chain(XMixed.New("N"),X.chain(XMixed.New("M"),X.chain(XMixed.New("L"),X.chain(XMixed.New("K"),X.chain(XMixed.New("J"),X.chain(XMixed.New("I"),X.chain(XMixed.New("H"),X.chain(XMixed.New("G"),X.chain(XMixed.New("E"),X.chain(XMixed.New("D"),X.chain(XMixed.New("C"),X.chain(XMixed.New("A"),new XListMixed(18)))))))))))))))))));
// Path tokens in the same M, L and z form as the svgAlpha outlines. Each M or L is followed by two
// coordinates in 0..255, and the 25 tokens match the count passed to the constructor.
cloud.comb=X.chain(XMixed.New("z"),X.chain(XMixed.New(211),X.chain(XMixed.New(191),X.chain(XMixed.New("L"),X.chain(XMixed.New(211),X.chain(XMixed.New(191),X.chain(XMixed.New("L"),X.chain(XMixed.New(105),X.chain(XMixed.New(255),X.chain(XMixed.New("L"),X.chain(XMixed.New(0),X.chain(XMixed.New(191),X.chain(XMixed.New("L"),X.chain(XMixed.New(0),X.chain(XMixed.New(63),X.chain(XMixed.New("L"),X.chain(XMixed.New(105),X.chain(XMixed.New(0),X.chain(XMixed.New("L"),X.chain(XMixed.New(211),X.chain(XMixed.New(63),X.chain(XMixed.New("L"),X.chain(XMixed.New(211),X.chain(XMixed.New(191),X.chain(XMixed.New("M"),new XListMixed(25))))))))))))))))))))))))));
// Per-letter lists of book codes. A letter's list in freq holds the same codes as its list in
// canon, only in another order, and each count passed to the constructor equals the number of
// codes in that list.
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
// canon lists each letter's codes in Bible order from the innermost entry outward. For C that is
// 1Chr, 2Chr, 1Cori, 2Cori, Colo.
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
// Called after letters, comb, freq and canon are all filled. Moving it above them would run it
// before those tables hold their entries.
cloud.mapNames();
// wordTree maps a lowercase prefix of a book name to every book that starts with it. A key is
// stored only up to the first prefix that names a single book. For example, "ph" and "phil" both
// give Philemon and Philippians, "phile" gives Philemon alone, and no longer prefix of Philemon is
// stored.
wordTree.set("ga",X.chain(XMixed.New("Galatians"),new XListMixed(1)));
wordTree.set("es",X.chain(XMixed.New("Esther"),new XListMixed(1)));
wordTree.set("phi",X.chain(XMixed.New("Philemon"),X.chain(XMixed.New("Philippians"),new XListMixed(2))));
wordTree.set("lu",X.chain(XMixed.New("Luke"),new XListMixed(1)));
wordTree.set("phile",X.chain(XMixed.New("Philemon"),new XListMixed(1)));
wordTree.set("ne",X.chain(XMixed.New("Nehemiah"),new XListMixed(1)));
// Numbered books are keyed with the digit, a space and the letters, matching names such as "1
// Chronicles" in displayName.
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
// Only Colossians sits under "c", because Chronicles and Corinthians are numbered and keyed under
// "1 c" and "2 c". In the same way "s" gives only Song of Songs, since both Samuel books are under
// "1 s" and "2 s".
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
// Each svgAlpha outline is an SVG path whose coordinates lie in a box from 0 to 255. Every path
// starts with M and ends with z, and some letters carry more than one M subpath.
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
// M and W reach x 255, the edge of the box, which gives the widest value, 256.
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
// This test uses Xos.kind, while every other platform check here uses Xos.name. On this platform
// displayName holds only the 27 New Testament books, several of them shortened. As a result, only
// the first 27 entries of booklist, firstChapterNo and booklength have a matching name.
if (Xos.kind().compareTo("brew")==0) {
displayName=X.chain("Revelation",X.chain("Jude",X.chain("3 John",X.chain("2 John",X.chain("1 John",X.chain("2 Peter",X.chain("1 Peter",X.chain("James",X.chain("Hebrews",X.chain("Philemon",X.chain("Titus",X.chain("2 Timothy",X.chain("1 Timothy",X.chain("2 Thess.",X.chain("1 Thess.",X.chain("Colossians",X.chain("Philippians",X.chain("Ephesians",X.chain("Galatians",X.chain("2 Corinth.",X.chain("1 Corinth.",X.chain("Romans",X.chain("Acts",X.chain("John",X.chain("Luke",X.chain("Mark",X.chain("Matthew",new XListString(27))))))))))))))))))))))))))));
} else {
// Full list of 66 names: the 27 New Testament books first, then Genesis after Revelation, then the
// Old Testament through Malachi. Each entry lines up by position with booklist, firstChapterNo and
// booklength.
displayName=X.chain("Malachi",X.chain("Zechariah",X.chain("Haggai",X.chain("Zephaniah",X.chain("Habakkuk",X.chain("Nahum",X.chain("Micah",X.chain("Jonah",X.chain("Obadiah",X.chain("Amos",X.chain("Joel",X.chain("Hosea",X.chain("Daniel",X.chain("Ezekiel",X.chain("Lamentations",X.chain("Jeremiah",X.chain("Isaiah",X.chain("Song of Songs",X.chain("Ecclesiastes",X.chain("Proverbs",X.chain("Psalms",X.chain("Job",X.chain("Esther",X.chain("Nehemiah",X.chain("Ezra",X.chain("2 Chronicles",X.chain("1 Chronicles",X.chain("2 Kings",X.chain("1 Kings",X.chain("2 Samuel",X.chain("1 Samuel",X.chain("Ruth",X.chain("Judges",X.chain("Joshua",X.chain("Deuteronomy",X.chain("Numbers",X.chain("Leviticus",X.chain("Exodus",X.chain("Genesis",X.chain("Revelation",X.chain("Jude",X.chain("3 John",X.chain("2 John",X.chain("1 John",X.chain("2 Peter",X.chain("1 Peter",X.chain("James",X.chain("Hebrews",X.chain("Philemon",X.chain("Titus",X.chain("2 Timothy",X.chain("1 Timothy",X.chain("2 Thessalonians",X.chain("1 Thessalonians",X.chain("Colossians",X.chain("Philippians",X.chain("Ephesians",X.chain("Galatians",X.chain("2 Corinthians",X.chain("1 Corinthians",X.chain("Romans",X.chain("Acts",X.chain("John",X.chain("Luke",X.chain("Mark",X.chain("Matthew",new XListString(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));
}
// Short book codes in the same order as displayName. The subtopic references below are written
// with these same codes.
booklist=X.chain("Mal",X.chain("Zec",X.chain("Hag",X.chain("Zep",X.chain("Hab",X.chain("Na",X.chain("Mic",X.chain("Jnh",X.chain("Ob",X.chain("Am",X.chain("Joel",X.chain("Hos",X.chain("Da",X.chain("Eze",X.chain("La",X.chain("Jer",X.chain("Isa",X.chain("SS",X.chain("Ecc",X.chain("Pr",X.chain("Ps",X.chain("Job",X.chain("Est",X.chain("Ne",X.chain("Ezr",X.chain("2Ch",X.chain("1Ch",X.chain("2Ki",X.chain("1Ki",X.chain("2Sa",X.chain("1Sa",X.chain("Ru",X.chain("Jdg",X.chain("Jos",X.chain("Dt",X.chain("Nu",X.chain("Lev",X.chain("Ex",X.chain("Ge",X.chain("Rev",X.chain("Jude",X.chain("3Jn",X.chain("2Jn",X.chain("1Jn",X.chain("2Pe",X.chain("1Pe",X.chain("Jas",X.chain("Heb",X.chain("Phm",X.chain("Tit",X.chain("2Ti",X.chain("1Ti",X.chain("2Th",X.chain("1Th",X.chain("Col",X.chain("Php",X.chain("Eph",X.chain("Gal",X.chain("2Co",X.chain("1Co",X.chain("Ro",X.chain("Ac",X.chain("Jn",X.chain("Lk",X.chain("Mk",X.chain("Mt",new XListString(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));
// Each value is the one before it plus that earlier book's entry in booklength. Matthew is 0, Mark
// 0+28=28, Luke 28+16=44 and John 44+24=68. Genesis follows Revelation at 238+22=260, and
// Malachi's 1185 plus its 4 chapters gives 1189 chapters in all. Changing one length shifts every
// later offset.
firstChapterNo=X.chain(1185,X.chain(1171,X.chain(1169,X.chain(1166,X.chain(1163,X.chain(1160,X.chain(1153,X.chain(1149,X.chain(1148,X.chain(1139,X.chain(1136,X.chain(1122,X.chain(1110,X.chain(1062,X.chain(1057,X.chain(1005,X.chain(939,X.chain(931,X.chain(919,X.chain(888,X.chain(738,X.chain(696,X.chain(686,X.chain(673,X.chain(663,X.chain(627,X.chain(598,X.chain(573,X.chain(551,X.chain(527,X.chain(496,X.chain(492,X.chain(471,X.chain(447,X.chain(413,X.chain(377,X.chain(350,X.chain(310,X.chain(260,X.chain(238,X.chain(237,X.chain(236,X.chain(235,X.chain(230,X.chain(227,X.chain(222,X.chain(217,X.chain(204,X.chain(203,X.chain(200,X.chain(196,X.chain(190,X.chain(187,X.chain(182,X.chain(178,X.chain(174,X.chain(168,X.chain(162,X.chain(149,X.chain(133,X.chain(117,X.chain(89,X.chain(68,X.chain(44,X.chain(28,X.chain(0,new XListInt(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));
// Chapter count of each book, lined up with booklist: for example 28 for Matthew and 150 for
// Psalms. It must stay consistent with the offsets in firstChapterNo.
booklength=X.chain(4,X.chain(14,X.chain(2,X.chain(3,X.chain(3,X.chain(3,X.chain(7,X.chain(4,X.chain(1,X.chain(9,X.chain(3,X.chain(14,X.chain(12,X.chain(48,X.chain(5,X.chain(52,X.chain(66,X.chain(8,X.chain(12,X.chain(31,X.chain(150,X.chain(42,X.chain(10,X.chain(13,X.chain(10,X.chain(36,X.chain(29,X.chain(25,X.chain(22,X.chain(24,X.chain(31,X.chain(4,X.chain(21,X.chain(24,X.chain(34,X.chain(36,X.chain(27,X.chain(40,X.chain(50,X.chain(22,X.chain(1,X.chain(1,X.chain(1,X.chain(5,X.chain(3,X.chain(5,X.chain(5,X.chain(13,X.chain(1,X.chain(3,X.chain(4,X.chain(6,X.chain(3,X.chain(5,X.chain(4,X.chain(4,X.chain(6,X.chain(6,X.chain(13,X.chain(16,X.chain(16,X.chain(28,X.chain(21,X.chain(24,X.chain(16,X.chain(28,new XListInt(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));
// Twelve entries, with 0 as the innermost. keymap2 holds the uppercase form of each letter at the
// same position, so the two lists must be edited together.
keymap1=X.chain(XMixed.New("g"),X.chain(XMixed.New("a"),X.chain(XMixed.New("c"),X.chain(XMixed.New("x"),X.chain(XMixed.New("z"),X.chain(XMixed.New("f"),X.chain(XMixed.New("d"),X.chain(XMixed.New("s"),X.chain(XMixed.New("r"),X.chain(XMixed.New("e"),X.chain(XMixed.New("w"),X.chain(XMixed.New(0),new XListMixed(12)))))))))))));
keymap2=X.chain(XMixed.New("G"),X.chain(XMixed.New("A"),X.chain(XMixed.New("C"),X.chain(XMixed.New("X"),X.chain(XMixed.New("Z"),X.chain(XMixed.New("F"),X.chain(XMixed.New("D"),X.chain(XMixed.New("S"),X.chain(XMixed.New("R"),X.chain(XMixed.New("E"),X.chain(XMixed.New("W"),X.chain(XMixed.New(0),new XListMixed(12)))))))))))));
// Category names. Each one is a key of topic below, and each name in a topic list is a key of
// subtopic.
cats=X.chain("Church",X.chain("Salvation",X.chain("Personal Walk",X.chain("Relationships",new XListString(4)))));
trace("::cats");
topic.set("Relationships",X.chain(XMixed.New("Enemies"),X.chain(XMixed.New("Disagreement/Dislikes"),X.chain(XMixed.New("Marriage"),X.chain(XMixed.New("Love"),X.chain(XMixed.New("General"),new XListMixed(5)))))));
subtopic.set("General",X.chain(XMixed.New("{Confess and pray one for another} {Jas 5 16}"),X.chain(XMixed.New("{Avoid showing favoritism} {Jas 2 1 4}"),X.chain(XMixed.New("{Do not forsake assembling together} {Heb 10 25}"),X.chain(XMixed.New("{Esteem others better than yourself} {Php 2 3}"),X.chain(XMixed.New("{Submit to one another} {Eph 5 21}"),X.chain(XMixed.New("{Do not envy one another} {Gal 5 26}"),X.chain(XMixed.New("{Do not offend, but seek peace} {Ro 14 19 21}"),X.chain(XMixed.New("{If a brother sins against you...} {Mt 18 15 17}"),X.chain(XMixed.New("{Warning about judging others} {Mt 7 1 5}"),new XListMixed(9)))))))))));
// Each entry is two braced groups: a title, then a booklist code, a chapter and one or two verse
// numbers. For example, "{Jn 15 9 17}" is Jn chapter 15, verses 9 to 17.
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
topic.set("Church",X.chain(XMixed.New("General"),new XListMixed(1)));
subtopic.set("General",X.chain(XMixed.New("{Instructions to elders} {1Pe 5 1 4}"),X.chain(XMixed.New("{Rules for elders} {Tit 1 5 9}"),X.chain(XMixed.New("{The uses of scripture in ministry} {2Ti 3 16 17}"),X.chain(XMixed.New("{Command to honor elders} {1Ti 5 17 20}"),X.chain(XMixed.New("{Rules for deacons} {1Ti 3 8 13}"),X.chain(XMixed.New("{Rules for bishops/overseers} {1Ti 3 2 7}"),X.chain(XMixed.New("{Callings and purpose of ministry} {Eph 4 11 12}"),X.chain(XMixed.New("{Preachers deserve their wages} {1Co 9 3 14}"),X.chain(XMixed.New("{You will do greater works} {Jn 14 12}"),X.chain(XMixed.New("{Power given to the seventy} {Lk 10 17 20}"),X.chain(XMixed.New("{Apostles called to preach} {Mk 3 13 15}"),X.chain(XMixed.New("{The faithful in little, made ruler} {Mt 25 22 23}"),X.chain(XMixed.New("{The worker is worth his keep} {Mt 10 9 10}"),X.chain(XMixed.New("{Instruction to the twelve} {Mt 10 7 8}"),new XListMixed(14))))))))))))))));
// Grid rows for each platform, appended in booklist order. Each row lists four books, innermost
// first, and the last row of each testament holds three. That gives 7 rows for the 27 New
// Testament books and 10 rows for the 39 Old Testament books. The platforms differ only in the
// names shown.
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
// These fallback rows reuse the codes of cloud.freq and cloud.canon, such as Jerh and Haga.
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
// Cleared first, so only the two platform matches below can set it.
isTrackball=0;
if (Xos.name().compareTo("blackberry")==0) {
isTrackball=1;
} else {
if (Xos.name().compareTo("android")==0 && Xos.navigation().compareTo("trackball")==0) {
isTrackball=1;
}
}
gridRow=0;
// touchscreen must already hold its value here, because rowFont, the row metrics and navStyle
// below all branch on it. rowFont is set before the measurement since the height is taken in that
// font.
if (touchscreen!=0) {
rowFont=1;
} else {
rowFont=0;
}
// Height of "X" in the row font, raised below to at least 15.
rowHeight=Xgui.get_textheight(this,"X",rowFont);
if (rowHeight<15) {
rowHeight=15;
}
if (touchscreen!=0) {
gridY=10;
// The baseline is taken from the height before the padding is added. The multiply runs before the
// divide, so integer division keeps the result: 15*3/4 = 11, not 0. The row then grows by twice
// that: 15 + 22 = 37.
rowBaseline=rowHeight*3/4;
rowHeight+=rowBaseline*2;
} else {
// Without touch input, gridY equals the padded row height. s60 adds 2 with baseline 2, and other
// platforms add 6 with baseline 3; for example, 15 + 6 = 21 for both rowHeight and gridY.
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
// -1 means no font is chosen. The check at the end calls font_set only when the value is 0 or
// more.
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
tags=X.chain(XMixed.New("none"),new XListMixed(1));
// Counting from the innermost entry, "none" here and "None" in colorNames both sit in the eighth
// position.
colorsList=X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New("none"),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),new XListMixed(16)))))))))))))))));
colorNames=X.chain("",X.chain("Gray",X.chain("Dark Cyan",X.chain("Dark Yellow",X.chain("Dark Magenta",X.chain("Dark Blue",X.chain("Dark Green",X.chain("Dark Red",X.chain("",X.chain("None",X.chain("Cyan",X.chain("Yellow",X.chain("Magenta",X.chain("Blue",X.chain("Green",X.chain("Red",X.chain("",new XListString(17))))))))))))))))));
rangeToTag=new XListMixed(0);
commFileName="";
currentNotebook="";
tagsForRange=new XListMixed(0);
expandNotes=0;
// These match the braces that wrap titles and references in the subtopic entries.
lbrace="{";
rbrace="}";
tagsPerPage=25;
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
networkConn=-1;
if (touchscreen!=0) {
// Same touchscreen split as rowFont: 0 with touch input, 1 without.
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
// Every default above is assigned before the stored data is read, so values set by these calls can
// replace them.
initPaths();
loadConfig();
loadHistory();
applySettings();
// Assigned after the load, so these fields start at 0 whatever was loaded. openAnnotationFile then
// runs with commFile and tagtdb already reset.
commFile=XMixed.New(0);
tagtdb=XMixed.New(0);
openAnnotationFile("");
// Checked after the stored data is read, so any font number set by that reading is applied here,
// while -1 leaves the font as it is.
if (fontNo.asInt()>=0) {
Xgui.font_set(this,fontNo.asInt());
}
ok=XMixed.New(0);
}
}
