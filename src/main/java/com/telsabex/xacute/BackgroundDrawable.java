package com.telsabex.xacute;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A rectangle of one colour, or of a vertical gradient, with rounded corners. Bits of corners pick
 * the rounded ones: 1 top left, 2 top right, 4 bottom right, 8 bottom left; so 3 rounds the top
 * pair and 12 the bottom pair.
 */
class BackgroundDrawable extends Drawable
{
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int radius, corners;
	private int[] gradient;

	BackgroundDrawable(int argb, int radius, int corners)
	{
		paint.setColor(argb);
		this.radius = radius;
		this.corners = corners;
	}

	/**
	 * Fills with the four colours from top to bottom instead; radius and corners stay.
	 */
	void makeGradient(int c1, int c2, int c3, int c4)
	{
		gradient = new int[] { c1, c2, c3, c4 };
		paint.setColor(0xFF000000);
		onBoundsChange(getBounds());
		invalidateSelf();
	}

	@Override
	protected void onBoundsChange(Rect b)
	{
		paint.setShader(gradient == null ? null
			: new LinearGradient(0, b.top, 0, b.bottom, gradient, null, Shader.TileMode.CLAMP));
	}

	@Override
	public void draw(Canvas canvas)
	{
		float[] radii = new float[8];
		for (int i = 0; i < 4; i++)
			radii[2 * i] = radii[2 * i + 1] = ((corners >> i) & 1) != 0 ? radius : 0;
		Path path = new Path();
		path.addRoundRect(new RectF(getBounds()), radii, Path.Direction.CW);
		canvas.drawPath(path, paint);
	}

	@Override
	public void setAlpha(int alpha)
	{
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}
}
