/*
 * Hand-written pattern matchers and substituters over strings. Each one scans with an index and
 * tries a match at each start position in turn, except two that try only position 0. The matchers
 * return 1 or 0 and write matched text into XMixed holders; the substituters write the rewritten
 * string into g. The bracket, plus and slash methods share the static groups and groupptr state,
 * which is reset at every attempt and read back as start/end offset pairs. The fixed-literal
 * substituters splice replacements in with indexOf.
 */
package com.telsabex.acrobiblenkjv;

import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.Xre;

public final class XAcuteRegExp {

	
	/**
	 * Captured offsets as start,end pairs, so group k spans groups[2k] to groups[2k+1]; allocated
	 * at 256 entries by whichever method runs first.
	 */
	static int groups[];
	/**
	 * Count of entries filled in groups during the current attempt; set back to 0 at every start
	 * position.
	 */
	static int groupptr;
	
	/**
	 * Finds the first "[[text]]" whose text is one or more non-']' chars, sets matchResults to the
	 * whole match and g1Results to the text, and returns 1; on no match returns 0 and leaves both
	 * holders untouched. Example: "a [[Gen 1]] b" gives "[[Gen 1]]" and "Gen 1", while "[[]]"
	 * fails because g1Len stays 0.
	 */
	public static int matchBracketOne(String input,XMixed matchResults,XMixed g1Results) {
		int i = 0;
		int g1Len = 0;
		StringBuffer text = new StringBuffer(input);
		int matched;
		int attemptStart;
		
		if (groups == null) { groups = new int[256]; }
		groupptr = 0;
		matched = 0;
		attemptStart = 0;
		while (i < text.length()) {
			matched = 0;
			attemptStart = i;
			
			groupptr = 0;
			g1Len = 0;
			if (i < text.length() && text.charAt(i) == '[') {
				i++;
				if (i < text.length() && text.charAt(i) == '[') {
					i++;
					matched = 1;
					
					groups[groupptr++] = i;
					g1Len = 0;
					// Greedy with no backtracking: it stops at the first ']', so "[[a]b]]" fails
					// at that start because 'b' follows "a]".
					while (matched > 0) {
						matched = 0;
						if (i < text.length() && text.charAt(i) != ']') {
							i++;
							g1Len++;
							matched = 1;
						}
						if (matched <= 0) { break; }
					}
					matched = (g1Len>0) ? 1 : 0;
					if (matched > 0) {
						groups[groupptr++] = i;
						if (i < text.length() && text.charAt(i) == ']') {
							i++;
							if (i < text.length() && text.charAt(i) == ']') {
								i++;
								matched = 1;
							} else {
								matched = 0;
							}
						} else {
							matched = 0;
						}
					} else {
						matched = 0;
					}
				} else {
					matched = 0;
				}
			} else {
				matched = 0;
			}
			
			if (matched > 0) {
				matchResults.set(text.substring(attemptStart,i));
				if (groupptr >= 2) {
					g1Results.set(text.substring(groups[0],groups[1]));
				} else {
					g1Results.set("");
				}
				return 1;
			} else {
				// A failed attempt rewinds to one past its start, so positions are tried left to
				// right and the earliest match wins.
				i = attemptStart;
				i++;
			}
		}
		return 0;
	}
	

	/**
	 * Finds the first "[[one][two]]" with both parts non-empty and free of ']', putting one in
	 * g1Results and two in g2Results. Example: "see [[John 3][16]]" gives "John 3" and "16".
	 * Returns 0 and leaves the holders alone if nothing matches.
	 */
	public static int matchBracketTwo(String input,XMixed matchResults,XMixed g1Results,XMixed g2Results) {
		int i = 0;
		int g1Len = 0;
		int g2Len = 0;
		StringBuffer text = new StringBuffer(input);
		int matched;
		int attemptStart;
		
		if (groups == null) { groups = new int[256]; }
		groupptr = 0;
		matched = 0;
		attemptStart = 0;
		while (i < text.length()) {
			matched = 0;
			attemptStart = i;
			
			groupptr = 0;
			g1Len = 0;
			g2Len = 0;
			if (i < text.length() && text.charAt(i) == '[') {
				i++;
				if (i < text.length() && text.charAt(i) == '[') {
					i++;
					matched = 1;
					
					groups[groupptr++] = i;
					g1Len = 0;
					while (matched > 0) {
						matched = 0;
						if (i < text.length() && text.charAt(i) != ']') {
							i++;
							g1Len++;
							matched = 1;
						}
						if (matched <= 0) { break; }
					}
					matched = (g1Len>0) ? 1 : 0;
					if (matched > 0) {
						groups[groupptr++] = i;
						if (i < text.length() && text.charAt(i) == ']') {
							i++;
							// The two groups must be joined by exactly "][", with no space between
							// them.
							if (i < text.length() && text.charAt(i) == '[') {
								i++;
								matched = 1;
								
								groups[groupptr++] = i;
								g2Len = 0;
								while (matched > 0) {
									matched = 0;
									if (i < text.length() && text.charAt(i) != ']') {
										i++;
										g2Len++;
										matched = 1;
									}
									if (matched <= 0) { break; }
								}
								matched = (g2Len>0) ? 1 : 0;
								if (matched > 0) {
									groups[groupptr++] = i;
									if (i < text.length() && text.charAt(i) == ']') {
										i++;
										if (i < text.length() && text.charAt(i) == ']') {
											i++;
											matched = 1;
										} else {
											matched = 0;
										}
									} else {
										matched = 0;
									}
								} else {
									matched = 0;
								}
							} else {
								matched = 0;
							}
						} else {
							matched = 0;
						}
					} else {
						matched = 0;
					}
				} else {
					matched = 0;
				}
			} else {
				matched = 0;
			}
			
			if (matched > 0) {
				matchResults.set(text.substring(attemptStart,i));
				if (groupptr >= 2) {
					g1Results.set(text.substring(groups[0],groups[1]));
				} else {
					g1Results.set("");
				}
				if (groupptr >= 4) {
					g2Results.set(text.substring(groups[2],groups[3]));
				} else {
					g2Results.set("");
				}
				return 1;
			} else {
				i = attemptStart;
				i++;
			}
		}
		return 0;
	}
	
	
	/**
	 * Replaces every "[[~~]]" with replacement and stores the result in g. Example: "x[[~~]]y" with
	 * "AB" gives "xABy".
	 */
	public static void substituteTildeMarker(String input,String replacement,XMixed g) {
		int m;
		int i = 0;
		StringBuffer text = new StringBuffer(input);

		m = 0;
		while (m >= 0) {
			m = input.indexOf("[[~~]]",i);
			if (m < 0) { break; }
			text.delete(m,m+6);
			text.insert(m,replacement);
			// indexOf runs on input, so it is refreshed to keep its offsets equal to
			// text's after each edit.
			input = text.toString();
			// Scanning resumes after the inserted text, so a replacement that itself contains the
			// marker is not expanded again.
			i = m + replacement.length();
		}
		g.set(input);
	}
	
	/**
	 * Each "+text+" whose text is non-empty and has no '+' is passed to Xre.dosub with replacement
	 * and the recorded offsets. The result goes into g.
	 */
	public static void substitutePlus(String input,String replacement,XMixed g) {
		int i = 0;
		StringBuffer text = new StringBuffer(input);
		int matched;
		int attemptStart;

		if (groups == null) { groups = new int[256]; }
		groupptr = 0;
		matched = 0;
		attemptStart = 0;
		while (i < text.length()) {
			matched = 0;
			attemptStart = i;
			
			groupptr = 0;
			if (i < text.length() && text.charAt(i) == '+') {
				i++;
				matched = 1;
				
				groups[groupptr++] = i;
				matched = (matched > 0) ? 1: 0;
				while (matched > 0) {
					matched = 0;
					if (i < text.length() && text.charAt(i) != '+') {
						i++;
						matched = 1;
					}
					matched = (matched > 0) ? 1: 0;
					if (matched <= 0) { break; }
				}
				// The group must be non-empty: i has to have moved past the recorded start, so
				// "++" is not a match here.
				matched = (i > groups[groupptr-1]) ? 1 : 0;
				if (matched > 0) {
					groups[groupptr++] = i;
					if (i < text.length() && text.charAt(i) == '+') {
						i++;
						matched = 1;
					} else {
						matched = 0;
					}
				} else {
					matched = 0;
				}
			} else {
				matched = 0;
			}
			
			if (matched > 0) {
				// Xre.dosub gets the match bounds, the offsets and the group count (groupptr/2,
				// which is 1 here); its return value becomes the next scan index.
				i = Xre.dosub(text,attemptStart,i,replacement,groups,groupptr/2);
			} else if (i + 1 > text.length()) {
				break;
			} else {
				i = attemptStart;
				i++;
			}
		}
		g.set(text.toString());
	}
	
	
	/**
	 * Replaces each "++" left to right without overlap, so "a+++b" with "-" gives "a-+b".
	 */
	public static void substitutePlusPair(String input,String replacement,XMixed g) {
		int m;
		int i = 0;
		StringBuffer text = new StringBuffer(input);

		m = 0;
		while (m >= 0) {
			m = input.indexOf("++",i);
			if (m < 0) { break; }
			text.delete(m,m+2);
			text.insert(m,replacement);
			input = text.toString();
			i = m + replacement.length();
		}
		g.set(input);
	}
	
	/**
	 * Replaces each run of seven '-' characters; fourteen dashes give two replacements, and six
	 * give none.
	 */
	public static void substituteDashes(String input,String replacement,XMixed g) {
		int m;
		int i = 0;
		StringBuffer text = new StringBuffer(input);

		m = 0;
		while (m >= 0) {
			m = input.indexOf("-------",i);
			if (m < 0) { break; }
			text.delete(m,m+7);
			text.insert(m,replacement);
			input = text.toString();
			i = m + replacement.length();
		}
		g.set(input);
	}
	
	/**
	 * Returns 1 if, from some start position, the rest of the line is optional spaces, then '|',
	 * then at least one char in the range 0..255, then a closing '|' as the very last char.
	 * Example: "  | Gen 1 |" gives 1, while "||" and "|a| x" give 0.
	 */
	public static int matchPipeLine(String input) {
		int i = 0;
		int contentStart;
		StringBuffer text = new StringBuffer(input);
		int matched;
		int attemptStart;
		
		if (groups == null) { groups = new int[256]; }
		groupptr = 0;
		matched = 0;
		attemptStart = 0;
		while (i < text.length()) {
			matched = 0;
			attemptStart = i;
			
			matched = 1;
			while (matched > 0) {
				matched = 0;
				if (i < text.length() && text.charAt(i) == ' ') {
					i++;
					matched = 1;
				}
				if (matched <= 0) { break; }
			}
			matched = 1;
			if (i < text.length() && text.charAt(i) == '|') {
				i++;
				matched = 1;
				
				contentStart = i;
				matched = (matched > 0) ? 1: 0;
				while (matched > 0) {
					matched = 0;
					// Stopping one short of the end leaves the last char for the closing bar, so
					// '|' chars inside are taken as content.
					if (i < text.length() - 1 && text.charAt(i) >= 0 && text.charAt(i) <= 255) {
						i++;
						matched = 1;
					}
					matched = (matched > 0) ? 1: 0;
					if (matched <= 0) { break; }
				}
				matched = (matched > 0) ? 1: 0;
				if (i > contentStart && i < text.length() && text.charAt(i) == '|') {
					i++;
					// The closing bar counts only as the final char of the string.
					matched = (i==text.length()) ? 1 : 0;
				} else {
					matched = 0;
				}
			} else {
				matched = 0;
			}
			
			if (matched > 0) {
				return 1;
			} else {
				i = attemptStart;
				i++;
			}
		}
		return 0;
	}
	

	/**
	 * Works like substitutePlus with '/' as the delimiter: in "a/b/c" the group is "b", and "//"
	 * has an empty group so it is skipped here.
	 */
	public static void substituteSlash(String input,String replacement,XMixed g) {
		int i = 0;
		StringBuffer text = new StringBuffer(input);
		int matched;
		int attemptStart;

		if (groups == null) { groups = new int[256]; }
		groupptr = 0;
		matched = 0;
		attemptStart = 0;
		while (i < text.length()) {
			matched = 0;
			attemptStart = i;
			
			groupptr = 0;
			if (i < text.length() && text.charAt(i) == '/') {
				i++;
				matched = 1;
				
				groups[groupptr++] = i;
				matched = (matched > 0) ? 1: 0;
				while (matched > 0) {
					matched = 0;
					if (i < text.length() && text.charAt(i) != '/') {
						i++;
						matched = 1;
					}
					matched = (matched > 0) ? 1: 0;
					if (matched <= 0) { break; }
				}
				matched = (i > groups[groupptr-1]) ? 1 : 0;
				if (matched > 0) {
					groups[groupptr++] = i;
					if (i < text.length() && text.charAt(i) == '/') {
						i++;
						matched = 1;
					} else {
						matched = 0;
					}
				} else {
					matched = 0;
				}
			} else {
				matched = 0;
			}
			
			if (matched > 0) {
				i = Xre.dosub(text,attemptStart,i,replacement,groups,groupptr/2);
			} else if (i + 1 > text.length()) {
				break;
			} else {
				i = attemptStart;
				i++;
			}
		}
		g.set(text.toString());
	}
	
	
	
	/**
	 * Replaces each "//" left to right without overlap, so "///" becomes the replacement followed
	 * by "/".
	 */
	public static void substituteDoubleSlash(String input,String replacement,XMixed g) {
		int m;
		int i = 0;
		StringBuffer text = new StringBuffer(input);

		m = 0;
		while (m >= 0) {
			m = input.indexOf("//",i);
			if (m < 0) { break; }
			text.delete(m,m+2);
			text.insert(m,replacement);
			input = text.toString();
			i = m + replacement.length();
		}
		g.set(input);
	}
	
	// Only tries a match at the start of the string
	public static int matchDashesPlus(String input,XMixed matchResults) {
		int i = 0;
		int plusStart;
		StringBuffer text = new StringBuffer(input);
		int matched;
		int attemptStart;
		
		if (groups == null) { groups = new int[256]; }
		groupptr = 0;
		matched = 0;
		attemptStart = 0;
		if (i < text.length()) {
			matched = 0;
			attemptStart = i;
			
			if (i < text.length() && text.charAt(i) == '-') {
				i++;
				if (i < text.length() && text.charAt(i) == '-') {
					i++;
					if (i < text.length() && text.charAt(i) == '-') {
						i++;
						matched = 1;
						
						plusStart = i;
						matched = (matched > 0) ? 1: 0;
						while (matched > 0) {
							matched = 0;
							if (i < text.length() && text.charAt(i) == '+') {
								i++;
								matched = 1;
							}
							matched = (matched > 0) ? 1: 0;
							if (matched <= 0) { break; }
						}
						matched = (i > plusStart) ? 1 : 0;
						if (matched > 0) {
							if (i < text.length() && text.charAt(i) == ' ') {
								i++;
								matched = 1;
							} else {
								matched = 0;
							}
						} else {
							matched = 0;
						}
					} else {
						matched = 0;
					}
				} else {
					matched = 0;
				}
			} else {
				matched = 0;
			}
			
			if (matched > 0) {
				matchResults.set(text.substring(attemptStart,i));
				return 1;
			} else {
				i = attemptStart;
				i++;
			}
		}
		return 0;
	}
	
	// Only tries a match at the start of the string
	public static int matchStarOrHash(String input,XMixed matchResults) {
		int i = 0;
		int markStart;
		StringBuffer text = new StringBuffer(input);
		int matched;
		int attemptStart;

		if (groups == null) { groups = new int[256]; }
		groupptr = 0;
		matched = 0;
		attemptStart = 0;
		if (i < text.length()) {
			matched = 0;
			attemptStart = i;
			
			markStart = i;
			matched = 1;
			while (matched > 0) {
				// Each pass may take a '*' and then a '#', and the loop repeats while either one
				// was taken.
				matched = 0;
				if (i < text.length() && text.charAt(i) == '*') {
					i++;
					matched = 1;
				}
				if (i < text.length() && text.charAt(i) == '#') {
					i++;
					matched = 1;
				}
				matched = (matched > 0) ? 1: 0;
				if (matched <= 0) { break; }
			}
			matched = (i > markStart) ? 1 : 0;
			
			if (matched > 0) {
				matchResults.set(text.substring(attemptStart,i));
				return 1;
			} else {
				i = attemptStart;
				i++;
			}
		}
		return 0;
	}
	
}
