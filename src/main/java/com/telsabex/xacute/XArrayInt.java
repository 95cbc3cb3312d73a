package com.telsabex.xacute;

import java.util.Hashtable;

/**
 * Tcl array of Integer values, in the shape of XArrayString; get gives null for a missing key.
 */
final public class XArrayInt
{
	Hashtable<String, Integer> table;

	public XArrayInt()
	{
		table = new Hashtable<String, Integer>();
	}

	public void set(String key, int val)
	{
		table.put(key, val);
	}

	public Integer get(String key)
	{
		return( table.get(key) );
	}

	public int exists(String key)
	{
		return( table.containsKey(key)?1:0 );
	}
}
