package com.telsabex.acrobiblenkjv;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XTclException;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

public final class acrobiblenkjv extends XApp {
  public XExt   _ext;
  String		programTitle;
  String		programDirName;
  String        currentNotebook;
  XMixed        nbFile;
  String		bible_version;
  String        commFileName;
  XMixed        commFile;
  String        multiPartBoundary;
  XMixed	    tagtdb;
  XListMixed    tags;
  XListMixed    colorsList;
  XMixed        colorForRange;
  XListMixed    tagsForRange;
  XListMixed    annotationEditRec;
  String        temppath;
  XListInt      syncInserts;
  XListMixed    syncDeletes;
  XMixed        lastSyncDate;

  String initAnnotationFile(String path, String title) {
    XMixed fdb;
    fdb = Xpdb.open(path, "w");
    if (!fdb.equals(0)) {
      // The five header records each start with a sort key of -1, which keeps them ahead of all
      // chapter records and lets deleteAnnotationHeader find them. Record 0 carries the title.
      Xpdb.insert(fdb, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(title),X.chain(XMixed.New(""),X.chain(XMixed.New(1),X.chain(XMixed.New(-1),X.chain(XMixed.New(-1),new XListMixed(5)))))),"iiuvv"));
      Xpdb.insert(fdb, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(0),X.chain(XMixed.New(-1),X.chain(XMixed.New(-1),new XListMixed(3)))),"iiv"));
      Xpdb.insert(fdb, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(-1),X.chain(XMixed.New(-1),new XListMixed(2))),"ii"));
      Xpdb.insert(fdb, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(-1),X.chain(XMixed.New(-1),new XListMixed(2))),"ii"));
      Xpdb.insert(fdb, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(-1),X.chain(XMixed.New(-1),new XListMixed(2))),"ii"));
      // Marks all five headers as already synced, so a new file has nothing to send.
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
    syd = Xpdb.open(X.file_rootname(commFileName)+".syd", "rw");
    // Examines at most min(count, 5) records, always at index 0. Only leading records with sort
    // key -1 are removed.
    for (i = 0, n = Xpdb.count(commFile); n > 5 ? (i < 5):(i < n); ++i) {
      sort = Xpdb.unpack(commFile, 0, "ii").element(0);
      if (sort.equals(-1)) {
        // The sync file holds one entry per annotation record at the same index, so both are
        // deleted at 0 together.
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
    // With no name given, the first *-an.db in the program's documents folder is used, or else
    // Comments-an.db is created there.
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
    commFile = Xpdb.open(commFileName, "r");
    // Xpdb.open yields 0 on failure. A missing or empty file is rebuilt with headers and reopened.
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
      tagtdb = Xpdb.open(X.file_rootname(commFileName)+".tdb", "rw");
      if (tagtdb.equals(0)) {
        go_to("loadError");
      } else {
        if (Xpdb.count(tagtdb) > 0) {
          tags = XListMixed.New(Xpdb.load(tagtdb, 0));
          colorsList = XListMixed.New(Xpdb.load(tagtdb, 1));
        } else {
          // The tag db layout is: record 0 the tag list, record 1 the colour list, records 2 to 4
          // unused, then one chapter list per tag at tag index + 5. rebuildTags depends on that
          // offset.
          Xpdb.insert(tagtdb, Integer.MAX_VALUE, tags.asString());
          Xpdb.insert(tagtdb, Integer.MAX_VALUE, colorsList.asString());
          Xpdb.insert(tagtdb, Integer.MAX_VALUE, "");
          Xpdb.insert(tagtdb, Integer.MAX_VALUE, "");
          Xpdb.insert(tagtdb, Integer.MAX_VALUE, "");
          for (i = 0, n = tags.size(); i < n; ++i) {
            Xpdb.insert(tagtdb, Integer.MAX_VALUE, new XListString(0).asString());
          }
        }
        buildColorTable();
      }
    }
    return "";
  }

  void beginCommEdit() {
    // The file is reopened read-write only for the span of an edit and returned to read-only
    // afterwards.
    if (!commFile.equals(0)) {
      Xpdb.close(commFile);
      commFile = Xpdb.open(commFileName, "rw");
    }
  }

  void endCommEdit() {
    if (!commFile.equals(0)) {
      Xpdb.close(commFile);
      commFile = Xpdb.open(commFileName, "r");
    }
  }

  void saveTags() {
    Xpdb.write(tagtdb, 0, tags.asString());
    Xpdb.write(tagtdb, 1, colorsList.asString());
    buildColorTable();
  }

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

  void resetSyncFile(XMixed fdb, XMixed dbname) {
    // create a sync flag db for the database and indicate everything is syncd
    XMixed syd;
    int i, n;

    // Entry i holds i, meaning record i is already known to the server as record i. A value of -1
    // marks a record never sent.
    syd = Xpdb.open(X.file_rootname(dbname.asString())+".syd", "w");
    for (i = 0, n = Xpdb.count(fdb); i < n; ++i) {
      Xpdb.insert(syd, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(i),new XListMixed(1)),"i"));
    }
    Xpdb.close(syd);
  }

  void splitColorAndTags() {
    int i;
    XListString colorChoices;

    colorChoices = new XListString();
    colorChoices = X.chain("yellow",X.chain("gray",X.chain("pink",X.chain("blue",X.chain("green",X.chain("gold",X.chain("none",new XListString(7))))))));
    colorForRange = XMixed.New("none");
    tagsForRange = annotationEditRec.element(4).asListMixed();
    i = 0;
    // i is not advanced after a removal because the next element has moved into slot i. If several
    // colours are present, the last one is kept.
    while (i < tagsForRange.size()) {
      if (colorChoices.search(tagsForRange.element(i).asString()) >= 0) {
        colorForRange = tagsForRange.element(i);
        tagsForRange.modify(i, i, new XListMixed(0));
      } else {
        ++i;
      }
    }
  }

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
      // A result of Integer.MAX_VALUE means no record has this chapter. Records are sorted by
      // chapter, so the matching ones are contiguous.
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

  void rebuildTags(XMixed chapNo, XMixed tags) {
    // a comment in the chapter has been changed
    // rebuild the tags record for this chapter
    XListMixed tagChapterList;
    XListString oldList;
    XMixed tag;
    int n, m, chapPos, tagNo, tagRecNo;
    int i, j;

    tagChapterList = new XListMixed();
    // This reads the file after the change, so the record must already be inserted or deleted
    // before this call.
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
          // The tag no longer occurs in the chapter, so the chapter is dropped from that tag's
          // list.
          if (chapPos >= 0) {
            tagChapterList.modify(chapPos, chapPos, new XListMixed(0));
            Xpdb.write(tagtdb, tagRecNo, tagChapterList.asString());
          }
        } else {
          if (chapPos < 0) {
            n = tagChapterList.size();
            j = 0;
            // Keeps each tag's chapter list ascending. With [3, 7, 12] and chapter 9, j stops at
            // 2, giving [3, 7, 9, 12].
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
    // A sync entry of -1 is added at the same record number, so prepareSync sends this record as
    // an insert.
    Xpdb.insert(syd, recno, Xpdb.pack(X.chain(XMixed.New(-1),new XListMixed(1)),"i"));
    Xpdb.close(syd);
    tags = rec.element(4);
    rebuildTags(sc, tags);
    _ext.remap_annotations();
    return recno;
  }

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
    syncrec = Xpdb.unpack(syd, annotationNo.asInt(), "i").element(0);
    Xpdb.delete(syd, annotationNo.asInt());
    // Only a record the server already has gets its server number moved past the end. prepareSync
    // reads entries beyond the record count as deletions. An entry of -1 is just dropped.
    if (syncrec.asInt() >= 0) Xpdb.insert(syd, Integer.MAX_VALUE, Xpdb.pack(X.chain(syncrec,new XListMixed(1)),"i"));
    Xpdb.close(syd);
    // The record is read before deletion so its chapter and tags can be rebuilt afterwards.
    recToDel = Xpdb.unpack(commFile, annotationNo.asInt(), "iiuuv");
    chapNo = recToDel.element(0);
    delTagList = recToDel.element(4);
    Xpdb.delete(commFile, annotationNo.asInt());
    rebuildTags(chapNo, delTagList);
    _ext.remap_annotations();
  }

  void writeAnnotation(XMixed recno, XListMixed rec) {
    Xpdb.write(commFile, recno.asInt(), Xpdb.pack(rec, "iiuuvvv"));
  }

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
    // Record layout is [sc, ec, startRef, endRef, tags, notes, version], packed as "iiuuvvv".
    // Element 0 is the sort key and element 4 the tags.
    rec = X.chain(XMixed.New(bible_version),X.chain(notes,X.chain(XMixed.New(tags),X.chain(endRef,X.chain(startRef,X.chain(XMixed.New(ec),X.chain(XMixed.New(sc),new XListMixed(7))))))));
    return insertAnnotation(rec);
  }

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
      // Before suspending, the dialog runs. After a resume, its answer comes from retcode, and 0
      // means the first button, "y".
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
      // This saves state 1 so the resumed call skips the dialog.
      xc.pushContext(newCtx, ran + 1);
      throw xc;
    }
  }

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
    // Returns 0 without writing anything if the temporary file cannot be opened.
    if (getError() != null) return(0);
    ver = _ext.getsync(fdb);
    // On a first sync against version 0, local header records are removed so they are not
    // uploaded.
    if (firstSync != 0 && ver.equals(0)) {
      if (fdb.equals(commFile)) {
        deleteAnnotationHeader();
      } else {
        if (fdb.equals(nbFile)) {
          deleteNotebookHeader();
        }
      }
    }
    if (fdb.equals(commFile)) {
      req = "newsync";
    } else {
      if (fdb.equals(nbFile)) {
        req = "nbsync";
      } else {
        req = "oops";
      }
    }
    tid = computeCode(ver.asString()+"_"+account.asString()+"_"+ver.asString());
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
    sync = Xpdb.sync_open(fdb, 1);
    // Only records changed since the last sync are visited. Their sync entry tells a new record
    // (negative) from an update.
    for (recno=Xpdb.sync_next(sync); recno < Integer.MAX_VALUE; recno = Xpdb.sync_next(sync)) {
      rno = Xpdb.unpack(syydb, recno, "i").element(0);
      if (rno.asInt() < 0) {
        inserts.addElement(recno); // new record, sent after the writes and deletes
      } else {
        rec = Xpdb.load(fdb, recno);
        // Format arguments follow the pattern, so server record 5 of 300 bytes gives "W0005012C"
        // followed by the record bytes.
        X.puts_nonewline(fd, X.format(X.chain(XMixed.New(Xstring.length(rec)),X.chain(rno,X.chain(XMixed.New("W%04X%04X"),new XListMixed(3))))));
        X.puts_nonewline(fd, rec);
        count += 1;
      }
    }
    // Sync entries past the record count are server numbers of deleted records, as appended by
    // deleteAnnotation.
    for (i = Xpdb.count(fdb), n = Xpdb.count(syydb); i < n; ++i) {
      rno = Xpdb.unpack(syydb, i, "i").element(0);
      deletes = insertSorted(deletes, rno);
    }
    for (i = 0, n = deletes.size(); i < n; ++i) {
      X.puts_nonewline(fd, X.format(X.chain(deletes.element(i),X.chain(XMixed.New("D%04X"),new XListMixed(2)))));
      count += 1;
    }
    // When set, inserts are sent with their sort key instead of the local record number.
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
    X.puts(fd, ".\r");
    X.puts(fd, "--"+multiPartBoundary+"\r");
    X.puts(fd, "Content-Disposition: form-data; name=\"n\"\r");
    X.puts(fd, "\r");
    X.puts(fd, X.rep(count)+"\r");
    X.puts(fd, "--"+multiPartBoundary+"--\r");
    X.close(fd);
    // These are kept for handling the server's reply to this request.
    syncInserts = inserts;
    syncDeletes = deletes;
    return(1);
  }

}
