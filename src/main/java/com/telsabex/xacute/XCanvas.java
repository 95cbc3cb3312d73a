/*
 * Provides a view that shows either an SVG group or an offscreen RGB_565 bitmap painted by the
 * subclass's xpaint, then draws any added SVG layers on top at their offsets. Layout sizes the
 * bitmap, and drawing repaints it only when it is dirty. Touches become pen coordinates and are
 * routed to the touch, drag and click hooks. Around every hook, the app's current canvas is set to
 * the bitmap canvas and reset to null afterwards.
 */
package com.telsabex.xacute;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;

import java.util.Vector;

//----------------------------------------------------------------
public abstract class XCanvas extends View {
//----------------------------------------------------------------

// Instance data...........................................................

protected boolean                          clicky;
protected boolean                         touchy;

private Object                          svgGroup;
/**
 * Parallel to layers: the entry at each index holds the offset of the layer at the same index, so
 * both vectors are always added to and removed from together.
 */
private Vector<Point>                   locations;
private Vector<Object>                     layers;
private Bitmap                               bits;
private Canvas                         drawCanvas;
private int                                   minwidth;
private int                                   minheight;
/**
 * Set when xpaint must repaint the bitmap on the next draw.
 */
private boolean dirty;
private boolean entered;

//-----------------------------------------------------------------------------

public XCanvas(XPage page, int style, int cols, int rows) {
super(page.xactivity);

// Half the width of a W, truncated to int before multiplying, times cols: a W measuring 13 px
// gives 6 per column, so 10 cols give 60.
minwidth = (int)(XApp.defaultPaint.measureText("W") / 2) * cols;
  // Guards against zero columns or a zero-width font, so the view never measures as zero.
  if (minwidth == 0)
     minwidth  = 1;
minheight = (int)(XApp.defaultPaint.getFontSpacing() / 2) * rows;
  if (minheight == 0)
    minheight  = 1;

setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));

svgGroup = null;
locations = null;
layers = null;
dirty = true;
entered = false;

clicky = touchy = false;
}

//-----------------------------------------------------------------------------

private void createCanvas(int w, int h) {
// RGB_565 has no alpha, so onDraw fills the whole bitmap with the parent's background before each
// repaint.
bits = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
drawCanvas = new Canvas(bits);
}

//-----------------------------------------------------------------------------

public void attachSvg(XMixed group) {
svgGroup = group.asObject();
requestLayout();
if (entered)
  invalidate();
}

//-----------------------------------------------------------------------------

public void addLayer(XMixed svg, int x, int y) {
Point loc;
Object grp;
int i;

  grp = svg.asObject();
  // indexOf matches by equals, so adding a group that is already present moves it to the new
  // offset instead of adding a duplicate.
  i = (layers != null) ? layers.indexOf(grp) : -1;
  if (i < 0) {
    loc = new Point(x, y);
    if (locations == null) {
      locations = new Vector<Point>();
      layers    = new Vector<Object>();
      }
    locations.add(loc);
    layers.add(grp);
    invalidate();
    }
  else {
    locations.elementAt(i).set(x, y);
    invalidate();
    }
}

//-----------------------------------------------------------------------------

public void delLayer(XMixed svg) {
int i;

  i = (layers != null) ? layers.indexOf(svg.asObject()) : -1;
  if (i >= 0) {
    locations.remove(i);
    layers.remove(i);
    invalidate();
    }
}

//-----------------------------------------------------------------------------

public void unload() {
  // Frees the bitmap; onDraw finds bits null and recreates it at the view's current size, then
  // repaints it.
  if (bits != null) {
    drawCanvas = null;
    bits.recycle();
    bits = null;
    }
}

//-----------------------------------------------------------------------------

public Canvas getDrawCanvas() {
return drawCanvas;
}

//-----------------------------------------------------------------------------

public void reload() {
// Forces the next draw to rerun xpaint into the bitmap rather than reuse its last contents.
dirty=true;
invalidate();
}

//-----------------------------------------------------------------------------

protected void onMeasure(int w, int h) {
int ww;
int hh;

  if (svgGroup == null) {
    ww = minwidth;
    hh = minheight;
    }
  else {
    ww =(int)Xsvg.groupWidth(svgGroup, 256, 256);
    hh =(int)Xsvg.groupHeight(svgGroup, 256, 256);
    if (ww < minwidth)
      ww = minwidth;
    if (hh < minheight)
      hh = minheight;
    }

  setMeasuredDimension(ww, hh);
}

//-----------------------------------------------------------------------------

protected void onLayout(boolean changed, int l, int t, int r, int b) {
int w;
int h;

  w = r - l;
  h = b - t;

  // The bitmap only grows: a smaller layout keeps the larger bitmap, and a view with an SVG group
  // gets none here.
  if ((svgGroup == null) && ((bits == null) || (bits.getWidth() < w) || (bits.getHeight() < h))) {
    createCanvas(w, h);
    dirty = true;
    }
}

//-----------------------------------------------------------------------------

public void onDraw(Canvas canvas) {
XApp app = XApp.self;
Point loc;

  // enter runs exactly once, before the first paint, with the bitmap canvas as the app's current
  // canvas.
  if (!entered) {
    app.setCanvas(drawCanvas);
    enter();
    app.setCanvas(null);
    entered = true;
    }

  if (svgGroup == null) {

    if (bits == null) {
      createCanvas(getWidth(), getHeight());
      dirty = true;
      }

    if (dirty) {
      // The parent must be a BaseManager; its background color fills the bitmap with alpha
      // dropped, so 0xff336699 gives r 0x33, g 0x66, b 0x99.
      BaseManager bm = (BaseManager)getParent();
      Rect rt = Xgui.get_client_rect(app, this);
      int rgb = bm.argbBackground & 0x00ffffff;
      int r=(rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
      drawCanvas.drawRGB(r, g, b);
      // Shifting by the client rectangle lets xpaint draw in client coordinates; the reverse
      // translate below restores the canvas for later repaints and touches.
      drawCanvas.translate(-rt.left, -rt.top);

      app.setCanvas(drawCanvas);
      xpaint();
      app.setCanvas(null);
      drawCanvas.translate(rt.left, rt.top);
      dirty = false;
      }

    canvas.drawBitmap(bits, 0.0f, 0.0f, null);
  }
else Xsvg.drawGroup(canvas, svgGroup, 0, 0, 256, 256);

  // Layers draw after the base content in insertion order, so later layers appear on top.
  if (layers != null) {
    int n, i;
    n = layers.size();
    for (i = 0; i < n; i ++) {
      loc = locations.elementAt(i);
      Xsvg.drawGroup(canvas, layers.elementAt(i), loc.x, loc.y, 256, 256);
      }
    }
}

//-----------------------------------------------------------------------------

public boolean onTouchEvent(MotionEvent event) {
XApp app = XApp.self;
ViewParent prnt;
Rect rt;

boolean ret = true;
 
  switch (event.getAction()) {
    // A cancel only calls the hook and reports the event as unhandled; every other action returns
    // true.
    case MotionEvent.ACTION_CANCEL:
      cancel();
      ret = false;
      break;
      
    default:
      prnt = getParent();
      
      rt = XApp.tmpRect;
      getGlobalVisibleRect(rt);
      // Raw screen position minus the view's visible top-left: a raw X of 150 with the rect
      // starting at 100 gives penX 50.
      Xgui.penX = (int)event.getRawX() - rt.left;
      Xgui.penY = (int)event.getRawY() - rt.top;
      if (prnt instanceof XScrolledCanvas)
        Xgui.penY += ((XScrolledCanvas)prnt).getOffsetY();
        
      rt = Xgui.get_client_rect(app, this);
      if (svgGroup == null) {
        drawCanvas.translate(-rt.left, -rt.top);
        // The view is invalidated only if drawFlag is true after the hook returns; clearing it
        // here means only this event's hook can request that.
        Xgui.drawFlag = false;
        app.setCanvas(drawCanvas);
        }

      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          touch();
          break;
        
        case MotionEvent.ACTION_UP:
          click();
          break;
        
        case MotionEvent.ACTION_MOVE:
          drag();
          break;
        }
        
      if (svgGroup == null) {
        app.setCanvas(null);
        drawCanvas.translate(rt.left, rt.top);
        if (Xgui.drawFlag)
          invalidate();
        }
      }
    
return ret;
}

//-----------------------------------------------------------------------------

abstract protected void xpaint();

protected void enter() {
  }

protected void touch() {
  }

protected void drag() {
  }

protected void cancel() {
  }

protected void click() {
  }

//-----------------------------------------------------------------------------

}
