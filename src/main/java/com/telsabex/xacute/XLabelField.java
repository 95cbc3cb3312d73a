/*
 * Builds a text label from a message, a font index and style bits, in black at a size from
 * XApp.fontSizes; xForeground changes its color later.
 */
package com.telsabex.xacute;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

//----------------------------------------------------------------
public final class XLabelField extends TextView {
//----------------------------------------------------------------

//-----------------------------------------------------------------------------

public XLabelField(String msg, int fontNo, XPage page, int style) {
super(page.xactivity);

setText(msg);
// Spans the parent's full width, with a height that fits the text, placed at 0,0.
setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
setTextColor(0xff000000);
// fontNo must be a valid index into XApp.fontSizes, whose values are applied as
// density-independent pixels.
setTextSize(TypedValue.COMPLEX_UNIT_DIP, XApp.fontSizes[fontNo]);
  
// Each style bit is tested separately, so bold, underline and focusable combine freely; other bits
// are ignored here.
if ((style & 0x0004) != 0)   // bold
  setTypeface(Typeface.DEFAULT_BOLD);
if ((style & 0x0020) != 0)   // underline
  setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

if ((style & 0x8000) != 0)   // focusable
  setFocusable(true);

}

//-----------------------------------------------------------------------------

public void xForeground(int argb) {
setTextColor(argb);
}

//-----------------------------------------------------------------------------

}
