/*
 * Builds and drives the app's home page. load sets up the two option menus. On a load with init it
 * also opens the Bible database if it is not yet open and picks portrait or landscape from the
 * screen size. It then lays out two alternative button grids under a shared title bar. Each row's
 * icon and label carry separate ids, and click maps both to the same navigation call, with
 * portrait and landscape copies mapping alike. History, bookmarks, paths and signal values live on
 * the shared acrobiblenkjv app object, which every handler reads or writes.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.LayerManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLayer;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.XSvgField;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

/**
 * Extends XPage, so the framework calls load to build the view and calls click, xsignal and xenter
 * as events arrive.
 */
public final class main extends XPage {
	acrobiblenkjv app;
	XExt extension;
	/**
	 * Screen height plus four text-line heights of "X"; load compares it with the screen width to
	 * choose a layout.
	 */
	int vert;
	/**
	 * portrait and landscape act as 0/1 flags: load sets exactly one to 1 when withInit is true,
	 * otherwise both keep 0, and each is later passed to Xgui.show.
	 */
	int portrait;
	int landscape;
	void goHistory() throws XContinuation {
		// With an empty history a notice dialog is shown instead of navigating; Xdialog.std may
		// throw XContinuation, which callers must catch or pass on.
		if (app.history.size() <= 0) {
			Xdialog.std(app, "Notice", "There is no history at this time.", "o", "o");
		} else {
			// The current page is bookmarked before leaving, as openBookmarksEtc and the
			// Translation menu also do.
			app.page_bookmark();
			app.go_to("history");
		}
	}
	void openSearch() {
		// Records this page's name as searchOriginator before navigating to the search page.
		app.searchOriginator = "main";
		app.go_to("search");
	}
	void openBookmarksEtc() {
		// bookmarksOnly is reset to 0 on every call before the page is bookmarked and left.
		app.bookmarksOnly = 0;
		app.page_bookmark();
		app.go_to("bookmarksEtc");
	}
	@Override
	public BaseManager load(XApp _app, boolean withInit) {
		app = (acrobiblenkjv) _app;
		extension = app._ext;
			// Used as a stack of open containers, with element 0 as the top: insertElementAt(x, 0)
			// pushes, firstElement reads the top and removeElementAt(0) pops. Each nested manager
			// must be pushed, filled and popped in this strict order.
			Vector stack = new Vector();
			BaseManager panel;
			_layers = new LayerManager(this, 0);
			_layers.add(panel = new PageManager(this, 0));
			// Menu item ids 1 to 9 are the case labels that click switches on.
			menu1 = new Vector();
			menu1.addElement(new XMenu(this, "Dictionary", 1));
			menu1.addElement(new XMenu(this, "Web Sync", 2));
			menu1.addElement(new XMenu(this, "Translation", 3));
			menu2 = new Vector();
			menu2.addElement(new XMenu(this, "Help", 4));
			menu2.addElement(new XMenu(this, "About", 5));
			menu2.addElement(new XMenu(this, "Updates", 6));
			menu2.addElement(new XMenu(this, "Bible Rights", 7));
			menu2.addElement(new XMenu(this, "Bible Preface", 8));
			menu2.addElement(new XMenu(this, "Exit", 9));
			if (withInit) {
				// The database is opened only while app.ok is false, so a later load with init
				// after a success skips reopening. On failure bible_version becomes "No Bible",
				// which then appears in the rows as "Read No Bible".
				if (!app.ok.asBool()) {
					app.ok = extension.init_bible_database(app.lastVer, XMixed.New(app.searchPath));
					app.haveOT = 0;
					if (app.ok.asBool()) {
						// haveOT becomes 1 only when the open succeeded and book "Ge", chapter 1,
						// reports a length above 1; every other case leaves it 0.
						if (extension.get_chapter_length(XMixed.New(app.booklist.search("Ge")), XMixed.New(1)).asInt() > 1) {
							app.haveOT = 1;
						}
					} else {
						app.bible_version = "No Bible";
					}
				}
				// For example, yres 720 and a text height of 20 give vert 800. A width of 1280
				// then chooses landscape, while a width of 800 or 780 chooses portrait, because
				// the width must exceed vert strictly.
				vert = (Xgui.yres(app) + (Xgui.get_textheight(app, "X") * 4));
				if (Xgui.xres(app) > vert) {
					portrait = 0;
					landscape = 1;
					app.backgroundImg = "JordanLS.jpg";
				} else {
					landscape = 0;
					portrait = 1;
					app.backgroundImg = "Jordan.jpg";
				}
				app.pagestate = "main";
				app.bookPage = "main";
			}
			xBackground(app.bitmapResource(app.backgroundImg));
			stack.insertElementAt(panel, 0);
			BaseManager _local;
			MessageField message;
			_local = new RowManager(this, 64, 0, 0);
			((BaseManager)stack.firstElement()).add(this, _local, 1282, 10);
			_local.add(this, new XSvgField(XSvgResources.getResource("recent"), this, 64, 6, 4), 6144, 11);
			_local.add(this, new SpaceField(this, 64, 4, 0), 6144, 12);
			_local.add(this, new XSvgField(XSvgResources.getResource("gear"), this, 64, 6, 4), 6144, 13);
			_local.add(this, new SpaceField(this, 64, 4, 0), 6144, 14);
			// Popping and re-pushing the page root only fetches a reference to it; the stack is
			// left as it was.
			_local = (BaseManager)stack.firstElement();
			stack.removeElementAt(0);
			_local.add(this, new SpaceField(this, 64, 0, 1), 6144, 15);
			stack.insertElementAt(_local, 0);
			// Title layer with id 16 on the page root, drawn with a gradient and holding the
			// "AcroBible" label.
			_local = new XLayer((BaseManager)stack.firstElement(), -805280077, 10, 3, this, 65600, 0, 0);
			_layers.addLayer((XLayer)_local, 68097, 16);
			((XLayer)_local).makeGradient(-14586930, -14601563, -15716006, -15716006);
			_local.add(this, message=new MessageField("AcroBible", 2, this, 4, 0, 0), 4224, 17);
			message.xForeground(-1);
			_local = (BaseManager)stack.firstElement();
			stack.removeElementAt(0);
			stack.insertElementAt(_local, 0);
			// Layer with id 18 holds both layouts, so it is pushed and stays on the stack until
			// the end of load.
			_local = new XLayer((BaseManager)stack.firstElement(), -1056964609, 10, 15, this, 64, 0, 0);
			_layers.addLayer((XLayer)_local, 6144, 18);
			stack.insertElementAt(_local, 0);
			// Column with id 19 is the portrait layout, with six rows whose ids are 20, 25, 30,
			// 35, 40 and 44.
			_local = new ColumnManager(this, 64, 0, 0);
			((BaseManager)stack.firstElement()).add(this, _local, 6144, 19);
			stack.insertElementAt(_local, 0);
			_local = new RowManager(this, 65600, 0, 0);
			((BaseManager)stack.firstElement()).add(this, _local, 69761, 20);
			_local.add(this, new XSvgField(XSvgResources.getResource("bible"), this, 64, 7, 5), 6144, 21);
			_local.add(this, new SpaceField(this, 64, 1, 6), 6144, 22);
			_local.add(this, message=new MessageField(("Read " + app.bible_version), 2, this, 229380, 0, 0), 199171, 23);
			_local.add(this, new SpaceField(this, 64, 1, 0), 6144, 24);
			// Reading the top, popping and re-pushing leaves column 19 on top, so the next row is
			// added to it too.
			_local = (BaseManager)stack.firstElement();
			stack.removeElementAt(0);
			stack.insertElementAt(_local, 0);
			_local = new RowManager(this, 65600, 0, 0);
			((BaseManager)stack.firstElement()).add(this, _local, 69761, 25);
			_local.add(this, new XSvgField(XSvgResources.getResource("plan"), this, 64, 7, 5), 6144, 26);
			_local.add(this, new SpaceField(this, 64, 1, 6), 6144, 27);
			_local.add(this, message=new MessageField("Reading Plan", 2, this, 229380, 0, 0), 199171, 28);
			_local.add(this, new SpaceField(this, 64, 1, 0), 6144, 29);
			_local = (BaseManager)stack.firstElement();
			stack.removeElementAt(0);
			stack.insertElementAt(_local, 0);
			_local = new RowManager(this, 65600, 0, 0);
			((BaseManager)stack.firstElement()).add(this, _local, 69761, 30);
			_local.add(this, new XSvgField(XSvgResources.getResource("bookmarks"), this, 64, 7, 5), 6144, 31);
			_local.add(this, new SpaceField(this, 64, 1, 6), 6144, 32);
			_local.add(this, message=new MessageField("Bookmarks Etc.", 2, this, 229380, 0, 0), 199171, 33);
			_local.add(this, new SpaceField(this, 64, 1, 0), 6144, 34);
			_local = (BaseManager)stack.firstElement();
			stack.removeElementAt(0);
			stack.insertElementAt(_local, 0);
			_local = new RowManager(this, 65600, 0, 0);
			((BaseManager)stack.firstElement()).add(this, _local, 69761, 35);
			_local.add(this, new XSvgField(XSvgResources.getResource("search"), this, 64, 7, 5), 6144, 36);
			_local.add(this, new SpaceField(this, 64, 1, 6), 6144, 37);
			_local.add(this, message=new MessageField("Search Verses", 2, this, 229380, 0, 0), 199171, 38);
			_local.add(this, new SpaceField(this, 64, 1, 0), 6144, 39);
			_local = (BaseManager)stack.firstElement();
			stack.removeElementAt(0);
			stack.insertElementAt(_local, 0);
			_local = new RowManager(this, 65600, 0, 0);
			((BaseManager)stack.firstElement()).add(this, _local, 69761, 40);
			_local.add(this, new XSvgField(XSvgResources.getResource("notebook"), this, 64, 7, 5), 6144, 41);
			_local.add(this, new SpaceField(this, 64, 1, 6), 6144, 42);
			_local.add(this, message=new MessageField("Notebook", 2, this, 229380, 0, 0), 202755, 43);
			_local = (BaseManager)stack.firstElement();
			stack.removeElementAt(0);
			stack.insertElementAt(_local, 0);
			_local = new RowManager(this, 65600, 0, 0);
			((BaseManager)stack.firstElement()).add(this, _local, 69761, 44);
			_local.add(this, new XSvgField(XSvgResources.getResource("downloads"), this, 64, 7, 5), 6144, 45);
			_local.add(this, new SpaceField(this, 64, 1, 6), 6144, 46);
			_local.add(this, message=new MessageField("Downloads", 2, this, 229380, 0, 0), 199171, 47);
			_local.add(this, new SpaceField(this, 64, 1, 0), 6144, 48);
			_local = (BaseManager)stack.firstElement();
			stack.removeElementAt(0);
			// Column 19 is handed to Xgui.setCaller and then shown with the portrait flag, 1 or 0.
			if (withInit) {
				Xgui.setCaller(searchField(19));
				Xgui.show(app, XMixed.New(portrait));
			}
			// From here until the last pops, panel holds layer 18 rather than the page root.
			panel = (BaseManager)stack.firstElement();
			stack.removeElementAt(0);
			stack.insertElementAt(panel, 0);
			// Row with id 49 is the landscape layout: column 50 holds read, plan and downloads,
			// spacer 63 separates it from column 64, which holds bookmarks, search and notebook.
			_local = new RowManager(this, 64, 0, 0);
				((BaseManager)stack.firstElement()).add(this, _local, 6144, 49);
			stack.insertElementAt(_local, 0);
			_local = new ColumnManager(this, 64, 0, 0);
				((BaseManager)stack.firstElement()).add(this, _local, 2560, 50);
			stack.insertElementAt(_local, 0);
			_local = new RowManager(this, 65600, 0, 0);
				((BaseManager)stack.firstElement()).add(this, _local, 69761, 51);
			_local.add(this, new XSvgField(XSvgResources.getResource("bible"), this, 64, 7, 5), 6144, 52);
			_local.add(this, new SpaceField(this, 64, 1, 6), 6144, 53);
			_local.add(this, message=new MessageField(("Read " + app.bible_version), 2, this, 229380, 0, 0), 199171, 54);
			_local = (BaseManager)stack.firstElement();
			stack.removeElementAt(0);
			stack.insertElementAt(_local, 0);
			_local = new RowManager(this, 65600, 0, 0);
				((BaseManager)stack.firstElement()).add(this, _local, 69761, 55);
			_local.add(this, new XSvgField(XSvgResources.getResource("plan"), this, 64, 7, 5), 6144, 56);
			_local.add(this, new SpaceField(this, 64, 1, 6), 6144, 57);
			_local.add(this, message=new MessageField("Reading Plan", 2, this, 229380, 0, 0), 199171, 58);
			_local = (BaseManager)stack.firstElement();
			stack.removeElementAt(0);
			stack.insertElementAt(_local, 0);
			_local = new RowManager(this, 65600, 0, 0);
				((BaseManager)stack.firstElement()).add(this, _local, 69761, 59);
			_local.add(this, new XSvgField(XSvgResources.getResource("downloads"), this, 64, 7, 5), 6144, 60);
			_local.add(this, new SpaceField(this, 64, 1, 6), 6144, 61);
			_local.add(this, message=new MessageField("Downloads", 2, this, 229380, 0, 0), 199171, 62);
			_local = (BaseManager)stack.firstElement();
			stack.removeElementAt(0);
			// A second pop reaches row 49, so spacer 63 and column 64 are added beside column 50
			// rather than inside it.
			_local = (BaseManager)stack.firstElement();
			stack.removeElementAt(0);
				_local.add(this, new SpaceField(this, 64, 3, 0), 6144, 63);
			stack.insertElementAt(_local, 0);
			_local = new ColumnManager(this, 64, 0, 0);
				((BaseManager)stack.firstElement()).add(this, _local, 2560, 64);
			stack.insertElementAt(_local, 0);
			_local = new RowManager(this, 65600, 0, 0);
				((BaseManager)stack.firstElement()).add(this, _local, 69761, 65);
			_local.add(this, new XSvgField(XSvgResources.getResource("bookmarks"), this, 64, 7, 5), 6144, 66);
			_local.add(this, new SpaceField(this, 64, 1, 6), 6144, 67);
			_local.add(this, message=new MessageField("Bookmarks etc.", 2, this, 229380, 0, 0), 199171, 68);
			_local = (BaseManager)stack.firstElement();
			stack.removeElementAt(0);
			stack.insertElementAt(_local, 0);
			_local = new RowManager(this, 65600, 0, 0);
				((BaseManager)stack.firstElement()).add(this, _local, 69761, 69);
			_local.add(this, new XSvgField(XSvgResources.getResource("search"), this, 64, 7, 5), 6144, 70);
			_local.add(this, new SpaceField(this, 64, 1, 6), 6144, 71);
			_local.add(this, message=new MessageField("Search Verses", 2, this, 229380, 0, 0), 199171, 72);
			_local = (BaseManager)stack.firstElement();
			stack.removeElementAt(0);
			stack.insertElementAt(_local, 0);
			_local = new RowManager(this, 65600, 0, 0);
				((BaseManager)stack.firstElement()).add(this, _local, 69761, 73);
			_local.add(this, new XSvgField(XSvgResources.getResource("notebook"), this, 64, 7, 5), 6144, 74);
			_local.add(this, new SpaceField(this, 64, 1, 6), 6144, 75);
			_local.add(this, message=new MessageField("Notebook", 2, this, 229380, 0, 0), 202755, 76);
			_local = (BaseManager)stack.firstElement();
			stack.removeElementAt(0);
			_local = (BaseManager)stack.firstElement();
			stack.removeElementAt(0);
			// Row 49 is set up like column 19, but with the landscape flag.
			if (withInit) {
				Xgui.setCaller(searchField(49));
				Xgui.show(app, XMixed.New(landscape));
			}
			_local = (BaseManager)stack.firstElement();
			stack.removeElementAt(0);
			// After all pops the stack is empty again, and panel once more holds the PageManager
			// root that the caller receives. An extra or missing push above would return the wrong
			// manager.
			panel = (BaseManager)stack.firstElement();
			stack.removeElementAt(0);
		return panel;
	}
			@Override
			public void trace(String _name) {
			if (!loaded) {
			}
		}
				@Override
				public void reload(View f, int fieldId) {
			if (!loaded) {
			}
		}
		@Override
		protected boolean click(View _f, int _id, XContinuation _ct) throws XContinuation {
				// Pops the continuation's context whenever a continuation is passed in; the other
				// event handlers do the same.
				XContinuation.Context _cctx = ((_ct == null) ? null : _ct.popContext());
			boolean _handled = false;

				// Ids not listed here, such as spacers and the container ids, fall to default and
				// return false, so the event is reported as unhandled.
				switch (_id) {
					case 1:
						try {
							app.gotoDictionaries();
						} catch (XContinuation _ct2) {
							// the suspended continuation is dropped
						}
						_handled = true;
						return _handled;
					case 2:
						app.syncPage();
						_handled = true;
						return _handled;
					case 3:
					{
						app.page_bookmark();
						app.go_to("changeVersion");
						_handled = true;
						return _handled;
					}
					case 4:
						app.openHelpPage();
						_handled = true;
						return _handled;
					case 5:
						try {
							Xdialog.std(app, "About", "AcroBible NKJV v3.1 \nCopyright 2002-2010\nExample Soft Inc.,\nAll rights reserved.", "o", "o");
						} catch (XContinuation _ct2) {
							// the suspended continuation is dropped
						}
						_handled = true;
						return _handled;
					case 6:
					{
						app.openNewsPage();
						_handled = true;
						return _handled;
					}
					case 7:
						app.show_rights();
						_handled = true;
						return _handled;
					case 8:
					{
						app.go_to("preface");
						_handled = true;
						return _handled;
					}
					case 9:
					{
						X.exit();
						_handled = true;
						return _handled;
					}
					case 11:
					{
						try {
							goHistory();
						} catch (XContinuation _ct2) {
							// the suspended continuation is dropped
						}
						_handled = true;
						return _handled;
					}
					case 13:
					{
						app.go_to("settings");
						_handled = true;
						return _handled;
					}
					// 21 and 23 are the portrait icon and label, 52 and 54 the landscape pair;
					// navPage goes through X.makeJavaId before go_to.
					case 21:
					case 23:
					case 52:
					case 54:
					{
						app.go_to(X.makeJavaId(app.navPage));
						_handled = true;
						return _handled;
					}
					// Each group below lists the portrait icon and label ids first, then the
					// landscape pair.
					case 26:
					case 28:
					case 56:
					case 58:
					{
						app.go_to("plans");
						_handled = true;
						return _handled;
					}
					case 31:
					case 33:
					case 66:
					case 68:
					{
						openBookmarksEtc();
						_handled = true;
						return _handled;
					}
					case 36:
					case 38:
					case 70:
					case 72:
					{
						openSearch();
						_handled = true;
						return _handled;
					}
					case 41:
					case 43:
					case 74:
					case 76:
					{
						app.gotoNotebook();
						_handled = true;
						return _handled;
					}
					case 45:
					case 47:
					case 60:
					case 62:
					{
						app.go_to("downloads");
						_handled = true;
						return _handled;
					}
					default:
						break;
				}
		return _handled;
	}
				@Override
				public void changed(View f, int fieldId) {
		}
				@Override
				public void leave(View _f, int _id) {
		}
		@Override
		protected void xsignal(String _n, String _v, XContinuation _ct) throws XContinuation {
				XContinuation.Context _cctx = ((_ct == null) ? null : _ct.popContext());

			String signalName;
			String signalValue;
			signalName = _n;
			signalValue = _v;
					// Overwrites the app's last signal name and value on every call; this page
					// takes no other action on a signal.
					app.osSignalName = signalName;
					app.osSignalValue = signalValue;
		}
		@Override
		protected void xidle(XContinuation _ct) throws XContinuation {
				XContinuation.Context _cctx = ((_ct == null) ? null : _ct.popContext());
		}
		@Override
		protected void xenter(XContinuation _ct) throws XContinuation {
				XContinuation.Context _cctx = ((_ct == null) ? null : _ct.popContext());

				// State is restored only when check_show_rights(0) returns 0.
				if (app.check_show_rights(0) == 0) {
					app.restoreState();
				}
		}
		public main() {
		super();
		// The page name matches the "main" used by go_to and stored in pagestate and bookPage.
		xpagename = "main";
	}
			@Override
			public void xresize() {
			// A resize goes to "main" again through app.go_to.
			app.go_to("main");
		}
			@Override
			public void leave() {
		}
			@Override
			public void click() {
		}
}
