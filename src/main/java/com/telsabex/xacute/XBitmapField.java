/*
 * A view that draws one Drawable at its intrinsic size. Style bit 0x8000 makes it focusable and
 * adds a translucent blue paint. With that paint the image is inset by one pixel and drawn over a
 * focus rectangle.
 */
package com.telsabex.xacute;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsoluteLayout;

final public class XBitmapField extends View
{
	private Drawable bitmap;
	private Rect frect;
	private Paint paint;
	
	/**
	 * With the focus paint a 32x32 image gets bounds (1,1)-(33,33), inside the 34x34 size
	 * onMeasure reports.
	 */
	private void layoutBitmap()
	{
		if( paint!=null )
		{
			frect.left = 1;
			frect.top = 1;
	        frect.right = bitmap.getIntrinsicWidth()+1;
	        frect.bottom = bitmap.getIntrinsicHeight()+1;
		}
		else
		{			
			frect.left = 0;
			frect.top = 0;
	        frect.right = bitmap.getIntrinsicWidth();
	        frect.bottom = bitmap.getIntrinsicHeight();
		}
        bitmap.setBounds(frect);
	}
	
	private void setup(int style)
	{
		// Full parent width, content height, at (0,0) of an AbsoluteLayout.
		setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
		frect = new Rect();
		// focusable style bit
		if( (style & 0x8000)!=0 )
		{
			setFocusable(true);
			paint = new Paint();
	        paint.setColor(0x880000FF);
	        
		}
		layoutBitmap();
	}
	
	public XBitmapField(Drawable dr, XPage page, int style)
	{
		super(page.xactivity);
		bitmap = dr;
        setup(style);
	}
	
	public XBitmapField(int rid, XPage page, int style)
	{
		super(page.xactivity);
		bitmap = getResources().getDrawable(rid);
        setup(style);
	}
	
	protected void onMeasure(int wspec, int hspec)
	{
		// Ignores the parent's specs and always reports the image size plus the border.
		int ww, hh;
		ww = bitmap.getIntrinsicWidth();
		hh = bitmap.getIntrinsicHeight();
		if( paint!=null )
		{
			ww+=2;
			hh+=2;
		}
		setMeasuredDimension(ww, hh);
	}
	
	protected void onDraw(Canvas canvas) 
	{
		// Only a focusable field can gain focus, and only such a field has a paint.
		if( hasFocus() )
		{
			getDrawingRect(frect);
			canvas.drawRect(frect, paint);
		}
		bitmap.draw(canvas);
	}

	/**
	 * Resets the bounds and requests layout so the measured size follows the new image.
	 */
	public void reload(Drawable dr)
	{
		bitmap = dr;
        layoutBitmap();
		requestLayout();
	}
}
