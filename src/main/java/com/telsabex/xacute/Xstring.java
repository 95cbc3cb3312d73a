package com.telsabex.xacute;

/**
 * Tcl's string subcommands. Indexes may be integers or "end"/"end-N"; ranges include both ends.
 * The is_ predicates answer 1 or 0 and, as Tcl's non-strict forms, 1 for an empty string.
 */
public final class Xstring
{
	public static int length(String s)
	{
		return s.length();
	}

	/**
	 * One char, or "" out of range.
	 */
	public static String index(String s, XMixed i)
	{
		int k = X.index(i.asString(), s.length());
		return (k >= 0 && k < s.length()) ? s.substring(k, k + 1) : "";
	}

	public static String range(String s, int first, XMixed last)
	{
		int f = Math.max(first, 0);
		int l = Math.min(X.index(last.asString(), s.length()), s.length() - 1);
		return f > l ? "" : s.substring(f, l + 1);
	}

	/**
	 * Replaces first..last by with; a range outside the string leaves it as it is.
	 */
	public static String replace(String s, XMixed first, XMixed last, String with)
	{
		int f = Math.max(X.index(first.asString(), s.length()), 0);
		int l = Math.min(X.index(last.asString(), s.length()), s.length() - 1);
		if (f > l || f >= s.length())
			return s;
		return s.substring(0, f) + with + s.substring(l + 1);
	}

	public static String totitle(String s)
	{
		return s.length() == 0 ? s : s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
	}

	public static String trimleft(String s)
	{
		int i = 0;
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
		return s.substring(i);
	}

	public static String trimright(String s)
	{
		int i = s.length();
		while (i > 0 && Character.isWhitespace(s.charAt(i - 1)))
			i--;
		return s.substring(0, i);
	}

	public static int is_space(String s)
	{
		for (int i = 0; i < s.length(); i++)
			if (!Character.isWhitespace(s.charAt(i)))
				return 0;
		return 1;
	}

	public static int is_digit(String s)
	{
		for (int i = 0; i < s.length(); i++)
			if (!Character.isDigit(s.charAt(i)))
				return 0;
		return 1;
	}

	public static int is_alnum(String s)
	{
		for (int i = 0; i < s.length(); i++)
			if (!Character.isLetterOrDigit(s.charAt(i)))
				return 0;
		return 1;
	}

	/**
	 * A decimal or 0x hex integer with an optional sign, white space around it allowed.
	 */
	public static int is_integer(String s)
	{
		String t = s.trim();
		if (s.length() == 0)
			return 1;
		return t.matches("[+-]?(0[xX][0-9a-fA-F]+|[0-9]+)") ? 1 : 0;
	}
}
