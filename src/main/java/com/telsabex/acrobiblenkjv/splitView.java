/*
 * Shows the current chapter text next to the same verse range in a second translation that the
 * user picks, with a popup layer for definitions. On init, load copies the app's last translation,
 * view text and location into the page's fields. Each widget gets a numeric id, and reload, leave
 * and click switch on that id; tag names map to the same ids. The drop-down (id 5) writes
 * translation in leave, and click case 5 reopens the database in that translation and refetches
 * the split column. The page may switch the shared database, so both exits (tapping the location
 * or a "clr" signal) reopen app.lastVer first when translation differs.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.DropboxField;
import com.telsabex.xacute.LayerManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLayer;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class splitView extends XPage
{
   public splitView()
   {
      xpagename = "split-view";
   }

   /**
    * Acts only once the page is loaded. For "translation" it moves the drop-down, field 5, to the
    * entry that matches the current translation.
    */
   @Override
   public void trace(final String _var)
   {
      if (!loaded)
      {
         return;
      }
      if (_var == "translation")
      {
         final DropboxField _fld = (DropboxField)searchField(5);
         _fld.setSelectedIndex(translation.asString());
      }

   }

   /**
    * _m works as a stack of containers, and its first element receives the next top-level group.
    * Each group ends by inserting that same first element and then removing index 0, which leaves
    * the PageManager at the front. So both columns and the drop-down are added to the page itself,
    * and that PageManager is the root returned.
    */
   @Override
   public BaseManager load(final XApp _app, final boolean withInit)
   {
      splitView self = this;
      app = (acrobiblenkjv)_app;
      extension = app._ext;
      Vector _m = new Vector();
      xBackground(-16777216);
      // The PageManager is the base layer. The popup XLayer added further down goes on the same
      // LayerManager so it can be shown over the page.
      _layers = new LayerManager(self, 0);
      BaseManager _p = new PageManager(self, 0);
      _layers.add(_p);
      View _fld;
      // InitGroup
      if (withInit)
      {
         // A busy status is raised while the translation list and texts are gathered; xenter
         // lowers it again.
         Xgui.status(app, 1);
         // The translation list is fetched from the extension only while the app's cached list is
         // empty, so later loads reuse it.
         if (app.version_list.size() == 0)
         {
            app.version_list = extension.bible_list(XMixed.New(app.searchPath)).asListMixed();
            app.trace("::version_list");
         }
         // store last selected translation
         translation = app.lastVer;
         trace("translation");
         // verse selection
         currentText = app.viewData.asListMixed().element(0).asString();
         splitText = XMixed.New(currentText);
         // Example: if displayName holds "Ruth" at the index in theBook and theChapter is 2, the
         // header reads "Ruth 2".
         loc = new StringBuilder(String.valueOf(app.displayName.element(app.theBook.asInt()))).append(" ").append(app.theChapter.asString()).toString();
         popupRtf = XMixed.New("");
         // Binds the "clr" input so xsignal receives it while this page is up; leave() releases
         // the same binding.
         bindInput(X.chain("clr", new XListString(1)));
      }
      _m.insertElementAt(_p, 0);
      // Group
      _p = new RowManager(self, 65600, 0, 0);
      _p.makeBackground(-1, 10, 3);
      ((BaseManager)_m.firstElement()).add(self,_p,71681, 1);
      _p.makeGradient(-14586930, -14601563, -15716006, -15716006);
      // MessageField
      _fld = new MessageField(loc, 2, self, 4, 0, 0);
      // Id 2 makes the header tappable: click case 2 goes to the chapter picker, reopening
      // app.lastVer first if needed.
      _p.add(self,_fld,6144, 2);
      ((MessageField)_fld).xForeground(-1);
      // Group
      _m.insertElementAt((_m.firstElement()), 0);
      _m.removeElementAt(0);
      // Group
      _p = new ColumnManager(self, 196672, 0, 1);
      _p.makeBackground(-1, 10, 15);
      ((BaseManager)_m.firstElement()).add(self,_p,202755, 3);
      // RtfField
      _fld = new RtfField(currentText, 0, self, 204800, 0, 0);
      // Id 4 with tag "richctl" lets reload case 4 refill this column from currentText.
      _p.add(self,_fld,209027, 4);
      tag(4, "richctl");
      // Group
      _m.insertElementAt((_m.firstElement()), 0);
      _m.removeElementAt(0);
      // DropboxField
      String[] _choices = XListString.makeArray(new XListString(app.version_list));
      _fld = new DropboxField(_choices, self, translation.asString());
      ((BaseManager)_m.firstElement()).add(self,_fld,4352, 5);
      // Group
      _m.insertElementAt((_m.firstElement()), 0);
      _m.removeElementAt(0);
      _p = new ColumnManager(self, 196672, 0, 1);
      _p.makeBackground(-1, 10, 15);
      ((BaseManager)_m.firstElement()).add(self,_p,202755, 6);
      // RtfField
      _fld = new RtfField(splitText.asString(), 0, self, 204800, 0, 0);
      // Id 7 with tag "splitctl" is the column that click case 5 refreshes through Xgui.reload.
      _p.add(self,_fld,209027, 7);
      tag(7, "splitctl");
      // Group
      _m.insertElementAt((_m.firstElement()), 0);
      _m.removeElementAt(0);
      // Layer
      _p = new XLayer((BaseManager)_m.firstElement(), -4929, 10, 12, self, 65600, 0, 0);
      // The popup layer gets id 8. Its tag "popup" is set only after its children are added, and
      // that name is what Done and the definition signal pass to Xgui.show.
      _layers.addLayer((XLayer)_p, 68609, 8);
      // RtfField
      _fld = new RtfField(popupRtf.asString(), 0, self, 73728, 0, 0);
      // Id 9, tagged "popRtf", displays popupRtf and is reloaded before the popup is shown.
      _p.add(self,_fld,79873, 9);
      ((RtfField)_fld).xBackground(-4929);
      tag(9, "popRtf");
      // XButtonField
      _fld = new XButtonField("Done", self, 64);
      // Id 10: click case 10 shows "popup" with 0, while the definition signal uses 1.
      _p.add(self,_fld,6144, 10);
      if (withInit)
      {
         Xgui.setCaller(searchField(8));
         Xgui.show(app, XMixed.New(0));
      }
      // Group
      _m.insertElementAt((_m.firstElement()), 0);
      _m.removeElementAt(0);
      tag(8, "popup");
      return (BaseManager)_m.firstElement();
   }

   /**
    * Refills the three rich-text fields from their backing values. Any other id, or a call made
    * before loading, does nothing.
    */
   @Override
   public void reload(final View _fld,final int _fieldid)
   {
      if (!loaded)
      {
         return;
      }
      switch (_fieldid)
      {
      case 4: /* richctl */
         ((RtfField)_fld).setText(currentText);
         break;
      case 7: /* splitctl */
         ((RtfField)_fld).setText(splitText.asString());
         break;
      case 9: /* popRtf */
         ((RtfField)_fld).setText(popupRtf.asString());
         break;
      }
      return;
   }

   /**
    * Leaving the drop-down stores the chosen entry's text as translation; the choice takes effect
    * only when click case 5 runs.
    */
   @Override
   public void leave(final View _fld,final int _fieldid)
   {
      switch (_fieldid)
      {
      case 5:
         final DropboxField _dd = (DropboxField)_fld;
         translation = XMixed.New(_dd.getChoice(_dd.getSelectedIndex()));
         return;
      default:
         return;
      }
   }

   XExt extension;

   acrobiblenkjv app;

   /**
    * Translation shown in the split column. It may differ from app.lastVer, which the page
    * restores on exit.
    */
   XMixed translation;

   String currentText;

   /**
    * Rich text for the split column: either the fetched verses or an error line.
    */
   XMixed splitText;

   String loc;

   /**
    * Definition text for the popup; when it is empty, no popup is shown.
    */
   XMixed popupRtf;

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
      case 10: /* click Done */
         Xgui.show(app, XMixed.New("popup"), 0);
         return true;
      case 2: /* click loc */
         // Goto, in the app's own translation as on clr
         if (!translation.equals(app.lastVer))
            extension.init_bible_database(app.lastVer, XMixed.New(app.searchPath));
         app.go_to("touchChapter");
         return true;
      case 5: /* translation */
         // init_bible_database switches the extension's open translation. On success, the parsing
         // and strongs options are turned on for this one get_rich call only and set back to 0
         // right after.
         if ((extension).init_bible_database(translation, XMixed.New(app.searchPath)).asBool())
         {
            Xgui.status(app, 1);
            extension.bible_opt(XMixed.New("parsing"), XMixed.New(1));
            extension.bible_opt(XMixed.New("strongs"), XMixed.New(1));
            // Fetches verses verseStart through verseEnd of the current book and chapter.
            splitText = extension.get_rich(app.theBook, app.theChapter, XMixed.New(app.verseStart), app.verseEnd);
            extension.bible_opt(XMixed.New("parsing"), XMixed.New(0));
            extension.bible_opt(XMixed.New("strongs"), XMixed.New(0));
            Xgui.status(app, 0);
         }
         else
         {
            // On failure the text becomes \b Error loading followed by the translation name, where
            // \b is the rich-text bold control word.
            splitText = XMixed.New(new StringBuilder("\\b Error loading ").append(translation.asString()).toString());
         }
         // Reloaded in both outcomes, so the column shows the result of the latest attempt.
         Xgui.reload(app, "splitctl");
         return true;
      default:
         return false;
      }
   }

   @Override
   protected void xenter(XContinuation _cont) throws XContinuation
   {
      XContinuation.Context _sv = (_cont == null) ? null : _cont.popContext();
      if (_sv != null)
      {
         int _state = _sv.state;
      }
      // Clears the busy status raised during load's init.
      Xgui.status(app, 0);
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
      // Copies the signal into the app fields that the checks below read.
      app.osSignalName = _sn;
      app.osSignalValue = _sv;
      // Only the signal value is checked here, so a "clr" value leads to the "view" page whatever
      // the signal name.
      if (app.osSignalValue.compareTo("clr")  == 0)
      {
         if (!translation.equals(app.lastVer))
         {
            // assign last selected translation
            extension.init_bible_database(app.lastVer, XMixed.New(app.searchPath));
         }
         app.go_to("view");
      }
      else if (app.osSignalName.compareTo("rtfurl")  == 0 && Xstring.index(app.osSignalValue, XMixed.New(0)).compareTo("d")  == 0)
      {
         // Only rtfurl values that start with "d" are treated as definition links. The popup opens
         // only when app.definitionRef returns non-empty text, and popRtf is refreshed before
         // that.
         popupRtf = app.definitionRef(app.osSignalValue);
         if (Xstring.length(popupRtf.asString()) != 0)
         {
            Xgui.reload(app, "popRtf");
            Xgui.show(app, XMixed.New("popup"), 1);
         }
      }
   }

   @Override
   public void click(){}

   @Override
   public void leave(){
        // Undoes the "clr" binding made in load.
        releaseInput(X.chain("clr", new XListString(1)));
    }
}
