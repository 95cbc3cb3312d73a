/*
 * Lists every category in app.cats as a clickable entry. When one is clicked, it stores that
 * category in app.theCategory and moves to the topics page. load builds a root page manager that
 * holds a header row and an outer column, and foreach4 fills the inner column (id 4). Each entry
 * is added under a loop context index, so context4 can recover which category a clicked field
 * stands for. A ::cats trace rebuilds that column while the page is loaded, and the clr input
 * bound at init returns to the previous page until leave releases it.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

public final class categories extends XPage {


XExt extension;
acrobiblenkjv app;

// screen id
public categories ( ) {
   xpagename = "categories";
}

public com.telsabex.xacute.BaseManager load ( XApp _app, boolean init ) {
     XApp p = (XApp)_app;
     app = (acrobiblenkjv)p;
     extension = app._ext;

     // Stack of open containers. New children go into its first element, each nested container is
     // pushed before it is filled, and it is popped after.
     java.util.Vector stack = new java.util.Vector();
     xBackground(0xff000000);
     com.telsabex.xacute.BaseManager t_manager;
     t_manager = new com.telsabex.xacute.PageManager( this, 0 );
     if( init ) {
      // The clr binding is made only on the first load, and leave releases the same chain, so the
      // two must stay paired.
      bindInput(X.chain("clr", new com.telsabex.xacute.XListString(1)));
     }
     stack.insertElementAt( t_manager, 0);

     t_manager = new com.telsabex.xacute.RowManager( this, 65600, 0, 0 );
            ((com.telsabex.xacute.BaseManager)t_manager).makeBackground(0xffffffff, 10, 3);
     ((com.telsabex.xacute.BaseManager)stack.firstElement()).add(this, t_manager, 0x00011801, 1);
            ((com.telsabex.xacute.BaseManager)t_manager).makeGradient(-14586930, -14601563, -15716006, -15716006);

            MessageField value = new MessageField("Categories", 2, this, 4, 0,0);
     t_manager.add(this, value, 0x00001080, 2);
     ((MessageField)value).xForeground(-1);

     // Removing and reinserting the first element leaves the stack as it was, with the root on
     // top, ready to take the next column.
     t_manager = (com.telsabex.xacute.BaseManager)stack.firstElement();
     stack.removeElementAt(0);
    stack.insertElementAt(t_manager,0);
     t_manager = new com.telsabex.xacute.ColumnManager( this, 196672, 0, 0 );
            ((com.telsabex.xacute.BaseManager)t_manager).makeBackground(0xffffecbf, 10, 12);
     ((com.telsabex.xacute.BaseManager)stack.firstElement()).add(this, t_manager, 0x00031803, 3);

     stack.insertElementAt( t_manager, 0);
     t_manager = new com.telsabex.xacute.ColumnManager( this, 204800, 0, 0 );
     ((com.telsabex.xacute.BaseManager)stack.firstElement()).add(this, t_manager, 0x00033803, 4);

            foreach4((com.telsabex.xacute.BaseManager)t_manager);

     // Pops the outer column (id 3) now that its child is filled. The second pop leaves the root,
     // which is what load returns.
     t_manager = (com.telsabex.xacute.BaseManager)stack.firstElement();
     stack.removeElementAt(0);

     t_manager = (com.telsabex.xacute.BaseManager)stack.firstElement();
     stack.removeElementAt(0);
    return t_manager;
}

// for loop (cycle through categories passing each one to topics page)
String cat;
private void foreach4( com.telsabex.xacute.BaseManager mx ) {
   java.util.Vector _ctx = new java.util.Vector();
    XListString l;
    l = app.cats;
    int i, n;
    n = l.size();
    // On a rebuild the old entries are cleared first, or they would stay beside the new ones.
    if( loaded ) {
           ((com.telsabex.xacute.BaseManager)mx).deleteAll();
    }

    ((com.telsabex.xacute.BaseManager)mx).setLoopSize((int)n);
    for(i = 0; i < n; i++) {
        // Records index i as the context before adding, so findContextIndex can later map the
        // field back to this position. An empty list adds no entries.
        Xgui.setContext((int)i);
        cat = l.element(i);

             View value = new MessageField(cat, 2, this, 98368, 0,0);
      mx.add(this, value, 0x00011801, 5);
    }
    // Only a rebuild after loading needs newContent. During load the returned tree is shown as a
    // whole.
    if( loaded ) {
        newContent((com.telsabex.xacute.BaseManager)mx);
    }
}

    // restore loop context
private void context4( View value ) {
    int index;
    // Recovers the loop index stored for the clicked field, for example 2 for the third entry. It
    // then reloads cat from app.cats at that index.
    index = findContextIndex(4, value);
    XListString l;
    l = app.cats;
    Xgui.setContext((int)index);
    cat = l.element(index);

}

public void trace ( String name ) {
    if( loaded ) {
      if( name == "::cats" ) {
        // Rebuilds the inner column found by its id 4.
        foreach4 ( (com.telsabex.xacute.BaseManager)searchField(4));
      }
    }
}

public void reload ( View value, int id ) {
    if( ! loaded ) {
    }
}

// handles clicks on the category entries (id 5)
protected boolean click( View value, int source, com.telsabex.xacute.XContinuation _cont ) throws XContinuation {
int _local = -1;
XContinuation.Context _c = _cont== null ? null : _cont.popContext();
if( _c != null ) _local = _c.state;
boolean consume = false;
    switch( source ) {
    case 5: {
        // cat must be restored for the clicked entry before it is copied into app.theCategory.
        context4(value);
      {
        app.theCategory = cat;
        app.go_to("topics");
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

      // The key is remapped before the comparison, so any key that remaps to clr also returns.
      app.osSignalValue = app.remapKey(app.osSignalValue).asString();

      if(  app.osSignalValue.compareTo("clr" )  == 0 ){
           {
          app.page_return();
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
    releaseInput(X.chain("clr", new XListString(1)));
}

}
