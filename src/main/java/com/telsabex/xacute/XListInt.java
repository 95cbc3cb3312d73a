package com.telsabex.xacute;

import java.util.Vector;

/**
 * Tcl list of integers.
 */
public class XListInt extends Vector<Integer>
{
	public XListInt()
	{
		super();
	}

	/**
	 * The number is the initial capacity, not a size.
	 */
	public XListInt(int capacity)
	{
		super(capacity);
	}

	/**
	 * Out of range gives 0.
	 */
	public int element(int i)
	{
		return (i >= 0 && i < size()) ? elementAt(i).intValue() : 0;
	}

	public void addElement(int v)
	{
		super.addElement(Integer.valueOf(v));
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
}
