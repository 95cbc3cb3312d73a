package com.telsabex.xacute;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;

/**
 * Class for all output text fields, both static and message fields
 */
public final class MessageField extends android.widget.TextView {
	/** True if we highlighted background */
	private boolean highlighted;

	/** True if highlight not allowed */
	private boolean disableHighlight;

	/** Highlight colors for background */
	private int[] highlightColors;
	
	/** Where to position the stop colors */
	private float[] highlightStops;
	
	/**
	 * Create an output text field.
	 * @param msg Message to output
	 * @param fontNo Font id
	 * @param page Page object that we belong to
	 * @param style Style for this field
	 * @param cols Not used
	 * @param rows Not used
	 */
	public MessageField(String msg, int fontNo, XPage page, int style, int cols, int rows) {
		super(page.xactivity);
		// Load parameters as appropriate
		setText(msg);
		setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0, 0));
		setTextColor(Color.BLACK);
		// fontNo indexes XApp.fontSizes and must be within its range.
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, XApp.fontSizes[fontNo]);
		// Style bits: bit 2 bold, bit 5 underline, 0x8000 clickable, bit 6 single line.
		if ((style & (1 << 2)) != 0) {
			setTypeface(Typeface.DEFAULT_BOLD);
		}
		if ((style & (1 << 5)) != 0) {
			// User requested line underlined
			setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
		if ((style & 0x8000) != 0) {
			// Configure gradient background for clickable fields
			highlightColors = new int[]{0xFFFF8E00, 0xFFFF7900, 0xFFFF6900};
			highlightStops = new float[]{0.0f, 0.75f, 1.0f};
			setPadding(4, 4, 4, 4);
	        setFocusable(true);
	        setClickable(true);
	        // 0x40000 only takes effect together with 0x8000.
	        if ((style & 0x40000) != 0) {
				setFocusableInTouchMode(true);
	        }
		}
		if ((style & (1 << 6)) != 0) {
			// Restrict to a single line, ellipsized at the end
			setMaxLines(1);
			setEllipsize(TextUtils.TruncateAt.END);
		}
	}

	/**
	 * Change foreground color.
	 * @param argb Color to use for foreground
	 */
	public void xForeground(int argb) {
		setTextColor(argb);
	}
	
	/**
	 * Stub for changing background color
	 * @param argb The background color.  Not implemented
	 */
	public void xBackground(int argb) {
		// NYI
	}

	/**
	 * If the display colors should be changed when this gets focus
	 * @param dis True to disable hilighting when it gets focus
	 */
	public void setHighlightDisabled(boolean dis) {
		disableHighlight = dis;
	}

	/**
	 * @see android.widget.TextView#drawableStateChanged()
	 */
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// highlighted holds the state from the last draw, so a redraw is requested only when focus
		// or press changes it.
		if (highlighted != (!disableHighlight && (isFocused() || isPressed()))) {
			// Request a redraw if hightlight state changed
			invalidate();
		}
	}
	
	/**
	 * @see android.widget.TextView#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// Recorded on every draw, even for fields without highlight colors, so the check above
		// stays in step.
		highlighted = !disableHighlight && (isFocused() || isPressed());
		if (highlighted && highlightColors != null) {
			Paint highlight = new Paint(Paint.ANTI_ALIAS_FLAG);
			Path ringPath = new Path();
			RectF bounds = new RectF(getScrollX(), getScrollY(), getWidth(), getHeight());
			Shader gradient = new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom, highlightColors, highlightStops, Shader.TileMode.CLAMP);
			highlight.setShader(gradient);
			// The outer clockwise rectangle and the inset counter-clockwise one cancel inside
			// under the default winding fill, leaving a 2.5 px ring.
			ringPath.addRoundRect(bounds, 5.0F, 5.0F, Path.Direction.CW);
			bounds.inset(2.5F, 2.5F);
			ringPath.addRoundRect(bounds, 5.0F, 5.0F, Path.Direction.CCW);
			canvas.drawPath(ringPath, highlight);
		}
		// The ring is drawn first so the text paints over it.
		super.onDraw( canvas );
	}
}
