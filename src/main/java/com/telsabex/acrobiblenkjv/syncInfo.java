/*
 * Shows the account's username and last sync time, with buttons to sync now or to delete all
 * synced notes and highlighting. load builds a header row and a column of label/value rows with
 * the same _m stack pattern as the split-view page, and on init fills lastSync and binds "clr".
 * click sends the Sync button to app.syncAnnotations and the Delete button to clear. clear asks
 * for confirmation before calling app.deleteSyncd and reopening the page. A "clr" signal goes to
 * "main".
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class syncInfo extends XPage
{
   public syncInfo()
   {
      xpagename = "sync-info";
   }

   @Override
   public void trace(final String _var)
   {
      if (!loaded)
      {
         return;
      }
   }

   @Override
   public BaseManager load(final XApp _app, final boolean withInit)
   {
      syncInfo self = this;
      app = (acrobiblenkjv)_app;
      extension = app._ext;
      Vector _m = new Vector();
      xBackground(-16777216);
      BaseManager _p = new PageManager(self, 0);
      View _fld;
      // InitGroup
      if (withInit)
      {
         // An empty app.lastSyncDate is shown as "never".
         if (Xstring.length(app.lastSyncDate.asString()) != 0)
         {
            lastSync = app.lastSyncDate;
         }
         else
         {
            lastSync = XMixed.New("never");
         }
         // The same binding is released in leave().
         bindInput(X.chain("clr", new XListString(1)));
      }
      // Group
      _m.insertElementAt(_p, 0);
      // Group
      _p = new RowManager(self, 65600, 0, 0);
      _p.makeBackground(-1, 10, 3);
      ((BaseManager)_m.firstElement()).add(self,_p,71681, 1);
      _p.makeGradient(-14586930, -14601563, -15716006, -15716006);
      // XLabelField
      _fld = new XLabelField("iBibleSpace Account", 2, self, 68);
      _p.add(self,_fld,4224, 2);
      ((XLabelField)_fld).xForeground(-1);
      // Group
      _m.insertElementAt((_m.firstElement()), 0);
      _m.removeElementAt(0);
      // Group
      _p = new ColumnManager(self, 196672, 0, 0);
      _p.makeBackground(-4929, 10, 12);
      ((BaseManager)_m.firstElement()).add(self,_p,202755, 3);
      // Group
      _m.insertElementAt(_p, 0);
      // With the column pushed onto _m, it becomes the parent of the following rows, the space and
      // the Delete row.
      _p = new RowManager(self, 65600, 0, 0);
      ((BaseManager)_m.firstElement()).add(self,_p,71681, 4);
      // XLabelField
      View _label = new XLabelField("Username", 2, self, 68);
      _p.add(self,_label,6144, 5);
      // MessageField
      _fld = new MessageField(app.ibiblespace.asString(), 2, self, 0, 0, 0);
      // Shows the stored username text from app.ibiblespace.
      _p.add(self,_fld,4353, 6);
      // Group
      _m.insertElementAt((_m.firstElement()), 0);
      _m.removeElementAt(0);
      // Group
      _p = new RowManager(self, 65600, 0, 0);
      ((BaseManager)_m.firstElement()).add(self,_p,71681, 7);
      // XLabelField
      _label = new XLabelField("Last Sync", 2, self, 68);
      _p.add(self,_label,6144, 8);
      // MessageField
      _fld = new MessageField(lastSync.asString(), 2, self, 0, 0, 0);
      _p.add(self,_fld,4353, 9);
      // Group
      _m.insertElementAt((_m.firstElement()), 0);
      _m.removeElementAt(0);
      // Group
      _p = new RowManager(self, 64, 0, 0);
      ((BaseManager)_m.firstElement()).add(self,_p,4352, 10);
      // XButtonField
      _fld = new XButtonField("Sync", self, 32832);
      // Id 11, which click handles as Sync.
      _p.add(self,_fld,6144, 11);
      // Group
      _m.insertElementAt((_m.firstElement()), 0);
      _m.removeElementAt(0);
      // SpaceField
      _fld = new SpaceField(self, 64, 0, 1);
      ((BaseManager)_m.firstElement()).add(self,_fld,6144, 12);
      // Group
      _p = new RowManager(self, 64, 0, 0);
      ((BaseManager)_m.firstElement()).add(self,_p,4224, 13);
      // XLabelField
      _fld = new XLabelField("Delete All: ", 2, self, 68);
      _p.add(self,_fld,6144, 14);
      // XButtonField
      _fld = new XButtonField("Delete", self, 32832);
      // Id 15, which click handles through clear.
      _p.add(self,_fld,6144, 15);
      // Group
      _m.removeElementAt(0);
      // The removal just above pops the column, so the PageManager is first again and is returned
      // as the root.
      return (BaseManager)_m.firstElement();
   }

   @Override
   public void reload(final View _fld,final int _fieldid)
   {
      if (!loaded)
      {
         return;
      }
   }

   @Override
   public void leave(final View _fld,final int _fieldid)
   {
   }

   /**
    * Text for the last-sync row: the app's date, or "never".
    */
   XMixed lastSync;

   XExt extension;

   acrobiblenkjv app;

   @Override
   protected boolean click(final View _fld, final int _fieldid, XContinuation _cont) throws XContinuation
   {
      XContinuation.Context _sv = (_cont == null) ? null : _cont.popContext();
      if (_sv != null)
      {
         int _state = _sv.state;
      }
      switch (_fieldid)
      {
      case 15: /* delete */
         clear(_cont);
         return true;
      case 11: /* Sync */
         // Passes this page's name and 1 to the app's sync; _cont lets that sync suspend and
         // resume.
         app.syncAnnotations("sync-info", 1, _cont);
         return true;
      }
      return false;
   }

   @Override
   protected void xenter(XContinuation _cont) throws XContinuation
   {
      XContinuation.Context _sv = (_cont == null) ? null : _cont.popContext();
      if (_sv != null)
      {
         int _state = _sv.state;
      }
   }

   @Override
   protected void xidle(XContinuation _cont) throws XContinuation
   {
      XContinuation.Context _sv = (_cont == null) ? null : _cont.popContext();
      if (_sv != null)
      {
         int _state = _sv.state;
      }
   }

   @Override
   protected void xsignal(final String _sn, final String _sv, XContinuation _cont) throws XContinuation
   {
      XContinuation.Context _fsv = (_cont == null) ? null : _cont.popContext();
      if (_fsv != null)
      {
         int _state = _fsv.state;
      }
      app.osSignalName = _sn;
      app.osSignalValue = _sv;
      // A "clr" value returns to the "main" page.
      if (app.osSignalValue.compareTo("clr")  == 0)
      {
         app.go_to("main");
      }
   }

   /**
    * If the dialog suspends, the catch saves state _ran + 1, here 1, so the resumed call reads the
    * answer from _cont.retcode instead of showing the dialog again. A result of 0 deletes the
    * synced data and goes to "syncInfo", so the page is rebuilt with the new state.
    */
   void clear(final XContinuation _cont) throws XContinuation
   {
      XContinuation.Context _sv = (_cont == null) ? null : _cont.popContext();
      int _ran = 0;
      int _state = (_sv == null) ? 0 : _sv.state;
      try
      {
         // on resume the dialog's answer comes back in the continuation
         if ((_state < 1
               ? Xdialog.std(app, "Confirm", "Are you sure you want to delete all your notes and highlighting data?", "yn", "y")
               : _cont.retcode) == 0)
         {
            _ran = 1;
            app.deleteSyncd();
            app.go_to("syncInfo");
         }
         return;
      }
      catch (XContinuation _xc)
      {
         XContinuation.Context _ctx = new XContinuation.Context();
         _xc.pushContext(_ctx, _ran + 1);
         throw _xc;
      }
   }

@Override
public void click(){}

@Override
public void leave(){
   // Drops the "clr" binding made on init in load.
   releaseInput(X.chain("clr", new XListString(1)));
}
}
