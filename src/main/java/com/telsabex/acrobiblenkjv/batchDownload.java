package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xurl;

/**
 * Page that downloads the files of the module downloadSelect chose (downloadList element
 * batchDownloadNo) one after another into batchPath, shows how many are done, then registers the
 * module and returns to downloads. A file record {folder/name checksum kb} is fetched from
 * server/modules/folder/name into batchPath/name.
 */
public final class batchDownload extends XPage
{
   public batchDownload()
   {
      xpagename = "batch-download";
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
      batchDownload self = this;
      app = (acrobiblenkjv)_app;
      extension = app._ext;
      rec = app.downloadList.element(app.batchDownloadNo);
      xBackground(-16777216);
      // Group
      BaseManager _p = new PageManager(self, 0);
      // MessageField
      View _fld = new MessageField("Downloading " + rec.element(0).asString(), 0, self, 4, 0, 0);
      _p.add(self,_fld,4224, 1);
      ((MessageField)_fld).xForeground(-1);
      // MessageField
      _fld = new MessageField(progress(), 0, self, 4, 0, 0);
      _p.add(self,_fld,4224, 2);
      ((MessageField)_fld).xForeground(-1);
      tag(2, "progress");
      return _p;
   }

   /**
    * The files done of the module's, e.g. "1 of 4 files". The module's record is title, version,
    * the file records, then the flag that processDownloadList added.
    */
   String progress()
   {
      return X.rep(app.batchProgress) + " of " + X.rep(rec.size() - 3) + " files";
   }

   @Override
   public void reload(final View _fld,final int _fieldid)
   {
      if (!loaded)
      {
         return;
      }
      if (_fieldid == 2)
      {
         ((MessageField)_fld).setText(progress());
      }
   }

   @Override
   public void leave(final View _fld,final int _fieldid)
   {
   }

   XMixed hd;

   XListMixed rec;

   XListMixed filerec;

   String file;

   XExt extension;

   acrobiblenkjv app;

   /**
    * Starts the transfer of the file record after the batchProgress files done.
    */
   XMixed next()
   {
      filerec = rec.element(app.batchProgress + 2).asListMixed();
      file = app.batchPath + "/" + X.file_tail(filerec.element(0).asString());
      return Xurl.copy(app.server + "/modules/" + filerec.element(0).asString(), file);
   }

   /**
    * After a failed file, removes it and the module's files got before it: unregistered, they
    * would stay on the card as a broken translation.
    */
   void discard()
   {
      app.batchDownloaded.addElement(file);
      for (int i = 0; i < app.batchDownloaded.size(); i++)
      {
         X.file_delete(app.batchDownloaded.element(i));
      }
   }

   @Override
   protected boolean click(final View _fld, final int _fieldid, XContinuation _cont) throws XContinuation
   {
      XContinuation.Context _sv = (_cont == null) ? null : _cont.popContext();
      return false;
   }

   @Override
   protected void xenter(XContinuation _cont) throws XContinuation
   {
      XContinuation.Context _sv = (_cont == null) ? null : _cont.popContext();
      app.httpPrepareConn(_cont);
      hd = next();
   }

   @Override
   protected void xidle(XContinuation _cont) throws XContinuation
   {
      XContinuation.Context _sv = (_cont == null) ? null : _cont.popContext();
   }

   @Override
   protected void xsignal(final String _sn, final String _sv, XContinuation _cont) throws XContinuation
   {
      XContinuation.Context _fsv = (_cont == null) ? null : _cont.popContext();
      // a resumed call skips the steps its saved state shows as already done
      int _state = (_fsv == null) ? 0 : _fsv.state;
      app.osSignalName = _sn;
      app.osSignalValue = _sv;
      if (_state <= 2 && (_state > 0 || app.osSignalName.compareTo("http-err") == 0))
      {
         if (_state <= 0)
         {
            Xurl.close(hd);
            discard();
         }
         _ran = 1;
         app.processHttpError(app.osSignalValue, "downloads", _cont);
      }
      else if (_state > 2 || app.osSignalName.compareTo("http-end") == 0)
      {
         if (_state <= 2)
         {
            Xurl.close(hd);
         }
         // A file whose checksum (Xos.sum) is not the server's counts as an incomplete download:
         // -52 is -(3 << 4 | 4), "Download incomplete (4).".
         if (_state > 2 || Xos.sum(file).element(0) != filerec.element(1).asInt())
         {
            if (_state <= 2)
            {
               discard();
            }
            _ran = 2;
            app.processHttpError("-52", "downloads", _cont);
         }
         else
         {
            app.batchDownloaded.addElement(file);
            app.batchProgress++;
            Xgui.reload(app, "progress");
            if (app.batchProgress < rec.size() - 3)
            {
               hd = next();
            }
            else
            {
               app.registerDownload(rec, app.batchDownloaded);
               app.go_to("downloads");
            }
         }
      }
   }

   @Override
   public void click(){}

   @Override
   public void leave(){}
}
