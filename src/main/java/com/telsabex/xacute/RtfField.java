package com.telsabex.xacute;

import android.view.MotionEvent;
import android.view.ViewGroup;

/** RtfField: ScrollView containing RTF content
	This provides a scrollable RTF view with support for
	tags, links and text selection.  The RTF content is
	contained in an internal RtfView.
*/
public final class RtfField
extends ScrollFlickView {
	/** Reference to contained Rtf View */
	RtfView rtfView;

	/** Flag to enable selection mode */
	boolean selecting;

	/** Flag indicating touch is started, not yet completed */
	boolean inTouch;
	/** Initial touch X for click vs. drag detection */
	float xDown;
	/** Initial touch Y for click vs. drag detection */
	float yDown;

	/** Create an RTF field
		@param rtf  Text of RTF content
		@param fontNo  Font index for content
		@param page  Reference to the page that contains this control
		@param style  Control style, passed on to the contained RtfView
		@param cols  Number of columns, passed on to the contained RtfView
		@param rows  Number of rows, passed on to the contained RtfView
	*/
	public RtfField(String rtf, int fontNo, XPage page, int style,
		int cols, int rows
	) {
		// The page is kept by ScrollFlickView as the target of "flick" signals, and its activity
		// becomes the view's context.
		super(page);

		setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		));
		// Scrollbar drawn outside the padding, overlaying the content
		setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);

		// The RtfView is the only child; a ScrollView accepts just one direct child, so adding
		// another view here would fail.
		rtfView = new RtfView(rtf, fontNo, page, style, cols, rows);
		addView(rtfView);
	}

	/**
	 * This is the full content height, not the visible height, and it is only meaningful after a
	 * measure pass.
	 */
	public int getVirtualHeight() {
		return rtfView.getMeasuredHeight();
	}

	/** Set background to specified color
		@param argb  ARGB color
	*/
	public void xBackground(int argb) {
		rtfView.xBackground(argb);
	}

	/** Set foreground to specified color */
	public void xForeground(int argb) {
		rtfView.xForeground(argb);
	}

	/** Set text from the specified RTF content */
	public void setText(String s) {
		rtfView.setText(s);
	}

	/** Scroll to specified tag, if found */
	public void view(String tag) {
		int y = rtfView.findTagY(tag);
		// A negative result is ignored, so a missing tag leaves the scroll position unchanged.
		if (y >= 0) scrollTo(0, y);
	}

	/** Enter or leave select mode
		When select mode is disabled, the selection is cleared
		and scrolling is enabled.
		When select mode is enabled, scrolling is disabled and
		a tap-and-drag gesture will select text.
		@param en  true = select mode enabled, false = disabled
	*/
	public void selectMode(boolean en) {
		selecting = en;
		if (! selecting) {
			// The selection is cleared before invalidating so the redraw shows no highlight.
			rtfView.Content().clearSelect();
			rtfView.invalidate();
		}
		// While true, ScrollFlickView neither intercepts nor scrolls, so drags reach the selection
		// code below instead of moving the view.
		disableScroll = selecting;
	}

	/** Retrieve selected text string */
	public String selectionText() {
		return rtfView.Content().selectionText();
	}

	/** Retrieve the tags at the start and end of the selection
		Tags that are not found are left out of the list.
	*/
	public XListString selectionRange() {
		// The list holds 0, 1 or 2 tags, so when one tag is missing a lone entry does not say
		// whether it was the start or the end.
		XListString ret = new XListString(2);
		String tag = rtfView.Content().selectionTag(0);
		if (tag != null) ret.addElement(tag);
		tag = rtfView.Content().selectionTag(1);
		if (tag != null) ret.addElement(tag);
		return ret;
	}


	/** Handle touch events on the field including view scrolling
		Events are always passed on to the super so that it can
		scroll.  A short tap tests for a link hit, and when
		selecting we scroll if the user reaches the edge of the
		visible portion.
	*/
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int yunder, yover;

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				xDown = ev.getX();
				yDown = ev.getY();
				// View coordinates are turned into content coordinates by adding getScrollY(),
				// here and in the other cases.
				inTouch = true;

				// If selection enabled, start a selection
				if (selecting && rtfView.Content().touchSelect(
												// reset selection range
					true, (int)xDown,		// starting at x
					getScrollY() + (int)yDown, 	// current y
					true				// allow extending
				)) invalidate();
				break;

			case MotionEvent.ACTION_UP:
				if (! selecting && inTouch) {
					// If the up event is close to the down event ...
					float dx = Math.abs(ev.getX() - xDown);
					float dy = Math.abs(ev.getY() - yDown);
					// Cleared at once so a repeated UP cannot test for a link a second time.
					inTouch = false;

					// The distance is dx + dy in pixels: dx 10 and dy 12 give 22, which is a tap;
					// dx 20 and dy 10 give 30, which is a drag.
					if (dx + dy < 25) {
						// Ignore event except for possible link
						String link = rtfView.linkTest(
							(int)ev.getX(), getScrollY() + (int)ev.getY());
						if (link != null) {
							// Tell active page about link hit
							XApp.self.getActive().xsignal("rtfurl", link);
							// Returning here skips super.onTouchEvent, so a link tap is not also
							// treated as the end of a scroll or flick.
							return true;
						}
					}
				}
				// Also reached when selecting, where the tap test above is skipped.
				inTouch = false;
				break;

			case MotionEvent.ACTION_MOVE:
				// If selecting, handle scrolling by ourselves
				if (selecting) {
					// Use twice the line height as threshold
					int lineHeight =
						(int)Math.ceil(XApp.defaultPaint.getFontSpacing());
					// Scroll up when y < this
					yunder = lineHeight * 2;
					// Scroll down when y > this
					yover = getHeight() - lineHeight * 2;

					// Extend range normally
					if (rtfView.Content().touchSelect(
						false, (int)ev.getX(),
						getScrollY() + (int)ev.getY(),
						true				// allow extending
					)) invalidate();

					// Scroll when under/over threshold
					if ((int)ev.getY() < yunder) {
						// Scroll up by one line height
						int dy = lineHeight;
						// Clamp so the view never scrolls above the top: with scrollY 10 and a
						// line height of 18, it scrolls by 10 to 0.
						if (dy > getScrollY()) {
							dy = getScrollY();
						}
						scrollBy(0, -dy);
					}
					else if ((int)ev.getY() > yover) {
						// There is one step per MOVE event, so holding the finger still near the
						// edge stops the auto-scroll.
						scrollBy(0, lineHeight);
					}
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				inTouch = false;
				break;

			default:
		}

		// Notify super so that touch can be used for scrolling also
		super.onTouchEvent(ev);
		// Always true, so this view keeps getting the rest of the gesture even when super declines
		// it, as it does while scrolling is disabled.
		return true;
	}
}
