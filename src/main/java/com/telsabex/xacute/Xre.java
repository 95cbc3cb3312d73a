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
	 * groups holds (begin, end) offsets; offsets of earlier matches are stale, so \1 is the last
	 * recorded pair that lies inside this match, also when a failed try left an odd entry
	 * before it.
	 */
	public static int dosub(StringBuffer buf, int start, int end, String subst, int[] groups, int ngroups)
	{
		String g1 = "";
		int last = 2 * ngroups - 1;
		for (int k = 0; last > 0 && k <= last + 1; k++)
		{
			int j = k == 0 ? last : k == 1 ? last + 1 : last + 1 - k;
			if (j < 1 || j >= groups.length)
				continue;
			int a = groups[j - 1], b = groups[j];
			if (start <= a && a <= b && b <= end)
			{
				g1 = buf.substring(a, b);
				break;
			}
		}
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
				out.append(n == '1' ? g1 : "");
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
