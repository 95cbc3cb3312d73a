package com.telsabex.xacute;

import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

/** Empty space on form
	This text view contains no text and just holds the space.
*/
public final class SpaceField
extends TextView {
	/** Pixel width: half a "W" width per column */
	public int width;

	/** Pixel height: half a line height per row */
	public int height;


	/** construct a layout space holder */
	public SpaceField(XPage page,
		int style,
		int cols,
		int rows
	) {
		super(page.xactivity);

		// Half of a truncated "W" width per column: a 14 px W gives 7 * cols.
		width = ((int)getPaint().measureText("W") >> 1) * cols;
		// Zero cols or rows still give 1 px, so the view never measures to zero size.
		if (width == 0) width = 1;
		height = (getLineHeight() >> 1) * rows;
		if (height == 0) height = 1;

		setLayoutParams(new AbsoluteLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT,
			0, 0 				// x=0, y=0
		));
		setWidth(width);
		setHeight(height);
	}

	/** Handle measure request from parent */
	@Override
	protected void onMeasure(int w, int h) {
		// Always use the computed width and height
		setMeasuredDimension(width, height);
	}
}
