package com.telsabex.xacute;

import android.graphics.Canvas;

/**
 * An icon drawn by Xsvg calls. A subclass's realize() adds its paths to the active group in raw
 * units (coordinate / 256 in the path) and sets width and height in those raw units; draw builds
 * the group once and draws it scaled to fit, centred.
 */
public abstract class XSvgResource
{
	protected int width, height;
	private Object group;

	protected abstract void realize();

	public void draw(Canvas canvas, int w, int h)
	{
		if (group == null)
		{
			Xsvg caller = Xsvg.active;
			group = Xsvg.group();
			realize();
			Xsvg.active = caller;
		}
		if (width <= 0 || height <= 0)
			return;
		// The scale is in 1/256 units of the path's own, whose units are raw / 256.
		int s = (int)Math.min(65536L * w / width, 65536L * h / height);
		Xsvg.drawGroup(canvas, group, (int)(w - (long)width * s / 65536) / 2, (int)(h - (long)height * s / 65536) / 2, s, s);
	}
}
