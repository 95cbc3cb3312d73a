/*
 * Looks up words in a dictionary stored as three record files that share one base name: a sorted
 * word index, a file of word strings numbered in groups of 512, and an entry file whose text is a
 * series of codes naming those words. word_search finds a word's place in the index and leaves the
 * result in the public word* fields, which lookup and nearby read straight after the call. lookup
 * follows the index entry into the entry file and rebuilds its text into the shared buffer. nearby
 * lists index words from that place onward. Files open lazily on first use and stay open until
 * cleanup.
 */
package com.telsabex.bibleengine;

import com.telsabex.xacute.XListString;

import java.util.Vector;

public final class DictEngine {
    /**
     * Index file. Record 0 is a jump table by first character. The later records hold sorted
     * entries, each a length byte, the word bytes and four pointer bytes.
     */
    private PalmFile iDB = null;
    /**
     * Word-list records, each holding up to 512 words, read only through getWordsRec.
     */
    private PalmFile dDB = null;
    /**
     * Entry file whose records hold coded definitions, addressed by the record number and offset
     * stored in an index entry.
     */
    private PalmFile eDB = null;
    /**
     * Word-list records already loaded, indexed by record number; a null slot has not been loaded
     * yet.
     */
    private Vector<StringWindow> wordCache = null;
    
    private String basename;
    private boolean enc;
    /**
     * Output buffer reused by lookup; both uncompress methods append to it, so it must exist
     * before they run.
     */
    private StringBuffer buf = null;
    /**
     * Index record last used by nearby, kept with its length and record number so a later call for
     * a word in the same record skips the jump-table search.
     */
    private byte nearbyBlock[] = null;
    private int nearbyBlockSize = 0;
    private int nearbyRecNo = 0;
    /**
     * Results of the last word_search: entries passed in the final record, offset of the entry
     * reached, its record, whether its stored length equals the search word's, and that record's
     * length.
     */
    public int wordNo = 0;
    public int wordPos = 0;
    public int wordRecNo = 0;
    public boolean wordExact = false;
    public int wordBlockSize = 0;

	/**
	 * Gives the character compared in place of bytes and characters 192–255; the index is the
	 * value minus 192.
	 */
	static final char[] extMap = new char[] { 'A','A','A','A','A','A','A','C','E','E','E','E','I','I','I','I','D','N','O','O','O','O','O','x','O','U','U','U','U','Y','?','?','a','a','a','a','a','a','a','c','e','e','e','e','i','i','i','i','o','n','o','o','o','o','o','/','o','u','u','u','u','y','?','y'};
	/**
	 * A byte below NOBYTECODES is a one-byte word code, a lead byte up to 0xFD starts a two-byte
	 * code, and a higher lead byte starts a three-byte code. The biases make word numbers run on:
	 * the last one-byte code 0x7F gives 126, and 0x80 0x00 gives 0x8000 − 0x7F81 = 127.
	 */
	static final int NOBYTECODES = 0x80;
	static final int NOWORDCODES = 0x7DFF;
	static final int NOTRIPLECODES = 0x01;
	static final int WORDCODEBIAS = 0x7F81;
	static final int TRIPLECODEBIAS = 0xFD8182;
	static final int FIRSTWORDCODE = 0x8000;
	static final int MAXWORDCODE = 0xFDFF;
	static final int FIRSTTRIPLECODE = (0xFE*256*256);


	/**
	 * Only stores the settings; no file is opened until lookup or nearby runs.
	 */
	public DictEngine(String base, boolean encrypted) {
		basename = base;
		enc = encrypted;
	}
	
	/**
	 * Returns the matched word cut to 31 characters, " - " and the rebuilt definition. Returns
	 * null when the word has no exact index entry or a file or record can't be loaded.
	 */
	public String lookup(String wd) {
        byte i1[] = null;	// word index record

        i1 = word_search(wd,true);
        if (i1 == null)
        	return null;
        
    	if (!wordExact) {
        	return null;
        }

    	if (dDB == null) {
        	dDB = PalmFile.open(basename+"d.pdb");
        }
    	if (dDB == null) {
        	return null;
        }
    	
    	if (eDB == null) {
        	eDB = PalmFile.open(basename+"e.pdb");
        }
    	if (eDB == null) {
        	return null;
        }
    
    	if (buf == null) {
    		buf = new StringBuffer(4096);
    	}
    	else {
    		buf.setLength(0);
    	}

    	// The index entry at wordPos is a length byte, the word, then two big-endian 16-bit
    	// values: the entry-file record and the offset within it.
    	int dp = wordPos;
		int wdl = PalmFile.unsigned(i1[dp++]);
		StringWindow tempWdo = new StringWindow(i1);
		tempWdo.setWindow(dp,wdl > 31 ? 31 : wdl);
		tempWdo.appendTo(buf);
		buf.append(" - ");
		dp += wdl;
		int rec0 = ((PalmFile.unsigned(i1[dp++])*256) + PalmFile.unsigned(i1[dp++]));
		int offset0 = ((PalmFile.unsigned(i1[dp++])*256) + PalmFile.unsigned(i1[dp++]));
		byte[] edat = eDB.loadRecord(rec0,null);
		if (edat == null) {
			return null;
		}
		// With defonly false and multi_newlines true, every part of the entry is emitted, with
		// parts separated by newlines.
		if (enc) {
        	dict_uncompress(edat,offset0,eDB.lastLoadSize,false,true);
		}
		else {
        	wiki_uncompress(edat,offset0,eDB.lastLoadSize,false,true);
		}
    	return buf.toString();
    }
	
	/**
	 * Returns up to limit index words, starting at the first one that does not sort before word
	 * and carrying on through the following index records.
	 */
	public XListString nearby(String word, int limit) {
		XListString ret = new XListString(limit);
    	int pos = 0;
    	
    	// The cached block is kept only when search_iblock places the word inside it; -1 (nothing
    	// matched) or the block length (word sorts past its end) forces a full search.
    	if (nearbyBlock != null) {
    		pos = search_iblock(nearbyBlock,nearbyBlockSize,word,true);
    		if (pos < 0 || pos >= nearbyBlockSize) {
    	    	nearbyBlock = word_search(word,true);
    	    	nearbyBlockSize = wordBlockSize;
    	    	nearbyRecNo = wordRecNo;
    	    	pos = wordPos;
    		}
    	}
    	else {
    		nearbyBlock = word_search(word,true);
        	nearbyBlockSize = wordBlockSize;
        	nearbyRecNo = wordRecNo;
        	pos = wordPos;
    	}
    	
		// No block: the index can't be opened or nothing sorts near word.
		if (iDB == null || nearbyBlock == null) {
			return ret;
		}
		
		int dp,recno,dlen;
		byte[] iblock;
		
		recno = nearbyRecNo;
		iblock = nearbyBlock;
		dlen = nearbyBlockSize;
		// We've got our position - now build the nearby list by seeking in the i block
		while (recno < iDB.norecs) {
			// Only the first record starts at the found position; later records start at 0.
			dp = pos;
			StringWindow tempWdo = new StringWindow(iblock);
			int wlen;
			while (dp < dlen) {
				wlen = PalmFile.unsigned(iblock[dp++]);
				tempWdo.setWindow(dp,wlen);
				ret.addElement(tempWdo.toString());
				if (ret.size() == limit) {
					return ret;
				}
				// Skips the word and its four pointer bytes to reach the next entry's length byte.
				dp += wlen+4;
			}
			// try to move into next block
			recno++;
			if (recno < iDB.norecs) {
				iblock = iDB.loadRecord(recno,null);
				dlen = iDB.lastLoadSize;
				pos = 0;
			}
		}
		return ret;
	}
	
	/**
	 * Clearing nearbyBlock makes the next nearby call search from the jump table; the files reopen
	 * on demand.
	 */
	public void cleanup() {
        nearbyBlock = null;
		if (iDB != null) {
			iDB.close();
			iDB = null;
		}
    	if (dDB != null) {
			dDB.close();
			dDB = null;
    	}
		if (eDB != null) {
			eDB.close();
			eDB = null;
		}
	}
	
    /**
     * Runs word_search's prefix scan but stays inside one block. Returns the offset of the first
     * entry not sorting before nword, or the block length when the scan runs off the end. Returns
     * -1 when nothing matched, which includes any one-character word because the loop never runs.
     */
    private int search_iblock(byte[] iblock, int dlen, String nword, boolean list_mode)
    {
    	boolean found = false;
    	int dp = 0;
        int noMatches = 0;
        int pp;
        int ppend = nword.length();
            
        // The prefix length grows from 2 to the full word, and entries are sorted, so dp only
        // moves forward. For "abc", the scan first passes entries below "ab", then those below
        // "abc".
        for (pp = 1; pp < ppend; pp++) {
            found = false;
            while (dp < dlen) {
            	int res = mycmp(iblock,dp+1,PalmFile.unsigned(iblock[dp]),nword,pp+1);
            	if (res < 0) {
            		// In list mode every entry passed is counted; otherwise entries containing '~'
            		// are left out.
            		if (list_mode || !subtopic_word(iblock,dp)) {
            			noMatches++;
            		}
            		dp += 1 + (iblock[dp]&0xFF) + 4;
            		if (dp >= dlen) {
            			return dlen;
            		}
            	}
            	else {
            		if (res == 0) {
            			found = true;
            		}
            		break;
           		}
            }
            if (!found) {
            	break;
            }
        }
        
        if (!found && noMatches == 0) {
        	return -1;
        }
        else {
        	return dp;
        }
    }

    /**
     * Returns the index record holding nword and records its position in the word* fields. Returns
     * null when the index can't open or the first character is neither a letter nor a digit. Also
     * null for a digit with no digit jump entries, a one-character word sorting before its
     * record's first entry, or a scan past the last record.
     */
    private byte[] word_search(String nword, boolean list_mode)
    {
        byte iblock[] = null;	  /* word index record */
        int dp;
        int pp;
        int ppend;
        int noMatches;
        int pos;
        boolean found = false;
        int dlen;
        int recno,rec0;

        if (iDB == null) {
        	iDB = PalmFile.open(basename+"i.pdb");
        }
        if (iDB == null) {
            return null;
        }
        
        // Record 0 holds big-endian 16-bit start records: 26 for 'a'–'z', then ten for '0'–'9'
        // when it is longer than 52 bytes. For example, 'c' reads bytes 4–5 and '3' reads bytes
        // 58–59.
        byte[] jump = iDB.loadRecord(0,null);
        dlen = iDB.lastLoadSize;
        if (nword.length() > 0) {
        	char ch = nword.charAt(0);
        	
	        if (Character.isUpperCase(ch)) {
	        	ch = Character.toLowerCase(ch);
	        }
	        if ('a' <= ch && ch <= 'z') {
	        	pos = (ch-'a') << 1;
	        	rec0 = (PalmFile.unsigned(jump[pos++])*256) + PalmFile.unsigned(jump[pos]);
	        }
	        else {
	        	if ('0' <= ch && ch <= '9') {
	            	if (dlen <= 26+26) {
	        			return null;
	        		}
	        		else {
	        			pos = (ch-'0'+26) << 1;
	        			rec0 = (PalmFile.unsigned(jump[pos++])*256) + PalmFile.unsigned(jump[pos]);
	        		}
	        	}
	        	else {
	        		return null;
	        	}
	        }
	        recno = rec0;
	        
	        noMatches = 0;
	
	    	pp = nword.length();
	        ppend = pp;
	        iblock = iDB.loadRecord(recno,null);
	        dlen = iDB.lastLoadSize;
	        // Moves on while the next record's first entry sorts before the whole word, so iblock
	        // ends as the last record that can hold it; an empty next record stops the move.
	        while (recno+1 < iDB.norecs) {
	        	byte nblock[] = iDB.loadRecord(recno+1,null);
	        	int res;
	        	if (iDB.lastLoadSize != 0) {
	        		res = mycmp(nblock,1,PalmFile.unsigned(nblock[0]),nword,ppend);
	        	}
	        	else {
	        		res = 1;
	        	}
	            if (res >= 0) {
	            	break;
	            }
	            else {
	            	recno++;
	                iblock = nblock;
	                dlen = iDB.lastLoadSize;
	            }
	        }
	        if (ppend == 1 && mycmp(iblock,1,PalmFile.unsigned(iblock[0]),nword,ppend) > 0) {
	    		return null;
	    	}
	        dp = 0;
	        found = false;
	        for (pp = 1; pp < ppend; pp++) {
	            found = false;
	            while (dp < dlen) {
	            	int res = mycmp(iblock,dp+1,PalmFile.unsigned(iblock[dp]),nword,pp+1);
	            	if (res < 0) {
	            		if (list_mode || !subtopic_word(iblock,dp)) {
	            			noMatches++;
	            		}
	            		dp += 1 + (iblock[dp]&0xFF) + 4;
	            		if (dp >= dlen) {
		           			recno++;
		            		if (recno == iDB.norecs) {
		            			return null;
		            		}
		            		iblock = iDB.loadRecord(recno,null);
		            		dlen = iDB.lastLoadSize;
		            		dp = 0;
		            		// The count restarts here, so wordNo only counts entries passed in the
		            		// record finally returned.
		            		noMatches = 0;
		           		}
	            	}
	            	else {
	            		if (res == 0) {
	            			found = true;
	            		}
	            		break;
	           		}
	            }
	            if (!found) {
	            	break;
	            }
	        }
	        wordNo = noMatches;
	        wordPos = dp;
	        wordRecNo = recno;
	    	// After every prefix matches, pp equals the word length, so exact means the entry's
	    	// stored length equals the search word's character count.
	    	if (found && iblock[dp] == pp) {
	    		wordExact = true;
	    	}
	    	else {
	    		wordExact = false;
	    	}
	    	wordBlockSize  = dlen;
        }
        else {
        	// An empty word yields record 1 from its start, the first record after the jump table.
        	wordNo = 0;
        	wordPos = 0;
        	wordRecNo = 1;
        	wordExact = false;
        	iblock = iDB.loadRecord(wordRecNo,null);
        	wordBlockSize = iDB.lastLoadSize;
        }
        return iblock;
    }
    
    /**
     * True when the entry's word bytes contain '~'.
     */
    private boolean subtopic_word(byte[] entry, int offset)
    {
        boolean has_tilde = false;

        int wlen = PalmFile.unsigned(entry[offset++]);
        for (int i = offset; i < offset+wlen; i++)
        {
        	if (entry[i] == '~') {
        		has_tilde = true;
        		break;
        	}
        }
        return has_tilde;
    }
    
    /**
     * Compares the first nlen characters of nword with the index word, ignoring case and
     * characters 32–47 on both sides. Bytes 0xC0–0xFF and characters 192–255 go through extMap,
     * and other high bytes compare as '?'. Returns 0 when nword's characters run out first, so 0
     * means a prefix match; returns -1 when the index word runs out first. For example, "a-b"
     * against "ab" gives 0.
     */
    private int mycmp(byte[] word, int offset, int wlen, String nword, int nlen)
    {
        int pnword = 0;
        int wchar;
        int nchar;
        while (nlen > 0) {
        	// skip punctuation in the index word
        	do {
        		if (wlen == 0) {
            		return -1;
        		}
       			wchar = word[offset++];
            	wlen--;
        	} while (wchar >= 32 && wchar <= 47);
			// A signed byte from -64 to -1 is 0xC0–0xFF, hence the +64 index.
			if (wchar >= 0) {
				wchar = (char) wchar;
			}
			else if (wchar >= -64) {
				wchar = extMap[wchar+64];
			}
			else {
				wchar = '?';
			}
			
            if (Character.isUpperCase((char) wchar)) {
            	wchar = Character.toLowerCase((char) wchar);
            }
            
            // skip punctuation in the searched word
       		do {
       			if (nlen == 0) {
                	return 0;
       			}
       			nchar = nword.charAt(pnword++);
               	nlen--;
       		} while (nchar >= 32 && nchar <= 47);
			if (nchar >= 192 && nchar < 256) {
				nchar = extMap[nchar - 192];
			}
			
            if (Character.isUpperCase((char) nchar)) {
            	nchar = Character.toLowerCase((char) nchar);
            }
            if (wchar < nchar) {
            	return -1;
            }
            else if (wchar > nchar) {
            	return 1;
            }
    	}
        return 0;
    }

    /**
     * Rebuilds entry text into buf from offset up to max_offset. Each part has a 3-byte header
     * whose last two bytes give the part's end, counted from its start. Parts continue until a
     * later one starts with 0 or a negative byte. With defonly, a first part whose header starts
     * with 0 is skipped and the following part is read in its place.
     */
    private void wiki_uncompress(byte[] data, int offset, int max_offset, boolean defonly, boolean multi_newlines) {
        int e1;
        boolean nospace = true;
        int offset1 = offset;
        while (offset1 < max_offset && ((offset1 == offset) || (data[offset1] != 0)) && data[offset1] >= 0) {
        	e1 = offset1;
            e1 += (PalmFile.unsigned(data[offset1+1])*256);
            e1 += PalmFile.unsigned(data[offset1+2]);
            offset1 += 3;
            if (defonly && data[offset1-3] == 0) {
                offset1 = e1;
                if (offset1 >= max_offset || data[offset1] == 0 || data[offset1] < 0) {
                    break;
                }
                e1 = offset1+(PalmFile.unsigned(data[offset1+1])*256)+PalmFile.unsigned(data[offset1+2]);
                offset1 += 3;
            }
            else  {
                if (multi_newlines && (offset1 != (offset+3)))
                	buf.append('\n');
                else if (offset1 != (offset+3))
                	buf.append(' ');
            }
            // Each code takes one, two or three bytes. For example, byte 5 gives word 4, and 0x81
            // 0x10 gives 0x8110 − 0x7F81 = 399.
            while (offset1 < e1) {
                int wordno,wlen,lshift;
                int dat = PalmFile.unsigned(data[offset1]);
                if (dat < NOBYTECODES)
                	wordno = dat-1;
                else if (dat <= 0xFD) {
                	wordno = ((PalmFile.unsigned(data[offset1+1])+(dat*256)))-WORDCODEBIAS;
                	offset1++;
                }
                else {
                	wordno = (((PalmFile.unsigned(data[offset1+1])*256)+
                	                      PalmFile.unsigned(data[offset1+2]))+
                	                     (dat*256*256))-TRIPLECODEBIAS;
                	offset1 += 2;
                }
                offset1++;
                // The word record is wordno / 512. Its first 1024 bytes hold 512 big-endian end
                // offsets, and a word starts at the previous slot's end, or at 1024 for slot 0.
                // For example, word 515 uses record 1, slot 3: it starts at the value in bytes 4–5
                // and ends at the value in bytes 6–7.
                StringWindow puhs = getWordsRec(wordno >> 9);
                byte lwords[] = puhs.Raw();
                wordno = (wordno&0x1FF) << 1;
                wlen = (PalmFile.unsigned(lwords[wordno++])*256)+(PalmFile.unsigned(lwords[wordno++]));
                if (wordno > 2) {
                	lshift = (PalmFile.unsigned(lwords[wordno-4])*256)+PalmFile.unsigned(lwords[wordno-3]);
                }
                else {
                	lshift = 1024;
                }
                wlen -= lshift;
                puhs.setWindow(lshift,wlen);
                // A word whose first byte is 0x08 emits nothing but suppresses the space before
                // the next word.
                if (lwords[lshift] != 0x08) {
                    // A space goes before a word starting with a letter, digit, '(', '`' or '['.
                    // It is left out when the previous word started with '(', '`', '"', '-', '['
                    // or a space.
                    if (!nospace && lwords[lshift] >= 0 && (('a'<=lwords[lshift] && lwords[lshift]<='z')||('A'<=lwords[lshift] && lwords[lshift]<='Z')||('0'<=lwords[lshift] && lwords[lshift]<='9')||lwords[lshift] == '(' || lwords[lshift] == '`' || lwords[lshift] == '['))
                    		buf.append(' ');
                    if (lwords[lshift] == '('|| lwords[lshift] == '`'|| lwords[lshift] == '"'|| lwords[lshift] == '-'|| lwords[lshift] == '['|| lwords[lshift] == ' ')
                        nospace = true;
                    else
                        nospace = false;
                    puhs.appendTo(buf);
                }
                else {
                	nospace = true;
                }
            }
        }
    }

    // Same as wiki_uncompress, but entry lengths and word codes are XOR-masked
    private void dict_uncompress(byte[] data, int offset, int max_offset, boolean defonly, boolean multi_newlines)
    {
		int e1;
		boolean nospace = true;
		int offset1 = offset;
		while (offset1 < max_offset && ((offset1 == offset) || (data[offset1] != 0)) && data[offset1] >= 0) {
			e1 = offset1;
			e1 += (PalmFile.unsigned(data[offset1+1])^0x55)*256;
			e1 += PalmFile.unsigned(data[offset1+2])^0xAA;
			offset1 += 3;
			if (defonly && data[offset1-3] == 0) {
				offset1 = e1;
				if (offset1 >= max_offset || data[offset1] == 0 || data[offset1] < 0) {
					break;
				}
				e1 = offset1+((PalmFile.unsigned(data[offset1+1])^0x55)*256)+(PalmFile.unsigned(data[offset1+2])^0xAA);
				offset1 += 3;
			}
			else {
				if (multi_newlines && (offset1 != (offset+3)))
					buf.append('\n');
				else if (offset1 != (offset+3))
					buf.append(' ');
			}
			while (offset1 < e1) {
				int wordno,wlen,lshift;
				int dat = PalmFile.unsigned(data[offset1]);
				if (dat < NOBYTECODES)
					wordno = (dat^0xC) - 1;
				else if (dat <= 0xFD) {
					wordno = (((PalmFile.unsigned(data[offset1+1])^0x36)+(dat*256)))-WORDCODEBIAS;
					offset1++;
				}
				else {
					// Only the last byte of a three-byte code is masked; the middle byte is used
					// as stored.
					wordno = (((PalmFile.unsigned(data[offset1+1])*256)+
			         	(PalmFile.unsigned(data[offset1+2])^0x99))+
		    	       (dat*256*256))-TRIPLECODEBIAS;
								offset1 += 2;
				}
				offset1++;
				StringWindow puhs = getWordsRec(wordno >> 9);
				byte lwords[] = puhs.Raw();
				wordno = (wordno&0x1FF) << 1;
				wlen = (PalmFile.unsigned(lwords[wordno++])*256)+(PalmFile.unsigned(lwords[wordno++]));
				if (wordno > 2) {
					lshift = (PalmFile.unsigned(lwords[wordno-4])*256)+PalmFile.unsigned(lwords[wordno-3]);
				}
				else {
					lshift = 1024;
				}
				wlen -= lshift;
				puhs.setWindow(lshift,wlen);
				if (lwords[lshift] != 0x08) {
					if (!nospace && lwords[lshift] >= 0 && (('a'<=lwords[lshift] && lwords[lshift]<='z')||('A'<=lwords[lshift] && lwords[lshift]<='Z')||('0'<=lwords[lshift] && lwords[lshift]<='9')||lwords[lshift] == '(' || lwords[lshift] == '`' || lwords[lshift] == '['))
						buf.append(' ');
					if (lwords[lshift] == '('|| lwords[lshift] == '`'|| lwords[lshift] == '"'|| lwords[lshift] == '-'|| lwords[lshift] == '['|| lwords[lshift] == ' ')
						nospace = true;
					else
						nospace = false;
					puhs.appendTo(buf);
				}
				else {
					nospace = true;
				}
			}
		}
    }
    
    /**
     * Loads a word record on first use and keeps it from then on; setSize pads with nulls so
     * records can be loaded in any order. Reads dDB, which lookup opens before either uncompress
     * method runs.
     */
    private StringWindow getWordsRec(int recno) {
    	if (wordCache == null) {
    		wordCache = new Vector<StringWindow>();
    	}
    	if (recno >= wordCache.size() || wordCache.elementAt(recno) == null) {
    		if (recno >= wordCache.size()) {
        		wordCache.setSize(recno+1);
    		}
        	wordCache.setElementAt(new StringWindow(dDB.loadRecord(recno,null)),recno);
    	}
    	return wordCache.elementAt(recno);
    }
}
