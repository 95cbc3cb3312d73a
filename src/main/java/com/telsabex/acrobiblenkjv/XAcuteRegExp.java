package com.telsabex.acrobiblenkjv;

import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.Xre;

public final class XAcuteRegExp {

	
	/**
	 * Scratch offsets shared by every method in this class; each call resets groupptr and
	 * overwrites them.
	 */
	static int groups[];
	static int groupptr;
	
	/**
	 * Finds the leftmost "[[text]]" whose text is non-empty and has no ']', and returns 1, or 0
	 * when there is none. Example: "ab[[foo]]c" sets matchResults to "[[foo]]" and g1Results to
	 * "foo". The result holders are left untouched on 0.
	 */
	public static int matchBracketOne(String genomeParam,XMixed matchResults,XMixed g1Results) {
		int i = 0;
		int g1Len = 0;
		StringBuffer genome = new StringBuffer(genomeParam);
		int speciesMatched;
		int speciesStart;
		
		if (groups == null) { groups = new int[256]; }
		groupptr = 0;
		speciesMatched = 0;
		speciesStart = 0;
		while (i < genome.length()) {
			speciesMatched = 0;
			speciesStart = i;
			
			// 1 species
			groupptr = 0;
			g1Len = 0;
			if (i < genome.length() && genome.charAt(i) == '[') {
				i++;
				if (i < genome.length() && genome.charAt(i) == '[') {
					i++;
					speciesMatched = 1;
					
					// genealist
					groups[groupptr++] = i;
					g1Len = 0;
					while (speciesMatched > 0) {
						speciesMatched = 0;
						// Content stops at the first ']', so "[[a]b]]" has no match.
						if (i < genome.length() && genome.charAt(i) != ']') {
							i++;
							g1Len++;
							speciesMatched = 1;
						}
						if (speciesMatched <= 0) { break; }
					}
					speciesMatched = (g1Len>0) ? 1 : 0;
					if (speciesMatched > 0) {
						groups[groupptr++] = i;
						if (i < genome.length() && genome.charAt(i) == ']') {
							i++;
							if (i < genome.length() && genome.charAt(i) == ']') {
								i++;
								speciesMatched = 1;
							} else {
								speciesMatched = 0;
							}
						} else {
							speciesMatched = 0;
						}
					} else {
						speciesMatched = 0;
					}
				} else {
					speciesMatched = 0;
				}
			} else {
				speciesMatched = 0;
			}
			
			if (speciesMatched > 0) {
				matchResults.set(genome.substring(speciesStart,i));
				if (groupptr >= 2) {
					g1Results.set(genome.substring(groups[0],groups[1]));
				} else {
					g1Results.set("");
				}
				return 1;
			} else {
				// A failed attempt restarts one character after where it began, not where it
				// stopped.
				i = speciesStart;
				i++;
			}
		}
		return 0;
	}
	

	/**
	 * Like matchBracketOne but for "[[first][second]]" with both parts non-empty. Example:
	 * "[[a][b]]" gives g1Results "a" and g2Results "b". Returns 1 or 0.
	 */
	public static int matchBracketTwo(String genomeParam,XMixed matchResults,XMixed g1Results,XMixed g2Results) {
		int i = 0;
		int g1Len = 0;
		int g2Len = 0;
		StringBuffer genome = new StringBuffer(genomeParam);
		int speciesMatched;
		int speciesStart;
		
		if (groups == null) { groups = new int[256]; }
		groupptr = 0;
		speciesMatched = 0;
		speciesStart = 0;
		while (i < genome.length()) {
			speciesMatched = 0;
			speciesStart = i;
			
			// 1 species
			groupptr = 0;
			g1Len = 0;
			g2Len = 0;
			if (i < genome.length() && genome.charAt(i) == '[') {
				i++;
				if (i < genome.length() && genome.charAt(i) == '[') {
					i++;
					speciesMatched = 1;
					
					// genealist
					groups[groupptr++] = i;
					g1Len = 0;
					while (speciesMatched > 0) {
						speciesMatched = 0;
						if (i < genome.length() && genome.charAt(i) != ']') {
							i++;
							g1Len++;
							speciesMatched = 1;
						}
						if (speciesMatched <= 0) { break; }
					}
					speciesMatched = (g1Len>0) ? 1 : 0;
					if (speciesMatched > 0) {
						groups[groupptr++] = i;
						if (i < genome.length() && genome.charAt(i) == ']') {
							i++;
							// The two parts must be joined by exactly "][" with nothing between.
							if (i < genome.length() && genome.charAt(i) == '[') {
								i++;
								speciesMatched = 1;
								
								// genealist
								groups[groupptr++] = i;
								g2Len = 0;
								while (speciesMatched > 0) {
									speciesMatched = 0;
									if (i < genome.length() && genome.charAt(i) != ']') {
										i++;
										g2Len++;
										speciesMatched = 1;
									}
									if (speciesMatched <= 0) { break; }
								}
								speciesMatched = (g2Len>0) ? 1 : 0;
								if (speciesMatched > 0) {
									groups[groupptr++] = i;
									if (i < genome.length() && genome.charAt(i) == ']') {
										i++;
										if (i < genome.length() && genome.charAt(i) == ']') {
											i++;
											speciesMatched = 1;
										} else {
											speciesMatched = 0;
										}
									} else {
										speciesMatched = 0;
									}
								} else {
									speciesMatched = 0;
								}
							} else {
								speciesMatched = 0;
							}
						} else {
							speciesMatched = 0;
						}
					} else {
						speciesMatched = 0;
					}
				} else {
					speciesMatched = 0;
				}
			} else {
				speciesMatched = 0;
			}
			
			if (speciesMatched > 0) {
				matchResults.set(genome.substring(speciesStart,i));
				if (groupptr >= 2) {
					g1Results.set(genome.substring(groups[0],groups[1]));
				} else {
					g1Results.set("");
				}
				if (groupptr >= 4) {
					g2Results.set(genome.substring(groups[2],groups[3]));
				} else {
					g2Results.set("");
				}
				return 1;
			} else {
				i = speciesStart;
				i++;
			}
		}
		return 0;
	}
	
	
	/**
	 * Replaces every "[[~~]]" with strng and stores the result in g. Example: "x[[~~]]y" with "AB"
	 * gives "xABy".
	 */
	public static void substituteTildeMarker(String genomeParam,String strng,XMixed g) {
		int m;
		int i = 0;
		StringBuffer genome = new StringBuffer(genomeParam);

		m = 0;
		while (m >= 0) {
			m = genomeParam.indexOf("[[~~]]",i);
			if (m < 0) { break; }
			genome.delete(m,m+6);
			genome.insert(m,strng);
			// indexOf runs on genomeParam, so it is refreshed to keep its offsets equal to
			// genome's after each edit.
			genomeParam = genome.toString();
			// Searching resumes after the inserted text, so a replacement that contains the marker
			// is not expanded again.
			i = m + strng.length();
		}
		g.set(genomeParam);
	}
	
	/**
	 * Each "+text+" whose text is non-empty and has no '+' is passed to Xre.dosub with strng and
	 * the recorded offsets. The result goes into g.
	 */
	public static void substitutePlus(String genomeParam,String strng,XMixed g) {
		int i = 0;
		StringBuffer genome = new StringBuffer(genomeParam);
		int speciesMatched;
		int speciesStart;

		if (groups == null) { groups = new int[256]; }
		groupptr = 0;
		speciesMatched = 0;
		speciesStart = 0;
		while (i < genome.length()) {
			speciesMatched = 0;
			speciesStart = i;
			
			// 1 species
			groupptr = 0;
			if (i < genome.length() && genome.charAt(i) == '+') {
				i++;
				speciesMatched = 1;
				
				// alist
				groups[groupptr++] = i;
				speciesMatched = (speciesMatched > 0) ? 1: 0;
				while (speciesMatched > 0) {
					speciesMatched = 0;
					if (i < genome.length() && genome.charAt(i) != '+') {
						i++;
						speciesMatched = 1;
					}
					speciesMatched = (speciesMatched > 0) ? 1: 0;
					if (speciesMatched <= 0) { break; }
				}
				// "++" has empty text and fails here, so scanning resumes at its second '+'.
				speciesMatched = (i > groups[groupptr-1]) ? 1 : 0;
				if (speciesMatched > 0) {
					groups[groupptr++] = i;
					if (i < genome.length() && genome.charAt(i) == '+') {
						i++;
						speciesMatched = 1;
					} else {
						speciesMatched = 0;
					}
				} else {
					speciesMatched = 0;
				}
			} else {
				speciesMatched = 0;
			}
			
			if (speciesMatched > 0) {
				// Scanning continues from the index Xre.dosub returns.
				i = Xre.dosub(genome,speciesStart,i,strng,groups,groupptr/2);
			} else if (i + 1 > genome.length()) {
				break;
			} else {
				i = speciesStart;
				i++;
			}
		}
		g.set(genome.toString());
	}
	
	
	/**
	 * Replaces every "++" left to right without overlap. Example: "a+++b" with "X" gives "aX+b".
	 */
	public static void substitutePlusPair(String genomeParam,String strng,XMixed g) {
		int m;
		int i = 0;
		StringBuffer genome = new StringBuffer(genomeParam);

		m = 0;
		while (m >= 0) {
			m = genomeParam.indexOf("++",i);
			if (m < 0) { break; }
			genome.delete(m,m+2);
			genome.insert(m,strng);
			genomeParam = genome.toString();
			i = m + strng.length();
		}
		g.set(genomeParam);
	}
	
	/**
	 * Same for runs of seven '-'. Eight dashes leave the eighth in place.
	 */
	public static void substituteDashes(String genomeParam,String strng,XMixed g) {
		int m;
		int i = 0;
		StringBuffer genome = new StringBuffer(genomeParam);

		m = 0;
		while (m >= 0) {
			m = genomeParam.indexOf("-------",i);
			if (m < 0) { break; }
			genome.delete(m,m+7);
			genome.insert(m,strng);
			genomeParam = genome.toString();
			i = m + strng.length();
		}
		g.set(genomeParam);
	}
	
	/**
	 * Reports 1 or 0 only; no match text is stored.
	 */
	public static int matchPipeLine(String genomeParam) {
		int i = 0;
		int contentStart;
		StringBuffer genome = new StringBuffer(genomeParam);
		int speciesMatched;
		int speciesStart;
		
		if (groups == null) { groups = new int[256]; }
		groupptr = 0;
		speciesMatched = 0;
		speciesStart = 0;
		while (i < genome.length()) {
			speciesMatched = 0;
			speciesStart = i;
			
			// 1 species
			// ululist
			speciesMatched = 1;
			while (speciesMatched > 0) {
				speciesMatched = 0;
				if (i < genome.length() && genome.charAt(i) == ' ') {
					i++;
					speciesMatched = 1;
				}
				if (speciesMatched <= 0) { break; }
			}
			speciesMatched = 1;
			if (i < genome.length() && genome.charAt(i) == '|') {
				i++;
				speciesMatched = 1;
				
				// alist
				contentStart = i;
				speciesMatched = (speciesMatched > 0) ? 1: 0;
				while (speciesMatched > 0) {
					speciesMatched = 0;
					if (i < genome.length() - 1 && genome.charAt(i) >= 0 && genome.charAt(i) <= 255) {
						i++;
						speciesMatched = 1;
					}
					speciesMatched = (speciesMatched > 0) ? 1: 0;
					if (speciesMatched <= 0) { break; }
				}
				speciesMatched = (speciesMatched > 0) ? 1: 0;
				if (i > contentStart && i < genome.length() && genome.charAt(i) == '|') {
					i++;
					speciesMatched = (i==genome.length()) ? 1 : 0;
				} else {
					speciesMatched = 0;
				}
			} else {
				speciesMatched = 0;
			}
			
			if (speciesMatched > 0) {
				return 1;
			} else {
				i = speciesStart;
				i++;
			}
		}
		return 0;
	}
	

	/**
	 * Same as substitutePlus with '/' as the delimiter, so "/text/" spans are passed to Xre.dosub.
	 */
	public static void substituteSlash(String genomeParam,String strng,XMixed g) {
		int i = 0;
		StringBuffer genome = new StringBuffer(genomeParam);
		int speciesMatched;
		int speciesStart;

		if (groups == null) { groups = new int[256]; }
		groupptr = 0;
		speciesMatched = 0;
		speciesStart = 0;
		while (i < genome.length()) {
			speciesMatched = 0;
			speciesStart = i;
			
			// 1 species
			groupptr = 0;
			if (i < genome.length() && genome.charAt(i) == '/') {
				i++;
				speciesMatched = 1;
				
				// alist
				groups[groupptr++] = i;
				speciesMatched = (speciesMatched > 0) ? 1: 0;
				while (speciesMatched > 0) {
					speciesMatched = 0;
					if (i < genome.length() && genome.charAt(i) != '/') {
						i++;
						speciesMatched = 1;
					}
					speciesMatched = (speciesMatched > 0) ? 1: 0;
					if (speciesMatched <= 0) { break; }
				}
				speciesMatched = (i > groups[groupptr-1]) ? 1 : 0;
				if (speciesMatched > 0) {
					groups[groupptr++] = i;
					if (i < genome.length() && genome.charAt(i) == '/') {
						i++;
						speciesMatched = 1;
					} else {
						speciesMatched = 0;
					}
				} else {
					speciesMatched = 0;
				}
			} else {
				speciesMatched = 0;
			}
			
			if (speciesMatched > 0) {
				i = Xre.dosub(genome,speciesStart,i,strng,groups,groupptr/2);
			} else if (i + 1 > genome.length()) {
				break;
			} else {
				i = speciesStart;
				i++;
			}
		}
		g.set(genome.toString());
	}
	
	
	
	/**
	 * Replaces every "//" left to right. Example: "///" with "X" gives "X/".
	 */
	public static void substituteDoubleSlash(String genomeParam,String strng,XMixed g) {
		int m;
		int i = 0;
		StringBuffer genome = new StringBuffer(genomeParam);

		m = 0;
		while (m >= 0) {
			m = genomeParam.indexOf("//",i);
			if (m < 0) { break; }
			genome.delete(m,m+2);
			genome.insert(m,strng);
			genomeParam = genome.toString();
			i = m + strng.length();
		}
		g.set(genomeParam);
	}
	
	// Only tries a match at the start of the string
	public static int matchDashesPlus(String genomeParam,XMixed matchResults) {
		int i = 0;
		int plusStart;
		StringBuffer genome = new StringBuffer(genomeParam);
		int speciesMatched;
		int speciesStart;
		
		if (groups == null) { groups = new int[256]; }
		groupptr = 0;
		speciesMatched = 0;
		speciesStart = 0;
		if (i < genome.length()) {
			speciesMatched = 0;
			speciesStart = i;
			
			// 1 species
			if (i < genome.length() && genome.charAt(i) == '-') {
				i++;
				if (i < genome.length() && genome.charAt(i) == '-') {
					i++;
					if (i < genome.length() && genome.charAt(i) == '-') {
						i++;
						speciesMatched = 1;
						
						// alist
						plusStart = i;
						speciesMatched = (speciesMatched > 0) ? 1: 0;
						while (speciesMatched > 0) {
							speciesMatched = 0;
							if (i < genome.length() && genome.charAt(i) == '+') {
								i++;
								speciesMatched = 1;
							}
							speciesMatched = (speciesMatched > 0) ? 1: 0;
							if (speciesMatched <= 0) { break; }
						}
						speciesMatched = (i > plusStart) ? 1 : 0;
						if (speciesMatched > 0) {
							if (i < genome.length() && genome.charAt(i) == ' ') {
								i++;
								speciesMatched = 1;
							} else {
								speciesMatched = 0;
							}
						} else {
							speciesMatched = 0;
						}
					} else {
						speciesMatched = 0;
					}
				} else {
					speciesMatched = 0;
				}
			} else {
				speciesMatched = 0;
			}
			
			if (speciesMatched > 0) {
				matchResults.set(genome.substring(speciesStart,i));
				return 1;
			} else {
				i = speciesStart;
				i++;
			}
		}
		return 0;
	}
	
	// Only tries a match at the start of the string
	public static int matchStarOrHash(String genomeParam,XMixed matchResults) {
		int i = 0;
		int markStart;
		StringBuffer genome = new StringBuffer(genomeParam);
		int speciesMatched;
		int speciesStart;

		if (groups == null) { groups = new int[256]; }
		groupptr = 0;
		speciesMatched = 0;
		speciesStart = 0;
		if (i < genome.length()) {
			speciesMatched = 0;
			speciesStart = i;
			
			// 1 species
			markStart = i;
			speciesMatched = 1;
			while (speciesMatched > 0) {
				speciesMatched = 0;
				if (i < genome.length() && genome.charAt(i) == '*') {
					i++;
					speciesMatched = 1;
				}
				if (i < genome.length() && genome.charAt(i) == '#') {
					i++;
					speciesMatched = 1;
				}
				speciesMatched = (speciesMatched > 0) ? 1: 0;
				if (speciesMatched <= 0) { break; }
			}
			// An empty run returns 0 and leaves matchResults unchanged.
			speciesMatched = (i > markStart) ? 1 : 0;
			
			if (speciesMatched > 0) {
				matchResults.set(genome.substring(speciesStart,i));
				return 1;
			} else {
				i = speciesStart;
				i++;
			}
		}
		return 0;
	}
	
}
