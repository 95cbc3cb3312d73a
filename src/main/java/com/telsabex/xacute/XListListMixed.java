package com.telsabex.xacute;

import java.util.Vector;

/**
 * Tcl list whose elements are lists.
 */
public class XListListMixed extends Vector<XListMixed>
{
	public XListListMixed()
	{
		super();
	}

	/**
	 * The number is the initial capacity, not a size.
	 */
	public XListListMixed(int capacity)
	{
		super(capacity);
	}

	public XListListMixed(XListMixed l)
	{
		super(l.size());
		for (int i = 0; i < l.size(); i++)
			addElement(l.elementAt(i).asListMixed());
	}

	public static XListListMixed New(String s)
	{
		return new XListListMixed(XListMixed.New(s));
	}

	/**
	 * Out of range gives an empty list.
	 */
	public XListMixed element(int i)
	{
		return (i >= 0 && i < size()) ? elementAt(i) : new XListMixed();
	}

	/**
	 * Compares each inner list by its string form; -1 when absent.
	 */
	public int search(String s)
	{
		for (int i = 0; i < size(); i++)
			if (elementAt(i).asString().equals(s))
				return i;
		return -1;
	}

	public String asString()
	{
		return new XListMixed(this).asString();
	}

	@Override
	public String toString()
	{
		return asString();
	}

	/**
	 * lreplace in place, as XListMixed.modify.
	 */
	public void modify(int first, int last, XListListMixed repl)
	{
		int[] r = X.replaceRange(first, last, size());
		subList(r[0], r[1]).clear();
		addAll(r[0], repl);
	}
}
