/*
 * Lists the annotations found for one search term and opens the one the user taps. The term is
 * either a tag or a book name. A tag is matched against each annotation record's tag field. A book
 * name collects that book's margin notes from the commentary file, in record order, until the book
 * changes. Each match becomes an entry built from a display text and its record index. The entries
 * are kept in _g.annotationList, so a later load shows them again without rescanning. load builds
 * a title row and a column whose rows foreach4 draws from pageList; a tap goes through context4
 * and view to viewAnnotation.
 */
package com.telsabex.acrobiblenkjv;

import android.graphics.Color;
import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class browseAnnotationsTerm extends XPage
{
   XExt _ext;
   acrobiblenkjv _g;
   /**
    * Current entry, overwritten by foreach4 while rows are built and by context4 when a row is
    * tapped.
    */
   XListMixed data;
   /**
    * Index in _g.booklist of the book named by the term, set in load for book searches.
    */
   int i;
   /**
    * Entries shown as rows: either the list left in _g.annotationList or one freshly collected.
    */
   XListListMixed pageList;
   String title;
    //-----------------------------------------------------------
public browseAnnotationsTerm() {xpagename="browse-annotations-term";}

/**
 * Builds a label from the record's start and end references (elements 2 and 3), each split by
 * _g.extractRef, whose elements 1 and 2 serve as chapter and verse, then appends the text in
 * element 5. The shortest form is picked: 9:4 to 9:27 gives "9:4-27 " plus the text, and 9:14 to
 * 9:14 gives "9:14 ".
 */
String summary(XListMixed ptag_rec)
{
XListInt p1=new XListInt();
XListInt p2=new XListInt();
int begin_cnum,begin_vnum,end_cnum,end_vnum;
String st="";
p1=_g.extractRef(ptag_rec.element(2).asInt());
p2=_g.extractRef(ptag_rec.element(3).asInt());
  begin_cnum=p1.element(1);
  begin_vnum=p1.element(2);
  end_cnum=p2.element(1);
  end_vnum=p2.element(2);
  if(begin_cnum != end_cnum)//2:3-9:4
  {
  st=X.rep(begin_cnum)+":"+X.rep(begin_vnum)+"-"+X.rep(end_cnum)+":"+X.rep(end_vnum)+" ";
  }
  else if(begin_vnum != end_vnum) //9:4-27
  {
   st=X.rep(begin_cnum)+":"+X.rep(begin_vnum)+"-"+X.rep(end_vnum)+" ";
  }
  else   //9:14
  {
  st=X.rep(begin_cnum)+":"+X.rep(begin_vnum)+" ";
  }
return st + ptag_rec.element(5).asString();
}
//-----------------------------------------------------------
XListListMixed collectMargin(String term)
{
int i,recno,last,cnum=1;
int booknum;
XListMixed rec=new XListMixed();
XListMixed note;
XMixed st;
  // The shared list is replaced up front, so load reuses whatever this search finds, even an empty
  // result.
  _g.annotationList=new XListListMixed(0);
  booknum=_g.booklist.search(term);
  if(booknum >=0)
  {
    cnum=_g.chapterInBible(XMixed.New(booknum),XMixed.New(1));//first chapter
    recno=Xpdb.search(_g.commFile,cnum,"i");
    if(recno == Integer.MAX_VALUE) recno=Xpdb.next();//no exact match: use the following record
    last=Xpdb.count(_g.commFile);
    for(i=recno;i<last;i++)
    {
       rec=Xpdb.unpack(_g.commFile,i,"iiuuvv");
       // The bits of the start reference above bit 17 are compared with the book number; e.g. a
       // reference of (3 << 18) + 1234 yields 3. cnum is reused here only as scratch.
       if((cnum=rec.element(2).asInt() >> 18) != booknum) break;
       st=rec.element(5);
       // Records whose text is empty are skipped and never become rows.
       if(Xstring.length(st.asString()) <=0) continue;
       note=X.chain(XMixed.New(summary(rec)),X.chain(XMixed.New(i),new XListMixed(2)));
       _g.annotationList.addElement(note);
    }
   return _g.annotationList;
  }
 return _g.annotationList;
}
//-----------------------------------------------------------
XListListMixed collectTagged(String term)
{
int i,recno;
XListMixed rec=new XListMixed();
XListMixed note;
  recno=Xpdb.count(_g.commFile);
  _g.annotationList=new XListListMixed(0);
  for(i=_g.firstAnnotation();i<recno;i++)
  {
     rec=Xpdb.unpack(_g.commFile,i,"iiuuvv");
     if(rec.element(4).asString().indexOf(term) >=0)
     {
        note=X.chain(XMixed.New(_g.formatNoteTitle(XMixed.New(rec))),X.chain(XMixed.New(i),new XListMixed(2)));
        _g.annotationList.addElement(note);
     } 
  }
return _g.annotationList;
}
//-----------------------------------------------------------
  void view(XListMixed note)
  {
   // The entry's first element becomes the annotation record for viewAnnotation; this page is
   // bookmarked before switching.
   _g.annotationRecNo=note.element(0);
   _g.page_bookmark();
   _g.go_to("viewAnnotation");
  } 
 //-----------------------------------------------------------
  @Override
  public BaseManager load(XApp aparent,boolean fset)
  {
   PageManager lob;
   BaseManager prnt;
   Vector stack=new Vector();

      _g=(acrobiblenkjv)aparent;
    _ext=_g._ext;
    xBackground(Color.BLACK);
     prnt=lob=new PageManager(this,0);
     // Title and list are set only on the first load; later loads keep them.
     if(fset) //run once
      {
       if(_g.annotationSearch.compareTo("tags") ==0)
            this.title="Tagged "+_g.annotationTerm;
        else
           {
            i=_g.booklist.search(_g.annotationTerm);
            this.title=String.valueOf(_g.displayName.element(i))+" Notes";
           }
       // The collect methods store their result in _g.annotationList, so a non-null list here is
       // shown as it is.
       if(_g.annotationList != null)
            {
            pageList=_g.annotationList;
            trace("pageList");
            }
        else
            {
            // The status indicator is on only around the record scan.
            Xgui.status(_g,1);
            if(_g.annotationSearch.compareTo("tags") ==0)
               {
                pageList=collectTagged(_g.annotationTerm);
                trace("pageList");
               }
            else
                {
                pageList=collectMargin(_g.annotationTerm);
                trace("pageList");
               } 
            Xgui.status(_g,0);  
            }
        // Binds the "clr" input, which xsignal turns into a return to the previous page; leave()
        // releases it.
        bindInput(X.chain("clr",new XListString(1)));
        // A tag's notes offer to rename or recolor the tag (editTag); a highlight colour or a
        // renamed tag's old name is in no tag list, so editTag could not open on it.
        if(_g.annotationSearch.compareTo("tags") ==0 && _g.tags.search(_g.annotationTerm) >= 0)
            {
            menu1=new Vector();
            menu1.addElement(new XMenu(this,"Edit Tag",1));
            }
      }
 // The stack's first element is the current parent; the title row and then the list column are
 // added under the page manager.
 stack.insertElementAt(prnt,0);
     // title row
     prnt=new RowManager(this,65600,0,0);
     prnt.makeBackground(-1,10,3);
     ((BaseManager)stack.firstElement()).add(this,prnt,71681,1);
     prnt.makeGradient(0xff216bce,0xff2132a5,0xff10315a,0xff10315a);
      MessageField infld;
      infld=new MessageField(title,2,this,4,0,0);
      prnt.add(this,infld,4224,2);
      infld.xForeground(Color.WHITE);    
      prnt=(BaseManager)stack.firstElement();
      stack.removeElementAt(0);
      stack.insertElementAt(prnt,0);
     // list column
     prnt=new ColumnManager(this,196672,0,0);
     prnt.makeBackground(0xffffecbf,10,12);
     ((BaseManager)stack.firstElement()).add(this,prnt,202755,3);
     stack.insertElementAt(prnt,0);
      BaseManager cprnt;
   // The inner column gets field id 4, the id that trace refills and context4 resolves taps
   // against.
   cprnt=new ColumnManager(this,204800,0,1);
   ((BaseManager)stack.firstElement()).add(this,cprnt,210947,4);
     foreach4(cprnt);
      stack.removeElementAt(0);
     stack.removeElementAt(0);
     return lob;

  }
//--------------------------------------------------------------
private void foreach4(BaseManager prnt)
{
int index;
Vector ttags=new Vector();
XListListMixed ll=pageList;
int loopsize;
loopsize=(int)ll.size();
if(loaded)
   {
    prnt.deleteAll();
   }

prnt.setLoopSize(loopsize); 
for(index=0;index<loopsize;index++)
{
 Xgui.setContext(index);
 data=ll.element(index);
MessageField llab;
    llab = new MessageField(data.element(1).asString(), 0x2, this, 0x8040, 0, 0);
    prnt.add(this,llab,4224,5);
}
 if(loaded) newContent(prnt);
}
//--------------------------------------------------------------
private void context4(View fld)
{
int index;
XListListMixed ll=pageList;
index=findContextIndex(4,fld);
Xgui.setContext(index);
data=ll.element(index);
}
//--------------------------------------------------------------
@Override
public void trace(String vname)
{
if(!loaded) return;
// The check compares references, so callers pass the literal "pageList".
if(vname=="pageList")
{
     BaseManager cprnt;
  cprnt=(BaseManager)searchField(4);
 foreach4((BaseManager)cprnt);
}

}
//--------------------------------------------------------------
 @Override
 public void reload(View lob,int def)
{
if(!loaded) return;
}
 //--------------------------------------------------------------
@Override
protected boolean click(View lob,int indx,XContinuation cc) throws XContinuation
{
XContinuation.Context cctx=(cc == null) ? null : cc.popContext();
int cont=(cctx == null) ? 0 : cctx.state;
switch(indx)
  {

  // Menu id 1 (Edit Tag) stores the term's index in _g.tags, as text, in _g.currentTag.
  case 1: _g.currentTag=X.rep(_g.tags.search(_g.annotationTerm));
           _g.page_bookmark();
           _g.go_to("editTag");
      return true;
  // context4 must run first so that Xgui.index gives the tapped row.
  case 5: context4(lob);
           view(pageList.element(Xgui.index(_g)));
      return true;

  }
return false;
}
//--------------------------------------------------------------
 @Override
 public void leave(View lob,int def) {}
//--------------------------------------------------------------

@Override
protected void xsignal(String signame,String val,XContinuation cc) throws XContinuation
{
XContinuation.Context cctx=(cc == null) ? null : cc.popContext();
int cont=(cctx == null) ? 0 : cctx.state;
  _g.osSignalName=signame;
  _g.osSignalValue=val;
  // The "clr" input bound in load returns to the previous page.
  if(_g.osSignalValue.compareTo("clr")==0) _g.page_return();

}
//--------------------------------------------------------------
@Override
protected void xidle(XContinuation cc) throws XContinuation
{
XContinuation.Context cctx=(cc == null) ? null : cc.popContext();
int cont=(cctx == null) ? 0 : cctx.state;

}
//--------------------------------------------------------------
@Override
protected void xenter(XContinuation cc) throws XContinuation
{
XContinuation.Context cctx=(cc == null) ? null : cc.popContext();
int cont=(cctx == null) ? 0 : cctx.state;

}
//--------------------------------------------------------------
  @Override
  public void leave()
  {
   releaseInput(X.chain("clr",new XListString(1)));
  }
  @Override
  public void click(){}



}
