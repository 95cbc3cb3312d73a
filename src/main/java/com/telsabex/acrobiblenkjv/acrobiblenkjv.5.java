package com.telsabex.acrobiblenkjv;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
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
import com.telsabex.xacute.Xurl;

public final class acrobiblenkjv
extends XApp
{
  public XExt _ext;

  String bookPage ;
  String pagestate ;

  int navStyle ;
  String navPage ;

  String bible_version ;
  String commFileName ;
  String currentNotebook ;
  XMixed theBook;
  XMixed theChapter;
  XMixed theVerse ;
  XMixed theScroll;
  int viewDataRestore ;
  XListMixed memorySettings;

  XListListMixed history ;

  int networkConn ;
  XMixed networkInfo;
  String newtorkInfo ;
  int httpRetrying ;
  String acropath ;
  String programDirName ;
  XMixed lastVer;

  XListMixed bookmarks;
  int versebarDelay;
  int versebarEnabled;
  int noteMarkers;
  int inlineNotes;
  int paragraphMode;
  int redLetter;

  XListString searchPath;

  String temppath ;

  XMixed lastSyncDate;
  XListString fontList;
  XMixed fontNo;
  XMixed readingPlan;
  XListMixed readingPrefs;
  XListString readingsList;
  String downloadsDbFilename;
  XListString used;
  XMixed ibiblespace;
  XMixed ibiblepass;

  private static final class XProcContext_httpRetry extends XContinuation.Context {
    int _class;
  }

/**
 * Resumable procedure. When a dialog suspends it, the catch block saves the error class and pushes
 * ran + 1 as the resume state. On re-entry, state 1 continues at the BlackBerry-server question
 * and state 2 at the WiFi question, taking the answer from ct.retcode instead of asking again.
 * Returns 1 only after switching to WiFi for a single retry.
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
        // The negated code packs a class in the high bits and a detail in the low four bits. For
        // example, errno -35 gives 35 >> 4 = 2, a connection failure.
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
      // The server question is asked only while networkInfo is still empty, or when resuming from
      // that dialog.
      if ( state <= 1 && ( state > 0 || networkInfo.equals ("") ) ) {
        if ( ( state < 1
            ? Xdialog.std( this, "Connection", "Does this device connect to a corporate Blackberry server?", "yn", "n" )
            : ct.retcode ) == 0 ) {
          ran = 1;
          newtorkInfo = "MDS";
          saveConfig();
          return 0 ;
        }
        ran = 1;
        newtorkInfo = "BIS";
        saveConfig();
      }
      // The resume state must stay 1 until the WiFi dialog returns, so that a suspension here
      // resumes at the WiFi question.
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
      // Setting this makes the next failure give up with networkConn = -1 instead of offering WiFi
      // again.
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
 * Negative codes split the same way as in httpRetry. For example, -35 is class 2 with detail 3,
 * giving "Unable to send request (3)". An unknown class gives an empty string. Zero or positive
 * values are server statuses, so 0 reads as "Server error 0".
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

  private static final class XProcContext_processHttpError extends XContinuation.Context {
    String msg;
  }

/**
 * The message is built only on first entry and carried in the context, so resuming after the
 * dialog goes straight to the next page.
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
      // On resume, state > 0 skips the message test and state < 1 skips the dialog, so the error
      // is never shown twice.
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
 * On open failure it returns an empty list with the error left set for getError. An empty file
 * also gives an empty list.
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

void initPaths( )
{
  XMixed DB ;
  String cardpath ;

  if ( Xos.name().compareTo ("blackberry") == 0 ) {
    // On BlackBerry, settings and temporary state share the card folder. Elsewhere temppath stays
    // empty, so state.txt and history.txt are opened by bare name.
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
      // Adds the card folder only if it exists after the mkdir attempt, and never twice.
      if ( X.file_isdirectory(cardpath) && searchPath.search ( cardpath ) < 0 ) {
        searchPath.addElement(cardpath);
      }
;
    }
;
    temppath = ""  ;
  }
;
  // A downloads.db that already opens by bare name is kept in place. Otherwise new downloads go
  // under acropath.
  DB = Xpdb.open( "downloads.db", "r" );
  if ( DB.equals( 0 ) ) {
    downloadsDbFilename = acropath + "downloads.db";
  } else {
    Xpdb.close( DB );
    downloadsDbFilename = "downloads.db";
  }
    return;
}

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
    // Written as a one-element list, because loadConfig takes element 0 of this line.
    X.puts( fd, ( X.chain( networkInfo.asString( ), new XListString( 1 ) ) ).asString( ) );
    X.puts( fd, ( X.chain( X.rep( versebarDelay ), X.chain( X.rep( versebarEnabled ), X.chain( X.rep( noteMarkers ), X.chain( X.rep( inlineNotes ), X.chain( X.rep( paragraphMode ), X.chain( X.rep( redLetter ), X.chain( X.rep( navStyle ), new XListString( 7 ) ) ) ) ) ) ) ) ).asString( ) );
    X.close( fd );
    return 1;
}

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
 * Each file is opened separately, so a failure on state.txt does not stop history.txt from being
 * written.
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

void clearAppState( )
{
  X.file_delete( temppath + "state.txt" );
}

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
      // The file is deleted once read, so a saved state is restored at most once.
      X.file_delete( temppath + "state.txt" );
      // An empty second line leaves the current history untouched.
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
      // Returns 1 only when it navigated away from the main page. A missing file or a saved main
      // page returns 0.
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
    // Drops lines with fewer than two elements, such as a blank line.
    if ( (mark).asListString().size() >= 2 ) bookmarks.addElement(mark);
  }
;
}

String loadConfig( )
{
XMixed DB ;
int old ;
XListMixed rec2 ;

XListString settings = new XListString( 0 );
XListMixed settings_v = new XListMixed( 0 );
    DB = Xpdb.open( "config.db", "r" );
    // A config.db with fewer than 7 records is treated as absent and deleted unread.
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
        // Record 0 is read but its value is not used.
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
        // The database is deleted only after both text files were written, so a failed save leaves
        // it for the next start.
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
        // Files with fewer lines keep the current values for the missing fields. Network needs 7
        // lines and display flags need 8.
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
            // The flags are applied in groups: five entries for the first set, seven to include
            // the verse bar.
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
    // Always returns an empty string.
    return  "" ;
}

void set_font( )
{
    int count = Xgui.font_count( this ) ;
    int i;
    fontList = new XListString( 0 );
    for( i = 0; i < count  ;i += 1 ) {
        fontList.addElement(Xgui.font_info( this, i) );
    }
;
    // Bookmarking the page first lets setFont return to it.
    page_bookmark( );
    go_to( "setFont" );
}

void applySettings( )
{
    // Only 0 selects touch-book; any other value selects readselect.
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

void show_rights( )
{
  page_bookmark();
  go_to(X.makeJavaId("rights-" + bible_version ));
}

/**
 * Shows a version's rights page only the first time that version is used. The version is recorded
 * and saved before navigating. havemark means the caller already bookmarked the page, so when
 * nothing is shown it returns there. Returns 1 only when it navigated.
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
 * Clamps to 1..nchapters. For example, 0 becomes 1, and 200 with 150 chapters becomes 150. Input
 * that fails the digit test falls back to 1.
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
 * Same clamping for verses. A value over the limit is replaced by the nverses object itself.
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

  // Resetting scroll and restore makes the view open at the chosen verse instead of restoring a
  // saved position.
  theScroll = XMixed.New( 0 );
  viewDataRestore = 0 ;
  go_to( "view" );
}

}
