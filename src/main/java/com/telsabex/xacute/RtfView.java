package com.telsabex.xacute;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

/** RtfView: View containing RTF content
	The RtfView is a simple View that contains an
	instance of Rtf and draws it.
*/
public final class RtfView
extends View {
	/** The RTF content */
	private Rtf content;
	/** The view width when the content was most recently formatted
		(-1 when not yet formatted)
	*/
	private int layoutWidth = -1;

	/** ARGB foreground color */
	private int xFG;

	/** ARGB background color
		Only used once xBackground() has been called.
	*/
	private int xBG;

	/** Solid background flag
		Set when a background color is given by xBackground().
	*/
	private boolean solid;


	/** Create an RTF content view
		Not intended for external use, use RtfField instead.
	*/
	public RtfView(String rtf, int fontNo, XPage page, int style,
		int cols, int rows
	) {
		// The page's activity is the context.
		super(page.xactivity);

		content = new Rtf(rtf);

		setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		));
		setVerticalScrollBarEnabled(true);

		solid = false;
		// The default foreground is opaque black.
		xFG = 0xff000000;

		// If focus is requested by the style ...
		if ((style & 0x8000) != 0) {
			// Focus is enabled only when style bit 0x8000 is set; bit 0x40000 has effect only
			// together with it.
			setFocusable(true);
			setClickable(true);

			// Also allow focus in touch mode if requested
			if ((style & 0x40000) != 0) {
				setFocusableInTouchMode(true);
			}
		}
	}


	/** Retrieve the contained Rtf content */
	public Rtf Content() {
		// setText replaces this object, so a reference taken earlier keeps pointing at the old
		// content.
		return content;
	}


	/** Handle measure request from parent
		We re-flow the contained Rtf BLOB to the current
		width if it has changed.
	*/
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Respond with indicated size as size of this view
		int w = MeasureSpec.getSize(widthMeasureSpec);

		// If layout width has changed, re-layout the
		// contained Rtf BLOB
		if (w != layoutWidth) {
			//Note: - 1 here is a kludge so that focus border shows
			//clearly at edge of screen (otherwise right and lower
			//border lines may be clipped)
			content.layout(w - 1, false);
			// The width is recorded so later measures at the same width skip re-flowing. The
			// height spec is ignored; the height is always content.height. With a spec width of
			// 480, layout runs at 479 and the measured width is content.width + 1.
			layoutWidth = w;
		}

		// Note: + 1 here is a kludge so that focus border shows
		// clearly at edge of screen (otherwise right and lower
		// border lines may be clipped)
		setMeasuredDimension(content.width + 1, content.height);
	}

	/** Handle layout request from parent
		If the content is wider than the allocated space, or the
		space has grown since the last formatting, we refit the
		content to the new width.
	*/
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		// Re-flow when the content overflows w - 1 or the width has grown. Shrinking that still
		// fits keeps the layout: formatted at 480, given 400, content width 350 means no re-flow.
		if (w - 1 < content.width || w > layoutWidth) {
			//Note: - 1 here is a kludge so that focus border shows
			//clearly at edge of screen (otherwise right and lower
			//border lines may be clipped)
			content.layout(w - 1, false);
			layoutWidth = w;
		}
	}


	/** Set background to specified color
		See note on xBG +solid.
		@param argb  ARGB color
	*/
	public void xBackground(int argb) {
		xBG = argb;
		// Once set, solid stays true; nothing here turns it back off.
		solid = true;
	}

	/** Set foreground to specified color, forced opaque
		@param argb  ARGB color
	*/
	public void xForeground(int argb) {
		// Alpha is forced to 0xff: 0x00336699 becomes 0xff336699.
		xFG = 0xff000000 | argb;
	}


	/** Set text from the specified RTF content */
	public void setText(String s) {
		content = new Rtf(s);
		// -1 never equals a real width, so the next onMeasure always re-flows the new content.
		layoutWidth = -1;
		requestLayout();
	}


	/** Retrieve Y value of specified tag */
	public int findTagY(String tag) {
		return content.findTagY(tag);
	}


	/** Test for presence of a link at the specified x, y position
		Note x and y are coordinates within the content, not
		screen coordinates.
	*/
	public String linkTest(int tx, int ty) {
		return content.linkTest(tx, ty);
	}


	/** Draw displayed content
		Drawing is handled very simply by delegating back to
		the contained Rtf instance.
	*/
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Content is drawn at the padding offset, with xBG used only when solid is true.
		content.draw(
			canvas,
			getPaddingLeft(),
			getPaddingTop(),
			// Note: - 1 here is a kludge so that focus border shows
			// clearly at edge of screen (otherwise right and lower
			// border lines may be clipped)
			// It is taken from the width the content was laid out at: the view is only as wide
			// as its widest line, and a narrower width would break the lines anew past the
			// measured height.
			layoutWidth - 1,
			getHeight(),
			true,
			xFG,
			xBG,
			solid
		);
	}
}
