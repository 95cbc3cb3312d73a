/*
 * Loads the notes for one chapter from a database and turns them into RTF text and highlight
 * ranges. collect_notes fills the static notes list, ordered by start reference, and inline_notes
 * and the highlight methods read that list. A reference packs the book from bit 18 upward, the
 * chapter in bits 10 to 17 and the verse in the low 10 bits. The highlight methods share the
 * highlightNoteNo cursor, so init_note_iter must run before next_highlight_note, and
 * get_highlight_color and get_highlight_end then describe the note that call stopped on.
 */
package com.telsabex.bibleengine;

import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.Xpdb;

public final class BibleUtil {
		/**
		 * Cursor into notes; next_highlight_note advances it and leaves it on the note it reports.
		 */
		private static int highlightNoteNo;

// Chapter offsets indexed by book number: offset + chapter - 1 gives the chapter key
public static final int[] notes_bookmap =
	{	0,
		28,
		44,
		68,
		89,
		117,
		133,
		149,
		162,
		168,
		174,
		178,
		182,
		187,
		190,
		196,
		200,
		203,
		204,
		217,
		222,
		227,
		230,
		235,
		236,
		237,
		238,
		260,
		310,
		350,
		377,
		413,
		447,
		471,
		492,
		496,
		527,
		551,
		573,
		598,
		627,
		663,
		673,
		686,
		696,
		738,
		888,
		919,
		931,
		939,
		1005,
		1057,
		1062,
		1110,
		1122,
		1136,
		1139,
		1148,
		1149,
		1153,
		1160,
		1163,
		1166,
		1169,
		1171,
		1185,
		1189
	};

/**
 * The first 27 entries match notes_bookmap, but from index 27 the offsets restart at zero.
 */
static final int[] bookmap =
	{	0,
		28,
		44,
		68,
		89,
		117,
		133,
		149,
		162,
		168,
		174,
		178,
		182,
		187,
		190,
		196,
		200,
		203,
		204,
		217,
		222,
		227,
		230,
		235,
		236,
		237,
		238,
		0,
		50,
		90,
		117,
		153,
		187,
		211,
		232,
		236,
		267,
		291,
		313,
		338,
		367,
		403,
		413,
		426,
		436,
		478,
		628,
		659,
		671,
		679,
		745,
		797,
		802,
		850,
		862,
		876,
		879,
		888,
		889,
		893,
		900,
		903,
		906,
		909,
		911,
		925,
		929
	};
  

					/**
					 * Records from the last collect_notes call: 0 is the chapter key, 2 the start
					 * reference, 3 the end reference, 4 the tag, 5 the body, and 7 the record
					 * index. It is null before the first collect and after clearNotes.
					 */
					static private XListMixed notes=null;
                    static private int options=0;						

    public static final int NOTE_MARKERS_F = 1;
    public static final int INLINE_NOTES_F = 2;

	/**
	 * flags is a bitmask, so several options can be set or cleared in one call.
	 */
	public static void set_option(int flags, boolean set)
	{
	if (set)
		options |= flags;
	else
		options &= ~flags;
	}
	   

    /**
     * Appends RTF for every note in chapter key chap whose end verse equals verse. If
     * INLINE_NOTES_F is set, bodies are bracketed inline; otherwise, with NOTE_MARKERS_F, each
     * note becomes a dagger link.
     */
    public static void inline_notes(int chap, int verse, StringBuffer buf)
                { boolean gotpar=false,first=true;
                  if(notes!=null && (options&(NOTE_MARKERS_F|INLINE_NOTES_F))!=0)
                    {
                      int i,sref,endref,esv,eev;
                      for(i=0;i<notes.size();i++)
                         { XListMixed rec = notes.element(i).asListMixed();
                           sref = rec.element(2).asInt(); endref = rec.element(3).asInt();
                           esv=sref&0x3FF; eev=endref&0x3FF;
                           // notes is sorted by start reference, so once a start verse passes
                           // verse no later note in the chapter can apply.
                           if (esv>verse)
                           	break;
                           if(rec.element(0).asInt()!=chap || eev!=verse) continue;
                           String body = rec.element(5).asString();
                           if(body.length()>0)
                               { int j=buf.length();
                                 // Trims a trailing \par, for example "text\par" becomes "text",
                                 // so the notes stay on the verse's line; it is put back after the
                                 // loop.
                                 if(--j>0 && buf.charAt(j)=='r' && --j>0 && buf.charAt(j)=='a'
                                    && --j>0 && buf.charAt(j)=='p' && --j>=0 && buf.charAt(j)=='\\')
                                    { buf.delete(j,j+4); // remove \par
                                      gotpar=true;
                                    }
                                 if((options&INLINE_NOTES_F)!=0)
                                    {
                                      // The first body opens the coloured group "{\cf15 [", and
                                      // each later one is separated by "] [".
                                      if (first)
                                      	buf.append("{\\cf15 ["+body);
                                      else
                                      	buf.append("] ["+body);
                                      first=false;
                                    }
                                  else
                                    {
                                      buf.append("{\\field{\\*\\fldinst HYPERLINK n"+String.valueOf(verse)+"}{\\fldrslt\\cf10  \u2020}} ");
                                    }
                                }
                          }
			// Closes the bracket group only if at least one inline body was written.
			if(!first)
                       	buf.append("]} ");
                       if(gotpar)
                               buf.append("\\par");
                    }
                 }

    public static void init_note_iter()
                { highlightNoteNo=0;
                }

    /**
     * Skips notes that end before (chap, verse) or have no colour tag. It returns the verse where
     * the highlight should start, which is never earlier than verse, or Integer.MAX_VALUE when no
     * note is left. The cursor is not advanced past the returned note.
     */
    public static int next_highlight_note(int chap, int verse)
                { if (notes!=null)
                  while (highlightNoteNo<notes.size())
                        { XListMixed rec = notes.element(highlightNoteNo).asListMixed();
                          int endref = rec.element(3).asInt();
                          int bookno = endref>>18;
                          // Converts the end reference to a chapter key: book 1, chapter 3 gives
                          // 28+3-1 = 30.
                          int ec = notes_bookmap[bookno]+((endref>>10)&0xFF)-1;
                          int ev = endref&0x3FF;
                          if (ec>chap || (ev>=verse && ec==chap))
                            { if (note_highlight(rec)>=0)
                                { int sref = rec.element(2).asInt();
                                  int sv=sref&0x3FF;
                                  return(sv>=verse?sv:verse);
                                }
                            }
                          highlightNoteNo++;
                        }
                  return(Integer.MAX_VALUE);
                }

    public static int get_highlight_color()
                { return(notes==null?-1:
                         (highlightNoteNo<notes.size())?
                         note_highlight(notes.element(highlightNoteNo).asListMixed()):-1);
                }

    /**
     * Returns the current note's end verse if it ends in chapter key chap. It returns
     * Integer.MAX_VALUE if the note ends in another chapter, and -1 if there is no current note.
     */
    public static int get_highlight_end(int chap)
                { if(notes==null)
                       return(-1);
                  if(highlightNoteNo>=notes.size())
                       return(-1);
                  int endref = notes.element(highlightNoteNo).asListMixed().element(3).asInt();
                  int bookno = endref>>18;
                  int ec = notes_bookmap[bookno]+((endref>>10)&0xFF)-1;
                  int ev = endref&0x3FF;
                  if(ec==chap)
                      return(ev);
                  return(Integer.MAX_VALUE);
                }

	/**
	 * Tests whether s2 occurs in s1 at offset, returning false instead of throwing if it would run
	 * past the end of s1; an empty s2 always matches.
	 */
	public static boolean compareSubstring(String s1, int offset, String s2)
	{
		for (int i=0,n=s2.length(); i<n; i++,offset++)
		{
			if (offset>=s1.length() || s1.charAt(offset) != s2.charAt(i))
				return false;
		}
		return true;
	}

    /**
     * Checks the space-separated words of the tag and returns the number for the first word that
     * begins with a known colour name, or -1 if none does. Matching is by prefix, so "yellowish"
     * counts as yellow.
     */
    public static int note_highlight(XListMixed note)
                { String tag=note.element(4).asString(); int i;
                  for(i=0;i<tag.length();i++)
                     {
                      switch(tag.charAt(i))
                         {
                          case ' ': continue;  // skip white space
                          case 'y':
                             if(compareSubstring(tag,i,"yellow")) return(23);
                             break;
                          case 'g':
                             if(compareSubstring(tag,i,"gold")) return(18);
                             if(compareSubstring(tag,i,"green")) return(19);
                             if(compareSubstring(tag,i,"gray")) return(22);
                             break;
                          case 'b':
                             if(compareSubstring(tag,i,"blue")) return(20);
                             break;
                          case 'p':
                             if(compareSubstring(tag,i,"pink")) return(21);
                             break;
                         }
                      // Moves to the space after the current word; the loop's i++ then steps past
                      // it.
                      while(i<tag.length())
                            { if(tag.charAt(i)==' ')
                                   break;  // end of word - look for next
                              ++i;
                            }
                     }
                  return(-1);
                }

    /**
     * Inserts before the first record with a larger start reference. Records with equal starts
     * keep their arrival order: inserting start 5 into [3,5,7] gives [3,5,5new,7].
     */
    public static void insert_sorted(XListMixed notelist, XListMixed note)
                { int length = notelist.size(); int i;
                  int startref = note.element(2).asInt();
                  for(i=0;i<length;i++)
                     { XListMixed rec = notelist.element(i).asListMixed();
                       if(rec.element(2).asInt()>startref)
                           { notelist.add(i,XMixed.New(note));
                             return;
                           }
                     }
                  notelist.addElement(XMixed.New(note));
                }

    public static XListMixed collect_notes(XMixed bible, int bookno, int chapter)
                { int sc = notes_bookmap[bookno]+chapter-1;
                  XListMixed note; int r,recno; int length;
                  // The list is replaced before the null check, so a null bible leaves an empty
                  // list even though the method returns null.
                  notes = new XListMixed(8);
                  if (bible==null || bible.asObject()==null)	{	return null; }
                  length=Xpdb.count(bible); recno = Xpdb.search(bible,sc,"i");
                  for(r=recno;r<length;r++)
                           { note = Xpdb.unpack(bible,r,"iiuuvvv");
                             if (note==null || note.size()<7 ||
                                     note.element(0).asInt()!=sc)
                                  break;
                             // The index becomes element 7, after the seven unpacked fields.
                             note.addElement(XMixed.New(r)); // save rec index
                             insert_sorted(notes,note);
                           }
                   return(notes);
                }

public static void clearNotes()
	{
	// With notes null, inline_notes appends nothing, next_highlight_note returns
	// Integer.MAX_VALUE, and the other highlight getters return -1.
	notes = null;
	}

} /* end class BibleUtil */
