package com.telsabex.xacute;

import java.util.Vector;

/**
 * Tcl list of strings. Its string form is a Tcl list: elements separated by spaces, an element
 * with spaces or special characters in braces, e.g. [a, "b c", ""] is "a {b c} {}".
 * insert-like calls that return a list (range, replace) leave the receiver alone; trim and addList
 * change it in place.
 */
public class XListString extends Vector<String>
{
	public XListString()
	{
		super();
	}

	/**
	 * The number is the initial capacity, not a size.
	 */
	public XListString(int capacity)
	{
		super(capacity);
	}

	public XListString(XListMixed l)
	{
		super(l.size());
		for (int i = 0; i < l.size(); i++)
			addElement(l.element(i).asString());
	}

	/**
	 * Parses the Tcl list s; a string that is not a well-formed list gives the elements read so
	 * far.
	 */
	public static XListString New(String s)
	{
		return split(s);
	}

	public static String[] makeArray(XListString l)
	{
		String[] ret = new String[l.size()];
		l.copyInto(ret);
		return ret;
	}

	/**
	 * Out of range gives "", as Tcl's lindex does.
	 */
	public String element(int i)
	{
		return (i >= 0 && i < size()) ? elementAt(i) : "";
	}

	/**
	 * Exact match; -1 when absent.
	 */
	public int search(String s)
	{
		return indexOf(s);
	}

	public String asString()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size(); i++)
		{
			if (i > 0)
				sb.append(' ');
			sb.append(quote(elementAt(i)));
		}
		return sb.toString();
	}

	@Override
	public String toString()
	{
		return asString();
	}

	/**
	 * lrange: a new list of elements first..last, both inclusive.
	 */
	public XListString range(int first, XMixed last)
	{
		XListString ret = new XListString();
		int l = X.index(last.asString(), size());
		for (int i = Math.max(first, 0); i <= l && i < size(); i++)
			ret.addElement(elementAt(i));
		return ret;
	}

	/**
	 * lreplace: a new list with first..last replaced by the elements of repl.
	 */
	public XListString replace(int first, XMixed last, XListString repl)
	{
		XListString ret = new XListString(size());
		ret.addAll(this);
		int[] r = X.replaceRange(first, X.index(last.asString(), size()), size());
		ret.subList(r[0], r[1]).clear();
		ret.addAll(r[0], repl);
		return ret;
	}

	/**
	 * lrange in place.
	 */
	public void trim(int first, String last)
	{
		XListString kept = range(first, XMixed.New(last));
		clear();
		addAll(kept);
	}

	public void addList(XListString l)
	{
		addAll(l);
	}

	//---------------------------------------------------------------
	// The Tcl list string form, shared by the list classes.
	//---------------------------------------------------------------

	/**
	 * One element as it stands in a list string: as is when it has no special characters, else in
	 * braces when they balance, else with backslashes.
	 */
	static String quote(String s)
	{
		if (s.length() == 0)
			return "{}";
		boolean plain = s.charAt(0) != '#' && s.charAt(0) != '{' && s.charAt(0) != '"';
		int depth = 0;
		boolean braceable = s.charAt(s.length() - 1) != '\\';
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (" \t\n\r\f\u000b{}[]$;\\\"".indexOf(c) >= 0)
				plain = false;
			if (c == '\\')
				i++;
			else if (c == '{')
				depth++;
			else if (c == '}' && --depth < 0)
				braceable = false;
		}
		if (plain)
			return s;
		if (braceable && depth == 0)
			return "{" + s + "}";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
			case '\n': sb.append("\\n"); break;
			case '\t': sb.append("\\t"); break;
			case '\r': sb.append("\\r"); break;
			case '\f': sb.append("\\f"); break;
			case '\u000b': sb.append("\\v"); break;
			default:
				if (" {}[]$;\\\"#".indexOf(c) >= 0)
					sb.append('\\');
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Splits a Tcl list string into its elements: braces group literally, quotes and bare words
	 * take backslash escapes.
	 */
	static XListString split(String s)
	{
		XListString ret = new XListString();
		int n = s.length(), i = 0;
		while (true)
		{
			while (i < n && Character.isWhitespace(s.charAt(i)))
				i++;
			if (i >= n)
				break;
			StringBuilder sb = new StringBuilder();
			char c = s.charAt(i);
			if (c == '{')
			{
				int depth = 1, start = ++i;
				for (; i < n; i++)
				{
					c = s.charAt(i);
					if (c == '\\')
						i++;
					else if (c == '{')
						depth++;
					else if (c == '}' && --depth == 0)
						break;
				}
				sb.append(s, start, Math.min(i, n));
				i++;
			}
			else
			{
				boolean quoted = c == '"';
				if (quoted)
					i++;
				for (; i < n; i++)
				{
					c = s.charAt(i);
					if (quoted ? c == '"' : Character.isWhitespace(c))
						break;
					if (c == '\\' && i + 1 < n)
						sb.append(unescape(s.charAt(++i)));
					else
						sb.append(c);
				}
				if (quoted)
					i++;
			}
			ret.addElement(sb.toString());
		}
		return ret;
	}

	private static char unescape(char c)
	{
		switch (c)
		{
		case 'n': return '\n';
		case 't': return '\t';
		case 'r': return '\r';
		case 'f': return '\f';
		case 'v': return '\u000b';
		case 'a': return '\u0007';
		case 'b': return '\b';
		}
		return c;
	}
}
