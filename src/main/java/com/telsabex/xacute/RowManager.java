package com.telsabex.xacute;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

/**
 * Class to do row layout
 */
public class RowManager extends BaseManager {
	/** True if this row intercepts touch events from its children */
	boolean captureClicks;

	/** Set for user-specified height */
	private int userHeight;

	/**
	 * Construct a new manager.
	 * @param page Page we belong to
	 */
	public RowManager(XPage page) {
		super(page, 0);
	}

	/**
	 * Construct a new manager.
	 * @param page Page we belong to
	 * @param style Style flags
	 * @param cols Not used
	 * @param rows Number of rows in field
	 */
	public RowManager(XPage page, int style, int cols, int rows) {
		super(page, style);
		int sz = (int)XApp.defaultPaint.getFontSpacing();
		// Minimum row height is font spacing times rows; 0 rows, or the short constructor, means
		// no minimum.
		userHeight = sz * rows;
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(-2, -2, 0, 0);
		setLayoutParams(lp);
		// Bit 15 makes the row take touch events away from its children.
		captureClicks = (style & (1 << 15)) != 0;
	}

	/**
	 * Pack a row
	 * @param w Width of window available
	 * @param h Height of window available
	 */
	protected void pack(int w, int h) {
		// n is number in row
		int n = getChildCount();
		nFills = 0;
		packedWidth = 0;
		packedHeight = 0;
		for (int i = 0; i < n; ++i) {
			View v = getChildAt(i);
			// Hidden children take no space, but exStyles is still indexed by child position.
			if (v.getVisibility() == View.GONE) {
				continue;
			}
			measureChild(v, (MeasureSpec.AT_MOST | w), (MeasureSpec.AT_MOST | h));
			int mw = v.getMeasuredWidth();
			int mh = v.getMeasuredHeight();
			if (mh > packedHeight) {
				packedHeight = mh;
			}
			packedWidth += mw;
			// Count views that share the leftover width
			if ((exStyles.get(i).intValue() & 1) != 0) {
				++nFills;
			}
		}
		// If the row was specified with a minimum height, make sure
		// everything is at least that size
		if (packedHeight < userHeight) {
			packedHeight = userHeight;
		}
	}
	
	/**
	 * @see android.widget.AbsoluteLayout#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int uw, int uh) {
		int w = MeasureSpec.getSize(uw);
		int h = MeasureSpec.getSize(uh);
		// Margins are removed before packing and added back to the measured size.
		pack(w - hmargin, h - vmargin);
		setMeasuredDimension(packedWidth + hmargin, packedHeight + vmargin);
	}

	/**
	 * @see android.widget.AbsoluteLayout#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// n is number in row
		int h = b - t - getPaddingTop() - getPaddingBottom() - vmargin;
		int n = getChildCount();
		// Leftover width is clamped to 0 and split evenly among fill views; e.g. 100 over 3 gives
		// 33 each and 1 px is unused.
		int slack = r - l - hmargin - packedWidth;
		if (slack < 0)
			slack = 0;
		if (nFills > 0)
			slack /= nFills;
		int x = getPaddingLeft() + offx;
		int y = getPaddingTop() + offy;
		for (int i = 0; i < n; ++i) {
			int s = exStyles.get(i).intValue();
			View v = getChildAt(i);
			if (v.getVisibility() == View.GONE) {
				continue;
			}
			int nw = v.getMeasuredWidth();
			int span;
		    if ((s & 1) != 0) {
		    	span = nw + slack;
		    	// 0x10000 stretches the view itself to its span; otherwise it is aligned within
		    	// the span.
		    	if ((s & 0x10000) != 0) {
		    		nw = span;
		    	}
			} else {
				span = nw;
			}
		    int fullh;
		    // 0x20000 gives the view the full row height.
		    if ((s & 0x20000) != 0) {
		    	fullh = h;
		    } else {
		    	fullh = v.getMeasuredHeight();
		    }
		    align(v, s, x, y, nw, fullh, span, h);
		    x += span;
		}
	}

	/**
	 * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// True takes every touch event away from the children for the row.
		return captureClicks;
	}
	
}
