/*
 * Shows the note titles of the open notebook and runs the new, open, edit and delete actions on
 * them. Note records start at index 5 of _g.nbFile, so list row n stands for record n + 5 in every
 * action. load builds menus, a title row, a list column filled by foreach9 from noteList and a
 * button row; click routes menu and button ids to the do methods. dodel runs as a resumable
 * sequence of dialogs, saving its locals in a DodelContext whenever a dialog suspends. It also
 * removes the note's entry from a companion sync file.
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
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xpdb;

import java.util.Vector;

public final class browseNotebook extends XPage
{

    XExt _ext;
    acrobiblenkjv _g;
    /**
     * Current title, set while rows are built and when a row is tapped.
     */
    XMixed note;
    XListString fileList;
    /**
     * Titles from loadList; row n corresponds to notebook record n + 5.
     */
    XListMixed noteList;
  //-----------------------------------------------------------
public browseNotebook() {xpagename="browse-notebook";}
//-----------------------------------------------------------
  void donew()
  {
       _g.currentNote=XMixed.New("");
       _g.editRunning=0;
     _g.page_bookmark();
   _g.go_to("editNote");
  } 
 //-----------------------------------------------------------
    String doopen() throws XContinuation
    {
    // A selection that fails either check, an empty text form or a negative index, gets the same
    // error dialog and nothing else; row 0 maps to record 5, the first note.
    int sel;
        sel=Xgui.selected_index(_g);
        if(X.rep(sel).compareTo("") ==0)
           {
              Xdialog.std(_g,"Error","Please select an item.","o","o");
            }
       else if(sel <0)
           {
              Xdialog.std(_g,"Error","Please select an item.","o","o");
            }
        else
        {
            _g.currentNote=XMixed.New(sel+5);
           // notebookBack is set to this page's name before viewNote opens.
           _g.notebookBack="browse-notebook";
         _g.go_to("viewNote"); 
        }
   return "";
  } 
 //-----------------------------------------------------------
    String doedit() throws XContinuation
    {
    // Same selection checks as doopen; a valid row opens editNote on record sel + 5 with
    // editRunning reset to 0, after bookmarking this page.
    int sel;
        sel=Xgui.selected_index(_g);
        if(X.rep(sel).compareTo("") ==0)
           {
              Xdialog.std(_g,"Error","Please select an item.","o","o");
            }
       else if(sel <0)
           {
              Xdialog.std(_g,"Error","Please select an item.","o","o");
            }
        else
        {
       _g.editRunning=0;
        _g.currentNote=XMixed.New(sel+5);
     _g.page_bookmark();
    _g.go_to("editNote");

        }
   return "";
  } 
 //-----------------------------------------------------------
private static final class DodelContext extends XContinuation.Context {
int sel;
XMixed db;
XMixed syncrec;
}
/**
 * Deletes the selected note after confirmation. When a dialog suspends by throwing XContinuation,
 * the catch saves sel, db and syncrec with state ran + 1, and the next call restores them and
 * skips finished steps. E.g. a suspend at the confirmation (ran 2) resumes with cont 3, which
 * reuses sel and takes the answer from cc.retcode instead of asking again.
 */
String dodel(XContinuation cc) throws XContinuation
{
final DodelContext cctxobj = cc == null ? null : (DodelContext)cc.popContext();
final int cont = cctxobj == null ? 0 : cctxobj.state;
int sel = cctxobj == null ? 0 : cctxobj.sel;
XMixed db = cctxobj == null ? null : cctxobj.db;
XMixed syncrec = cctxobj == null ? null : cctxobj.syncrec;
// last step reached, so a suspended dialog resumes at the right place
int ran=0;
try { 
int retv;
// Only a fresh call reads the selection; on resume sel comes from the saved context.
if(cont <= 0)
sel=Xgui.selected_index(_g);
        // Resuming at state 1 means the first error dialog was already shown, so this branch is
        // taken again without showing it and the method ends.
        if(cont <= 1 && (cont > 0 || X.rep(sel).compareTo("") ==0))
           {
            if(cont < 1)
              Xdialog.std(_g,"Error","Please select an item.","o","o");
            }
       else
        {
         ran=1;
         if(cont <= 2 && (cont > 1 || sel <0))
           {
            if(cont < 2)
              Xdialog.std(_g,"Error","Please select an item.","o","o");
            }
         else
          {
           ran=2;
           retv=(cont < 3) ? Xdialog.std(_g,"Warning","Do you really want to delete this note?","yn","n") : cc.retcode;
           // A return code of 0 deletes; any other leaves both files untouched.
           if(retv ==0)
            {
             ran=3;
          _g.currentNote=XMixed.New(sel+5);
          // The note and the entry at the same index in the notebook's .syd file are both deleted,
          // so the two files stay aligned by index.
          Xpdb.delete(_g.nbFile,_g.currentNote.asInt());

         db=Xpdb.open(X.file_rootname(_g.currentNotebook)+".syd","rw");
         // The sync entry's first integer is read before its record is deleted; a value of 0 or
         // more is appended again at the end of the sync file.
         syncrec=Xpdb.unpack(db,_g.currentNote.asInt(),"i").element(0);
       //delete from sync db
         Xpdb.delete(db,_g.currentNote.asInt());
         if(syncrec.asInt() >= 0)  
          {
           //append syncrec to the sync db
           Xpdb.insert(db,Integer.MAX_VALUE,Xpdb.pack(X.chain(syncrec,new XListMixed(1)),"i"));
          }
         Xpdb.close(db);

          // Reopens this page after the delete.
          _g.go_to("browseNotebook");
            }
          }
        }
    return "";
}
catch(XContinuation xc)
{
DodelContext saved=new DodelContext();
saved.sel=sel;
saved.db=db;
saved.syncrec=syncrec;
xc.pushContext(saved,ran+1);
throw xc;
}
  } 

 //-----------------------------------------------------------
    void goback()
    {
      // Closes the notebook and resets _g.nbFile to 0 before the main page, as menu id 5 in click
      // also does.
      Xpdb.close(_g.nbFile);
       _g.nbFile=XMixed.New(0);
        _g.go_to("main");
    }
 //-----------------------------------------------------------

XListMixed loadList()
{
int i,n;
       XListMixed undo=new XListMixed();
       XListMixed nbrec=new XListMixed();
       XListMixed list=new XListMixed(0);

     n=Xpdb.count(_g.nbFile);
     for(i=5;i<n;i++)
      {
       //unpack,extract title
       nbrec=Xpdb.unpack(_g.nbFile,i,"vvv");
       list.addElement(nbrec.element(0));
      }
    return list;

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
     // Menu ids 1 to 6 and button ids 11 to 13 are dispatched in click.
     menu1=new Vector();
     menu1.addElement(new XMenu(this,"New",1));
     menu1.addElement(new XMenu(this,"Open",2));
     menu1.addElement(new XMenu(this,"Edit",3));
     menu1.addElement(new XMenu(this,"Delete",4));

    menu2=new Vector();
    menu2.addElement(new XMenu(this,"Menu",5));
    menu2.addElement(new XMenu(this,"Search",6));

          // Only the first load reads the file list and the titles and binds "clr"; menus and
          // layout are rebuilt on every load.
          if(fset)
          {
          Xgui.status(_g,1);

           fileList=_g.getNotebookFileList();
           Xgui.status(_g,0);
           this.noteList=loadList();
           trace("noteList");
           _g.pagestate="browse-notebook";
          bindInput(X.chain("clr",new XListString(1)));
          }
stack.insertElementAt(prnt,0);
     // title row
     prnt=new RowManager(this,65600,0,0);
     prnt.makeBackground(-1,10,3);
     ((BaseManager)stack.firstElement()).add(this,prnt,71681,6);
     prnt.makeGradient(0xff216bce,0xff2132a5,0xff10315a,0xff10315a);

      MessageField infld;
      infld=new MessageField("Notebook",2,this,4,0,0);
      prnt.add(this,infld,4224,7);
      infld.xForeground(Color.WHITE);

      prnt=(BaseManager)stack.firstElement();
      stack.removeElementAt(0);
      stack.insertElementAt(prnt,0);
     // list column
     prnt=new ColumnManager(this,196672,0,0);
     prnt.makeBackground(0xffffecbf,10,12);
     ((BaseManager)stack.firstElement()).add(this,prnt,202755,8);
     stack.insertElementAt(prnt,0);
      BaseManager cprnt;
   // The inner column gets field id 9, which trace and context9 refer to.
   cprnt=new ColumnManager(this,204800,0,1);
   ((BaseManager)stack.firstElement()).add(this,cprnt,210947,9);
     foreach9(cprnt);

     stack.removeElementAt(0);
   stack.insertElementAt(prnt,0);
     // button row
     prnt=new RowManager(this,64,0,0);
     ((BaseManager)stack.firstElement()).add(this,prnt,4224,10);
   XButtonField button;
  // Buttons 11 to 13 repeat the New, Edit and Delete menu actions.
  button=new XButtonField("New",this,64);
  prnt.add(this,button,6144,11);
   button=new XButtonField("Edit",this,64);
  prnt.add(this,button,6144,12);
   button=new XButtonField("Delete",this,64);
  prnt.add(this,button,6144,13);

     stack.removeElementAt(0);
     stack.removeElementAt(0);
     return lob;

  }
//--------------------------------------------------------------
private void foreach9(BaseManager prnt)
{
int index;
Vector ttags=new Vector();
XListMixed ll=noteList;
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
 note=ll.element(index);
MessageField llab;
    llab = new MessageField(note.asString(), 0x2, this, 0x48000, 0, 0);
    prnt.add(this,llab,4224,14);
}
 if(loaded) newContent(prnt);
}
//--------------------------------------------------------------
private void context9(View fld)
{
int index;
XListMixed ll=noteList;
// Turns the tapped label into its row index and makes it the context, so Xgui.index returns it in
// click.
index=findContextIndex(9,fld);
Xgui.setContext(index);
note=ll.element(index);
}
//--------------------------------------------------------------
@Override
public void trace(String vname)
{
if(!loaded) return;
// The check compares references, so callers pass the literal "noteList".
if(vname=="noteList")
{
     BaseManager cprnt;
  cprnt=(BaseManager)searchField(9);
 foreach9((BaseManager)cprnt);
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
  case 1: donew();
      return true;
  case 2: try { doopen(); } catch(XContinuation continuation) {}
      return true;
  case 3: try { doedit(); } catch(XContinuation continuation) {}
      return true;
  // dodel gets cc so that a resumed confirmation continues where it stopped.
  case 4: dodel(cc);
      return true;
  case 11: donew();
      return true;
  case 12: try { doedit(); } catch(XContinuation continuation) {}
      return true;
  case 13: dodel(cc);
      return true;
  // Menu lists the notebook files; the notebook is closed first, as goback does, because that
  // page opens the one chosen.
  case 5: Xpdb.close(_g.nbFile);
       _g.nbFile=XMixed.New(0);
     _g.go_to("notebookFiles");
      return true;
  case 6: _g.go_to("searchNotebook");
      return true;
  // A row tap opens that note directly, without the selection checks of doopen.
  case 14: context9(lob);
             _g.currentNote=XMixed.New(Xgui.index(_g)+5);
           _g.notebookBack="browse-notebook";
          _g.go_to("viewNote");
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
  // The "clr" input closes the notebook and goes to the main page.
  if(_g.osSignalValue.compareTo("clr")==0) goback();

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
   // Releases the input bound on the first load.
   releaseInput(X.chain("clr",new XListString(1)));
  }
  @Override
  public void click(){}



}
