/*
 * Builds vector scenes from fixed-point path, text and gradient commands and draws them on Android
 * canvases or in placed views. The static methods work on the scene held in `active`. `create`,
 * `group` and `scene` select that scene. `stroke`, `fill` and `fontstyle` then fill in a pending
 * Style, and each `add_*` call wraps a VecObj, binds that Style to it, appends it to objs and
 * starts a fresh Style. `draw` renders `active` directly, while `drawGroup` and the size queries
 * go through a cached XsvgDrawable scaled by sx/256 and sy/256. `place` puts a separate
 * XsvgDrawable into a view and turns its clicks and focus changes into signals.
 */
package com.telsabex.xacute;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.animation.AlphaAnimation;

import java.util.Vector;

/**
 * Receives click and focus events from its own placed view, so each scene answers for exactly one
 * view.
 */
public final class Xsvg implements View.OnFocusChangeListener, View.OnClickListener
{
	/**
	 * Target of every static style and add_* call; null until create or group runs, so those calls
	 * throw NullPointerException before then.
	 */
	public static Xsvg active = null;
	/**
	 * Drawing order is insertion order, and XsvgDrawable's parallel vectors use the same indexes.
	 */
	Vector<VecObj> objs = null;
	/**
	 * Pending style for the next emitted object; emit hands it over and replaces it, so each
	 * object owns its own Style.
	 */
	private Style style = null;
	/**
	 * The placed drawable and its view are set together by place and cleared together by unplace.
	 */
	private XsvgDrawable placed = null;
	private View placedView = null;
	/**
	 * Null unless create got a color starting with '#'; bgW and bgH size the filled rectangle at
	 * the origin.
	 */
	private Paint background = null;
	int bgW, bgH;
	/**
	 * Cache keyed by lastScaleX and lastScaleY; it holds only the objects present when it was
	 * built, until clear drops it or the scale changes.
	 */
	private XsvgDrawable lastScaled = null;
	private int lastScaleX, lastScaleY;
	private String navName = null;

	public Xsvg()
	{
		objs = new Vector<VecObj>();
		style = new Style();
	}

	/**
	 * Colors are only read when doStroke or doFill is set, which is why reset leaves them alone.
	 */
	private static class Style
	{
		public int strokeColor;
		public int fillColor;
		public boolean doStroke, doFill;
		public SvgGrad fillGrad;
		public Typeface typeface;

		public Style()
		{
			reset();
		}

		public void reset()
		{
			doStroke = false;
			doFill = false;
			fillGrad = null;
			// getPaint compares against DEFAULT by identity, so only a changed typeface is
			// applied.
			typeface = Typeface.DEFAULT;
		}
	}

	/**
	 * Holds either a path or a text item, drawn with the Style bound by emit.
	 */
	private static class VecObj
	{
		private Style style;
		private Path path;
		private Paint paint, outline;
		private float left, top;
		private String text;
		private Paint.FontMetrics fm;
		private StaticLayout layout;
		private float textSize;
		/**
		 * A negative fitW draws text on one line; a negative fitH skips vertical centering.
		 */
		int fitW, fitH;

		public VecObj()
		{
			style = null;
			path = null;
			paint = outline = null;
			// Large start values let the min-tracking in addPath pull left and top down to the
			// smallest coordinate seen; setText overwrites them for text.
			left = top = 99999;
			text = null;
			fm = null;
			layout = null;
		}

		public void setStyle(Style s)
		{
			style = s;
		}

		public void setText(String s, float x, float y, float size, int w, int h)
		{
			text = s;
			left = x;
			top = y;
			textSize = size;
			fitW = w;
			fitH = h;
		}

		// Coordinates arrive as fixed point values with 8 fractional bits
		public void addPath(XListMixed cmdlist)
		{
			// Created lazily, so a second addPath call appends to the same path.
			if(path == null) path = new Path();
			for(int i = 0; i < cmdlist.size(); i++)
			{
				XMixed cmd = cmdlist.element(i);
				// Each command token is followed by its numbers; any other token is skipped one
				// element at a time. For example, M 2560 5120 becomes moveTo(10, 20).
				if(cmd.equals("M"))
				{
					i++;
					float x = cmdlist.element(i).asInt();
					i++;
					float y = cmdlist.element(i).asInt();
					x /= 256;
					y /= 256;
					if(x < left) left = x;
					if(y < top) top = y;
					path.moveTo(x, y);
				}
				else if(cmd.equals("C"))
				{
					i++;
					float x = cmdlist.element(i).asInt();
					i++;
					float y = cmdlist.element(i).asInt();
					i++;
					float x2 = cmdlist.element(i).asInt();
					i++;
					float y2 = cmdlist.element(i).asInt();
					i++;
					float x3 = cmdlist.element(i).asInt();
					i++;
					float y3 = cmdlist.element(i).asInt();
					x /= 256;
					y /= 256;
					x2 /= 256;
					y2 /= 256;
					x3 /= 256;
					y3 /= 256;
					// Only the first control point and the end point update left and top; the
					// second control point is not tracked.
					if(x < left) left = x;
					if(y < top) top = y;
					if(x3 < left) left = x3;
					if(y3 < top) top = y3;
					path.cubicTo(x, y, x2, y2, x3, y3);
				}
				else if(cmd.equals("L"))
				{
					i++;
					float x = cmdlist.element(i).asInt();
					i++;
					float y = cmdlist.element(i).asInt();
					x /= 256;
					y /= 256;
					if(x < left) left = x;
					if(y < top) top = y;
					path.lineTo(x, y);
				}
				else if(cmd.equals("z"))
				{
					path.close();
				}
			}
		}

		/**
		 * Each character is one command, and points are read from xpts and ypts in step through
		 * pts. For example, "MLz" with xpts {0, 512} gives moveTo(0, ...), then lineTo(2, ...),
		 * then close.
		 */
		public void addPath(String cmd, int[] xpts, int[] ypts)
		{
			if(path == null) path = new Path();
			int pts = 0;
			for(int i = 0; i < cmd.length(); i++)
			{
				float x, y, x2, y2, x3, y3;
				switch(cmd.charAt(i))
				{
				case 'M':
					x = xpts[pts];
					y = ypts[pts];
					x /= 256;
					y /= 256;
					if(x < left) left = x;
					if(y < top) top = y;
					path.moveTo(x, y);
					pts++;
					break;
				case 'L':
					x = xpts[pts];
					y = ypts[pts];
					x /= 256;
					y /= 256;
					if(x < left) left = x;
					if(y < top) top = y;
					path.lineTo(x, y);
					pts++;
					break;
				// A curve consumes three consecutive points: two control points and the end point.
				case 'C':
					x = xpts[pts];
					y = ypts[pts];
					x2 = xpts[pts + 1];
					y2 = ypts[pts + 1];
					x3 = xpts[pts + 2];
					y3 = ypts[pts + 2];
					x /= 256;
					y /= 256;
					x2 /= 256;
					y2 /= 256;
					x3 /= 256;
					y3 /= 256;
					if(x < left) left = x;
					if(y < top) top = y;
					if(x3 < left) left = x3;
					if(y3 < top) top = y3;
					path.cubicTo(x, y, x2, y2, x3, y3);
					pts += 3;
					break;
				case 'z':
					path.close();
				}
			}
		}

		public void draw(Canvas canvas)
		{
			// The paint is built on first draw and reused after that; the outline paint exists
			// only when the style both fills and strokes.
			if(paint == null)
			{
				paint = getPaint(null, false);
				if(style.doFill && style.doStroke) outline = getPaint(null, true);
			}
			if(path != null)
			{
				canvas.drawPath(path, paint);
				if(outline != null) canvas.drawPath(path, outline);
			}
			else if(text != null)
			{
				if(fm == null)
				{
					fm = new Paint.FontMetrics();
					paint.getFontMetrics(fm);
				}
				// Turns top into a baseline. With ascent -30, descent 8 and bottom 9, the text is
				// drawn 29 units below top.
				float baseline = fm.descent - fm.ascent - fm.bottom;
				if(fitW < 0) canvas.drawText(text, left, top + baseline, paint);
				else
				{
					float lh = paint.getFontSpacing();
					float y = top + baseline;
					if(layout == null) layoutText();
					for(int i = 0; i < layout.getLineCount(); i++)
					{
						int start = layout.getLineStart(i);
						int end = layout.getLineEnd(i);
						// getLineLeft carries the centering offset from the layout's ALIGN_CENTER.
						float x = left + layout.getLineLeft(i);
						y = top + layout.getLineBaseline(i);
						canvas.drawText(text, start, end, x, y, paint);
						y += lh;
					}
				}
			}
		}

		/**
		 * For the main paint, fill takes precedence over stroke and a gradient over a flat fill
		 * color; outline=true yields the stroke paint.
		 */
		public Paint getPaint(Matrix transform, boolean outline)
		{
			Paint p = new Paint();
			p.setAntiAlias(true);
			if(style.doFill && !outline)
			{
				if(style.fillGrad == null)
				{
					p.setColor(style.fillColor);
					p.setStyle(Paint.Style.FILL);
				}
				else
				{
					Shader shad = style.fillGrad.getShader(transform);
					p.setShader(shad);
					p.setStyle(Paint.Style.FILL);
				}
			}
			else if(style.doStroke)
			{
				p.setColor(style.strokeColor);
				p.setStyle(Paint.Style.STROKE);
				p.setStrokeWidth(1);
			}
			if(text != null)
			{
				if(style.typeface != Typeface.DEFAULT)
					p.setTypeface(style.typeface);
				// Text size is scaled by dipScale. Under a matrix it uses the mapped y of the
				// point (textSize, textSize), so a 0.5 scale turns size 20 into 10 * dipScale.
				if(transform == null) p.setTextSize(XApp.dipScale * textSize);
				else
				{
					float[] pt = new float[] { textSize, textSize };
					transform.mapPoints(pt);
					p.setTextSize(XApp.dipScale * pt[1]);
				}
			}
			return p;
		}

		/**
		 * Refreshes only the gradient shader and text size of an existing paint for a new matrix;
		 * color and style are kept.
		 */
		public void updatePaint(Paint p, Matrix transform)
		{
			if(style.doFill && style.fillGrad != null)
			{
				Shader shad = style.fillGrad.getShader(transform);
				p.setShader(shad);
			}
			if(text != null)
			{
				if(transform == null) p.setTextSize(XApp.dipScale * textSize);
				else
				{
					float[] pt = new float[] { textSize, textSize };
					transform.mapPoints(pt);
					p.setTextSize(XApp.dipScale * pt[1]);
				}
			}
		}

		/**
		 * Bakes the matrix into the path and into this object's own copy of the gradient, so a
		 * gradient filling several paths is moved once for each. left and top are not updated,
		 * and path must be non-null.
		 */
		public void transform(Matrix transform)
		{
			path.transform(transform);
			if(style.fillGrad != null)
			{
				style.fillGrad = style.fillGrad.copy();
				style.fillGrad.transform(transform);
			}
		}

		/**
		 * Wraps the text to fitW, centering each line, using a TextPaint copied from the object's
		 * paint.
		 */
		private void layoutText()
		{
			if(paint == null) paint = getPaint(null, false);
			TextPaint tp = new TextPaint(paint);
			layout = new StaticLayout(text, tp, fitW, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
			if(fitH < 0) return;
			// Center the text block vertically inside the fit height
			float lh = paint.getFontSpacing();
			float y = layout.getLineCount() * lh;
			// The cast applies before the shift. With fitH 100 and two lines of spacing 30, top
			// grows by (100 - 60) >> 1 = 20; taller text moves it up, and -5 >> 1 is -3.
			top += (int) (fitH - y) >> 1;
		}
	}

	/**
	 * Holds the gradient stops and colors plus two end points in user units, which subclasses turn
	 * into a Shader.
	 */
	private static abstract class SvgGrad implements Cloneable
	{
		public int[] colors;
		public float[] stops;
		public float x1, y1, x2, y2;
		public boolean hasVector;
		/**
		 * Scratch buffer for mapping the end points. clone is shallow, so copies share it along
		 * with the colors and stops arrays.
		 */
		private float[] line;

		SvgGrad(int[] pos, String[] clr)
		{
			int n = pos.length;
			line = new float[4];
			colors = new int[n];
			stops = new float[n];
			for(int i = 0; i < n; i++)
			{
				// Positions are 8-bit fractions, so 128 becomes a stop at 0.5.
				stops[i] = pos[i] / 256.f;
				colors[i] = Xgui.mkColor(clr[i]);
			}
			// The end points stay 0 unless a subclass constructor sets them along with hasVector.
			hasVector = false;
		}

		SvgGrad(XListMixed spec)
		{
			// spec alternates position and color, so a size of 5 gives two stops and the trailing
			// element is ignored.
			int n = spec.size() >> 1;
			line = new float[4];
			colors = new int[n];
			stops = new float[n];
			for(int i = 0; i < n; i++)
			{
				stops[i] = spec.element(i << 1).asInt() / 256.f;
				colors[i] = Xgui.mkColor(spec.elementString((i << 1) + 1));
			}
			hasVector = false;
		}

		void transform(Matrix trans)
		{
			line[0] = x1;
			line[1] = y1;
			line[2] = x2;
			line[3] = y2;
			trans.mapPoints(line);
			x1 = line[0];
			y1 = line[1];
			x2 = line[2];
			y2 = line[3];
		}

		SvgGrad copy()
		{
			try
			{
				// The class is Cloneable, so this yields a shallow copy whose end points can be
				// moved independently.
				return (SvgGrad) clone();
			}
			catch(CloneNotSupportedException e)
			{
				return this;
			}
		}

		/**
		 * Maps a temporary copy of the end points, leaving x1..y2 untouched, unlike transform.
		 */
		Shader getShader(Matrix m)
		{
			line[0] = x1;
			line[1] = y1;
			line[2] = x2;
			line[3] = y2;
			if(m != null) m.mapPoints(line);
			return getShader(line[0], line[1], line[2], line[3]);
		}

		protected abstract Shader getShader(float x0, float y0, float x1, float y1);
	}

	private static class SvgLinear extends SvgGrad
	{
		SvgLinear(XListMixed spec)
		{
			super(spec);
		}

		SvgLinear(int[] pos, String[] clr, float _x1, float _y1, float _x2, float _y2)
		{
			super(pos, clr);
			x1 = _x1;
			y1 = _y1;
			x2 = _x2;
			y2 = _y2;
			hasVector = true;
		}

		SvgLinear(XListMixed spec, float _x1, float _y1, float _x2, float _y2)
		{
			super(spec);
			x1 = _x1;
			y1 = _y1;
			x2 = _x2;
			y2 = _y2;
			hasVector = true;
		}

		@Override
		protected Shader getShader(float x0, float y0, float x1, float y1)
		{
			// CLAMP repeats the end colors beyond the two end points.
			return new LinearGradient(x0, y0, x1, y1, colors, stops, Shader.TileMode.CLAMP);
		}
	}

	private static class SvgRadial extends SvgGrad
	{
		SvgRadial(XListMixed spec)
		{
			super(spec);
		}

		SvgRadial(int[] pos, String[] clr, float _x1, float _y1, float _x2, float _y2)
		{
			super(pos, clr);
			x1 = _x1;
			y1 = _y1;
			x2 = _x2;
			y2 = _y2;
			hasVector = true;
		}

		SvgRadial(XListMixed spec, float _x1, float _y1, float _x2, float _y2)
		{
			super(spec);
			x1 = _x1;
			y1 = _y1;
			x2 = _x2;
			y2 = _y2;
			hasVector = true;
		}

		@Override
		protected Shader getShader(float x0, float y0, float x1, float y1)
		{
			// Centered in the bounding box, radius is the larger half extent
			float hw = (x1 - x0) / 2;
			float hh = (y1 - y0) / 2;
			// For a box from (0,0) to (100,60): hw 50 and hh 30 give center (50,30) and radius 50.
			float f = hw > hh ? hw : hh;
			return new RadialGradient(x0 + hw, y0 + hh, f, colors, stops, Shader.TileMode.CLAMP);
		}
	}

	/**
	 * Snapshot of objs with per-object transformed paths and paints in parallel vectors indexed
	 * like objs. Text objects hold a null path. Objects added after the snapshot are left out of it.
	 */
	private class XsvgDrawable extends Drawable
	{
		private Vector<Path> paths;
		private Vector<Paint> paints;
		private Vector<Paint> outlines;
		private Paint.FontMetrics fm;
		private int alpha;
		public float[] size;

		/**
		 * Transforms each path into a new Path, leaving the object's own path as it is. Text
		 * objects get a null slot and share one FontMetrics.
		 */
		public XsvgDrawable(Matrix matrix)
		{
			alpha = 255;
			paths = new Vector<Path>(objs.size());
			paints = new Vector<Paint>(objs.size());
			outlines = new Vector<Paint>(objs.size());
			fm = null;
			for(int i = 0; i < objs.size(); i++)
			{
				VecObj obj = objs.elementAt(i);
				if(obj.path != null)
				{
					Path p = new Path();
					obj.path.transform(matrix, p);
					paths.add(p);
				}
				else
				{
					paths.add(null);
					if(fm == null) fm = new Paint.FontMetrics();
				}
				paints.add(obj.getPaint(matrix, false));
				// Outline paints are built without the matrix, so stroke width does not follow the
				// scale.
				if(obj.style.doFill && obj.style.doStroke)
					outlines.add(obj.getPaint(null, true));
				else outlines.add(null);
			}
			// computeSize takes only maxima of right and bottom edges, so size is the extent from
			// the origin rather than the width of the bounds.
			size = new float[2];
			size[0] = 0;
			size[1] = 0;
			computeSize();
		}

		/**
		 * Reuses the existing Path objects and loops over the snapshot's length, so objects added
		 * later are not picked up.
		 */
		public void setMatrix(Matrix matrix)
		{
			for(int i = 0; i < paths.size(); i++)
			{
				VecObj obj = objs.elementAt(i);
				Path p = paths.elementAt(i);
				if(p != null)
				{
					p.reset();
					obj.path.transform(matrix, p);
				}
				obj.updatePaint(paints.elementAt(i), matrix);
			}
			// Zeroed first so that a smaller scale can shrink the size.
			size[0] = 0;
			size[1] = 0;
			computeSize();
		}

		@Override
		public void setAlpha(int _alpha)
		{
			alpha = _alpha;
		}

		@Override
		public int getOpacity()
		{
			return alpha;
		}

		@Override
		public void setColorFilter(ColorFilter cf)
		{
		}

		@Override
		public void draw(Canvas canvas)
		{
			for(int i = 0; i < paths.size(); i++)
			{
				Path p = paths.elementAt(i);
				Paint paint = paints.elementAt(i);
				if(p != null)
				{
					Paint outline = outlines.elementAt(i);
					canvas.drawPath(p, paint);
					if(outline != null) canvas.drawPath(p, outline);
				}
				else
				{
					// Text is placed at the object's own left and top on a single line; only its
					// size comes from the matrix.
					VecObj obj = objs.elementAt(i);
					if(obj.text != null)
					{
						paint.getFontMetrics(fm);
						float baseline = fm.descent - fm.ascent - fm.bottom;
						canvas.drawText(obj.text, obj.left, obj.top + baseline, paint);
					}
				}
			}
		}

		/**
		 * For example, path bounds ending at right 40 and bottom 25, plus text at left 10
		 * measuring 50 wide, give a width of 60.
		 */
		private void computeSize()
		{
			RectF rt = new RectF();
			for(int i = 0; i < paths.size(); i++)
			{
				Path p = paths.elementAt(i);
				if(p != null)
				{
					p.computeBounds(rt, true);
					if(rt.right > size[0]) size[0] = rt.right;
					if(rt.bottom > size[1]) size[1] = rt.bottom;
				}
				else
				{
					VecObj obj = objs.elementAt(i);
					if(obj.text != null)
					{
						Paint paint = paints.elementAt(i);
						float right = obj.left + paint.measureText(obj.text);
						float bottom = obj.top + paint.getFontSpacing();
						if(right > size[0]) size[0] = right;
						if(bottom > size[1]) size[1] = bottom;
					}
				}
			}
		}
	}

	/**
	 * The background and navName are kept, so the scene can be filled again and placed again.
	 */
	private void clear()
	{
		style.reset();
		objs.clear();
		unplace();
		lastScaled = null;
	}

	private void doDraw(Canvas canvas)
	{
		// The background is drawn first so that every object paints over it.
		if(background != null)
			canvas.drawRect(0, 0, bgW, bgH, background);
		for(int i = 0; i < objs.size(); i++)
			objs.elementAt(i).draw(canvas);
	}

	private void emit(VecObj obj)
	{
		// Must run before transform in add_transformed, which reads the style's gradient; the
		// fresh Style keeps later fill and stroke calls off emitted objects.
		obj.setStyle(style);
		objs.add(obj);
		style = new Style();
	}
	
	private void requireScaled(int sx, int sy)
	{
		// Rebuilds only when the scale changes; sx 512 gives a scale of 2.0.
		if(lastScaled == null || lastScaleX != sx || lastScaleY != sy)
		{
			Matrix mat = new Matrix();
			mat.setScale((float)sx / 256, (float)sy / 256);
			lastScaled = new XsvgDrawable(mat);
		}
	}
	
	private float boundedWidth(int sx, int sy)
	{
		requireScaled(sx, sy);
		return lastScaled.size[0];
	}

	private float boundedHeight(int sx, int sy)
	{
		requireScaled(sx, sy);
		return lastScaled.size[1];
	}

	private void scaledDraw(Canvas canvas, int sx, int sy)
	{
		requireScaled(sx, sy);
		lastScaled.draw(canvas);
	}

	private void place(int x, int y, int sx, int sy)
	{
		Matrix mat = new Matrix();
		int w, h;
		mat.setScale((float)sx / 256, (float)sy / 256);
		if(placed == null)
		{
			placed = new XsvgDrawable(mat);
			// Adding 1 rounds the truncated float extent up to cover the last partial pixel.
			w = (int) placed.size[0] + 1;
			h = (int) placed.size[1] + 1;
			// Addition binds before the shift, rounding fixed point to whole pixels: 400 gives 527
			// >> 8 = 2, while 384 (1.5) gives 1.
			placedView = XApp.self.placeView(null, placed, x + 127 >> 8, y + 127 >> 8, w, h);
			placedView.setOnClickListener(this);
		}
		else
		{
			// Later calls rescale the same drawable and hand back the existing view, so the click
			// listener is set once.
			placed.setMatrix(mat);
			w = (int) placed.size[0] + 1;
			h = (int) placed.size[1] + 1;
			placedView = XApp.self.placeView(placedView, placed, x + 127 >> 8, y + 127 >> 8, w, h);
		}
	}

	private void animate(XListMixed spec)
	{
		if(placedView != null)
		{
			for(int i = 0; i < spec.size(); i++)
			{
				// "a" is followed by start alpha, end alpha and duration
				if(spec.element(i).equals("a"))
				{
					// Alpha values are fixed point (256 is 1.0) and the duration is in
					// milliseconds. Each later "a" restarts the view's animation.
					float x = spec.element(++i).asInt();
					float y = spec.element(++i).asInt();
					x /= 256;
					y /= 256;
					AlphaAnimation anim = new AlphaAnimation(x, y);
					anim.setDuration(spec.element(++i).asInt());
					placedView.startAnimation(anim);
				}
			}
		}
	}

	private void setName(String name)
	{
		navName = name;
	}

	private void setNavigate(boolean en)
	{
		if(placedView != null)
		{
			// The focus listener is registered even when focus is being disabled.
			placedView.setOnFocusChangeListener(this);
			placedView.setFocusable(en);
		}
	}

	@Override
	public void onClick(View v)
	{
		if(navName != null) XApp.self.raise_signal("click", navName);
	}

	@Override
	public void onFocusChange(View v, boolean focused)
	{
		// Unlike onClick, focus signals are raised even while navName is null.
		if(focused) XApp.self.raise_signal("focusin", navName);
		else XApp.self.raise_signal("focusout", navName);
	}

	private void unplace()
	{
		// Does nothing if the scene is not placed.
		if(placed != null)
		{
			XApp.self.unplaceView(placedView);
			placed = null;
			placedView = null;
		}
	}

	// Accepts #RRGGBB (opaque) or #AARRGGBB
	static int parseColor(String color)
	{
		int ret = 0;
		// Strings not starting with '#' give 0. "#FF0000" gives 0xFFFF0000, and "#80FF0000" puts
		// 80 in the top byte. An empty string throws at charAt.
		if(color.charAt(0) == '#')
		{
			if(color.length() < 9)
				ret = Integer.parseInt(color.substring(1), 16) | 0xFF000000;
			else
			{
				ret = Integer.parseInt(color.substring(3), 16);
				ret |= Integer.parseInt(color.substring(1, 3), 16) << 24;
			}
		}
		return ret;
	}

	public static void stroke(String color)
	{
		// Strings that are neither '#' colors nor "highlight" leave the style unchanged.
		if(color.charAt(0) == '#')
		{
			active.style.strokeColor = parseColor(color);
			active.style.doStroke = true;
		}
		else if(color.compareToIgnoreCase("highlight") == 0)
		{
			active.style.strokeColor = 0xFF000000;
			active.style.doStroke = true;
		}
	}

	public static void fill(String color)
	{
		if(color.charAt(0) == '#')
		{
			active.style.fillColor = parseColor(color);
			active.style.doFill = true;
		}
		else if(color.compareToIgnoreCase("highlight") == 0)
		{
			active.style.fillColor = 0xFFFFB600;
			active.style.doFill = true;
		}
	}

	public static void fill(Object o)
	{
		// Throws ClassCastException unless o came from add_linear or add_radial; getPaint then
		// uses the gradient instead of fillColor.
		active.style.fillGrad = (SvgGrad) o;
		active.style.doFill = true;
	}

	public static void fontstyle(String style)
	{
		if(style.compareToIgnoreCase("bold") == 0)
			active.style.typeface = Typeface.DEFAULT_BOLD;
	}

	public static void gradient(XMixed m)
	{
		fill(m.asObject());
	}

	public static void ground(String color)
	{
	}

	public static int get_textwidth(String s, int size)
	{
		Paint p = new Paint();
		// Uses the same dipScale factor as getPaint, with the width truncated to an int.
		p.setTextSize(XApp.dipScale * size);
		return (int) p.measureText(s);
	}

	public static int get_textwidth(String s, int size, String fontstyle)
	{
		Paint p = new Paint();
		if(fontstyle.compareToIgnoreCase("bold") == 0)
			p.setTypeface(Typeface.DEFAULT_BOLD);
		p.setTextSize(XApp.dipScale * size);
		return (int) p.measureText(s);
	}

	public static int get_textheight(String s, int size)
	{
		Paint p = new Paint();
		p.setTextSize(XApp.dipScale * size);
		// Font spacing is the line height for this size, the same value layoutText uses per line.
		return (int) p.getFontSpacing();
	}

	public static void add_path(XListMixed path)
	{
		VecObj obj = new VecObj();
		obj.addPath(path);
		// Takes the style set on active since the previous emit.
		active.emit(obj);
	}

	public static void add_transformed(XListMixed path, int x, int y, int sx, int sy)
	{
		Matrix mat = new Matrix();
		VecObj obj = new VecObj();
		obj.addPath(path);
		active.emit(obj);
		// Scale first, then translate: with sx 512 and x 2560, the point (10,10) lands at x 30.
		mat.setScale((float)sx / 256, (float)sy / 256);
		mat.postTranslate((float)x / 256, (float)y / 256);
		obj.transform(mat);
	}

	public static void add_path(String cmd, int[] xpts, int[] ypts)
	{
		VecObj obj = new VecObj();
		obj.addPath(cmd, xpts, ypts);
		active.emit(obj);
	}

	public static void add_text(String s, int x, int y, int w, int h, int size)
	{
		VecObj obj = new VecObj();
		// Unlike path coordinates, x and y become left and top without dividing by 256.
		obj.setText(s, x, y, size, w, h);
		active.emit(obj);
	}

	public static Object add_linear(int[] pos, String[] clr, int ix1, int iy1, int ix2, int iy2)
	{
		// Gradients are not added to the scene; the returned object must be passed to fill or
		// gradient.
		float x1 = (float) ix1 / 256;
		float y1 = (float) iy1 / 256;
		float x2 = (float) ix2 / 256;
		float y2 = (float) iy2 / 256;
		return new SvgLinear(pos, clr, x1, y1, x2, y2);
	}

	public static Object add_linear(XListMixed spec, int ix1, int iy1, int ix2, int iy2)
	{
		float x1 = (float) ix1 / 256;
		float y1 = (float) iy1 / 256;
		float x2 = (float) ix2 / 256;
		float y2 = (float) iy2 / 256;
		return new SvgLinear(spec, x1, y1, x2, y2);
	}

	public static Object add_radial(int[] pos, String[] clr, int ix1, int iy1, int ix2, int iy2)
	{
		float x1 = (float) ix1 / 256;
		float y1 = (float) iy1 / 256;
		float x2 = (float) ix2 / 256;
		float y2 = (float) iy2 / 256;
		return new SvgRadial(pos, clr, x1, y1, x2, y2);
	}

	public static Object add_radial(XListMixed spec, int ix1, int iy1, int ix2, int iy2)
	{
		float x1 = (float) ix1 / 256;
		float y1 = (float) iy1 / 256;
		float x2 = (float) ix2 / 256;
		float y2 = (float) iy2 / 256;
		return new SvgRadial(spec, x1, y1, x2, y2);
	}

	public static Object create(int width, int height, String color)
	{
		active = new Xsvg();
		// The length check avoids charAt on an empty string; other values leave the scene without
		// a background.
		if(color.length() > 0 && color.charAt(0) == '#')
		{
			active.background = new Paint();
			active.background.setColor(parseColor(color));
			active.background.setStyle(Paint.Style.FILL);
		}
		active.bgW = width;
		active.bgH = height;
		return active;
	}
	
	public static Object group()
	{
		// A group has no background, and bgW and bgH stay 0.
		active = new Xsvg();
		return active;
	}

	public static void scene(Object o)
	{
		active = (Xsvg) o;
	}
	
	public static void clear(Object o)
	{
		Xsvg scene = (Xsvg) o;
		scene.clear();
	}
	
	public static void place(Object grp, int x, int y, int sx, int sy)
	{
		Xsvg group = (Xsvg) grp;
		group.place(x, y, sx, sy);
	}
	
	public static void animate(Object grp, XListMixed spec)
	{
		Xsvg group = (Xsvg) grp;
		group.animate(spec);
	}
	
	public static void name(Object grp, String name)
	{
		Xsvg group = (Xsvg) grp;
		group.setName(name);
	}
	
	public static void navigate(Object grp, boolean en)
	{
		Xsvg group = (Xsvg) grp;
		group.setNavigate(en);
	}
	
	public static void unplace(Object grp)
	{
		Xsvg group = (Xsvg) grp;
		group.unplace();
	}
	
	public static void delete(Object grp)
	{
		Xsvg group = (Xsvg) grp;
		// Same as clear, so the scene object stays usable afterwards.
		group.clear();
	}
	
	public static void draw(Canvas canvas, int x, int y)
	{
		// save and restore keep the caller's canvas state. Objects are drawn unscaled with their
		// own cached paints.
		canvas.save();
		canvas.translate(x, y);
		active.doDraw(canvas);
		canvas.restore();
	}
	
	public static void drawGroup(Canvas canvas, Object grp, int x, int y, int sx, int sy)
	{
		Xsvg group = (Xsvg) grp;
		canvas.save();
		canvas.translate(x, y);
		// Shares the cache with groupWidth and groupHeight, so measuring and then drawing at the
		// same scale builds it once.
		group.scaledDraw(canvas, sx, sy);
		canvas.restore();
	}
	
	public static float groupWidth(Object grp, int sx, int sy)
	{
		Xsvg group = (Xsvg) grp;
		return group.boundedWidth(sx, sy);
	}
	
	public static float groupHeight(Object grp, int sx, int sy)
	{
		Xsvg group = (Xsvg) grp;
		return group.boundedHeight(sx, sy);
	}
}
