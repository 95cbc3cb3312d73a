package com.telsabex.xacute;

import java.util.Hashtable;

/**
 * Tcl array of XListMixed values, in the shape of XArrayString; get gives null for a missing key.
 */
final public class XArrayListMixed
{
	Hashtable<String, XListMixed> table;

	public XArrayListMixed()
	{
		table = new Hashtable<String, XListMixed>();
	}

	public void set(String key, XListMixed val)
	{
		table.put(key, val);
	}

	public XListMixed get(String key)
	{
		return( table.get(key) );
	}

	public int exists(String key)
	{
		return( table.containsKey(key)?1:0 );
	}
}
