package com.telsabex.xacute;

/**
 * Helpers of the translated regular expressions.
 */
public final class Xre
{
	/**
	 * Tcl regsub's substitution of one match: buf[start,end) becomes subst, in which \1..\9 stand
	 * for the captured groups, &amp; or \0 for the whole match and \\ for a backslash; other
	 * backslashes are kept. Returns where scanning resumes, just after the inserted text.
	 * groups holds this match's ngroups (begin, end) offset pairs; \1 is the first pair, and a
	 * group past ngroups is empty.
	 */
	public static int dosub(StringBuffer buf, int start, int end, String subst, int[] groups, int ngroups)
	{
		String whole = buf.substring(start, end);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < subst.length(); i++)
		{
			char c = subst.charAt(i);
			char n = i + 1 < subst.length() ? subst.charAt(i + 1) : 0;
			if (c == '&')
				out.append(whole);
			else if (c == '\\' && (n == '0' || n == '&'))
			{
				out.append(n == '0' ? whole : "&");
				i++;
			}
			else if (c == '\\' && n >= '1' && n <= '9')
			{
				int g = 2 * (n - '1');
				out.append(n - '0' <= ngroups ? buf.substring(groups[g], groups[g + 1]) : "");
				i++;
			}
			else if (c == '\\' && n == '\\')
			{
				out.append('\\');
				i++;
			}
			else
				out.append(c);
		}
		buf.replace(start, end, out.toString());
		return start + out.length();
	}
}
