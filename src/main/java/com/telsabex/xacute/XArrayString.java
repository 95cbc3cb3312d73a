/*
 * Wraps a string-to-string table; get returns null for absent keys, and exists returns 1 or 0
 * instead of a boolean.
 */
package com.telsabex.xacute;

import java.util.Hashtable;

final public class XArrayString
{
	Hashtable<String, String> table;
	
	public XArrayString()
	{
		table = new Hashtable<String, String>();
	}
	
	public void set(String key, String val)
	{
		table.put(key, val);
	}

	public String get(String key)
	{
		return( table.get(key) );
	}

	public int exists(String key)
	{
		return( table.containsKey(key)?1:0 );
	}
}
