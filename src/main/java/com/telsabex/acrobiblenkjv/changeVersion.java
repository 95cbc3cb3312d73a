/*
 * Shows the Bible translations in app.version_list and makes the clicked one current. On first
 * load an empty list is filled from extension.bible_list using app.searchPath, and app.trace
 * announces it as ::version_list. This page's trace answers that name by refilling column 4
 * through foreach4. The Refresh button (id 5) runs the same fetch and trace. Choosing an entry (id
 * 6) saves it as app.lastVer, opens its database and sets app.haveOT from a chapter length before
 * check_show_rights runs. The clr input returns to the previous page until leave releases it.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

public final class changeVersion extends XPage {


XExt extension;
acrobiblenkjv app;

// screen id
public changeVersion ( ) {
   xpagename = "change-version";
}

public com.telsabex.xacute.BaseManager load ( XApp _app, boolean init ) {
     XApp p = (XApp)_app;
     app = (acrobiblenkjv)p;
     extension = app._ext;

     java.util.Vector stack = new java.util.Vector();
     xBackground(0xff000000);
     com.telsabex.xacute.BaseManager t_manager;
     t_manager = new com.telsabex.xacute.PageManager( this, 0 );
     if( init ) {
    // The list is fetched only when it is empty, so later loads reuse what an earlier load or
    // Refresh stored.
    if(  app.version_list.size()  == 0 ){
                    {
                   app.version_list = extension.bible_list(XMixed.New(app.searchPath)).asListMixed();
                   app.trace("::version_list");
                    }
    }
      bindInput(X.chain("clr", new com.telsabex.xacute.XListString(1)));
     }
     stack.insertElementAt( t_manager, 0);

     t_manager = new com.telsabex.xacute.RowManager( this, 65600, 0, 0 );
            ((com.telsabex.xacute.BaseManager)t_manager).makeBackground(0xffffffff, 10, 3);
     ((com.telsabex.xacute.BaseManager)stack.firstElement()).add(this, t_manager, 0x00011801, 1);
            ((com.telsabex.xacute.BaseManager)t_manager).makeGradient(-14586930, -14601563, -15716006, -15716006);

   View value = new XLabelField("Select a translation:", 2, this, 68);
     t_manager.add(this, value, 0x00001080, 2);
     ((XLabelField)value).xForeground(-1);

     t_manager = (com.telsabex.xacute.BaseManager)stack.firstElement();
     stack.removeElementAt(0);
    stack.insertElementAt(t_manager,0);
     // Row id 3 holds the version column and, after it, the Refresh button.
     t_manager = new com.telsabex.xacute.RowManager( this, 196672, 0, 0 );
            ((com.telsabex.xacute.BaseManager)t_manager).makeBackground(0xffffecbf, 10, 12);
     ((com.telsabex.xacute.BaseManager)stack.firstElement()).add(this, t_manager, 0x00031803, 3);

     stack.insertElementAt( t_manager, 0);
     t_manager = new com.telsabex.xacute.ColumnManager( this, 204800, 0, 0 );
     ((com.telsabex.xacute.BaseManager)stack.firstElement()).add(this, t_manager, 0x00033803, 4);

            foreach4((com.telsabex.xacute.BaseManager)t_manager);

     // Pops back to row 3, so the Refresh button is added beside the column rather than inside it.
     t_manager = (com.telsabex.xacute.BaseManager)stack.firstElement();
     stack.removeElementAt(0);

        value = new XButtonField("Refresh", this, 64);
     t_manager.add(this, value, 0x00000A00, 5);

     // Pops the root, which load returns.
     t_manager = (com.telsabex.xacute.BaseManager)stack.firstElement();
     stack.removeElementAt(0);
    return t_manager;
}

// for loop (cycle through versions)
String ver;
private void foreach4( com.telsabex.xacute.BaseManager mx ) {
   java.util.Vector _ctx = new java.util.Vector();
    XListString l;
    // version_list is wrapped anew on each call, so each rebuild lists whatever the field holds at
    // that moment.
    l = new XListString(app.version_list);
    int i, n;
    n = l.size();
    // A rebuild clears the old entries first so they are not listed twice.
    if( loaded ) {
           ((com.telsabex.xacute.BaseManager)mx).deleteAll();
    }

    ((com.telsabex.xacute.BaseManager)mx).setLoopSize((int)n);
    for(i = 0; i < n; i++) {
        // Each entry is added under its index as context; context4 reads it back with
        // findContextIndex.
        Xgui.setContext((int)i);
        ver = l.element(i);

 {

              View value = new MessageField(ver, 2, this, 32768, 0, 0);

      mx.add(this, value, 0x00001080, 6);
 }
    }
    if( loaded ) {
        newContent((com.telsabex.xacute.BaseManager)mx);
    }
}

    // restore loop context
private void context4( View value ) {
    int index;
    // Finds the index of the clicked entry and reads the matching version from the current list.
    index = findContextIndex(4, value);
    XListString l;
    l = new XListString(app.version_list);
    Xgui.setContext((int)index);
    ver = l.element(index);

}

public void trace ( String name ) {
    if( loaded ) {
      if( name == "::version_list" ) {
        foreach4 ( (com.telsabex.xacute.BaseManager)searchField(4));
      }
    }
}

public void reload ( View value, int id ) {
    if( ! loaded ) {
    }
}

// handles the Refresh button (id 5) and the version entries (id 6)
protected boolean click( View value, int source, com.telsabex.xacute.XContinuation _cont ) throws XContinuation {
int _local = -1;
XContinuation.Context _c = _cont== null ? null : _cont.popContext();
if( _c != null ) _local = _c.state;
boolean consume = false;
    switch( source ) {
    case 6: {
        context4(value);
      {
        // The choice is stored and saved before the database is opened, so it is kept even when
        // init_bible_database returns false.
        app.lastVer = XMixed.New(ver);
        app.saveConfig();
        if(  extension.init_bible_database(XMixed.New(ver),XMixed.New(app.searchPath)).asBool() ){
				{
              // haveOT stays 0 unless get_chapter_length for the Ge entry's chapter 1 is above 1.
              // For example, 31 sets it to 1, while 0 or 1 leaves it at 0.
              app.haveOT = 0;
              if(  extension.get_chapter_length(XMixed.New(app.booklist.search("Ge")),XMixed.New(1)).asInt()  > 1 ){
                {
                               app.haveOT = 1;
                }
              }
				}
        }
        // This runs whether or not the database opened.
        app.check_show_rights(1);
      }
      consume = true;
      break;
    }
    case 5: {
      {
        // Refetches the list. The trace then reaches this page's trace, which rebuilds column 4
        // once the page is loaded.
        app.version_list = extension.bible_list(XMixed.New(app.searchPath)).asListMixed();
        app.trace("::version_list");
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

      // The raw value is compared without key remapping.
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
