package com.telsabex.xacute;

/**
 * This is just a data structure used while building up individual spans and
 * text areas.
 */
public class RtfChunk {
    public boolean link, tab, tag, newline, right, center, bold, italic, superscript;
    public int pli, fg, bg, alignment, advance;
    public String text;
    public RtfChunk linkFrom;

    RtfChunk() {
    	// Default foreground and background color indices
    	fg = 16;
    	bg = 17;
    	advance = 0;
    	alignment = 0;
    	pli = 0;
    }
    
    /**
     * Copies styling flags, colors and pli; text, link source, advance and alignment start fresh
     * for each chunk.
     */
    RtfChunk(RtfChunk dup) {
    	link = dup.link;
    	tab = dup.tab;
    	tag = dup.tag;
    	newline = dup.newline;
    	right = dup.right;
    	center = dup.center;
    	bold = dup.bold;
    	italic = dup.italic;
    	superscript = dup.superscript;
    	fg = dup.fg;
    	bg = dup.bg;
    	advance = 0;
    	alignment = 0;
    	pli = dup.pli;
    	text = null;
    	linkFrom = null;
    }
}
