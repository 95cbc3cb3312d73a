/*
 * Draws an XSvgResource at a fixed size set from the default paint: half the width of "W" per cx
 * unit across and half the font spacing per cy unit down. While a touch is down it lays a
 * half-transparent white rounded rectangle over the drawing; touches are then passed on to View's
 * own handling.
 */
package com.telsabex.xacute;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

/*
 * View that draws an SVG resource, shaded while it is pressed.
 */

public final class XSvgField extends View
{
	private XSvgResource svgRsc;
	private int viewWidth, viewHeight;

	//*************************** ANDROID EVENTS
	public XSvgField(
		XSvgResource rsc,
		XPage page,
		int id,
		int cx,
		int cy)
	{
		super(page.xactivity);
		svgRsc = rsc;

		// Each metric is cut to an int before halving; a "W" of 14.6 px gives 14 >> 1 = 7, so cx
		// 10 gives a width of 70.
		viewWidth = (((int)XApp.defaultPaint.measureText("W")) >> 1) * cx;
		viewHeight = (((int)XApp.defaultPaint.getFontSpacing()) >> 1) * cy;

		setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,0,0));
		showPressed = false;
	}

	@Override protected void onMeasure(int width, int height)
	{
		// The parent's measure specs are ignored, so the view always asks for the fixed size.
		setMeasuredDimension(viewWidth, viewHeight);
	}	

	@Override protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// nothing is currently necessary here...
	}

	private boolean showPressed;
	private Paint pressedPaint;
	private RectF pressedRect;
	@Override public boolean onTouchEvent(MotionEvent ev)
	{
		// Only ACTION_DOWN and ACTION_UP change the overlay; other actions leave it as it was.
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				showPressed = true;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				showPressed = false;
				invalidate();
				break;
		}
		return super.onTouchEvent(ev);
	} // <onTouchEvent()>

	@Override public void onDraw(Canvas canvas)
	{
		svgRsc.draw(canvas, viewWidth, viewHeight);
		if (showPressed)
		{
			// The paint and rectangle are created once and reused on later draws; alpha 128 makes
			// the white half transparent.
			if (pressedPaint == null)
			{
				pressedPaint = new Paint();
				pressedPaint.setARGB(128, 255, 255, 255);
			}
			if (pressedRect == null)
				pressedRect = new RectF();
			// The rectangle is reset to the view's current size on each draw and drawn with corner
			// radius 4.
			pressedRect.top = 0;
			pressedRect.left = 0;
			pressedRect.bottom = getHeight();
			pressedRect.right = getWidth();
			canvas.drawRoundRect(pressedRect, 4, 4, pressedPaint);
		}
	} // <onDraw()>

} // <class XSvgField>
