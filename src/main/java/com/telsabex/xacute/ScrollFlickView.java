package com.telsabex.xacute;

import android.view.MotionEvent;
import android.widget.ScrollView;

/** ScrollFlickView: View with simple horizontal flick detect
	This view captures a few touch events in order to detect
	flicks.  All other events are passed directly into super.
*/
public class ScrollFlickView
extends ScrollView {
	/** Page to which flick signals should be sent */
	protected XPage page;

	/** Disable scrolling when true. Set to false to enable scrolling. */
	protected boolean disableScroll;

	/** Touch point for flick detection */
	protected float touchX;

	/** Touch point for flick detection */
	protected float touchY;


	/** dx threshold for flick detect */
	static final int FLICK_MIN_DISPLACMENT = 50;

	/** dy/dx threshold for flick detect */
	static final float FLICK_MAX_SLOPE = 0.3f;


	public ScrollFlickView(XPage _p) {
		super(_p.xactivity);
		page = _p;
	}

	/** Intercept touch events from children
		When scrolling is enabled, all touch events are taken
		from the children and handled here.
	*/
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Leave events to the children if scroll is disabled
		if (disableScroll) {
			return false;
		}

		// Notify super so that touch can be used for scrolling
		super.onInterceptTouchEvent(ev);
		// Returning true takes every event from the children, DOWN included, so children only see
		// touches while scrolling is disabled.
		return true;
	}

	/** Handle touch events and check to see if the user flicks
		If the user flicks the view horizontally the view's page is
		sent a 'flick' signal.
		Otherwise the touch is handled by super so that ScrollView
		handles scrolling.
		@param ev Activity touch event
	*/
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret;

		// Ignore events if scroll is disabled
		if (disableScroll) {
			return false;
		}
		else switch (ev.getAction()) {
			// Touch starting, record touch coordinates
			case MotionEvent.ACTION_DOWN:
				// Raw screen coordinates are used so that the view scrolling during the gesture
				// does not distort the measured distance.
				touchX = ev.getRawX();
				touchY = ev.getRawY();
				ret = super.onTouchEvent(ev);
				break;

			// Touch ended, determine if user moved far enough
			// and straight enough for a horizontal flick
			case MotionEvent.ACTION_UP:
				ret = false;
				float dx, dy;
				dx = Math.abs(touchX - ev.getRawX());
				if (dx >= FLICK_MIN_DISPLACMENT) {
					// Since dx is at least 50, the division is never by zero. With dx 100, dy 25
					// gives slope 0.25, which is a flick; dy 40 gives 0.4, which is not.
					if ((Math.abs(touchY - ev.getRawY())/dx) <= FLICK_MAX_SLOPE) {
						// Finger has moved far enough and straight
						// enough; report the direction
						if (ev.getRawX() < touchX) {
							page.xsignal("flick", "left");
						} else {
							page.xsignal("flick", "right");
						}
						ret = true;
					}
				}
				// An UP that counts as a flick never reaches ScrollView.
				if (! ret) {
					// Not a flick -- forward the event so the
					// parent class can scroll
					ret = super.onTouchEvent(ev);
				}
				break;

			default:
				ret = super.onTouchEvent(ev);
		}

		return ret;
	}
}
