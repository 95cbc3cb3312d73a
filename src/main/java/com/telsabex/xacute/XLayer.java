/*
 * A column manager that keeps the BaseManager it was given as layoutBase and builds a background
 * only when a positive radius or a non-zero alpha is requested.
 */
package com.telsabex.xacute;

// ---------------------------------------------------------------------------
public final class XLayer extends ColumnManager {
// ---------------------------------------------------------------------------

// Instance data ............................................................

public BaseManager layoutBase;
public int           exStyle;


//-----------------------------------------------------------------------------

public XLayer(BaseManager prnt, int argb, int radius, int opts, XPage page, int style, int minCols, int minRows) {
super(page, style, minCols, minRows);

layoutBase = prnt;

// Only the low four bits of opts reach makeBackground, so 0x0035 passes 0x0005.
if ((radius > 0) || ((argb & 0xff000000) != 0))
  makeBackground(argb, radius, opts &= 0x000f);

}

//-----------------------------------------------------------------------------

} // XLayer
