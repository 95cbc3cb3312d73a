package com.telsabex.xacute;

import java.util.Hashtable;

/**
 * Tcl array of XMixed values, in the shape of XArrayString; get gives null for a missing key.
 */
final public class XArrayMixed
{
	Hashtable<String, XMixed> table;

	public XArrayMixed()
	{
		table = new Hashtable<String, XMixed>();
	}

	public void set(String key, XMixed val)
	{
		table.put(key, val);
	}

	public XMixed get(String key)
	{
		return( table.get(key) );
	}

	public int exists(String key)
	{
		return( table.containsKey(key)?1:0 );
	}
}
