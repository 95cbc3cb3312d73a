package com.telsabex.xacute;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;

/**
 * Class to do manage overall window layout.
 */
public class PageManager extends ColumnManager {
	/** Raw canvas to draw on */
	private XCanvas pageCanvas;

	/** The focused view */
	private View lastFocus;
	
	/** Page object that owns us */
	private XPage myPage;

	/**
	 * Construct a new page manager.  Must be called to create
     * the root view of a window.
	 * @param page Page object to be our owner
	 * @param n Not used
	 */
	public PageManager(XPage page, int n) {
		super(page);
		myPage = page;
		// -1 is FILL_PARENT for both width and height, placed at 0,0.
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(-1, -1, 0, 0);
		setLayoutParams(lp);
		setPadding(1, 1, 1, 1);
	}

	/**
	 * Perform post-load initialization
	 */
	public void postLoad() {
		int n = getChildCount();
		for (int i = 0; i < n; ++i) {
			View v = getChildAt(i);
			if (v instanceof XCanvas) {
				// Only the first XCanvas child is used; with none, pageCanvas stays null and begin
				// and end drawing do nothing.
				pageCanvas = (XCanvas) v;
				break;
			}
		}
	}

	/**
	 * Redirect drawing of canvas to the canvas surface
	 * @param app Xacute application object
	 */
	public void beginDrawCanvas(XApp app) {
		if (pageCanvas != null) {
			// Cleared before redirecting, so endDrawCanvas reloads only if something set it during
			// the redirected drawing.
			Xgui.drawFlag = false;
			app.setCanvas(pageCanvas.getDrawCanvas());
		}
	}

	/**
	 * End redirected drawing of canvas to the canvas surface
	 * @param app Xacute application object
	 */
	public void endDrawCanvas(XApp app) {
		if (pageCanvas != null) {
			app.setCanvas(null);
			if (Xgui.drawFlag) {
				pageCanvas.reload();
			}
		}
	}
	
	/**
	 * @see com.telsabex.xacute.BaseManager#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int uw, int uh) {
		XActivity xact = (XActivity) getContext();
		XApp app = (XApp) xact.getApplication();
		int w;
		if (MeasureSpec.getMode(uw) == MeasureSpec.UNSPECIFIED) {
			// With no width constraint, the window width minus padding is used.
			w = app.winWidth - getPaddingLeft() - getPaddingRight();
		} else {
			w = MeasureSpec.getSize(uw);
		}
		int h;
		if (MeasureSpec.getMode(uh) == MeasureSpec.UNSPECIFIED) {
			h = app.winHeight - getPaddingTop() - getPaddingBottom();
		} else {
			h = MeasureSpec.getSize(uh);
		}
		pack( w, h );
		setMeasuredDimension( w, h );
	}

	/**
	 * @see com.telsabex.xacute.BaseManager#draw(android.graphics.Canvas)
	 */
	@Override
	public void draw(Canvas canvas) {
		XActivity xact = (XActivity) getContext();
		XApp app = (XApp)xact.getApplication();
		// The canvas is set for both the child drawing and the page drawing, then cleared.
		app.setCanvas(canvas);
		super.draw(canvas);
		myPage.draw(canvas);
		app.setCanvas(null);
	}

	/**
	 * @see android.view.ViewGroup#requestChildFocus(android.view.View, android.view.View)
	 */
	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);

		BaseManager manager;
		// The manager of the old focus hears of the loss before the new one hears of the gain.
		if (lastFocus != null) {
			manager = findManager(lastFocus);
			if (manager != null) {
				manager.onChildFocusChange(lastFocus, false);
			}
		}
		manager = findManager(focused);
		if (manager != null) {
			manager.onChildFocusChange(focused, true);
		}
		lastFocus = focused;
	}

	/**
	 * @see com.telsabex.xacute.BaseManager#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a press starts a click; other actions are not consumed.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}
		XApp app = XApp.self;
		beginDrawCanvas(app);
		// The pen position must be set before click reads it.
		Xgui.penX = (int) event.getX();
		Xgui.penY = (int) event.getY();
		myPage.click();
		endDrawCanvas(app);
		return true;
	}

	/**
	 * Find our parent manager
	 * @param from View to find parent of
	 * @return Parent manager, or <B>null</B> if none
	 */
	protected final BaseManager findManager(View from) {
		// The search starts at the parent, so the view itself never counts as its own manager.
		for (ViewParent v = from.getParent(); v != null; v = v.getParent()) {
			if (v instanceof BaseManager) {
				BaseManager mgr = (BaseManager) v;
				return mgr;
			}
		}
		return null;
	}
}
