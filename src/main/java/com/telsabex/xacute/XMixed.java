package com.telsabex.xacute;

/**
 * A Tcl value: an integer, a string, a list, or a handle on an object such as an Xpdb. Values
 * compare by value; a handle on null (a failed open) equals 0. A list given to New is copied, and
 * a list read out of a value is a copy, as Tcl values are.
 */
public class XMixed
{
	private Object value;

	/**
	 * The empty string.
	 */
	public XMixed()
	{
		value = "";
	}

	public XMixed(Object o)
	{
		value = o;
	}

	public static XMixed New(int v)
	{
		return new XMixed(Integer.valueOf(v));
	}

	public static XMixed New(boolean v)
	{
		return New(v ? 1 : 0);
	}

	public static XMixed New(String v)
	{
		return new XMixed(v == null ? "" : v);
	}

	public static XMixed New(XListString v)
	{
		XListString copy = new XListString(v.size());
		copy.addAll(v);
		return new XMixed(copy);
	}

	public static XMixed New(XListMixed v)
	{
		XListMixed copy = new XListMixed(v.size());
		copy.addAll(v);
		return new XMixed(copy);
	}

	public static XMixed New(XListListMixed v)
	{
		XListListMixed copy = new XListListMixed(v.size());
		copy.addAll(v);
		return new XMixed(copy);
	}

	/**
	 * An array is carried by reference, as Tcl passes arrays by name.
	 */
	public static XMixed New(XArrayInt v)
	{
		return new XMixed(v);
	}

	/**
	 * Overwrites the value in place.
	 */
	public void set(String v)
	{
		value = v;
	}

	public Object asObject()
	{
		return value;
	}

	/**
	 * Integers as is; a string is parsed, with white space around it allowed, and anything that is
	 * not a number gives 0.
	 */
	public int asInt()
	{
		if (value instanceof Integer)
			return ((Integer)value).intValue();
		if (value == null)
			return 0;
		String s = asString().trim();
		try
		{
			if (s.startsWith("0x") || s.startsWith("0X"))
				return (int)Long.parseLong(s.substring(2), 16);
			if (s.startsWith("-0x") || s.startsWith("-0X"))
				return -(int)Long.parseLong(s.substring(3), 16);
			return (int)Long.parseLong(s.startsWith("+") ? s.substring(1) : s);
		}
		catch (NumberFormatException e)
		{
			return (int)asFloat();
		}
	}

	public float asFloat()
	{
		if (value instanceof Integer)
			return ((Integer)value).floatValue();
		try
		{
			return Float.parseFloat(asString().trim());
		}
		catch (NumberFormatException e)
		{
			return 0f;
		}
	}

	/**
	 * Tcl booleans: a number is true when not 0; true/yes/on are true.
	 */
	public boolean asBool()
	{
		if (value instanceof Integer || value == null)
			return asInt() != 0;
		String s = asString().trim().toLowerCase();
		if (s.equals("true") || s.equals("yes") || s.equals("on"))
			return true;
		return asFloat() != 0f;
	}

	public String asString()
	{
		if (value == null)
			return "";
		if (value instanceof XListString)
			return ((XListString)value).asString();
		if (value instanceof XListMixed)
			return ((XListMixed)value).asString();
		if (value instanceof XListListMixed)
			return ((XListListMixed)value).asString();
		if (value instanceof XListInt)
			return ((XListInt)value).asString();
		return value.toString();
	}

	@Override
	public String toString()
	{
		return asString();
	}

	public XListMixed asListMixed()
	{
		if (value == null)
			return new XListMixed();
		if (value instanceof XListMixed)
		{
			XListMixed copy = new XListMixed(((XListMixed)value).size());
			copy.addAll((XListMixed)value);
			return copy;
		}
		if (value instanceof XListString)
			return new XListMixed((XListString)value);
		if (value instanceof XListListMixed)
			return new XListMixed((XListListMixed)value);
		if (value instanceof XListInt)
			return new XListMixed((XListInt)value);
		return XListMixed.New(asString());
	}

	public XListString asListString()
	{
		if (value == null)
			return new XListString();
		if (value instanceof XListString)
		{
			XListString copy = new XListString(((XListString)value).size());
			copy.addAll((XListString)value);
			return copy;
		}
		if (value instanceof XListMixed || value instanceof XListListMixed || value instanceof XListInt)
			return new XListString(asListMixed());
		return XListString.New(asString());
	}

	public XListListMixed asListListMixed()
	{
		if (value instanceof XListListMixed)
		{
			XListListMixed copy = new XListListMixed(((XListListMixed)value).size());
			for (XListMixed inner : (XListListMixed)value)
			{
				XListMixed innerCopy = new XListMixed(inner.size());
				innerCopy.addAll(inner);
				copy.add(innerCopy);
			}
			return copy;
		}
		return new XListListMixed(asListMixed());
	}

	private boolean isInteger()
	{
		if (value instanceof Integer)
			return true;
		if (value instanceof String)
			return Xstring.is_integer((String)value) != 0 && ((String)value).trim().length() > 0;
		return false;
	}

	/**
	 * Two integers compare as numbers, a handle by the object it holds, anything else by string
	 * form.
	 */
	@Override
	public boolean equals(Object o)
	{
		XMixed other = (o instanceof XMixed) ? (XMixed)o : new XMixed(o);
		if (value == null || other.value == null)
			return (value == null ? other.isZero() : isZero());
		if (isInteger() && other.isInteger())
			return asInt() == other.asInt();
		if (isHandle() || other.isHandle())
			return value == other.value;
		return asString().equals(other.asString());
	}

	private boolean isZero()
	{
		return value == null || (isInteger() && asInt() == 0);
	}

	private boolean isHandle()
	{
		return !(value instanceof String || value instanceof Integer || value instanceof XListString
			|| value instanceof XListMixed || value instanceof XListListMixed || value instanceof XListInt);
	}

	@Override
	public int hashCode()
	{
		return isInteger() ? asInt() : (isHandle() ? System.identityHashCode(value) : asString().hashCode());
	}
}
