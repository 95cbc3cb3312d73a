package com.telsabex.xacute;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsoluteLayout;

import java.util.Vector;

/**
 * Class to handle the page layout.
 * The first child is the PageManager, followed by optional XLayer views and placed views.
 */
public final class PageView extends AbsoluteLayout {
	/** True when we have already did entry */
	private boolean entered = false;

	/** Saved state - if we were restored from a freeze/thaw cycle */
	private Bundle savedState= null;

	/** The placed sub-views */
	private Vector<Rect>	placed = null;
	
	/** Vector of optional layer views */
	private Vector<XLayer>	layers = null;

	/** Index of first placed view we created */
	private int firstPlaced = 1;

	/**
	 * Constructs a new manager 
	 * @param owner Page that owns us
	 */
	PageView(XPage owner) {
		super(owner.xactivity);
	}

	/**
	 * Supress sending an Open event, because we already did it
	 */
	public void disableXEnter() {
		entered = true;
	}

	/**
	 * Set saved state, used when loading after a freeze/thaw cycle
	 * @param bundle Bundle containing saved state
	 */
	public void setSavedState(Bundle bundle) {
		savedState = bundle;
	}
	
	/**
	 * @see android.widget.AbsoluteLayout#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int uw, int uh) {
		int w = MeasureSpec.getSize(uw);
		int h = MeasureSpec.getSize(uh);
		View v = getChildAt(0);
		// AT_MOST lets the page manager be smaller than the page.
		measureChild(v, (MeasureSpec.AT_MOST | w), (MeasureSpec.AT_MOST | h));
		if (layers != null) {
			for (int i = 0; i < layers.size(); ++i) {
				XLayer l = layers.elementAt(i);
	            measureChild(l, (MeasureSpec.AT_MOST | w), (MeasureSpec.AT_MOST | h));
			}
		}
		setMeasuredDimension(w, h);
	}

	/**
	 * @see android.widget.AbsoluteLayout#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View v = getChildAt(0);
		v.layout(l, t, r, b);
		int w, h;
		int i;
		Rect base;
		if (layers != null) {
			// Shared scratch rectangle, overwritten for each layer.
			base = XApp.tmpRect;
			getGlobalVisibleRect(base);
			int pagex = base.left;
			int pagey = base.top;
			for (i = 0; i < layers.size(); ++i) {
				XLayer ly = layers.elementAt(i);
				ly.layoutBase.getGlobalVisibleRect(base);
				// Global coordinates become page-relative, e.g. a base at global 50 in a page at
				// global 20 lands at 30.
				base.offset(-pagex, -pagey);
				int x, y;
				// Horizontal placement: expand, center, right or left
				if ((ly.exStyle & 0x10000) != 0) {
					x = base.left;
					w = base.width();
				} else {
					w = ly.getMeasuredWidth();
					if (w > base.width()) {
						w = base.width();
					}
					if ((ly.exStyle & 0x800) != 0) {
						x = base.left + ((base.width() - w) >> 1);
					} else if ((ly.exStyle & 0x100) != 0) {
						x = base.left + (base.width() - w);
					} else {
						x = base.left;
					}
				}
				// Vertical placement: expand, middle, bottom or top
				if ((ly.exStyle & 0x20000) != 0) {
					y = base.top;
					h = base.height();
				} else {
					h = ly.getMeasuredHeight();
					if (h > base.height()) {
						h = base.height();
					}
					if ((ly.exStyle & 0x1000) != 0) {
						y = base.top + ((base.height() - h) >> 1);
					} else if ((ly.exStyle & 0x400) != 0) {
						y = base.top + (base.height() - h);
					} else {
						y = base.top;
					}
				}
				ly.layout(x, y, x + w, y + h);
			}
		}
		// Place all sub-windows
		if (placed != null) {
			for (i = 0; i < placed.size(); ++i) {
				Rect rt = placed.elementAt(i);
				// Rect i belongs to child firstPlaced + i, so placed views must come after the
				// page manager and all layers.
				v = getChildAt(firstPlaced + i);
				v.layout(rt.left, rt.top, rt.right, rt.bottom);
			}
		}
		// Send open event if needed
		if (!entered) {
			XActivity xact = (XActivity)getContext();
			// Set before do_enter so a layout triggered from inside it does not enter twice.
			entered = true;
			XApp.self.do_enter(xact.page);
		} else if (savedState != null) {
			// Restore Ux state
			BaseManager mgr = (BaseManager)getChildAt(0);
			mgr.restoreUiScrolls(savedState);
			savedState = null;
		}
	}

	/**
	 * Add layers to the display
	 * @param _layers Vector of layers to add
	 */
	public void setLayers(Vector<XLayer> _layers) {
		layers = _layers;
		for (int i = 0; i < layers.size(); ++i) {
			XLayer l = layers.elementAt(i);
			addView(l);
			// Each layer pushes the placed views one child further along.
			++firstPlaced;
		}
	}

	/**
	 * Reload all fields in this window
	 * @param id Id to reload
	 */
	public void reloadAll(int id) {
		BaseManager bm = (BaseManager)getChildAt(0);
		bm.reloadAll(id);
		if (layers != null) {
			int n = layers.size();
			for (int i = 0; i < n; ++i) {
				XLayer l = layers.elementAt(i);
				l.reloadAll(id);
			}
		}
	}

	/**
	 * Place another view
	 * @param first True for first invocation, false for update
	 * @param v View to place
	 * @param x X location to place
	 * @param y Y location to place
	 * @param w Width to place
	 * @param h Height to place
	 */
	public void placeView(boolean first, View v, int x, int y, int w, int h) {
		if (first) {
			Rect rt = new Rect(x, y, x + w, y + h);
			if (placed == null) {
				placed = new Vector<Rect>(8);
			}
			placed.add(rt);
			addView(v);
			v.layout(rt.left, rt.top, rt.right, rt.bottom);
			// The view was just appended, so it stays last and keeps matching the last rect.
			bringChildToFront(v);
		} else {
			// v must be a placed child; its child index minus firstPlaced gives its rect.
			int i = indexOfChild(v) - firstPlaced;
			placed.elementAt(i).set(x, y, x + w, y + h);
			v.requestLayout();
		}
	}

	/**
	 * Unplace a view
	 * @param v The view we unplace
	 */
	public void unplaceView(View v) {
		int i = indexOfChild(v) - firstPlaced;
		// Removing the rect and the child together keeps later rects aligned with their views.
		placed.remove(i);
		removeView(v);
	}
}
