package com.telsabex.acrobiblenkjv;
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

public final class acrobiblenkjv extends XApp {
    public XExt _ext;
    Namespaces _ns;
    Namespaces.cloud cloud;
    Namespaces.versebar versebar;
    XListListMixed history;
    XListString searchPath;
    XListString booklist;
    XListMixed version_list;
    XListListMixed downloadList;
    XListString batchDownloaded;
    XListString displayName;
    XListInt booklength;
    XListMixed bookmarks;
    XListListMixed chapterNotes;

    XListMixed rangeToTag;
    XListMixed tagsForRange;

    XListString readingsList;
    XListMixed readingPrefs;
    XArrayInt colorTable;
    XListMixed annotationEditRec;
    XListListMixed commentaryNotes;
    XListMixed dictionaries;
    XListString searchresults;
    XListString searchContext;

    XListMixed bookref;
    XListString colorNames;
    XListMixed tags;
    XListMixed colorsList;
    XListMixed searchTagsList;
    XListString annotationTerms;
    XListString annotationLabels;

    XListListMixed annotationList;
    XListListMixed annotationSearchPageList;
    XArrayListMixed wordTree;

    XListMixed nbSearchInfo;
    XListMixed pendingSync;
    XArrayListMixed topic;
    XArrayListMixed subtopic;
    XListString fontList;

    XListInt syncInserts;
    XListMixed syncDeletes;
    XListMixed searchTagIndex;

    XListMixed commentaries;

    XArrayListMixed svgAlphaClr;
    XArrayInt svgAlphaWidth;
    XArrayString svgAlpha;

    XListInt firstChapterNo;

    XListMixed keymap1;
    XListMixed keymap2;

    XListString used;
    XListMixed memorySettings;
    XListListMixed theLinks;

    XArrayMixed aidCache;
    XListString cats;
    XListListMixed bookgrid;

    String osSignalName;
    String osSignalValue;

    @Override
    protected XPage xFirstPage() {
        // A new main page is built on every call.
        return new main();
    }

    @Override
    protected void xsignal(String signal, String content) {
        // signals handled here are: stop, resume
        osSignalName = signal;
        osSignalValue = content;

        // Only exact, case-sensitive matches of "stop" and "resume" act; any other signal is only
        // recorded in the two fields above. A null signal throws here.
        if (osSignalName.compareTo("stop") == 0) {
            // State is saved while the annotation file is still open, and the app is reported as
            // stopped (0) only after both steps finish.
            saveAppState();
            closeAnnotationFile();
            _ext.app_state(XMixed.New(0));

        } else if (osSignalName.compareTo("resume") == 0) {
            // Resume runs the stop steps in reverse: it reports running (1) first, then clears the
            // saved state and reopens the annotation file.
            _ext.app_state(XMixed.New(1));
            clearAppState();
            openAnnotationFile("");
        }
    }

    /**
     * Same save-then-close order as the "stop" signal, but without reporting a stopped state.
     */
    private void leave0() {
        saveAppState();
        closeAnnotationFile();
    }

    @Override
    protected void realizeApp() {
        // The base class is realized before any resources or members of this app are set up.
        super.realizeApp();
        scrollUpImage = getResources().getDrawable(R.drawable.scrollup);
        scrollDnImage = getResources().getDrawable(R.drawable.scrolldown);
        _package = "com.telsabex.acrobiblenkjv";
        // _ext is created before the namespaces are fetched, and each fetch is passed this app.
        _ext = new XExt(this);
        _ns = new Namespaces();
        cloud = _ns._get_cloud(this);
        versebar = _ns._get_versebar(this);
        // Every list and array is allocated before init0 runs, so none of the init steps finds a
        // null member.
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
        // The init steps run one after another in this fixed order.
        init0();
        init1();
        init2();
        init3();
        init4();
        init5();
    }

    @Override
    protected void leave() {
        leave0();
    }

    /**
     * Each of these context classes holds the variables of the procedure named in its class name,
     * stored on an XContinuation.Context.
     */
    private static final class XProcContext_httpRetry extends XContinuation.Context
    {
         int _class;
    }

    private static final class XProcContext_processHttpError extends XContinuation.Context
    {
         String msg;
    }

    private static final class XProcContext_syncAnnotations extends XContinuation.Context
    {
         XListMixed rec;
         XMixed acc;
         XMixed title;
    }

    private static final class XProcContext_syncGeneric extends XContinuation.Context
    {
         XMixed title;
         XMixed db;
         int firstSync;
         XMixed dbname;
         XMixed acc;
         XMixed sorted;
         String file;
    }

    private static final class XProcContext_syncNotebook extends XContinuation.Context
    {
         XListMixed rec;
         XMixed acc;
         XMixed title;
    }
}
