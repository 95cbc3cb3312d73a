package com.telsabex.xacute;

/**
 * One options-menu item of a page: XPage.fillOptionsMenu shows label, and a choice reaches the
 * page's click() with xid.
 */
public class XMenu
{
	public int xid;
	public String label;

	public XMenu(XPage page, String label, int id)
	{
		this.label = label;
		xid = id;
	}
}
