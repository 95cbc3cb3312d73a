/*
 * Base class for application pages that builds a page's view tree, tracks its fields and turns key
 * and touch input into page events. onCreate makes the PageView root, asks the subclass's load for
 * the PageManager, applies the background and shows the root; only after that is the page marked
 * loaded and active. Fields are stored by context id through mapField, and tag names map to those
 * ids for getTagged and reload. Keys named in the binding bitmask become xsignal("nav", ...)
 * events on key up, each preceded by a leave for the focused field. Click, signal, enter and idle
 * handlers run through wrappers that catch a thrown XContinuation and register a callback that
 * re-enters the same wrapper when it resumes.
 */
package com.telsabex.xacute;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Abstract base class of all application pages.
 */
public abstract class XPage implements View.OnClickListener, View.OnFocusChangeListener
{
	//**************************  FRAMEWORK
	//**************************  FRAMEWORK

	// Returns the UI index stored in a view's tag, or -1 if there is none.
	public static final int xUiIndex(
		View w)
	{
		// Returns -1 when the view is null or has no tag; a tag that is not an Integer fails the
		// cast with ClassCastException.
		int i = -1;
		if (w != null)
		{
			Object tag = w.getTag();
			if (tag != null)
				i = ((Integer)tag).intValue();
		}
		return i;
	} // xUiIndex()

	protected boolean loaded = false;	// updated only by framework
	protected boolean _finished = false;
	public final void onCreate(
		XApp _app,
		XActivity act,
		boolean newPage)
	{
		app = _app;
		xactivity = act;

		// Each onCreate starts with no bound keys and an empty field map, so a recreated page must
		// bind keys and map fields again during load.
		binding = 0;
		fieldMap = new Vector<View>();
		root = new PageView(this);
		// A page that is being recreated keeps its earlier pageWidth, so onResume can detect a
		// display width change since it was last laid out.
		if (newPage)
			pageWidth = app.dispWidth;
		else
			root.disableXEnter();
		app.setLoading(this);
		bgColor = app.winBG;
		// load runs after bgColor gets the app default, so the subclass may call xBackground
		// during load; pageManager is still null then, so the color is only stored and is applied
		// just below, while a Drawable set during load takes precedence over it.
		pageManager = (PageManager)load(app, newPage);
		if (bgGraphic == null)
			pageManager.setBackgroundColor(bgColor);
		else
			pageManager.setBackgroundDrawable(bgGraphic);

		pageManager.postLoad();
		root.addView(pageManager);

		if (_layers != null)
			root.setLayers(_layers.layers);
		xactivity.setContentView(root);
		// loaded turns true only after the content view is set, so code that checks it never sees
		// a half-built page.
		loaded = true;
		app.setActive(this);
	}

	public final void saveUiState(Bundle outState)
	{
		// The hidden list is rebuilt on every save; layer ids are added before page-manager ids,
		// and the binding bitmask is saved with it.
		_hidden = new Vector<Integer>();
		if (_layers != null)
			_layers.saveUiState(outState, _hidden);
		pageManager.saveUiState(outState, _hidden);
		outState.putSerializable("hiddenViewList", _hidden);
		outState.putInt("inputBinding", binding);
	}

	public final void restoreUiState(Bundle savedState)
	{
		if (savedState != null)
		{
			binding = savedState.getInt("inputBinding");
			_hidden = (Vector<Integer>)savedState.getSerializable("hiddenViewList");
			root.setSavedState(savedState);
		}
		// With no saved state, a hidden list kept from an earlier save is still applied; every id
		// in it must lie within fieldMap, because searchField does no bounds check, while empty
		// slots are skipped.
		if (_hidden != null)
		{
			int n = _hidden.size();
			for (int i = 0; i < n; i++)
			{
				int id = _hidden.elementAt(i).intValue();
				View v = searchField(id);
				if (v != null)
				v.setVisibility(View.GONE);
			}
		}
	}

	public final void onResume()
	{
		// Only a change in display width triggers xresize, so resuming at the same width costs
		// nothing.
		if (pageWidth != app.dispWidth)
		{
			pageWidth = app.dispWidth;
			xresize();
		}
	}

	public final void attachActivity(XActivity xact)
	{
		xactivity = xact;
	}
	public final void detachActivity()
	{
		xactivity = null;
	}

	public final void onDestroy()
	{
		// After this the root, manager and field map are null, so the page must not receive
		// further framework calls.
		loaded = false;

		root = null;
		pageManager = null;
		_layers = null;
		scrollable = null;

		fieldMap = null;
		tags = null;
		bgGraphic = null;
	}

	protected final void tag(
		int id,
		String name)
	{
		// A later tag call with the same name replaces the earlier id.
		if (tags == null)
			tags = new HashMap<String,Integer>();
		tags.put(name, new Integer(id));
	}

	public final void dismissKeyboard()
	{
		XApp.self.hideKeyboard(root.getWindowToken());
	}

	public final void updateFieldData()
	{
		// Sends leave for the focused field so its value is stored before a navigation signal;
		// this needs an attached activity.
		View old = xactivity.getCurrentFocus();
		if (old != null)
		{
			Object oldtag = old.getTag();
			if (oldtag != null)
				leave(old, ((Integer)oldtag).intValue());
		}
	}

	public final void go_to(Class<XPage> pageClass)
	{
		xactivity.go_to(pageClass);
	}

	//*******************  options menu fields  ***********************

	// The <xmenu1/xmenu2> variables are <Vector>s of <XMenu> items that appear
	// in the options menu.
	protected Vector<XMenu> menu1;
	protected Vector<XMenu> menu2;
	public final void fillOptionsMenu(Menu optmenu)
	{
		// order runs on across both vectors, so menu1 entries always come first; with two menu1
		// items and one menu2 item the orders are 0, 1 and 2.
		int order = 0;

		if (menu1 != null)
			for (int i = 0; i < menu1.size(); i++)
			{
				XMenu item = menu1.elementAt(i);
				optmenu.add(Menu.NONE, item.xid, order++, item.label);
			}

		if (menu2 != null)
			for (int i = 0; i < menu2.size(); i++)
			{
				XMenu item = menu2.elementAt(i);
				optmenu.add(Menu.NONE, item.xid, order++, item.label);
			}
	}

	//--------------------------------
	// APP method:
	//--------------------------------
	public final XApp getApp()
	{
		return app;
	}
	private XApp app;

	//**************************  APPLICATION SERVICES
	//**************************  APPLICATION SERVICES

	// the <xactivity> variable is set when loading starts; it may be set to
	// null while the page is detached from its activity
	public XActivity xactivity;

	// gets standard page dimensions
	public final void getGlobalVisibleRect(Rect rt)
	{
		pageManager.getGlobalVisibleRect(rt);
	}

	// Background color for screen.
	private int bgColor;
	public final void xBackground(int argb)
	{
		bgColor = argb;
		if (pageManager != null)
			pageManager.setBackgroundColor(argb);
	}

	private Drawable bgGraphic;
	public final void xBackground(Drawable dr)
	{
		bgGraphic = dr;
	}

	// This method will invalidate the entire current window.
	public final void invalidateAll()
	{
		pageManager.invalidate();
	}

	protected PageManager pageManager;

	private BaseManager scrollable;
	public final void setScrolled(BaseManager view)
	{
		// The first scrollable view registered wins; later calls are ignored until onDestroy
		// clears it.
		if (scrollable == null)
			scrollable = view;
	}

	//--------------------
	// field mapping:
	//--------------------

	public final View getTagged(
		String tag)
	{
		if (tags != null)
		{
			// The tag name gives a context id, which indexes fieldMap; unknown names return null.
			Integer tagid = tags.get(tag);
			if (tagid != null)
				return fieldMap.elementAt(tagid.intValue());
		}
		return null;
	}

	public final void mapField(
		View f,
		int contextId)
	{
		// Pads with nulls up to the id, then appends or overwrites; with size 1 and contextId 3,
		// two nulls make size 3 and the view becomes element 3.
		while (fieldMap.size() < contextId)
			fieldMap.addElement(null);
		if (contextId == fieldMap.size())
			fieldMap.addElement(f);
		else
			fieldMap.setElementAt(f, contextId);
	}

	public final void reload(
		String tag)
	{
		if (tags != null)
		{
			Integer tagid = tags.get(tag);
			if (tagid != null)
				root.reloadAll(tagid);
		}
	}

	// View place/unplace code:
	public final View placeView(
		View v,
		Drawable d,
		int x,
		int y,
		int w,
		int h)
	{
		// With no view, an ImageView is created from the drawable and placed with the first flag
		// true; it is returned so the caller can unplace it later.
		if (v == null)
		{
			ImageView iv = new ImageView(xactivity);
			iv.setImageDrawable(d);
			iv.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,0,0));
			root.placeView(true, iv, x, y, w, h);
			v = iv;
		}
		else
			root.placeView(false, v, x, y, w, h);
		return v;
	}

	public final void unplaceView(
		View v)
	{
		root.unplaceView(v);
	}

	//-----------------------------------------
	// PRIMARY FIELD AND LIST (CONTEXT) MAPPING METHODS:
	//-----------------------------------------

	public final View searchField(
		int contextId)
	{
		return fieldMap.elementAt(contextId);
	}

	protected final ViewGroup findParentGroup(
		View from)
	{
		ViewParent pg = null;
		// Walks up to the nearest ancestor that is a ViewGroup and returns null if there is none.
		for (ViewParent v = from.getParent(); v != null; v = v.getParent())
		{
			if (v instanceof ViewGroup)
			{
				pg = (ViewGroup)v;
				break;
			}
		}
		return (ViewGroup)pg;
	}

	protected final int getExStyle(
		View v)
	{
		ViewParent vp = findParentGroup(v);
		// The nearest ancestor group must be a BaseManager, or the cast fails.
		return ((BaseManager)vp).getExStyle(v);
	}

	protected final int loopIndex(
		View m,
		View v)
	{
		// A negative loop size means the container is not a loop, so the result is -1.
		BaseManager bm = (BaseManager)m;
		int i;
		int k = bm.getLoopSize();
		if (k >= 0)
		{
			int h = bm.getLoopHeaders();
			if (k > 0)
			{
				// Turns the item count into views per item: loop size 4, 1 header and 9 children
				// give 2 views per item, so the child at index 5 maps to item (5-1)/2 = 2.
				k = (bm.getChildCount() - h) / k;
				if (k > 0)
				{
					i = bm.indexOfChild(v) - h;
					return i < 0 ? -1 : i / k;
				}
			}
			// Without a usable views-per-item count, this returns the child's position after the
			// headers, not clamped to -1.
			i = bm.indexOfChild(v) - h;
		}
		else
			i = -1;
		return i;
	}

	protected final int findContextIndex(
		int contextId,
		View v)
	{
		ViewGroup m = findParentGroup(v);
		Integer i = (Integer)m.getTag();
		// Climbs through ancestors that carry Integer tags; at the group whose tag equals
		// contextId it returns the loop index of the child one level below it, and an untagged
		// ancestor ends the search with -1.
		while (i != null)
		{
			if (i.intValue() == contextId)
				return loopIndex(m, v);
			v = m;
			m = findParentGroup(v);
			i = (Integer)m.getTag();
		}
		return -1;
	}

	protected final int selectedIndex()
	{
		ViewGroup m;
		View v = xactivity.getCurrentFocus();
		if (v != null)
			m = findParentGroup(v);
		else
			m = null;
		// From the focused view outward, the first BaseManager ancestor that gives a non-negative
		// loop index supplies the selection.
		while (m != null)
		{
			int i = (m instanceof BaseManager) ? loopIndex(m, v) : -1;
			if (i >= 0)
				return i;
			v = m;
			m = findParentGroup(v);
		}
		return -1;
	}

	//--------------------------------------------------
	// EVENT BINDING
	// {sel, left, right, up, down,
	// star, pound, alnum, clr, menu}
	//--------------------------------------------------

	static final int BIND_SELECT = 1;
	static final int BIND_LEFT = 2;
	static final int BIND_RIGHT = 4;
	static final int BIND_UP = 8;
	static final int BIND_DOWN = 16;
	static final int BIND_ALNUM = 32;
	static final int BIND_CLR = 64;
	static final int BIND_STAR = 128;
	static final int BIND_POUND = 256;
	static final int BIND_MENU = 512;

	/**
	 * Unknown names are ignored and repeated ones are harmless; ["up","down"] gives 8|16 = 24.
	 */
	private final int bindMask(
		XListString keys)
	{
		int ret = 0;

		int len = keys.size();
		for (int i = 0; i < len; i++)
		{
			String s = keys.element(i);

			if ("sel".equals(s))
				ret |= BIND_SELECT;
			else if ("left".equals(s))
				ret |= BIND_LEFT;
			else if ("right".equals(s))
				ret |= BIND_RIGHT;
			else if ("up".equals(s))
				ret |= BIND_UP;
			else if ("down".equals(s))
				ret |= BIND_DOWN;
			else if ("alnum".equals(s))
				ret |= BIND_ALNUM;
			else if ("clr".equals(s))
				ret |= BIND_CLR;
			else if ("star".equals(s))
				ret |= BIND_STAR;
			else if ("pound".equals(s))
				ret |= BIND_POUND;
			else if ("menu".equals(s))
				ret |= BIND_MENU;
		}

		return ret;
	}

	private int binding;

	public final void bindInput(
		XListString keys)
	{
		binding |= bindMask(keys);
	}

	public final void releaseInput(
		XListString keys)
	{
		// Clears only the named bits: a binding of 24 released with ["up"] becomes 16.
		binding &= ~bindMask(keys);
	}

	//**************************  ANDROID EVENTS
	//**************************  ANDROID EVENTS

	//------------------------------------
	// CHECKBOX FIELDS:
	//------------------------------------
	public final void onClick(
		View v)
	{
		// The checkbox is toggled before the click handler runs, so the handler sees its new
		// state.
		if (v instanceof CheckboxField)
		{
			CheckboxField cf = (CheckboxField)v;
			cf.setChecked(!cf.isChecked());
		}

		Object tag = v.getTag();
		if (tag != null)
		{
			Integer id = (Integer)tag;
			View old = xactivity.getCurrentFocus();
			// The previously focused field gets its leave first, unless it is the clicked view
			// itself.
			if (old != null && old != v)
			{
				Object oldtag = old.getTag();
				if (oldtag != null)
					leave(old, ((Integer)oldtag).intValue());
			}

			doXClick(v, id.intValue(), null);
		}
	}

	public final void onFocusChange(
		View v,
		boolean hasFocus)
	{
		// Only losing focus fires leave; the view must carry an Integer tag.
		if (!hasFocus)
		{
			// leave old view
			Integer id = (Integer)v.getTag();
			leave(v, id.intValue());
		}
	}

	public final boolean onPrepareOptionsMenu(
		Menu optmenu)
	{
		// With the menu key bound and no status shown, a nav/menu signal is sent and false is
		// returned so the options menu does not open.
		if (binding != 0 && !app.isStatusOpen())
		{
			if ((binding & BIND_MENU) != 0)
			{
				xsignal("nav", "menu");
				return false;
			}
		}

		return true;
	}

	// This member remembers what View (if any) has input focus, just before onKeyDown.
	// onKeyUp uses it to tell whether the key press moved the focus.
	private View keyFocus;
	public final boolean onKeyDown(
		int keyCode,
		KeyEvent evt)
	{
		boolean ret;

		if (binding == 0 || app.isStatusOpen())
		{
			ret = false;
			keyFocus = xactivity.getCurrentFocus();
		}
		else
		{
			// A bound BACK is consumed on key down so the system does not act on it; the clr
			// signal is sent on key up.
			if (keyCode == KeyEvent.KEYCODE_BACK && (binding & BIND_CLR) != 0)
				ret = true;
			else
			{
				keyFocus = xactivity.getCurrentFocus();
				ret = false;
			}
		}

		return ret;
	}

	private boolean onKeyNewFocus;
	public final boolean onKeyUp(
		int keyCode,
		KeyEvent evt)
	{
		boolean ret = false;

		// Records whether the key moved focus; unhandledKey uses this to avoid also scrolling.
		onKeyNewFocus = xactivity.getCurrentFocus() != keyFocus;
		keyFocus = null;
		if (binding != 0 && !app.isStatusOpen())
		{
			// Every bound key handled here runs between beginDrawCanvas and endDrawCanvas on the
			// page manager.
			pageManager.beginDrawCanvas(app);

			// DPAD keys:
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
			{
				if ((binding & BIND_LEFT) != 0)
				{
					// fire off leave event, then nav left...
					updateFieldData();
					xsignal("nav", "left");
					ret = true;
				}
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
			{
				if ((binding & BIND_RIGHT) != 0)
				{
					// fire off leave event, then nav right...
					updateFieldData();
					xsignal("nav", "right");
					ret = true;
				}
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
			{
				if ((binding & BIND_UP) != 0)
				{
					// fire off leave event, then nav up...
					updateFieldData();
					xsignal("nav", "up");
					ret = true;
				}
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
			{
				if ((binding & BIND_DOWN) != 0)
				{
					// fire off leave event, then nav down...
					updateFieldData();
					xsignal("nav", "down");
					ret = true;
				}
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
			{
				if ((binding & BIND_SELECT) != 0)
				{
					// fire off leave event, then nav sel...
					updateFieldData();
					xsignal("nav", "sel");
					ret = true;
				}
			}

			// BACK key next...
			else if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				if ((binding & BIND_CLR) != 0)
				{
					// BACK with clr bound stores the focused field via leave, then sends nav/clr.
					updateFieldData();
					xsignal("nav", "clr");
					ret = true;
				}
			}

			pageManager.endDrawCanvas(app);
		}

		return ret;
	}

	public final boolean unhandledKey(int keyCode, KeyEvent evt)
	{
		boolean ret;

		// scroll the scrollable view, unless the key moved the focus
		if (onKeyNewFocus || scrollable == null)
			ret = false;
		else
			ret = scrollable.onKeyScroll(keyCode);
		return ret;
	}

	public final void newContent(BaseManager container)
	{
		View focused = xactivity.getCurrentFocus();
		// When nothing has focus, the first navigable view in the page manager is focused; then
		// the container is laid out again.
		if (focused == null)
		{
			focused = pageManager.findFirstNavigatable();
			if (focused != null)
				focused.requestFocus();
		}

		container.requestLayout();
	}

	//**************************  USER EVENTS
	//**************************  USER EVENTS

	protected void draw(Canvas g)
	{
	}

	protected int _ran;
	private static final class ClickContext extends XContinuation.Context
	{
		public int id;
		public View v;
	}
	protected boolean doXClick(
		View v,
		int id,
		XContinuation xc)
	{
		// _ran is reset before each run and is pushed as _ran + 1 with the context when the
		// handler suspends.
		_ran = 0;
		try
		{
			return click(v, id, xc);
		}
		catch (XContinuation cont)
		{
			// The view and id are kept in the context because the callback re-enters doXClick with
			// the resumed continuation and reads them back from topContext.
			ClickContext ctx = new ClickContext();
			ctx.v = v;
			ctx.id = id;
			cont.pushContext(ctx, _ran + 1);
			cont.callback =
				new XContinuationCallback() {
					public void run(XContinuation resumed) {
						ClickContext ctx = (ClickContext)resumed.topContext();
						doXClick(ctx.v, ctx.id, resumed);
					}
				};
			// A suspended click is reported as handled.
			return true;
		}
	}
	protected abstract boolean click(View v, int id, XContinuation cont) throws XContinuation;
	public boolean xclick(View v, int id)
	{
		return doXClick(v, id, null);
	}

	public abstract void click();

	private final static class SignalContext extends XContinuation.Context
	{
		String name;
		String value;
	}
	private final void doXSignal(
		String name,
		String value,
		XContinuation xc)
	{
		_ran = 0;
		try
		{
			xsignal(name, value, xc);
		}
		catch (XContinuation cont)
		{
			// Same suspend and resume pattern as doXClick, with the signal name and value kept in
			// the context.
			SignalContext ctx = new SignalContext();
			ctx.name = name;
			ctx.value = value;
			cont.pushContext(ctx, _ran + 1);
			cont.callback =
				new XContinuationCallback() {
					public void run(XContinuation resumed) {
						SignalContext ctx = (SignalContext)resumed.topContext();
						doXSignal(ctx.name, ctx.value, resumed);
					}
				};
		}
	}
	protected abstract void xsignal(String name, String value, XContinuation cont) throws XContinuation;
	public void xsignal(String name, String value)
	{
		doXSignal(name, value, null);
	}

	private final void doXEnter(XContinuation xc)
	{
		_ran = 0;
		try
		{
			xenter(xc);
		}
		catch (XContinuation cont)
		{
			// xenter has no arguments, so a plain Context is pushed only to record _ran + 1.
			XContinuation.Context ctx = new XContinuation.Context();
			cont.pushContext(ctx, _ran + 1);
			cont.callback =
				new XContinuationCallback() {
					public void run(XContinuation resumed) {
						doXEnter(resumed);
					}
				};
		}
	}
	protected abstract void xenter(XContinuation cont) throws XContinuation;
	public void xenter()
	{
		doXEnter(null);
	}

	private final void doXIdle(XContinuation xc)
	{
		_ran = 0;
		try
		{
			xidle(xc);
		}
		catch (XContinuation cont)
		{
			// xidle has no arguments, so a plain Context is pushed only to record _ran + 1.
			XContinuation.Context ctx = new XContinuation.Context();
			cont.pushContext(ctx, _ran + 1);
			cont.callback =
				new XContinuationCallback() {
					public void run(XContinuation resumed) {
						doXIdle(resumed);
					}
				};
		}
	}
	protected abstract void xidle(XContinuation cont) throws XContinuation;
	public void xidle()
	{
		doXIdle(null);
	}

	public void doLeave()
	{
		// fire leave for the focused field before leaving the page
		if (xactivity != null)
		{
			// Leave for the focused field is skipped when no activity is attached; the field's
			// leave runs before the page's leave, and _finished is set between them.
			View v = xactivity.getCurrentFocus();
			if (v != null)
			{
				Object tag = v.getTag();
				if (tag != null)
					leave(v, ((Integer)tag).intValue());
			}
		}

		_finished = true;
		leave();
	} // <doLeave()>

	public abstract BaseManager load(XApp app, boolean forward);
	public abstract void trace(String s);

	public abstract void leave(View v, int id);
	public void changed(View v, int id)
	{
	}
	public abstract void leave();
	public abstract void reload(View v, int id);
	public void xresize()
	{
	}

	protected Vector<Integer> _hidden;
	protected View firstFocus;
	protected String xpagename;

	/**
	 * Indexed by context id and may hold null gaps left by mapField.
	 */
	private Vector<View> fieldMap;
	private Map<String,Integer> tags;

	//------------------
	// STRUCTURAL 'LAYER' CANVAS SERVICES:
	//------------------

	protected LayerManager _layers;
	private int pageWidth;
	private PageView root;
}
