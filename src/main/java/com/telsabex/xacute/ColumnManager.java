/*
 * Stacks children vertically and gives spare or missing height to children whose style word marks
 * them as fills. With style bit 0x2000 it turns into a scrolling viewport: measurement reports
 * only the tallest child, touch drags and d-pad keys move the scroll position, and a Scroller
 * fling is advanced from onDraw. If the first child added is a focusable loop item in such a
 * viewport, it switches to fixed-height rows with the platform list selector and divider. The
 * pressed row is then highlighted from touch interception, and the focused row from child focus
 * changes.
 */
package com.telsabex.xacute;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Scroller;

public class ColumnManager extends BaseManager {

	/**
	 * Tallest measured child; it is used as the measured height when scrolling without rows.
	 */
	private int maxChildH;
    private Drawable scrollUpImage;
    private Drawable scrollDnImage;
    private Rect viewRect;
    /**
     * Sum of the heights of non-fill children, used to share the space that is left when the
     * content overflows.
     */
    private int unfilledHeight;
    private VelocityTracker velocity;
    /**
     * Last touch y, shared by onInterceptTouchEvent and onTouchEvent to measure drags.
     */
    private float touchY;
    private Scroller myScroller;
    private Drawable selector;
    /**
     * Bounds of the focused row's highlight, null when no row has focus; setPressedRow returns the
     * selector here after a press ends.
     */
    private Rect selectorRect;
    private boolean showSelector;
    boolean captureClicks;

    /**
     * Drawable state sets fed to the selector for idle, pressed and focused rows.
     */
    private final int[] emptyState = {
    		android.R.attr.state_window_focused 
    };     		

    private final int[] pressState = {
    		android.R.attr.state_window_focused,
    		android.R.attr.state_enabled, 
    		android.R.attr.state_pressed 
    };     		

    private final int[] focusState = {
    		android.R.attr.state_window_focused,
    		android.R.attr.state_enabled,
    		android.R.attr.state_focused 
    };     		

	private Drawable divider;
	private int interRowH = 0, rowStride;

	private int rowSize;

	
	public ColumnManager(XPage xpage) {
		super(xpage, 0);
	}
	
	public ColumnManager(XPage xpage, int style, int cols, int rows) {
		super(xpage, style);
        // scrollUpImage, viewRect and myScroller are set together here, and the scrolling code
        // tests any one of them to mean the viewport is active.
        if ((style & 0x2000) != 0) {
            scrollUpImage = XApp.scrollUpImage;
            scrollDnImage = XApp.scrollDnImage;
            
            setWillNotDraw(false);
            viewRect = new Rect();
	        xpage.setScrolled(this);
	        setVerticalScrollBarEnabled(true);
	        myScroller = new Scroller(xpage.xactivity);
        }
        setLayoutParams(new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT, 
                0, 0));
		// When true, the interceptor takes every touch from the children even without scrolling.
		captureClicks = (style & 0x8000) != 0;
		interRowH = 0;
	}
	
	
	/**
	 * Called once, when the first child arrives, so the row setup depends on that first child and
	 * on loopCount being set before it.
	 */
	private void doContentSetup() {
		View rowView;
		
		rowView = getChildAt(0);
		
		// selectable rows only for a scrolled, focusable loop without fills
		if (loopCount > 0 && rowView.isFocusable() && nFills == 0 && viewRect != null 
				&& selector == null) {
			
			int[] attrs = { android.R.attr.listSelector,
				            android.R.attr.divider };
			TypedArray a = 
				getContext().obtainStyledAttributes(
						null, attrs, android.R.attr.listViewWhiteStyle, 0);
			
		    selector = a.getDrawable(0);
			
			divider = a.getDrawable(1);
			if (divider != null) {
				interRowH = divider.getIntrinsicHeight();
			}
			
			// fixed row height of three lines of the default font
			rowSize = (int)XApp.defaultPaint.getFontSpacing() * 3;
			rowStride = rowSize + interRowH;  
			
			a.recycle();
			
			setPadding(1, 0, 1, 0);
			setEnabled(true);
		}
	}
	
	@Override
	public void add(XPage xpage, View child, int exStyle, int id) {
		super.add(xpage, child, exStyle, id);
		if (getChildCount() == 1) 
			doContentSetup();
		// Checked after setup, so from the first row on every MessageField loses its own highlight
		// when rows use the selector.
		if (selector != null && child instanceof MessageField) {
			MessageField mf = (MessageField) child;
			mf.setHighlightDisabled(true);
		}
	}
	
	/**
	 * Measures each visible child against what is left of the height; in a scrolling viewport room
	 * is not reduced, so each child may take the full height.
	 */
	protected void pack(int maxWidth, int maxHeight) {
		int i, n, mW, mH, room;
		View child;
		
		room = maxHeight;
		maxChildH = 0;
		nFills = 0;
		packedWidth = 0;
		packedHeight = 0;
		unfilledHeight = 0;
		n = getChildCount();
		
		for (i=0; i<n; i++) {
			child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				if (i > 0)
					packedHeight += interRowH;
				
	        	measureChild(child, MeasureSpec.AT_MOST|maxWidth, 
	        					MeasureSpec.AT_MOST|Math.max(0, room));
	
	        	mW = child.getMeasuredWidth();
	        	mH = child.getMeasuredHeight();
	        	if (mW > packedWidth)
	        		packedWidth = mW;
	        	if (mH > maxChildH)
	        		maxChildH = mH;
	        	packedHeight += mH;
	        	if ((exStyles.get(i) & 2) != 0)		// vertical fill
	        		++nFills;
	        	else {
	        		unfilledHeight += mH;
	        		if (scrollUpImage == null)
	        			room -= mH;
	        	}
			}
		}
		// Fixed rows override the summed heights: 10 rows of stride 49 give 490, counting hidden
		// children too.
		if (selector != null) 
			packedHeight = rowStride * n; 
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The margins are taken off before packing and added back to the measured size.
		pack(MeasureSpec.getSize(widthMeasureSpec)-hmargin, 
				MeasureSpec.getSize(heightMeasureSpec)-vmargin);
		if (myScroller == null)
			setMeasuredDimension(packedWidth+hmargin, packedHeight+vmargin);
		else {
			// A viewport reports only the tallest child or one row and leaves the real height to
			// its parent.
			if (selector == null)
				setMeasuredDimension(packedWidth+hmargin, maxChildH+vmargin);
			else
				setMeasuredDimension(packedWidth+hmargin, rowSize+vmargin);
		}
	}
		
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int i, n, x, y, w, colWidth, fill, subH, parcelH;
		boolean trimmed, displaced;
		View child;
		
		colWidth = (r-l) - getPaddingLeft() - getPaddingRight() - this.hmargin;		
		i = 0;
		n = getChildCount();
		
		x = getPaddingLeft() + offx;
		y = getPaddingTop() + offy;
		
		if (selector == null) {
			// Without fills, extra space stays empty. With fills, each fill child gets an equal
			// share: height 500 and packed 400 with two fills add 50 to each.
			fill = (b - t) - this.vmargin - packedHeight;
			displaced = fill < 0;
			// overflow with nothing to fill: shrink the scrolled children instead
			trimmed = displaced && nFills == 0;
			if (! trimmed) {			
				if (displaced)
					fill = ((b-t) - this.vmargin) - unfilledHeight;
				if (nFills > 0)
					fill /= nFills;
			}
			for (; i<n; i++) {
				child = getChildAt(i);
				int exStyle = exStyles.get(i);
				if (child.getVisibility() != GONE) {
					if ((exStyle & 0x10000) != 0)
						w = colWidth;
					else
						w = child.getMeasuredWidth();
					subH = child.getMeasuredHeight();
					if ((exStyle & 2) != 0) {
						if (!displaced)
							parcelH = subH + fill;
						else
							parcelH = fill;
						// Bit 0x20000 stretches the fill child to its whole parcel instead of
						// aligning it inside.
						if ((exStyle & 0x20000) != 0)
							subH = parcelH;
					}
					else if (trimmed && (exStyle & 0x2000) != 0) {
						// negative fill is the overflow still to absorb
						parcelH = subH + fill;
						if (parcelH >= 0)
							fill = 0;
						else {
							fill = parcelH;
							parcelH = 0;
						}
						subH = parcelH;
					}
					else
						parcelH = subH;
					if (i > 0)
						y += interRowH;
					align(child, exStyle, x, y, w, subH, 
								colWidth, parcelH);
					y += parcelH;
				}
			}
		}
		else {		// list, table with selectable rows

			// Each row gets a parcel exactly rowSize high, whatever it measured, and its content
			// is placed by padding.
			for (; i<n; i++) {
				int exStyle = exStyles.get(i);
				child = getChildAt(i);
				if (child.getVisibility() != GONE) {
					if ((exStyle & 0x10000) != 0)
						w = colWidth;
					else
						w = child.getMeasuredWidth() - child.getPaddingLeft() - child.getPaddingRight();
					subH = child.getMeasuredHeight() - child.getPaddingTop() - child.getPaddingBottom();
					if (i > 0)
						y += interRowH;
					paddingAlign(child, exStyle, x, y, w, subH, 
								colWidth, rowSize);
					y += rowSize;
				}
			}
		}
		
		if (scrollUpImage != null) {
		    scrollUpImage.setBounds(0, 0, scrollUpImage.getIntrinsicWidth(), scrollUpImage.getIntrinsicHeight());
		}
		if (scrollDnImage != null) {
		    scrollDnImage.setBounds(50, 0, 50+scrollUpImage.getIntrinsicWidth(), scrollUpImage.getIntrinsicHeight());
		}
        layoutScrolls();
	}

	private void setPressedRow(int y) {
		int top;
		int n = getChildCount();
		if (y >= 0 && y < n) {
			// The argument is a row index, not a pixel y; indexes at or past the child count
			// change nothing.
			top = offy + rowStride * y;
			if (showSelector) {
				invalidate(selector.getBounds());
			}
			viewRect.set(0, top, getWidth(), rowSize+top);
			selector.setBounds(viewRect.left, viewRect.top,
							   viewRect.right, viewRect.bottom);
			showSelector = true;
			selector.setState(pressState);
			invalidate(viewRect);
		}
		else if (y < 0) {
		    // A negative index ends the press and puts the highlight back on the focused row, if
		    // there is one.
		    showSelector = false;
		    selector.setState(emptyState);
			invalidate(selector.getBounds());
			// restore the focus highlight of the focused row
			if (selectorRect != null) {
			    showSelector = true;
				selector.setState(focusState);
				selector.setBounds(selectorRect.left, selectorRect.top,
								selectorRect.right, selectorRect.bottom);
				invalidate(selectorRect);
			}
		}
		
	}
	
	@Override
	protected void onChildFocusChange(View child, boolean hasFocus) {
		int top, bottom, y, h;
		
		if (hasFocus && viewRect != null) {
			top = getScrollY();
			if (selector != null) {
				// Rows are placed by index times stride. A row taller than the viewport is aligned
				// by its top; otherwise the bottom is brought into view: viewport 200, scrollY 0,
				// row at 196 with stride 49 scrolls to 45.
				y = indexOfChild(child) * rowStride;
				if (y < top) 
					scrollTo(0,y);
				else {
					bottom = top + viewRect.height();
					h = rowStride;
					if (h > viewRect.height())
						h = viewRect.height();
					
					if ((y+h) > bottom)
						scrollTo(0,(y+h)-viewRect.height());
				}
			}
			else {
				getGlobalVisibleRect(viewRect);
				y = child.getTop();
				if (y < top) 
					scrollTo(0,y);
				else {
					bottom = top + viewRect.height();
					h = child.getHeight();
					if (h > viewRect.height())
						h = viewRect.height();
					if ((y+h) > bottom)
						scrollTo(0,(y+h)-viewRect.height());
				}
			}
			
		}

		if (selector != null) {
			if (hasFocus) {
				// The highlight is moved to the newly focused row and offset by offy, as in
				// setPressedRow.
				y = offy + indexOfChild(child) * rowStride;
				selectorRect = new Rect();
				selectorRect.set(0, y, getWidth(), rowSize+y);
				selector.setBounds(selectorRect.left, selectorRect.top,
								   selectorRect.right, selectorRect.bottom);
				selector.setState(focusState);
				showSelector = true;
				invalidate(selectorRect);
			}
			else if (showSelector) {
				// lose focus
				selectorRect = null;
				showSelector = false;
				selector.setState(emptyState);
				invalidate(selector.getBounds());
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        layoutScrolls();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int top, y, h, n;
		int left = offx;
		int right = getWidth() - hmargin;
		
		top = getScrollY();
		
		// Drawn before the children so the highlight sits behind the row content.
		if (showSelector)
			selector.draw(canvas);

		super.onDraw(canvas);
		if (divider != null) {
			// One divider goes in the gap before each row after the first, so n rows get n-1
			// dividers.
			y = getPaddingTop() + offy + rowStride - interRowH;
			n = getChildCount(); 
			for (int i=1; i<n; i++) {
				divider.setBounds(left, y, right, y+interRowH);
				divider.draw(canvas);
				y += rowStride;
			}

		}
		// The arrows are placed at the top and bottom right of the visible part, which starts at
		// scrollY; the up arrow shows only when scrolled, the down arrow only when content lies
		// below.
		if (scrollUpImage != null && getScrollY() > 0) {
			scrollUpImage.setBounds(right-2-scrollUpImage.getIntrinsicWidth(), top+2, right-2,
					top + 2 + scrollUpImage.getIntrinsicHeight());
			scrollUpImage.draw(canvas);
		}
		if (scrollDnImage != null) {
			getGlobalVisibleRect(viewRect);
			h = getScrollY() + viewRect.height();
			if (h < packedHeight) {
				top = h - 2 - scrollUpImage.getIntrinsicHeight();
				scrollDnImage.setBounds(right-2-scrollUpImage.getIntrinsicWidth(), top, right-2,
						top + scrollUpImage.getIntrinsicHeight());
				scrollDnImage.draw(canvas);
			}
		}
		// continue a running fling
		if (myScroller != null && myScroller.computeScrollOffset()) {
			scrollTo(0,myScroller.getCurrY());
		}
	}
	
	// Page scrolling with the d-pad
	@Override
	public boolean onKeyScroll(int what) {
		int y, h;
		
		// Pages by one visible height, clamped to 0 and packedHeight minus the visible height:
		// with 1000 and 300 the limit is 700, so from 600 a page down stops at 700.
		if (what == KeyEvent.KEYCODE_DPAD_UP) {
			y = getScrollY();
			if (y > 0) {
				getGlobalVisibleRect(viewRect);
				y -= viewRect.height();
				if (y < 0)
					y = 0;
				scrollTo(0, y);
				return true;
			}
		}
		else if (what == KeyEvent.KEYCODE_DPAD_DOWN) {
			h = packedHeight;
			y = getScrollY();
			getGlobalVisibleRect(viewRect);
			h -= viewRect.height();
			if (y < h) {
				y += viewRect.height();
				if (y > h)
					y = h;
				scrollTo(0, y);
				return true;
			}
		}
		// False tells the caller nothing moved, so the key can be handled elsewhere.
		return false;
	}

	private void layoutScrolls() {
		if (viewRect != null) {
			
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// A true result takes the rest of the gesture away from the children and sends it to
		// onTouchEvent.
		boolean isScroller;
		if (myScroller == null)
			isScroller = captureClicks;
		else {
			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					float dY = event.getY() - touchY;
					// A drag past the touch slop becomes a scroll and drops the pressed-row
					// highlight.
					if (Math.abs(dY) > ViewConfiguration.getTouchSlop()) {
						if (selector != null)
							setPressedRow(-1);
						isScroller = true;
					}
					else
						isScroller = captureClicks;
			    	break;
				case MotionEvent.ACTION_UP:
					if (selector != null)
	    				setPressedRow(-1);
					isScroller = captureClicks;
			    	break;
				case MotionEvent.ACTION_DOWN:
					// A down during a running fling is intercepted so it stops the fling.
					// Otherwise the row under the finger is pressed, e.g. scrollY 100 and y 50
					// with stride 49 give row 3.
					if (myScroller.isFinished()) {
						isScroller = captureClicks;
						touchY = event.getY();
		    			if (selector != null)
		    				setPressedRow((getScrollY()+(int)touchY)/rowStride);
					}
					else
						isScroller = true;
			    	break;
			    default:
			    	isScroller = captureClicks;
			    	break;
			}
		}
		return isScroller;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Without the scroll style, touches go to the BaseManager edge handling.
		if (scrollUpImage == null) {
			return super.onTouchEvent(event);
		}
		
		if (velocity == null) {
			velocity = VelocityTracker.obtain();
		}
		velocity.addMovement(event);
		float y = event.getY();
		int delta;
		int h;
		int current;
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Delta is old y minus new y, so a finger moving up scrolls down, clamped between
				// 0 and packedHeight minus the visible height.
				delta = (int) (touchY - y);
				touchY = y;
				if (delta < 0) {
					if (getScrollY() > 0) 
						scrollBy(0, Math.max(-getScrollY(), delta));
				}
				else if (delta > 0) {
					h = packedHeight;
					current = getScrollY();
					getGlobalVisibleRect(viewRect);
	        		h -= viewRect.height();
					if (current < h) {
						delta = Math.min(h - current, delta);
						scrollBy(0, delta);
					}
				}
		    	break;
			case MotionEvent.ACTION_UP:
				delta = 0;

				VelocityTracker velocityTracker = velocity;
	            // Velocity is in pixels per second. A fast enough release starts a fling bounded
	            // to the same scroll range and consumes the event.
	            velocityTracker.computeCurrentVelocity(1000);
	            int initialVelocity = (int) velocityTracker.getYVelocity();

	            if ((Math.abs(initialVelocity) > ViewConfiguration.getMinimumFlingVelocity()) &&
	                    (getChildCount() > 0)) {
	                int deltaY = -initialVelocity;
	                h = packedHeight;
					getGlobalVisibleRect(viewRect);
	        		h -= viewRect.height();
	                myScroller.fling(0, getScrollY(), 0, 
	                		deltaY, 0, 0, 0, h);							
	                invalidate();
	                delta = 1;		// fling started, event consumed
	            }
	            // The tracker is released after each gesture and obtained again on the next touch.
	            velocity.recycle();
	            velocity = null;

	    			if (selector != null) {
	    				setPressedRow(-1);
	    			}
	            if (delta != 0)
	            	return true;
	    		break;
			case MotionEvent.ACTION_DOWN:
				touchY = y;
				if (!myScroller.isFinished()) {
					myScroller.abortAnimation();
					return true;
				}
				break;
			default:
				return super.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}	
	
	
}
