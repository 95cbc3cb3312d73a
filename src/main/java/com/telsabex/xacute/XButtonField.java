/*
 * A Button showing the given text, built on the page's activity, sized to its content at (0,0) of
 * an AbsoluteLayout.
 */
package com.telsabex.xacute;

import android.widget.AbsoluteLayout;
import android.widget.Button;

final public class XButtonField extends Button
{
	public XButtonField(String txt, XPage page, int style)
	{
		super(page.xactivity);
		setText(txt);
		setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
	}
}
