/*
 * Shows one margin note, taken from app.chapterNotes at app.chapterNoteNo, as rich text. A
 * four-entry menu follows its links, edits the note, edits its tags or deletes it. The record and
 * its formatted text are read only when load runs with init, and reload writes the stored text
 * back into the rich field (id 8). The edit, tag and delete paths all use the record's last
 * element as the annotation record number. An rtfurl signal opens the reference carried in its
 * value, and a clr value returns to the previous page.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xpdb;

public final class chapterNote extends XPage {


XExt extension;
acrobiblenkjv app;
/**
 * Note record. Element 5 goes to gotoLinks, and the last element is the record number in
 * app.commFile.
 */
XListMixed data;
String formated;

// screen id
public chapterNote ( ) {
   xpagename = "chapter-note";
}

/**
 * Stores the popped page as editReturnPage and starts the editor with an empty record. Unlike
 * doedittags, it pops the page stack first.
 */
void doedit( ) {
    app.editReturnPage = app.page_pop();
    app.annotationRecNo = data.end();
    app.annotationEditRec = XListMixed.New("");
    app.viewDataRestore = 0;
    app.go_to("editAnnotation");
}

void doedittags( ) {
    app.annotationRecNo = data.end();
    // Reads the saved record from commFile with the iiuuvvv layout before splitColorAndTags is
    // called.
    app.annotationEditRec = Xpdb.unpack(app.commFile,app.annotationRecNo.asInt(),"iiuuvvv");
    app.splitColorAndTags();
    app.viewDataRestore = 0;
    app.go_to("editAnnotationTags");
}

public com.telsabex.xacute.BaseManager load ( XApp _app, boolean init ) {
     XApp p = (XApp)_app;
     app = (acrobiblenkjv)p;
     extension = app._ext;

     java.util.Vector stack = new java.util.Vector();
     xBackground(0xff000000);
     com.telsabex.xacute.BaseManager t_manager;
     t_manager = new com.telsabex.xacute.PageManager( this, 0 );
     // The menu is rebuilt on every load, not only on init.
     menu1 = new java.util.Vector();
        menu1.addElement(new XMenu(this, "Links", 1));
        menu1.addElement(new XMenu(this, "Edit Note", 2));
        menu1.addElement(new XMenu(this, "Edit Tags", 3));
        menu1.addElement(new XMenu(this, "Delete Note", 4));
     if( init ) {
                // The note is read only on init, so a later load keeps showing the record and text
                // from the first.
                data = app.chapterNotes.element(app.chapterNoteNo);

                formated = app.formatAnnotationDetailed(data);

      bindInput(X.chain("clr", new com.telsabex.xacute.XListString(1)));
     }
     stack.insertElementAt( t_manager, 0);

     t_manager = new com.telsabex.xacute.RowManager( this, 65600, 0, 0 );
            ((com.telsabex.xacute.BaseManager)t_manager).makeBackground(0xffffffff, 10, 3);
     ((com.telsabex.xacute.BaseManager)stack.firstElement()).add(this, t_manager, 0x00011801, 5);
            ((com.telsabex.xacute.BaseManager)t_manager).makeGradient(-14586930, -14601563, -15716006, -15716006);

            View value = new MessageField("Margin Note", 2, this, 4, 0,0);
     t_manager.add(this, value, 0x00001080, 6);
     ((MessageField)value).xForeground(-1);

     t_manager = (com.telsabex.xacute.BaseManager)stack.firstElement();
     stack.removeElementAt(0);
    stack.insertElementAt(t_manager,0);
     t_manager = new com.telsabex.xacute.ColumnManager( this, 196672, 0, 0 );
            ((com.telsabex.xacute.BaseManager)t_manager).makeBackground(0xffffffff, 10, 12);
     ((com.telsabex.xacute.BaseManager)stack.firstElement()).add(this, t_manager, 0x00031803, 7);

        value  = new RtfField(formated, 0, this, 204800, 0, 0);
     t_manager.add(this, value, 0x00033083, 8);
            tag(8, "richctl");

     t_manager = (com.telsabex.xacute.BaseManager)stack.firstElement();
     stack.removeElementAt(0);
    return t_manager;
}

public void trace ( String name ) {
    if( loaded ) {
    }
}

public void reload ( View value, int id ) {
    if( loaded ) {
      switch( id ) {
        case 8: {
        ((RtfField)value).setText(formated);
        break;
        }
      }
    }
}

// handles the menu entries (ids 1 to 4)
protected boolean click( View value, int source, com.telsabex.xacute.XContinuation _cont ) throws XContinuation {
int _local = -1;
XContinuation.Context _c = _cont== null ? null : _cont.popContext();
if( _c != null ) _local = _c.state;
boolean consume = false;
    switch( source ) {
    case 1: {
      {
        // Any XContinuation thrown while following links is caught and dropped, so it does not
        // leave click and the entry is still consumed.
        try {
            app.gotoLinks(data.element(5));
        } catch( XContinuation _y ) {
        }
      }
      consume = true;
      break;
    }
    case 2: {
      {
        doedit();
      }
      consume = true;
      break;
    }
    case 3: {
      {
        doedittags();
      }
      consume = true;
      break;
    }
    case 4: {
      {
        // The continuation is passed on to the delete call. Only a non-zero result clears
        // viewDataRestore and moves to the view page.
        if(  app.userDeleteAnnotation(data.end(), _cont) != 0 ){
				{
                    _ran = 1;
                   app.viewDataRestore = 0;
                   app.go_to("view");
				}
        }
      }
      consume = true;
      break;
    }
    }
return consume;
}

public void click ( ) {
}

public void leave( View value, int source ) {
}

// handles OS signals: name, value, continuation
protected void xsignal( String which, String param, com.telsabex.xacute.XContinuation _cont ) throws XContinuation {
int _local = -1;
XContinuation.Context _c = _cont== null ? null : _cont.popContext();
if( _c != null ) _local = _c.state;
      app.osSignalName = which;
      app.osSignalValue = param;

      if( app.osSignalName.compareTo("rtfurl" )  == 0 ) {
           {
          // readingPlanMode is cleared before parseAndReadRef opens the signalled reference on
          // app.bookPage.
          app.readingPlanMode = 0;

          app.parseAndReadRef(app.osSignalValue,app.bookPage);
           }
      }      else {
      // The clr check runs only for signals not named rtfurl.
      if(  app.osSignalValue.compareTo("clr" )  == 0 ){
           {
          app.page_return();
           }
      }
      }
}

// idle signal
protected void xidle( com.telsabex.xacute.XContinuation _cont ) throws XContinuation {
int _local = -1;
XContinuation.Context _c = _cont== null ? null : _cont.popContext();
if( _c != null ) _local = _c.state;
}

// enter signal
protected void xenter( com.telsabex.xacute.XContinuation _cont ) throws XContinuation {
int _local = -1;
XContinuation.Context _c = _cont== null ? null : _cont.popContext();
if( _c != null ) _local = _c.state;
}

public void leave() {
    // Releases the clr binding made by load on init.
    releaseInput(X.chain("clr", new XListString(1)));
}

}
