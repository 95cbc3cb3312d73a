/*
 * A layout container that stacks nothing itself: it stores a per-child style word in a vector
 * whose indexes match the child indexes, and walks its view tree recursively. The walks save and
 * restore scroll positions, collect hidden child ids, reload or unload children, and find the
 * first focusable view. Subclasses call paddingAlign or align from their own layout code to place
 * each child inside a parcel, using the horizontal and vertical bits of that child's style word.
 * makeBackground sets the margins and offsets that onTouchEvent later uses to send edge touches to
 * the nearest child.
 */
package com.telsabex.xacute;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;

import java.util.Vector;

public class BaseManager extends AbsoluteLayout {
	protected boolean repack;
	protected int userWidth, userHeight;
	protected int packedWidth, packedHeight;
	protected int nFills;
	/**
	 * Kept in step with the child list only through add and deleteAll, so getExStyle's index
	 * lookup holds for children added through add.
	 */
	protected Vector<Integer> exStyles = new Vector<Integer>();
	protected int mystyle;
	protected int loopCount = -1;	// >= 0 when the children are loop items
	protected int nHeaders = 0;
	
	/**
	 * Set only by makeBackground: each margin is the full corner radius and each offset is half of
	 * it, so content is inset equally on both sides.
	 */
	protected int vmargin = 0;
	protected int hmargin = 0;
	protected int offy = 0;
	protected int offx = 0;
	public int argbBackground;
	
	BaseManager(XPage xpage, int style) {
		super(xpage.xactivity);
        // Bit 0x40000 is tested only inside the 0x8000 branch, so on its own it has no effect.
        if ((style & 0x8000) != 0) {
        	setFocusable(true);
        	setClickable(true);
        	if ((style & 0x40000) != 0) 
        		setFocusableInTouchMode(true);
        }
        argbBackground = -1;
	}

	public int getVirtualHeight() {
		return packedHeight;
	}
	
	/**
	 * Depth-first: nested managers record their own children before this level records the nested
	 * manager's scroll.
	 */
	public void saveUiState(Bundle out, Vector<Integer> hidden ) {
		int n = getChildCount();
		for (int i=0; i<n; i++) {
			View child = getChildAt(i);
			if (child instanceof BaseManager) {
				((BaseManager)child).saveUiState(out, hidden);
				if (child.isVerticalScrollBarEnabled()) {
					int h = ((BaseManager)child).getVirtualHeight();
					// Stored as a fraction of the virtual height rather than in pixels, e.g.
					// scrollY 150 over height 600 gives 0.25, which restoreUiScrolls turns into
					// 200 if the height has grown to 800.
					out.putFloat("i"+XPage.xUiIndex(child)+"ScrollPercent", (float)child.getScrollY()/h);
				}
			}
			else if (child instanceof RtfField) {
				int h = ((RtfField)child).getVirtualHeight();
				out.putFloat("i"+XPage.xUiIndex(child)+"ScrollPercent", (float)child.getScrollY()/h);
			}
			if (child.getVisibility() == View.GONE) {
				int id = XPage.xUiIndex(child);
				// Children with an index of zero or less are never listed as hidden.
				if (id > 0)
					hidden.add(new Integer(id));
			}
		}
	}

	/**
	 * Reads back the fractions saved by saveUiState, under keys built the same way from each
	 * child's index.
	 */
	public void restoreUiScrolls(Bundle in) {
		int n = getChildCount();
		for (int i=0; i<n; i++) {
			View child = getChildAt(i);
			if (child instanceof BaseManager) {
				((BaseManager)child).restoreUiScrolls(in);
				if (child.isVerticalScrollBarEnabled()) {
					int h = ((BaseManager)child).getVirtualHeight();
					child.scrollTo(0, (int) (in.getFloat("i"+XPage.xUiIndex(child)+"ScrollPercent")*h));
				}
			}
			else if (child instanceof RtfField) {
				int h = ((RtfField)child).getVirtualHeight();
				child.scrollTo(0, (int) (in.getFloat("i"+XPage.xUiIndex(child)+"ScrollPercent")*h));
			}
		}
	}
	
	public void makeBackground(int c, int radius, int corners) {
		// For radius 10 this gives offsets 5 and margins 10, leaving 5 pixels of margin on each
		// side.
		offx = offy = radius>>1;
		vmargin = radius;
		hmargin = radius;
        argbBackground = c;
        setBackgroundDrawable(new BackgroundDrawable(c, radius, corners));
	}
	
	public void makeGradient(int c1, int c2, int c3, int c4) {
		Drawable bg = getBackground(); 
		// Reuses an existing BackgroundDrawable so a prior makeBackground colour and radius are
		// kept; otherwise installs one with no radius first.
		if (bg == null || !(bg instanceof BackgroundDrawable)) {
			bg = new BackgroundDrawable(-1, 0, 0);
        	setBackgroundDrawable(bg);
		}
        ((BackgroundDrawable)bg).makeGradient(c1, c2, c3, c4);
	}
	
	public void setLoopSize(int size) {
		loopCount = size;
	}
	
	public void setLoopHeaders(int n) {
		nHeaders = n;
	}
	
	public int getLoopSize() {
		return loopCount;
	}
	
	public int getLoopHeaders() {
		return nHeaders;
	}
	
	public void add(XPage page, View child, int exstyle, int id) {
		child.setTag(new Integer(id));
		// AdapterView throws if given a click listener, so it is left without one.
		if (! (child instanceof AdapterView))
	        child.setOnClickListener(page);
		addView(child);
		exStyles.addElement(new Integer(exstyle));
		page.mapField(child, id);
	} // add
	
	public final int getExStyle(View child) {
		Integer exStyle = (Integer) exStyles.elementAt(indexOfChild(child));
		return exStyle.intValue();
	}

	/**
	 * Lays the child out over the whole parcel and aligns its content with padding.
	 */
	protected final void paddingAlign(View child, int exStyle, int cellX, int cellY, int cellWidth, int cellHeight, int parcelWidth, int parcelHeight) {		
		// For parcel 100 and cell 60: with 0x800, hPad 40 halves to 20 and x becomes 20; with
		// 0x100, x is 40 and right padding 0; with neither bit, left 0 and right 40.
		int x, y;
		int hPad, vPad;

		x = 0;
		hPad = parcelWidth - cellWidth;
		if ((exStyle & 0x800) != 0) {
			hPad >>= 1;
			x = parcelWidth - cellWidth - hPad;
		}
		else if ((exStyle & 0x100) != 0) {
			x = hPad;
			hPad = 0;
		}
		
		y = 0;
		vPad = parcelHeight - cellHeight;
		if ((exStyle & 0x1000) != 0) {
			vPad >>= 1;
			y = parcelHeight - cellHeight - vPad;
		}
		else if ((exStyle & 0x400) != 0) {
			y = vPad;
			vPad = 0;
		}
		child.setPadding(x, y, hPad, vPad);
		child.layout(cellX, cellY, cellX+parcelWidth, cellY+parcelHeight);
	} // paddingAlign
	
	/**
	 * Unlike paddingAlign, the child keeps its cell size and is only shifted, and only when the
	 * parcel is larger than the cell.
	 */
	protected final void align(View child, int exStyle, int cellX, int cellY, int cellWidth, int cellHeight, int parcelWidth, int parcelHeight) {		
		int x, y;

		x = cellX;
		if (parcelWidth > cellWidth) {
			if ((exStyle & 0x800) != 0)
				x += (parcelWidth - cellWidth) >> 1;
			else if ((exStyle & 0x100) != 0)
				x += parcelWidth - cellWidth;
		}
			
		y = cellY;
		if (parcelHeight > cellHeight) {
			if ((exStyle & 0x1000) != 0)
				y += (parcelHeight - cellHeight) >> 1;
			else if ((exStyle & 0x400) != 0)
				y += parcelHeight - cellHeight;
		}
			
		child.layout(x, y, x+cellWidth, y+cellHeight);
	} //align
	
	public void deleteAll() {
		removeAllViews();
		// Clearing both together keeps the style vector aligned with the children.
		exStyles.clear();
	}

	public void unloadAll() {
		int i, n;
		
		n = getChildCount();
		for (i=0; i<n; i++) {
			View child = getChildAt(i);
			if (child instanceof BaseManager) {
				((BaseManager)child).unloadAll();
			}
			else if (child instanceof XCanvas) {
				((XCanvas)child).unload();
			}
		}
	}

	/**
	 * Each loop item is taken to own k consecutive children: with 12 children and loopCount 4, k
	 * is 3 and child 7 runs under context 2; loopCount 0 puts every child in context 0, and k is
	 * forced to 1 when there are fewer children than items.
	 */
	public void reloadAll(int what) {
		int k = 1;
		int n = getChildCount();
		boolean isLoop = loopCount >= 0;
		
		if (isLoop) {
			if (loopCount > 0) {
				k = n/loopCount;
			}	
			else {
				k = n;
			}
			if (k == 0)
				k = 1;
		}

		for (int i=0; i<n; i++) {
			View child = getChildAt(i);
			if (isLoop) 
				Xgui.setContext(i/k);
			if (child instanceof BaseManager) {
				((BaseManager)child).reloadAll(what);
			}
			else {
				Integer id = (Integer) child.getTag();
				// Only leaf children whose tag id equals what are reloaded; nested managers are
				// searched but never reloaded as a whole.
				if (id != null && id.intValue() == what) {
					XActivity xact = (XActivity) getContext();
					xact.page.reload(child, what);
				}
			}
		}
	}

	/**
	 * Nested managers are searched depth-first but are not themselves tested for focusability.
	 */
	public View findFirstNavigatable() {
		int i, n;
		View child, focus;
		
		focus = null;
		n = getChildCount();
		for (i=0; i<n; i++) {
			child = getChildAt(i);
			if (child instanceof BaseManager) {
				if ((focus = ((BaseManager)child).findFirstNavigatable()) != null)
					break;
			}
			else if (child.isFocusable()) {
				focus = child;
				break;
			}
		}
		return focus;
	}

	/**
	 * Returns the first child in index order whose hit rectangle holds the point, using the shared
	 * XApp.tmpRect as scratch.
	 */
	View findChildAt(int x, int y) {
		View child = null;
		
		for (int i=0; i<getChildCount(); i++) {
			child = getChildAt(i);
			child.getHitRect(XApp.tmpRect);
			if (XApp.tmpRect.contains(x, y))
				return child;
		}
		return null;
	}

	/**
	 * Touches in the margin band are moved onto the content: near the left or top they shift in by
	 * the offset, near the right or bottom they clamp to the inner edge, e.g. width 100, hmargin
	 * 10, offx 5 moves x 97 to 94.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int dx = 0, dy = 0;
		int x = (int)event.getX();
		int y = (int)event.getY();
		if (x < offx)
			dx = offx;
		else if (x > (getWidth()-1)-(hmargin-offx))
			dx = (getWidth()-1)-(hmargin-offx) - x;
		if (y < offy)
			dy = offy;
		else if (y > (getHeight()-1)-(vmargin-offy))
			dy = (getHeight()-1)-(vmargin-offy) - y;
		if (dx != 0 || dy != 0) {	
			View child = findChildAt(x+dx, y+dy);
			if (child != null) {
				event.offsetLocation(dx, dy);
				return child.onTouchEvent(event);
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * No action here; ColumnManager overrides it to scroll to the focused child and move its row
	 * highlight.
	 */
	protected void onChildFocusChange(View child, boolean hasFocus) {}

	/**
	 * Returns false to report the key as unhandled; ColumnManager returns true only when it
	 * actually scrolled.
	 */
	public boolean onKeyScroll(int what) {
		return false;
	}

	
}
