package com.telsabex.xacute;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ScrollView;

/**
 * Scroll view that hosts a single {@link XCanvas}.
 */
public final class XScrolledCanvas extends ScrollView
{

	public XCanvas xCanvas;

	//*************************** ANDROID EVENTS
	public XScrolledCanvas(
		XPage page,
		XCanvas canvas)
	{
		super(page.xactivity);
		setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,0,0));
		setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		xCanvas = canvas;
		this.addView(xCanvas);
	}

	public int getVirtualHeight()
	{
		// Measured, not laid-out, height; it can be less than the height onLayout stretched the
		// content to.
		return xCanvas.getMeasuredHeight();
	}
	public int getOffsetY()
	{
		return getScrollY();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// take the full given size; the content may be at most that size
		int w = View.MeasureSpec.getSize(widthMeasureSpec);
		int h = View.MeasureSpec.getSize(heightMeasureSpec);
		View v = getChildAt(0);
		// OR-ing AT_MOST with a size builds a measure spec, since the mode sits in the top bits;
		// the content may be no larger than this view.
		measureChild(v, View.MeasureSpec.AT_MOST | w, View.MeasureSpec.AT_MOST | h);
		setMeasuredDimension(w, h);
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// lay out the content at least as large as the padded viewport
		View content = getChildAt(0);
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int ww = right - left - getPaddingLeft() - getPaddingRight();
		int hh = bottom - top - getPaddingTop() - getPaddingBottom();
		int w = content.getMeasuredWidth();
		int h = content.getMeasuredHeight();
		// Content smaller than the padded viewport is stretched to it: 480 wide with 10 padding
		// each side gives 460, so 300-wide content is laid out 460 wide.
		if (ww > w)
			w = ww;
		if (hh > h)
			h = hh;
		content.layout(x, y, x + w, y + h);
	}
} // <class XScrolledCanvas>
