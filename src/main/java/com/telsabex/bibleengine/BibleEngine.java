/*
 * Turns compressed chapter text into readable strings and searches it. Each verse entry is a
 * separator byte, a verse-number byte and a length byte, followed by word codes that index two
 * word dictionaries and end at a zero byte. uncompress builds one plain string per entry, while
 * uncompress_rich builds one RTF-marked string with verse numbers, highlight colours and optional
 * markup. The search path is fast_search_begin, then fast_add_words to turn each word into a group
 * of dictionary ids, then fast_search_chapter to find the first entry holding those ids. Both
 * decoders share one reused buffer and the option flags set by setOptions.
 */
package com.telsabex.bibleengine;

import android.util.Log;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XListString;

import java.util.Vector;

public class BibleEngine {

	/**
	 * Number of words in db_dict1. Word ids 1..db_dict1_count refer to db_dict1 and higher ids
	 * refer to db_dict2, offset by this count.
	 */
	protected int db_dict1_count;
	/**
	 * Selects the offset-table width: 16-bit offsets at table index n, or 32-bit offsets read at
	 * byte 2n.
	 */
	protected boolean int32dict;
	/**
	 * The dictionary byte arrays start with an offset table in which word id k's start is at table
	 * index 2k and its end is at index 2k+2, the next word's start.
	 */
	protected byte[] db_dict1;
	protected byte[] db_dict2;
	protected StringWindow db_dict_win1;
	protected StringWindow db_dict_win2;
	
	/**
	 * Shared by uncompress and uncompress_rich, which each clear it before use, so a returned
	 * string must be taken before the next decode.
	 */
	private StringBuffer buf = new StringBuffer(8000);

	/**
	 * Passing this as maxlen means no length limit, and uncompress writes verse numbers into its
	 * output only in that case.
	 */
	public static final int NO_MAX_LEN = 262143;
	
	protected int filever = 0;
	
	/**
	 * FIRSTWORDCODE is 204*256 and WORDCODEBIAS is FIRSTWORDCODE-204. A first byte below 204 is a
	 * one-byte id, and first bytes 0xCC and above form a two-byte id starting at 204. For example,
	 * bytes 0xCD 0x05 give 0xCD05-52020 = 465.
	 */
	static final int FIRSTWORDCODE = 52224;
	static final int WORDCODEBIAS = 52020;
	static final int NOBYTECODES = 204;
	
	/**
	 * Strongs and parsing markup are dropped unless these are set, paragraphMode puts verses on
	 * one line rather than one per line, and turning redLetter off strips the \cf1 colour.
	 */
	protected boolean showStrongs = false;
	protected boolean showParsing = false;
	protected boolean paragraphMode = true;
	protected boolean redLetter = true;
	
	public void setFilever(int ver) {
		this.filever = ver;
	}
	
	
	public void setOptions(boolean strongs, boolean parsing, boolean paragraph, boolean red) {
		this.showStrongs = strongs;
		this.showParsing = parsing;
		this.paragraphMode = paragraph;
		this.redLetter = red;
	}
	
	/**
	 * Passing pos as verse_end makes search_word test only the single code at pos, because the
	 * loop stops right after that first code.
	 */
	public int match_word(byte[] text, int pos, Object search_word) {
		return search_word(text, pos, pos, search_word);
	}

	/**
	 * Returns the position after the first word in the verse that matches one of
	 * the search word ids, or 0 if none matches.
	 */
	public int search_word(byte[] text, int pos, int verse_end, Object search_word) {
		Vector search_words = (Vector) search_word;
		int ch, ndx;
		// Shifting the byte into the high half lets a zero byte, which ends the verse's words,
		// fail the ch > 255 test.
		ch = X.unsigned(text[pos]);
		ch = ch << 8;
		while (ch > 255) {
			if (ch < FIRSTWORDCODE) {
				ndx = ch >> 8;
				pos++;
			} else {
				// With filever > 0, a 0xFF byte introduces a three-byte code whose next two bytes,
				// plus FIRSTWORDCODE, give id (b1<<8 | b2) + 204. ORing in the low byte is valid
				// because FIRSTWORDCODE's low byte is zero.
				if (ch == 0xFF00 && filever > 0) { // 3ch
					pos++;
					ch = X.unsigned(text[pos]);
					ch = ch << 8;
					ch += FIRSTWORDCODE;
				}
				ch |= X.unsigned(text[pos + 1]);
				ndx = ch - WORDCODEBIAS;
				pos += 2;
			}
			for (int i = 0; i < search_words.size(); i++) {
				int search = ((Integer) search_words.elementAt(i)).intValue();
				if (ndx == search) {
					return pos;
				}
			}
			// The word just checked is tested before the bound, so the code at pos is always
			// examined even when pos equals verse_end.
			if (pos >= verse_end) {
				break;
			}
			ch = X.unsigned(text[pos]);
			ch = ch << 8;
		}
		return 0;
	}

	/**
	 * Folds accented Latin letters to an unaccented capital, so both 'é' and 'É' give 'E'. Any
	 * char not listed is returned unchanged. Callers apply it only to chars above 'z'.
	 */
	static char strip_accent(char c) {
		switch (c) {
		case 'À':
		case 'Á':
		case 'Â':
		case 'Ã':
		case 'Ä':
		case 'Å':
		case 'Æ':
			c = 'A';
			break;
		case 'à':
		case 'á':
		case 'â':
		case 'ã':
		case 'ä':
		case 'å':
		case 'æ':
			c = 'A';
			break;
		case 'ā':
		case 'ă':
		case 'Ă':
			c = 'A';
			break;
		case 'Ç':
		case 'ç':
			c = 'C';
			break;
		case 'ć':
			c = 'C';
			break;
		case 'Č':
		case 'č':
			c = 'C';
			break;
		case 'È':
		case 'É':
		case 'Ê':
		case 'Ë':
		case 'è':
		case 'é':
		case 'ê':
		case 'ë':
		case 'ē':
		case 'ĕ':
			c = 'E';
			break;
		case 'ě':
			c = 'E';
			break;
		case 'Ì':
		case 'Í':
		case 'Î':
		case 'Ï':
		case 'ì':
		case 'í':
		case 'î':
		case 'ï':
			c = 'I';
			break;
		case 'ī':
		case 'ĭ':
			c = 'I';
			break;
		case 'Ð':
		case 'ð':
			c = 'D';
			break;
		case 'Ñ':
		case 'ñ':
			c = 'N';
			break;
		case 'ń':
		case 'ň':
		case 'ŋ':
			c = 'N';
			break;
		case 'Ò':
		case 'Ó':
		case 'Ô':
		case 'Õ':
		case 'Ö':
		case 'ò':
		case 'ó':
		case 'ô':
		case 'õ':
		case 'ö':
			c = 'O';
			break;
		case 'ō':
		case 'Ō':
		case 'ŏ':
		case 'ő':
		case 'œ':
			c = 'O';
			break;
		case 'Ù':
		case 'Ú':
		case 'Û':
		case 'Ü':
		case 'ù':
		case 'ú':
		case 'û':
		case 'ü':
			c = 'U';
			break;
		case 'ū':
		case 'ŭ':
			c = 'U';
			break;
		case 'Ý':
		case 'ý':
		case 'ÿ':
			c = 'Y';
			break;
		case 'ğ':
			c = 'G';
			break;
		case 'Ł':
		case 'ł':
			c = 'L';
			break;
		case 'ř':
			c = 'R';
			break;
		case 'ś':
		case 'ş':
		case 'š':
			c = 'S';
			break;
		case 'ţ':
			c = 'T';
			break;
		case 'ź':
		case 'Ž':
		case 'ž':
			c = 'Z';
			break;
		}
		return c;
	}

	/**
	 * Copies dictionary word n into word and returns its length as reported by the window. Here n
	 * is a table index (2 × word id), and the caller's array must be large enough to hold the
	 * word.
	 */
	private int extract_word(byte[] dict, StringWindow dictWindow, int n, char[] word) {
		int start, end;
		if (!int32dict) {
			start = X.unsigned(dict[n]);
			start = start << 8;
			start |= X.unsigned(dict[n + 1]);
			n += 2;
			end = X.unsigned(dict[n]);
			end = end << 8;
			end |= X.unsigned(dict[n + 1]);
		} else {
			// The 32-bit table uses twice the byte offset, so the same even index n addresses
			// 4-byte entries.
			n = n << 1;
			start = X.readInt(dict, n);
			end = X.readInt(dict, n + 4);
		}
		int len = end - start;
		dictWindow.setWindow(start,len);
		len = dictWindow.length(); 
		for (int i = 0; i < len; i++) {
			word[i] = dictWindow.charAt(i);
		}
		return len;
	}

	/**
	 * Compares the first length chars after folding only the dictionary side to capitals without
	 * accents. The search word must already be folded, as add_search_word does. Returns -1, 0 or 1
	 * by char code.
	 */
	private int dict_cmp(char[] dictword, char[] searchword, int length) {
		for (int i = 0; i < length; i++) {
			char dictchar = dictword[i];

			if (Character.isLowerCase(dictchar)) {
				dictchar = Character.toUpperCase(dictchar);
			}
			if (dictchar > 'z') {
				dictchar = strip_accent(dictchar);
			}
			char searchchar = searchword[i];
			if (dictchar < searchchar) {
				return -1;
			}
			if (dictchar > searchchar) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Collects every dictionary id whose word equals search_str, ignoring case and accents. For
	 * example, "eden" matches both "Eden" and "Éden". It scans both dictionaries in full, appends
	 * the group to searchWords even when the group is empty, and returns whether any id was found.
	 * An empty search_str throws at searchword[0].
	 */
	public boolean add_search_word(String search_str, Vector searchWords) {
		Vector search_word = new Vector(4);
		char[] dictword = new char[64];
		char[] searchword = search_str.toCharArray();
		int ndx, length, k;
		int search_word_len = search_str.length();
		
		for (k = 0; k < search_word_len; k++) {
			if (Character.isLowerCase(searchword[k])) {
				searchword[k] = Character.toUpperCase(searchword[k]);
			}
			if (searchword[k] > 'z') {
				searchword[k] = strip_accent(searchword[k]);
			}
		}
		int letter = searchword[0];
		int m = 0;
		// Table index 2 is word id 1. In db_dict2, index 0 holds the 16-bit word count read below.
		ndx = 2;
		int end = db_dict1_count;
		for (int i = 0; i < end; i++) {
			length = extract_word(db_dict1, db_dict_win1, ndx, dictword);

			// ignore case
			if (search_word_len == length && dict_cmp(dictword, searchword, length) == 0) {
				search_word.addElement(new Integer(i + 1));
			}
			ndx += 2;
		}
		ndx = 2;
		if (db_dict2 != null) {
			m = X.unsigned(db_dict2[0]);
			m = m << 8;
			m |= X.unsigned(db_dict2[1]);
			for (int i = 0; i < m; i++) {
				length = extract_word(db_dict2, db_dict_win2, ndx, dictword);
				if (search_word_len == length && dict_cmp(dictword, searchword, length) == 0) {
					// Ids in db_dict2 continue after db_dict1's, matching the split that
					// uncompress uses when it decodes words.
					search_word.addElement(new Integer(db_dict1_count + i + 1));
				}
				ndx += 2;
			}
		}
		searchWords.addElement(search_word);
		if (search_word.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gives the start offset of word-table entry n in the same two widths as extract_word. Reading
	 * entry n+2 and subtracting gives the word's length.
	 */
	private int wordStart(byte[] dict,int n) {
		int start;
		if (!int32dict) {
			int b = (int) dict[n];
			if (b < 0) b +=256;
			start = b << 8;
			b = (int) dict[n+1];
			if (b< 0 ) b +=256;
			start |= b;
		} else {
			n = n << 1;
			start = X.readInt(dict,n);
		}
		return start;
	}

	/**
	 * Returns one string per entry from verse v1 through v2, beginning at the entry after pos.
	 * Verse-0 entries met after v1 become elements too, so the list can be longer than v2-v1+1.
	 * maxlen caps each string's length.
	 */
	public XListString uncompress(byte[] text, int pos, int max, int v1, int v2, int maxlen) {
		XListString verses = new XListString(v2-v1+1);
		int verse = v1;
		pos++;
		// scan to start 

		while (X.unsigned(text[pos+1]) < verse) {
			pos += 2;
			if (pos>=max) return verses; 
			pos = pos + X.unsigned(text[pos]);
		}		
		int ch,len,index;
		boolean nospace;
		byte[] bytes;
		char c;
		int divide = 2*db_dict1_count;
		int skip = 0;
		while (verse <= v2 && pos + 1 < max) {
			buf.setLength(0);
			// Each string begins with a space, followed by the verse number only for a numbered,
			// unlimited entry.
			if (X.unsigned(text[pos+1]) < 255) {				
				if ((text[pos+1] == 0) || maxlen != NO_MAX_LEN) {
					buf.append(' ');
				} else {				
					buf.append(X.unsigned(text[pos+1])).append(' ');
				}
			} else {				
				buf.append(' ');
			}
			nospace = true;			
			// Moves past the separator, the verse byte and the length byte to the first word code.
			pos = pos + 3;
			ch = X.unsigned(text[pos]);
			ch = ch << 8;			
			while (ch > 255) {
				if (ch < FIRSTWORDCODE) { //==== 1 byte encoding
					index = ch >> 8;  // remove nopunc-next
					// Doubling turns a word id into its table index, and divide is db_dict1_count
					// doubled, so index ≤ divide selects db_dict1.
					index = index << 1;
					pos++;
				} else { //==== 2 byte encoding
					if (ch == 0xFF00 && filever > 0) { // 3ch (long words)
						pos++;
						ch = X.unsigned(text[pos])<<8;
						ch +=FIRSTWORDCODE;
					}
					ch |= X.unsigned(text[pos+1]);
					index = ch - WORDCODEBIAS;
					index = index << 1;
					pos += 2;
				}
				StringWindow window;
				if (index <= divide) {
					window = db_dict_win1;
					bytes = db_dict1;					
				} else {
					window = db_dict_win2;
					bytes = db_dict2;
					index = index - divide;
				}
				int n = wordStart(bytes,index);
				len = wordStart(bytes,index + 2) - n;
				c = (char) bytes[n];						
				// A word that would reach maxlen ends the entry early, and nothing after it is
				// appended.
				if ((buf.length() + len + 1) >= maxlen) {
					break;
				}
				byte[] raw = window.Raw();
				// While a markup kind is hidden, only '_' words with byte 27 are read, so that the
				// closing marker toggles skip back to zero.
				if (skip != 0) {
					if (c == '_') { // skip begin-italic
						if (raw[n+1] == (byte) 27) { // skip begin-markup
							skip = update_skip(skip, raw[n+2]);
						}
					}					
				} else if (c != '\b') { // skip until no-punc-next
					// A space goes before a word that starts with a letter, digit or opening mark
					// unless the previous word asked for none. For example, "the" followed by ","
					// joins as "the,".
					if (!nospace && 
						(('a' <= c && c <= 'z') ||              				
	    				('A' <= c && c <= 'Z') ||
	    				('0' <= c && c <= '9') ||
	    				c == '(' || c == '`' || c == '[')) {
						buf.append(' ');
					} 
				    int blen = buf.length();
					if (c == ' ' && blen > 0 && (char) buf.charAt(blen-1) == ' ') {
						// drop the word's leading space when the buffer already ends in one
						window.setWindow(n+1, len-1);
						window.appendTo(buf);
						nospace = true;  						
					} else if (c == '_') {
						// Markup words are never written to the plain output. They only update
						// skip and carry the spacing state over.
						if (raw[n+1] == (byte) 27) { // begin-markup
							skip = update_skip(skip, raw[n+2]);
						}
						nospace = (blen > 0 && (char) buf.charAt(blen-1) == ' ');  						
					} else { 
						window.setWindow(n, len);
						window.appendTo(buf);
						nospace = (c == '(' || c == '`' || c == '"' || c == '-' || c == '[' || c == ' ');
					} 									
				} else {
					nospace = true;
				}				
				if (pos >= max) {
					break;
				}				
				ch = X.unsigned(text[pos]);
				ch = ch << 8;
			}
 
			// Entries with a zero verse byte leave verse unchanged, so they do not end the range.
			verses.addElement(buf.toString());    
			if (pos + 1 < max) {
				if (text[pos+1] != 0) {
					verse = X.unsigned(text[pos+1]);
				}
			}
		}
		return verses;
	}

	/**
	   returns max verse in file
	*/
	int max_verse(byte[] text, int len) {
		// Entries are walked by their length bytes from offset 1 onward, and the largest verse
		// byte seen is kept.
		int pos = 1;
		int max = 0;
		int verse;
		while (pos < len) {
			verse = X.unsigned(text[pos + 1]);
			if (verse > max) {
				max = verse;
			}
			pos += 2;
			if (pos >= len) {
				break;
			}
			pos += X.unsigned(text[pos]);
		}
		return max;
	}

	public native String fast_rich(final int filever, final int dict1Count,
			final byte[] dict1, final byte[] dict2, final boolean int32dict,
			final byte[] text, final int textLen, final int verse1,
			final int verse2, final int maxlen, final int chapno,
			final boolean footnotes_only);

	/**
	 * Builds one RTF-marked string for verses v1 through v2, including the verse-0 entries that
	 * directly precede v1. It adds verse numbers, inline notes, highlight backgrounds and escapes.
	 * With footnotes_only, verse numbers show as letters and highlighting is skipped. Any
	 * exception ends decoding, and the partial text is still returned.
	 */
	public String uncompress_rich(byte[] text, int max, int v1, int v2, int maxlen, int chapno, boolean footnotes_only) {
		int pos = 1;
		int startpos = 0;
		int verse;
		// scan to start
		while (X.unsigned(text[pos+1]) < v1) {
			if (text[pos+1] != 0) {
				startpos = 0;
			} else if (startpos == 0) {
				startpos = pos;
			}
			pos += 2;
			if (pos >= max) {
				return "";
			}
			pos += X.unsigned(text[pos]);
		}
		if (startpos == 0) {
			startpos = pos;
		}
		int ch,len,n,index;
		boolean nospace;
		byte[] bytes;
		char c;
		int divide = 2 * db_dict1_count;
		int next_note = -1,end_note = -1;
		// The highlighter is made on first use and reset for each call. next_note and end_note
		// stay at -1 in footnote mode so that they never equal a verse.
		if(!footnotes_only) {			
			BibleUtil.init_note_iter();
			next_note = BibleUtil.next_highlight_note(chapno,v1);
			end_note  = BibleUtil.get_highlight_end(chapno);
			if (highlighter == null)
				highlighter = new RtfHighlighter();
			highlighter.reset();
		}
		pos = startpos;
		verse = v1;
		int prev_verse,skip = 0;
		buf.setLength(0);
		try {
			prev_verse = 0;
			while (verse <= v2 && pos < max) {
				// Headers and notes are emitted only when the verse byte changes, so several
				// entries with the same number share one label.
				if (prev_verse == 0 || prev_verse != X.unsigned(text[pos + 1])) {
					BibleUtil.inline_notes(chapno, prev_verse, buf);
					prev_verse = X.unsigned(text[pos + 1]);
					if (prev_verse == next_note) {
						int color = BibleUtil.get_highlight_color();
						highlighter.highlight(color);
						buf.append("\\cb").append(color).append(' ');
					}
					if (!footnotes_only) {
						if (prev_verse != 0 && maxlen == NO_MAX_LEN) {
							if (paragraphMode) {
								if (prev_verse > 1) {
									buf.append(' ');
								}
							} else {								
								buf.append('\n');
							}
							buf.append("{\\b\\cf3 {\\xe ").append(prev_verse).append("}} ");
						} else if (filever == 0) {
							buf.append("{\\b\\i ");
						} else {
							buf.append(" ");
						}
					} else {
						// Footnote numbers become letters: 1 gives 'a' and 2 gives 'b'.
						if (prev_verse > 1) {
							buf.append("\n{\\b\\cf3 {\\xe ").append((char) (prev_verse + 'a' - 1)).append("}} ");
						} else {
							buf.append("{\\b\\cf3 {\\xe ").append((char) (prev_verse + 'a' - 1)).append("}} ");
						}
					}
				}

				// Starts true so that the entry's first word gets no leading space.
				boolean nopunc_next = true;
				pos += 3;
				ch = X.unsigned(text[pos]);
				ch = ch << 8;
				while (ch > 255) {
					if (ch < FIRSTWORDCODE) { // 1 byte encoding
						index = ch >> 8; // remove nopunc-next
						index = index << 1;
						pos++;
					} else { // 2 byte encoding
						if (ch == 0xFF00 && filever > 0) { // 3ch (long words)
							pos++;
							ch = X.unsigned(text[pos])<<8;
							ch +=FIRSTWORDCODE;
						}
						ch |= X.unsigned(text[pos + 1]);
						index = ch - WORDCODEBIAS;
						index = index << 1;
						pos += 2;
					}
					StringWindow window;
					if (index <= divide) {
						window = db_dict_win1;
						bytes = db_dict1;
					} else {
						window = db_dict_win2;
						bytes = db_dict2;
						index = index - divide;
					}
					n = wordStart(bytes,index);
					len = wordStart(bytes,index + 2) - n;
					c = (char) bytes[n];
					if ((buf.length() + len + 1) >= maxlen) {
						break;
					}
					byte[] raw = window.Raw();
					if (skip != 0) {
						if (c == '_') { // skip begin-italic
							if (raw[n + 1] == (byte) 27) { // skip begin-markup
								skip = update_skip(skip, raw[n + 2]);
							}
						}
					} else {
						if (c == '\b') {
							nopunc_next = true; // skip until no-punc-next
						} else {
							if (!nopunc_next && (('a' <= c && c <= 'z') || // insert
																			// space
														// between words
													('A' <= c && c <= 'Z') || ('0' <= c && c <= '9')
													||
													c == '(' ||
													c == '`'
													|| c == '[')) {
								buf.append(' ');
							}
							// skip a word/comment with nopunc-next
							nopunc_next = (c == '(' ||
											c == '`'
											|| c == '"' || c == '-' || c == '[' || c == ' '); 
							// Only the word's first char is escaped, so any braces or backslashes
							// later in the word are written as stored.
							if (c == '\\' || c == '{' || c == '}') {
								buf.append('\\');
							}
							// The '_' prefix is dropped, and so are the byte 27 and the kind byte
							// for markup words. When skipping begins, a trailing space is removed
							// so that hidden text leaves no gap.
							if (c == '_') {
								if (raw[n + 1] == (byte) 27) { // skip
																// begin-markup
																// and
																// end-markup
																// as well
									skip = update_skip(skip, raw[n + 2]);
									if (skip != 0
											&& buf.length() > 0
											&& (char) buf.charAt(buf.length() - 1) == ' ')
										buf.deleteCharAt(buf.length() - 1);
									n += 3;
									len -= 3;
								} else {
									n++;
									len--;
								}
							}
							if (skip == 0) {
								window.setWindow(n, len);
								window.appendTo(buf);
								// When a markup group closes while highlighting is active, the
								// background is written again because a closing RTF group restores
								// the colour in force before it opened.
								if (c == '_' && !footnotes_only && !highlighter.idle) {
									if (highlighter.markup(window.Raw(), n, len)) {
										buf.append("\\cb").append(highlighter.color).append(' ');
									}
								}
							}
						}
					}
					if (pos >= max) {
						break;
					}
					ch = X.unsigned(text[pos]);
					ch = ch << 8;
				}
				// close highlighted text 
				if (prev_verse == end_note) {
					next_note = BibleUtil.next_highlight_note(chapno,prev_verse + 1);
					end_note  = BibleUtil.get_highlight_end(chapno);
					highlighter.stop();
					buf.append("\\cb17 ");
				}
				// Closes the bold-italic group that was opened for a verse-0 entry in files with
				// filever 0.
				if (prev_verse == 0 && filever == 0) {
					buf.append("}\n");
				}
				if (pos < max) {
					if (text[pos + 1] != 0) {
						verse = X.unsigned(text[pos + 1]);
					}
				}
			}
			BibleUtil.inline_notes(chapno, prev_verse, buf);
		} catch(Exception e) {
			android.util.Log.d("exception",String.valueOf(pos));
		}
		if (!redLetter)
			stripRed(buf);
		return buf.toString();
	}

	/**
	 * XOR toggles the bit, so a matching begin and end marker pair switches skipping on and then
	 * off. Bit 1 is parsing ('g') and bit 2 is Strongs ('s'), and each is toggled only while its
	 * option is off. Any other kind leaves skip unchanged.
	 */
	private int update_skip(int skip,byte ch) {
		if (ch == 'g') { // skip parsing
			if (!showParsing) {
				skip = skip ^ 1;
			}
		} else if (ch == 's') { // skip strongs
			if (!showStrongs) {
				skip = skip ^ 2;
			}
		}
		return skip;
	}
	
	
	/**
	 * Returns false if the buffer ends before all of s has matched.
	 */
	private boolean bufMatch(StringBuffer buf,int pos,String s) {
		int len = s.length();
		for (int i=0;i<len;i++) {
			if (pos >= buf.length())
				return false;
			if (buf.charAt(pos) != s.charAt(i))
				return false;
			pos++;
			
		}
		return true;
	}
	
	private void stripRed(StringBuffer buf) {
		boolean space = false;
		for (int i=0;i<buf.length();i++) {
			char ch = buf.charAt(i);
			// Removes \cf1 control words but not longer ones such as \cf10. Its delimiting space
			// is also removed if a space comes just before, so "a \cf1 word" becomes "a word".
			if (ch == '\\' && i + 4 < buf.length() && bufMatch(buf,i,"\\cf1") && !Character.isDigit(buf.charAt(i+4))) {
				if (space && buf.charAt(i+4) == ' ') {
					buf.delete(i,i+5);
				} else {
					buf.delete(i,i+4);
				}								
			} 
			if (ch == ' ') {
				space = true;
			} else {
				space = false;
			}
		}
	}
	
	private RtfHighlighter highlighter;
	
	/**
	 * Tracks RTF brace depth through markup words so that a highlight background can be written
	 * again where a closing group would restore an older colour. base is the depth at which the
	 * highlight began, level is the current depth, and idle means no tracking is needed.
	 */
	public final class RtfHighlighter {
		private int base, level;
		private boolean on;
		public boolean idle;
		public int color;
		
		public void reset() {
			idle = true;
		}
		
		/**
		 * Starting from idle sets depth counting to zero, while a highlight that is already
		 * running keeps its depths and only changes colour.
		 */
		public void highlight(int bg) {
			if (idle) {
				base = level = 0;
				idle = false;
			}
			on = true;
			color = bg; 
		}
		
		/**
		 * If groups opened during the highlight are still open, tracking continues with colour 8
		 * until they close. Otherwise the highlighter goes idle.
		 */
		public void stop() {
			if (on) {
				on = false;
				if (level > base) {
					color = 8; 
				} else {
					idle = true;
				}
			}
		}
		
		/**
		 * Counts the braces in the word to get the new depth. It returns true when the colour must
		 * be written again: after stop(), on any group close, or while on, when depth drops below
		 * base, which then becomes the new base.
		 */
		public boolean markup(byte[] b,int pos,int len) {
			int lev = this.level;
			int stop = pos+len;
			for (int i=pos;i<stop;i++) {
				char c = (char) b[i];
				if (c == '{') {
					lev++;
				} else if (c == '}'){
					lev--;
				}
			}
			if (lev < level) {
				level = lev;
				if (!on) {
					if (lev == base) {
						idle = true;
					}
					return true;
				} else if (lev < base) {
					base = lev;
					return true;
				}
			} else if (lev > level) {
				level = lev;
			}
			return false;
		}
	}
	
	/**
	 * The search words: one group of dictionary ids per word, as add_search_word builds them.
	 */
	private Vector searchGroups;

	/**
	 * Starts a new word list. It always returns 1.
	 */
	public int capiSearchBegin() {
		searchGroups = new Vector();
		return 1;
	}

	/**
	 * Only word is used, and it is looked up in the engine's own dictionary fields.
	 */
	public int capiSearchAddWord(final int filever,
			final int dict1Count, final byte[] dict1, final byte[] dict2,
			final boolean int32dict, final String word) {
		return add_search_word(word, searchGroups) ? 1 : 0;
	}

	public boolean fast_search_begin() {
		return capiSearchBegin() != 0;
	}

	/**
	 * Stops at the first word with no dictionary match. Groups added before that word, including
	 * its empty group, stay in the list.
	 */
	public boolean fast_add_words(XListString swords) {
		for (int i = 0; i < swords.size(); i++) {
			if (capiSearchAddWord(filever, db_dict1_count, db_dict1, db_dict2,
					int32dict, swords.element(i)) == 0)
				return false;
		}
		return true;
	}

	/**
	 * Finds the first verse entry from startVerse on that holds every search word, or with exact
	 * the words one after another (only punctuation and markup between them). Returns the entry's
	 * offset (its zero separator, the verse number follows), or -1 when the chapter has no more.
	 */
	public int capiSearchChapter(final int filever,
			final int dict1Count, final byte[] dict1, final byte[] dict2,
			final boolean int32dict, final byte[] text, final int textLen,
			final int startVerse, final boolean exact) {
		int pos = 1;
		while (pos + 2 < textLen) {
			int verse = X.unsigned(text[pos + 1]);
			// The next entry starts at pos + 2 plus the length byte, clamped to textLen. Verse-0
			// entries and verses before startVerse never match.
			int next = Math.min(pos + 2 + X.unsigned(text[pos + 2]), textLen);
			if (verse >= startVerse && verse != 0 && matchEntry(text, pos + 3, next, exact))
				return pos;
			pos = next;
		}
		return -1;
	}

	/**
	 * In non-exact mode, each group must occur somewhere in the entry, in any order. In exact
	 * mode, each code position is tried as the start of a run: group g must match at q, and codes
	 * whose word does not begin with a letter or digit are skipped before group g+1 is tried.
	 */
	private boolean matchEntry(byte[] text, int start, int end, boolean exact) {
		int groups = searchGroups.size();
		if (groups == 0 || start >= end)
			return false;
		if (!exact) {
			for (int g = 0; g < groups; g++)
				if (search_word(text, start, end, searchGroups.elementAt(g)) == 0)
					return false;
			return true;
		}
		for (int p = start; p < end; p = nextCode(text, p)) {
			int q = p, g = 0;
			while (g < groups && q < end && (q = match_word(text, q, searchGroups.elementAt(g))) != 0) {
				g++;
				while (g < groups && q < end && !Character.isLetterOrDigit(firstChar(text, q)))
					q = nextCode(text, q);
			}
			if (g == groups)
				return true;
		}
		return false;
	}

	/**
	 * The position after the word code at pos, read as search_word reads it.
	 */
	private int nextCode(byte[] text, int pos) {
		// Same code widths as search_word: one byte below 204, three bytes for 0xFF when filever >
		// 0, otherwise two.
		int b = X.unsigned(text[pos]);
		if (b < NOBYTECODES)
			return pos + 1;
		return (b == 0xFF && filever > 0) ? pos + 3 : pos + 2;
	}

	/**
	 * The first char of the dictionary word that the code at pos stands for.
	 */
	private char firstChar(byte[] text, int pos) {
		int b = X.unsigned(text[pos]);
		int id = b;
		// Decodes the id the same way search_word does, then reads the word's first byte through
		// the same dictionary split that uncompress uses.
		if (b >= NOBYTECODES)
			id = (b == 0xFF && filever > 0) ? (X.unsigned(text[pos + 1]) << 8 | X.unsigned(text[pos + 2])) + NOBYTECODES
				: (b << 8 | X.unsigned(text[pos + 1])) - WORDCODEBIAS;
		int index = id << 1;
		byte[] bytes = db_dict1;
		if (index > 2 * db_dict1_count) {
			bytes = db_dict2;
			index -= 2 * db_dict1_count;
		}
		return (char) X.unsigned(bytes[wordStart(bytes, index)]);
	}

	/**
	 * bookno is passed on as the start verse and isNt as the exact flag, and lenToVerse bounds the
	 * scan.
	 */
	public int fast_search_chapter(byte[] text, int lenToVerse, int bookno,
			boolean isNt) {
		return capiSearchChapter(filever, db_dict1_count, db_dict1, db_dict2,
				int32dict, text, lenToVerse, bookno, isNt);
	}

}
