/*
 * Uploads the pending sync file as a binary multipart POST to app.theURL and turns the server's
 * reply into the next step, while showing app.theMsg. xenter prepares the connection and opens the
 * request. xsignal then gathers "http-data" chunks into response, retries or reports on
 * "http-err", and on "http-end" uses the first character of the body to choose between an error
 * report, finishing the sync, or an unknown-error dialog. headers and hd are kept in fields so a
 * retry can reopen the same request.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xstring;
import com.telsabex.xacute.Xurl;

public final class syncFile extends XPage
{
   public syncFile()
   {
      xpagename = "sync-file";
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
      syncFile self = this;
      app = (acrobiblenkjv)_app;
      extension = app._ext;
      xBackground(-16777216);
      // Group
      BaseManager _p = new PageManager(self, 0);
      // MessageField
      View _fld = new MessageField(app.theMsg, 0, self, 4, 0, 0);
      // The only field is a message showing app.theMsg; the page has no controls, so click always
      // returns false.
      _p.add(self,_fld,4224, 1);
      ((MessageField)_fld).xForeground(-1);
      return _p;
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
    * Handle returned by Xurl.open; it is read on each data chunk and closed at the end of the
    * transfer.
    */
   XMixed hd;

   /**
    * Request headers, kept so a retry sends the same Content-Type line.
    */
   XListString headers;

   /**
    * Response body, built up chunk by chunk; its first character decides the outcome.
    */
   String response;

   XExt extension;

   acrobiblenkjv app;

   /**
    * Taken from element 1 of app.pendingSync and passed to finishSync.
    */
   XMixed db;

   /**
    * Taken from element 2 of app.pendingSync and passed to finishSync.
    */
   XMixed dbname;

   /**
    * Leading part of an error response, compared against the password error code.
    */
   String errno;

   @Override
   protected boolean click(final View _fld, final int _fieldid, XContinuation _cont) throws XContinuation
   {
      XContinuation.Context _sv = (_cont == null) ? null : _cont.popContext();
      if (_sv != null)
      {
         int _state = _sv.state;
      }
      return false;
   }

   @Override
   protected void xenter(XContinuation _cont) throws XContinuation
   {
      XContinuation.Context _sv = (_cont == null) ? null : _cont.popContext();
      int _state = (_sv == null) ? 0 : _sv.state;
      // Runs on every entry, a resumed one included, before the state checks.
      app.httpPrepareConn(_cont);
      if (_state < 1)
      {
         response = "";
      }
      if (_state < 1)
      {
         // Example: a boundary of "abc" gives the header line "Content-Type: multipart/form-data;
         // boundary=abc" followed by CRLF.
         headers = X.chain(new StringBuilder("Content-Type: multipart/form-data; boundary=").append(app.multiPartBoundary).append("\r\n").toString(), new XListString(1));
      }
      if (_state < 1)
      {
         // Posts sync.bin from app.temppath as binary. The two are joined with no separator, so
         // temppath must already end with one.
         hd = Xurl.open(app.theURL, "-headers", headers.asString(), "-post", new StringBuilder(String.valueOf(app.temppath)).append("sync.bin").toString(), "-binary", "true");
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
      // a resumed call skips the steps its saved state shows as already done
      int _state = (_fsv == null) ? 0 : _fsv.state;
      app.osSignalName = _sn;
      app.osSignalValue = _sv;
      // Only a fresh call appends data: each chunk that arrives with state 0 is added to response.
      if (_state <= 0 && app.osSignalName.compareTo("http-data")  == 0)
      {
         response += Xurl.read(hd);
      }
      else if (_state <= 2 && (_state > 0 || app.osSignalName.compareTo("http-err")  == 0))
      {
         // Entered on "http-err" or on a resume with state 1 or 2. Example: on a first error, a
         // nonzero httpRetry reopens the same request; otherwise the sync is cancelled (only when
         // state is below 2) and processHttpError handles the rest with app.back.
         if (_state <= 1 && app.httpRetry(XMixed.New(app.osSignalValue), _cont) != 0)
         {
            _ran = 1;
            hd = Xurl.open(app.theURL, "-headers", headers.asString(), "-post", new StringBuilder(String.valueOf(app.temppath)).append("sync.bin").toString(), "-binary", "true");
         }
         else
         {
            _ran = 1;
            if (_state < 2)
            {
               app.syncCancel();
            }
            app.processHttpError(app.osSignalValue, app.back, _cont);
         }
      }
      else
      {
         _ran = 2;
         // A state above 2 means the call resumed inside the end-of-transfer branch, so the handle
         // is not closed a second time.
         if (_state > 2 || app.osSignalName.compareTo("http-end")  == 0)
         {
            if (_state <= 2)
            {
               Xurl.close(hd);
            }
            // An empty body cancels the sync and reports an invalid server response, then returns
            // at once.
            if (_state <= 3 && (_state > 2 || Xstring.length(response) == 0))
            {
               if (_state < 3)
               {
                  app.syncCancel();
               }
               app.report("Invalid server response.", app.back, _cont);
               // Returns at once, so a resume after the report runs none of the branches below.
               return;
            }
            _ran = 3;
            // A body starting with "E" is an error: the sync is cancelled, and errno takes the
            // leading characters given by Xstring.range(response, 0, 8).
            if (_state <= 5 && (_state > 3 || Xstring.index(response, XMixed.New(0)).compareTo("E") == 0))
            {
               if (_state <= 3)
               {
                  app.syncCancel();
                  errno = Xstring.range(response, 0, XMixed.New(8));
               }
               // An errno equal to "E0000000D" is reported as an invalid password; any other error
               // shows "Error " followed by the whole response.
               if (_state <= 4 && (_state > 3 || errno.compareTo("E0000000D") == 0))
               {
                  app.report("Invalid password.", app.back, _cont);
               }
               else
               {
                  _ran = 4;
                  app.report(new StringBuilder("Error ").append(response).toString(), app.back, _cont);
               }
            }
            else
            {
               _ran = 5;
               // A body starting with "V" is applied through finishSync with the pending db and
               // dbname, and then the sync is marked complete.
               if (_state <= 6 && (_state > 5 || Xstring.index(response, XMixed.New(0)).compareTo("V") == 0))
               {
                  if (_state <= 5)
                  {
                     db = app.pendingSync.element(1);
                     dbname = app.pendingSync.element(2);
                     app.finishSync(db, dbname, response);
                     app.syncComplete();
                  }
                  // When syncTwo is 0 the page goes back to app.back; otherwise it continues with
                  // syncNotebook, passing app.back.
                  if (_state <= 5 && app.syncTwo == 0)
                  {
                     _ran = 6;
                     app.go_to(X.makeJavaId(app.back));
                  }
                  else
                  {
                     app.syncNotebook(app.back, _cont);
                  }
               }
               else
               {
                  // Any other first character cancels the sync, shows a generic error dialog, and
                  // returns to app.back; on a resume with state 7 or more, the cancel and dialog
                  // are skipped.
                  _ran = 6;
                  if (_state < 7)
                  {
                     app.syncCancel();
                  }
                  if (_state < 7)
                  {
                     Xdialog.std(app, "Error", "An unknown error occurred", "o", "o");
                  }
                  app.go_to(X.makeJavaId(app.back));
               }
            }
         }
      }
   }

   @Override
   public void click(){}

   @Override
   public void leave(){}
}
