/*
 * Parses a small subset of RTF control words from a string into a flat list of styled chunks (text
 * runs, newline markers, tab markers and link markers), wraps those chunks into lines for a pixel
 * width, and draws them on an Android Canvas with palette colours and a selection highlight. parse
 * fills `chunks`, and layout turns them into the `layout` vector, in which newline chunks separate
 * lines. draw, findTagY, linkTest and hitChunk all walk that same vector, recounting lines at each
 * newline chunk and using the default font's line height. findTagY, linkTest, touchSelect and the
 * selection getters read `layout` directly, so layout or draw must have run first. A selection is
 * an inclusive range of indexes into `layout`.
 */
package com.telsabex.xacute;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

//------------------------------------------------------------------------------

public final class Rtf {

  /**
   * Markup source; only parse reads it, and the no-argument constructor leaves it null.
   */
  private String src;
  /**
   * Chunks in source order, from parse or append; this is the input to layout.
   */
  private Vector<RtfChunk> chunks;
  /**
   * Width the current layout was built for. The value 1000000 is a sentinel: any other width
   * passed to draw makes it run layout again.
   */
  private int layoutWidth;
  /**
   * Clip flag of the last layout, reused when draw has to lay out again.
   */
  private boolean clipped;
  /**
   * Output of layout. Chunks that fit whole are the same objects as in `chunks`, with their
   * alignment and advance overwritten; wrapped pieces are new chunks.
   */
  private Vector<RtfChunk> layout;
  /**
   * Index of the first line drawn. Lines before it are skipped by draw and give no height in
   * linkTest.
   */
  public int scroll;
  public int lineCount;
  public int width;
  public int height;
  public int lastVisible;
  /**
   * Extra pixels above the first line and below the last; descentMargin may be negative.
   */
  private int ascentMargin;
  private int descentMargin;

  private Paint defaultPaint;
  private Paint boldPaint;
  private Paint italicPaint;
  private Paint scriptPaint;
  /**
   * Per-style vertical offsets from a line's top to the text baseline.
   */
  private float defaultBaseline;
  private float boldBaseline;
  private float italicBaseline;
  private float scriptBaseline;
  /**
   * Divisor that converts paragraph indents and tab counts into pixels; set by setFontNo.
   */
  private int rtfPt;

  /**
   * Inclusive selected range of layout indexes, or -1 for no selection; selectAnchor is the end
   * that stays fixed while dragging.
   */
  private int selectStart, selectEnd;
  private int selectAnchor;
  /**
   * Cache of the last hit chunk and its box, so hitChunk can resume scanning from there while
   * dragging.
   */
  private int hitChunk;
  private int hitBoxX1, hitBoxX2;
  private int hitBoxY1, hitBoxY2;

  /**
   * Palette slots that draw overwrites with the caller's default foreground and background on
   * every call.
   */
  private static final int RTF_FOREGROUND = 16;
  private static final int RTF_BACKGROUND = 17;

  /**
   * Static and shared by all instances, so slots 16 and 17 hold whatever colours the most recent
   * draw call passed in.
   */
  private static int[] rtfpal = {0xFF000000, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF,
    0xFFFF00FF, 0xFFFFFF00, 0xFF00FFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFF800000,
    0xFF008000, 0xFF000080, 0xFF800080, 0xFF808000, 0xFF008080, 0xFF808080,
    0xFF000000, 0xFFFFFFFF, 0xFFD9D970, 0xFF70DB93, 0xFF90B3FB, 0xFFFF69B4,
    0xFFE6E6FA, 0xFFFFFF70};

  //----------------------------------------------------------------------------

  Rtf() {
    src = null;
    chunks = new Vector<RtfChunk>(2);
    layoutWidth = 1000000;
    clipped = false;
    layout = null;
    scroll = 0;
    // Paints come from XApp's per-font lists, so the font number must be a valid index into them.
    setFontNo(Xgui.richFontNo);
    selectEnd = -1;
    selectStart = -1;
  }

  Rtf(String s) {
    src = s;
    chunks = new Vector<RtfChunk>(8);
    // Chunks are parsed before any font is chosen; parse uses no font metrics.
    parse();
    layoutWidth = 1000000;
    clipped = false;
    layout = null;
    scroll = 0;
    setFontNo(Xgui.richFontNo);
    selectEnd = -1;
    selectStart = -1;
  }

  //----------------------------------------------------------------------------

  public void setFontNo(int fontno) {
    // Reads the four style paints at index fontno and derives the baselines and margins that
    // layout and draw both use.
    defaultPaint = XApp.normalFonts.elementAt(fontno);
    Paint.FontMetrics fm = defaultPaint.getFontMetrics();
    // Ascent is negative, so this puts the baseline one pixel above the ascent depth; for example,
    // an ascent of -12 gives a baseline of 11.
    defaultBaseline = -fm.ascent - 1.0f;
    // Room between the font's top and its ascent, added above the first line; for example, top -14
    // and ascent -12 give 2.
    ascentMargin = (int)Math.ceil(-fm.top + fm.ascent);
    // Bottom extent minus one line of spacing; for example, baseline 11, bottom 4 and spacing 16
    // give 15 - 16 = -1, which slightly shortens the final height.
    descentMargin = (int)Math.ceil(defaultBaseline + fm.bottom)
      - (int)defaultPaint.getFontSpacing();
    boldPaint = XApp.boldFonts.elementAt(fontno);
    fm = boldPaint.getFontMetrics();
    boldBaseline = -fm.ascent - 1.0f;
    italicPaint = XApp.italicFonts.elementAt(fontno);
    fm = italicPaint.getFontMetrics();
    italicBaseline = -fm.ascent - 1.0f;
    scriptPaint = XApp.scriptFonts.elementAt(fontno);
    fm = scriptPaint.getFontMetrics();
    scriptBaseline = -fm.ascent;
    // Integer divisor; for example, a font size of 12 gives 2304 / 12 = 192.
    rtfPt = (int)(2304.0 / XApp.fontSizes[fontno]);
  }

  //----------------------------------------------------------------------------

  public void append(RtfChunk chunk) {
    chunks.addElement(chunk);
    // Resetting the width forces draw to lay out again, so the appended chunk appears.
    layoutWidth = 1000000;
    layout = null;
  }

  //----------------------------------------------------------------------------

  private void align(RtfChunk c, int w, int xmax) {
    // Overwrites the indent of the line's first chunk so the whole line shifts. For example, xmax
    // 99 and a line width of 40 give a centred offset of (99 - 40) >> 1 = 29, or 59 when
    // right-aligned. A null lineStart means the line holds no text, so nothing moves.
    if (c != null) {
      if (c.center)
        c.alignment = (xmax - w) >> 1;
      else if (c.right)
        c.alignment = xmax - w;
    }
  }

  //----------------------------------------------------------------------------
  // Breaks the chunks into lines no wider than xmax; with clip set, stops
  // after the first line
  //----------------------------------------------------------------------------

  public void layout(int xmax, boolean clip) {
    int w;
    int j, k;
    int x, y;
    String s;
    int n = chunks.size();
    int start, prev;
    int len;
    int indent;
    int lineHeight;
    int spc;
    RtfChunk c, c2;
    RtfChunk lineStart;
    Paint f;
    boolean fromItalic;
    int italicMargin;

    // All fit tests compare against the last usable pixel; xmax is restored before the method
    // returns. For example, 100 becomes 99, so a line fits while indent + x + w <= 99.
    --xmax;
    lineCount = 0;
    layout = new Vector<RtfChunk>(chunks.size());
    width = 0;
    x = 0;
    y = ascentMargin;
    indent = 0;
    f = defaultPaint;
    // Width of one space, measured as the difference of two strings. It is added after every
    // placed chunk, exactly as draw, linkTest and hitChunk do, so positions agree everywhere.
    spc = (int)f.measureText("a a") - (int)f.measureText("aa");
    lineHeight = (int)Math.ceil(f.getFontSpacing());
    // Slant allowance for italic text: a quarter of the line height, for example 4 for a 16-pixel
    // line.
    italicMargin = lineHeight >> 2;
    lineStart = null;
    fromItalic = false;
    outer:
    for (k = 0; k < n; ++k) {
      c = chunks.elementAt(k);
      // Style priority is superscript, then bold, then italic; only one paint applies per chunk.
      if (c.superscript)
        f = scriptPaint;
      else if (c.bold)
        f = boldPaint;
      else if (c.italic)
        f = italicPaint;
      else
        f = defaultPaint;
      // Finishes the current line, and with clip set, stops before any second line.
      if (c.newline) {
        align(lineStart, x, xmax);
        if (clip)
          break;
        // A newline enters the layout only when the line has content, so consecutive newlines
        // produce one line break rather than blank lines.
        if (x > 0) {
          x = 0;
          y += lineHeight;
          layout.addElement(c);
          ++lineCount;
        }
        // The newline's indent becomes the indent of the next chunk; for example, pli 384 with
        // rtfPt 192 gives 2.
        c.advance = c.pli / rtfPt;
        indent = c.advance;
        lineStart = null;
        continue;
      }
      if (c.tab) {
        // The tab's advance holds its count from makeTab. For example, count 1 with rtfPt 192
        // gives 720 / 192 = 3, minus the current x, clamped at 0. The tab itself is not placed in
        // the layout.
        indent = c.advance * 720 / rtfPt - x;
        if (indent < 0)
          indent = 0;
        continue;
      }
      // Link markers take no width; they only mark where a linked run begins, for linkTest, and
      // draw skips them.
      if (c.link) {
        layout.addElement(c);
        continue;
      }
      // A centred or right-aligned line gets its offset from align, so any indent would be
      // overwritten anyway.
      if (c.center || c.right)
        indent = 0;
      // Leaves room after a slanted run before upright text on the same line.
      if (fromItalic && !c.italic && x > 0)
        indent += italicMargin;
      w = (int)f.measureText(c.text);
      if (c.italic)
        w += italicMargin;
      // The chunk does not fit, so it is split at spaces into pieces that each fill a line.
      if (indent + x + w > xmax) {
        len = c.text.length();
        start = 0;
        prev = 0;
        j = 0;
        // j finds the end of each word, start is where the current line's piece begins, and prev
        // is the last word end that still fitted.
        scan:
        for (;;) {
          // advance to the next space or the end of the text
          if (j != len && c.text.charAt(j) != ' ') {
            ++j;
            continue;
          }
          s = c.text.substring(start, j);
          w = (int)f.measureText(s);
          if (c.italic)
            w += italicMargin;
          // The words up to j overflow. Either fall back to the prefix ending at prev, or, when no
          // word fitted yet, wrap before it, or place an over-long word alone at the start of a
          // line.
          if (indent + x + w > xmax) {
            if (start < prev) {
              j = prev;
              s = c.text.substring(start, j);
              w = (int)f.measureText(s);
            }
            else {
              if (x > 0) {
                align(lineStart, x, xmax);
                if (clip)
                  break outer;
                c2 = new RtfChunk(c);
                c2.newline = true;
                // When a link marker was just added, the break goes before it, so the link starts
                // on the new line together with its text.
                if (layout.size() != 0 && ((RtfChunk)layout.lastElement()).link)
                  layout.insertElementAt(c2, layout.size() - 1);
                else
                  layout.addElement(c2);
                // Wrapped lines take the text chunk's own left indent, while the first line took
                // the indent carried by the paragraph's newline chunk.
                indent = c.pli / rtfPt;
                ++lineCount;
                x = 0;
                y += lineHeight;
                lineStart = null;
                // retry the same word on the new line
                continue;
              }
              else if (c.italic)
                w -= italicMargin;
            }
            x += indent + w;
            if (x > width)
              width = x;
            c2 = new RtfChunk(c);
            c2.text = s;
            c2.alignment = indent;
            c2.advance = w;
            // Only the piece that reaches the end of the text keeps linkFrom, because linkFrom
            // marks the last chunk of a link.
            if (j == len)
              c2.linkFrom = c.linkFrom;
            if (lineStart == null)
              lineStart = c2;
            layout.addElement(c2);
            // The line is complete, so it is aligned before the break that follows.
            align(lineStart, x, xmax);
            indent = 0;
            if (clip)
              break outer;
            c2 = new RtfChunk(c);
            c2.newline = true;
            layout.addElement(c2);
            indent = c.pli / rtfPt;
            ++lineCount;
            x = 0;
            y += lineHeight;
            lineStart = null;
            // Leading spaces of the next line are dropped, and the new piece starts after them.
            for (; j < len && c.text.charAt(j) == ' '; ++j) ;
            start = prev = j;
          }
          else {
            // The words up to j still fit; this break point is remembered and the scan moves on
            // past the spaces.
            prev = j;
            for (; j < len && c.text.charAt(j) == ' '; ++j) ;
          }
          if (j == len)
            break scan;
        }
        if (j < len && clip)
          break outer;
        // Places the remaining tail that fitted on the current line.
        if (start < len) {
          // Trailing spaces are trimmed, but at least one character is kept.
          for (j = len - 1; j > start && c.text.charAt(j) == ' '; --j) ;
          s = c.text.substring(start, j + 1);
          w = (int)f.measureText(s);
          c2 = new RtfChunk(c);
          c2.text = s;
          c2.alignment = indent;
          c2.advance = w;
          c2.linkFrom = c.linkFrom;
          if (lineStart == null)
            lineStart = c2;
          layout.addElement(c2);
          x += indent + w;
          if (x > width)
            width = x;
          x += spc;
          // If the trailing space alone overflows the line, the line breaks here, unless the next
          // chunk is itself a newline that will break it anyway.
          if (x > xmax && k + 1 < n
            && !chunks.elementAt(k + 1).newline) {
            if (clip)
              break outer;
            c2 = new RtfChunk(c);
            c2.newline = true;
            layout.addElement(c2);
            ++lineCount;
            x = 0;
            y += lineHeight;
            lineStart = null;
          }
        }
      }
      else {
        if (c.italic)
          w -= italicMargin;
        // The whole chunk fits and is placed as is; the chunk object from `chunks` is updated in
        // place.
        c.alignment = indent;
        c.advance = w;
        if (lineStart == null)
          lineStart = c;
        layout.addElement(c);
        x += indent + w;
        if (x > width)
          width = x;
        x += spc;
      }
      // The indent applies only to the first chunk after a newline or tab; newline, tab and link
      // chunks skip these resets, so a pending indent carries over them.
      fromItalic = c.italic;
      indent = 0;
    }
    // Counts the final line when it does not end with a newline.
    if (x > 0) {
      align(lineStart, x, xmax);
      y += lineHeight;
      ++lineCount;
    }
    ++xmax;
    ++width;
    // For example, three lines of height 16 with ascentMargin 2 give y = 50, and a descentMargin
    // of -1 makes the height 49.
    height = descentMargin + y;
    layoutWidth = xmax;
    clipped = clip;
    n = layout.size();
  }

  //----------------------------------------------------------------------------
  // Draws the laid-out text from line `scroll` on, as far as the height allows
  //----------------------------------------------------------------------------

  public void draw(Canvas canvas, int x0, int y0, int width, int height,
    boolean color, int def_fg, int def_bg, boolean with_bg) {
    RtfChunk c;
    int i, n;
    int line;
    int x, y, xbg;
    int lineHeight, italicMargin, spc;
    Paint f;
    int ymax;
    int bg;
    int w;
    boolean selected;

    // Lays out again only when the width differs, keeping the previous clip mode.
    if (width != layoutWidth)
      layout(width, clipped);
    // Palette slots 16 and 17 now hold the caller's default colours, so chunks that use those
    // indexes follow them.
    rtfpal[RTF_BACKGROUND] = def_bg;
    rtfpal[RTF_FOREGROUND] = def_fg;
    x = xbg = x0;
    // Starts at the same top margin that layout used, so line positions match.
    y = y0 + ascentMargin;
    f = defaultPaint;
    spc = (int)f.measureText("a a") - (int)f.measureText("aa");
    lineHeight = (int)Math.ceil(f.getFontSpacing());
    italicMargin = lineHeight >> 2;
    // Last top position at which a full line still fits; for example, y0 0, height 100 and line
    // height 16 give 84, and the loop stops below it.
    ymax = y0 + height - lineHeight;
    // bg is the background index in effect so far on this line, and xbg is the x where that
    // unpainted background run began.
    bg = RTF_BACKGROUND;
    n = layout.size();
    line = 0;
    for (i = 0; i < n && y <= ymax; ++i) {
      selected = false;
      // Selection is tested by layout index, so newline and link chunks inside the range count as
      // selected too.
      if (selectStart <= i && i <= selectEnd)
        selected = true;
      c = layout.elementAt(i);
      float baseline;
      if (c.superscript) {
        f = scriptPaint;
        baseline = scriptBaseline;
      }
      else if (c.bold) {
        f = boldPaint;
        baseline = boldBaseline;
      }
      else if (c.italic) {
        f = italicPaint;
        baseline = italicBaseline;
      }
      else {
        f = defaultPaint;
        baseline = defaultBaseline;
      }
      // The newline's background fills from xbg to the right edge, painting the rest of the line.
      // Lines before scroll are only counted and do not move y.
      if (c.newline) {
        x = x0;
        if (line >= scroll) {
          if (color && (xbg < x0 + width)) {
            if (with_bg || c.bg != RTF_BACKGROUND) {
              f.setColor(rtfpal[c.bg]);
              canvas.drawRect(xbg, y, x0 + width, y + lineHeight, f);
            }
            bg = c.bg;
          }
          y += lineHeight;
        }
        xbg = x0;
        ++line;
        continue;
      }
      if (line < scroll)
        continue;
      if (c.link)
        continue;
      if (color) {
        // When the background changes to a non-default index, the gap from xbg to this chunk's
        // start is filled with the previous background first.
        if (bg != c.bg && c.bg != RTF_BACKGROUND) {
          if (with_bg || bg != RTF_BACKGROUND) {
            f.setColor(rtfpal[bg]);
            canvas.drawRect(xbg, y, x + c.alignment, y + lineHeight, f);
          }
          xbg = x + c.alignment;
        }
        // The fill covers the indent, the text and, for italics, the slant allowance.
        w = c.alignment + c.advance;
        if (c.italic)
          w += italicMargin;
        if (selected) {
          // Selected chunks get a fixed highlight fill and a fixed text colour instead of their
          // palette colours. setColor changes the Paint objects shared through XApp.
          f.setColor(0xFFFFB600);
          canvas.drawRect(xbg, y, x + w, y + lineHeight, f);
          f.setColor(0xFFFFFFFF);
        }
        else if (with_bg || c.bg != RTF_BACKGROUND) {
          f.setColor(rtfpal[c.bg]);
          canvas.drawRect(xbg, y, x + w, y + lineHeight, f);
        }
        bg = c.bg;
        xbg = x + w;
        if (!selected)
          f.setColor(rtfpal[c.fg]);
      }
      // x advances by indent, text width and one space, exactly as in layout.
      x += c.alignment;
      canvas.drawText(c.text, x, y + baseline, f);
      x += c.advance;
      x += spc;
    }
    // A last line without a trailing newline still counts as a line.
    if (x > x0) {
      ++line;
      y += lineHeight;
    }
    y += descentMargin;
    // With with_bg set, the space left below the text is cleared to the default background.
    if (y - y0 < height && with_bg) {
      f.setColor(def_bg);
      canvas.drawRect(x0, y, x0 + width, y0 + height, f);
    }
    lastVisible = line;
  }

  //----------------------------------------------------------------------------

  public int getScroll() {
    return scroll;
  }

  public void setScroll(int y) {
    scroll = y;
  }

  //----------------------------------------------------------------------------

  public int findTagY(String tag) {
    // Returns the y of the line just above the first tag chunk whose text equals tag, ignoring
    // case, clamped to 0, or -1 when no such tag exists. For example, a tag on the third line with
    // line height 16 gives 32 - 16 = 16. The y starts at 0, with no margin and no scroll offset.
    RtfChunk c;
    int i, n;
    int line;
    int y;
    int lineHeight;
    Paint f;

    f = defaultPaint;
    n = layout.size();
    y = 0;
    lineHeight = (int)Math.ceil(f.getFontSpacing());
    line = 0;
    for (i = 0; i < n; ++i) {
      c = layout.elementAt(i);
      Paint pf;
      if (c.superscript)
        pf = scriptPaint;
      else if (c.bold)
        pf = boldPaint;
      else if (c.italic)
        pf = italicPaint;
      else
        pf = defaultPaint;
      if (c.newline) {
        ++line;
        y += lineHeight;
      }
      else if (c.tag && c.text.equalsIgnoreCase(tag))
        break;
    }
    if (i < n) {
      y -= lineHeight;
      if (y <= 0)
        y = 0;
    }
    else
      y = -1;
    return y;
  }

  //----------------------------------------------------------------------------
  // Returns the link under the point, or the nearest one closer than a line
  // height, or null
  //----------------------------------------------------------------------------

  public String linkTest(int tx, int ty) {
    RtfChunk c, link;
    int i, n;
    int line;
    int x, y;
    int x0, y0;
    int d, distance;
    int spc;
    int lineHeight;
    Paint f;
    String nearby;

    nearby = null;
    f = defaultPaint;
    n = layout.size();
    spc = (int)f.measureText("a a") - (int)f.measureText("aa");
    lineHeight = (int)Math.ceil(f.getFontSpacing());
    x = x0 = 0;
    y = y0 = 0;
    link = null;
    // Only links closer than one line height can be reported when the point misses every link.
    distance = lineHeight;
    line = 0;
    for (i = 0; i < n; ++i) {
      c = layout.elementAt(i);
      if (c.newline) {
        x = 0;
        // y counts only lines from scroll on, so ty is measured from the top of the first visible
        // line.
        if (line >= scroll)
          y += lineHeight;
        ++line;
      }
      else if (c.link) {
        // Remembers where a link starts; x0 and y0 are its start, and x and y track its end as
        // chunks are passed.
        link = c;
        x0 = x;
        y0 = y;
      }
      else {
        x += c.alignment;
        x += c.advance;
        x += spc;
      }
      // At the link's last chunk, the span from (x0,y0) to (x,y) is complete and is tested against
      // the point.
      if (link != null && c.linkFrom == link) {
        if (line >= scroll
          && y0 <= ty && ty <= y + lineHeight) {
          // Single-line link: the point is a hit when it lies between the link's start and end,
          // otherwise its horizontal distance is taken.
          if (y0 == y) {
            if (tx < x0) {
              d = x0 - tx;
            }
            else if (tx > x) {
              d = tx - x;
            }
            else {
              nearby = link.text;
              break;
            }
          }
          else if (ty <= y0 + lineHeight) {
            if (x0 <= tx) {
              nearby = link.text;
              break;
            }
            d = y0 + lineHeight - ty;
          }
          else if (y > ty) {
            nearby = link.text;
            break;
          }
          else if (tx <= x) {
            nearby = link.text;
            break;
          }
          else {
            d = ty - y;
          }
        }
        else {
          // The point is above or below the span: the distance is vertical, plus the horizontal
          // gap for single-line links or one line height for multi-line ones.
          if (ty < y0) {
            d = y0 - ty;
            if (tx < x0) {
              if (y == y0)
                d += x0 - tx;
              else
                d += lineHeight;
            }
          }
          else {
            d = ty - (y + lineHeight);
            if (tx > x) {
              if (y == y0)
                d += tx - x;
              else
                d += lineHeight;
            }
          }
        }
        // The nearest link so far wins; an exact hit breaks out of the loop at once.
        if (d < distance) {
          distance = d;
          nearby = link.text;
        }
      }
    }
    return nearby;
  }

  //----------------------------------------------------------------------------
  // Finds the layout chunk under the point, resuming from the last hit box
  // when the point lies at or after it
  //----------------------------------------------------------------------------

  private int hitChunk(boolean first, int tx, int ty) {
    // Coordinates start at 0 on the first laid-out line and ignore scroll.
    RtfChunk c;
    int i, n;
    int x, y;
    int x2;
    int lineHeight;
    int spc;
    Paint f;

    f = defaultPaint;
    lineHeight = (int)Math.ceil(f.getFontSpacing());
    n = layout.size();
    spc = (int)f.measureText("a a") - (int)f.measureText("aa");
    i = x = y = 0;
    if (!first) {
      // Resumes only when the point lies right of and below the cached box's top-left corner;
      // otherwise the scan starts from the top.
      if (tx >= hitBoxX1 && ty >= hitBoxY1) {
        x = hitBoxX1;
        y = hitBoxY1;
        i = hitChunk;
      }
    }
    for (; i < n; ++i) {
      c = layout.elementAt(i);
      if (c.newline) {
        // Checked before x resets: a point on this line beyond all its text hits the newline
        // chunk, and the box runs to the layout width. Both band edges are inclusive, so a
        // boundary point matches the upper line.
        if (y <= ty && ty <= y + lineHeight) {
          hitBoxY1 = y;
          hitBoxY2 = y + lineHeight;
          hitBoxX1 = tx;
          hitBoxX2 = layoutWidth;
          hitChunk = i;
          return i;
        }
        x = 0;
        y += lineHeight;
      }
      else {
        // The trailing space counts as part of this chunk, so gaps between words still hit.
        x2 = x + c.alignment + c.advance + spc;
        if (y <= ty && ty <= y + lineHeight && x <= tx && tx < x2) {
          hitBoxY1 = y;
          hitBoxY2 = y + lineHeight;
          hitBoxX1 = x;
          hitBoxX2 = x2;
          hitChunk = i;
          return i;
        }
        x = x2;
      }
    }
    // A point past the end hits the last chunk, or -1 when the layout is empty.
    hitBoxY1 = y;
    hitBoxY2 = y + lineHeight;
    hitBoxX1 = x;
    hitBoxX2 = layoutWidth;
    hitChunk = n - 1;
    return n - 1;
  }

  //----------------------------------------------------------------------------

  private int leftTag(int hit) {
    // Nearest tag chunk at or before hit, or -1 when none precedes it.
    RtfChunk c;

    while (hit >= 0) {
      c = layout.elementAt(hit);
      if (c.tag) 
        return hit;
      --hit;
    }
    return -1;
  }

  //----------------------------------------------------------------------------

  private int endTag(int hit) {
    // A tag region runs from a tag chunk up to the chunk before the next tag, or to the end of the
    // layout.
    int n = layout.size();
    RtfChunk c;
    int i;

    for (i = hit + 1; i < n; i++) {
      c = layout.elementAt(i);
      if (c.tag) 
        return i - 1;
    }
    return n - 1;
  }

  //----------------------------------------------------------------------------

  public boolean touchSelect(boolean first, int x, int y, boolean tagRegions) {
    int hit;
    int tmpStart, tmpEnd;
    boolean changed = false;

    hit = hitChunk(first, x, y);
    if (hit < 0)
      return false;
    // A new selection: the anchor is fixed at the hit, snapped to its tag region in region mode.
    // If no tag precedes the hit, start, end and anchor all become -1, so the next drag starts a
    // new selection.
    if (first || selectAnchor < 0) {
      if (tagRegions)
        hit = leftTag(hit);
      selectStart = hit;
      selectAnchor = hit;
      if (hit >= 0 && tagRegions)
        hit = endTag(hit);
      selectEnd = hit;
      return true;
    }
    // Dragging forward selects from the anchor to the hit, extended to the end of its region in
    // region mode.
    if (hit >= selectAnchor) {
      tmpStart = selectAnchor;
      if (tagRegions)
        hit = endTag(hit);
      tmpEnd = hit;
    }
    else {
      // Dragging backward selects from the hit to the anchor. In region mode the end stops at the
      // chunk before the anchor.
      tmpEnd = selectAnchor;
      if (tagRegions)
        --tmpEnd;
      if (tagRegions)
        hit = leftTag(hit);
      tmpStart = hit;
    }
    // The return value tells the caller whether the range changed and a redraw is needed.
    changed = tmpStart != selectStart || tmpEnd != selectEnd;
    selectStart = tmpStart;
    selectEnd = tmpEnd;
    return changed;
  }

  //----------------------------------------------------------------------------

  public String selectionText() {
    if (selectStart < 0 || selectEnd < 0 || selectEnd < selectStart)
      return "";
    return extract(selectStart, selectEnd);
  }

  //----------------------------------------------------------------------------

  public String selectionTag(int n) {
    RtfChunk c;
    int i;

    if (selectStart < 0 || selectEnd < 0 || selectStart > selectEnd)
      return null;
    // Index 0 gives the first selected chunk; any other n gives the chunk just after the
    // selection, which in region mode is the next tag chunk.
    i = n == 0 ? selectStart : selectEnd + 1;
    c = i >= 0 && i < layout.size() ? layout.elementAt(i) : null;
    if (c != null)
      return c.text;
    return null;
  }

  //----------------------------------------------------------------------------

  public void clearSelect() {
    selectEnd = -1;
    selectStart = -1;
  }

  //----------------------------------------------------------------------------

  private String extract(int start, int end) {
    // Joins text chunks with single spaces, adds a space for each newline chunk and skips link
    // markers. For example, "Hello", newline, "world" gives "Hello  world" with two spaces.
    StringBuffer buf = new StringBuffer(1024);
    int i;
    RtfChunk c;

    for (i = start; i <= end; ++i) {
      c = layout.elementAt(i);
      if (c.newline || c.link)
        {
          if (c.newline) {
            buf.append(' ');
          }
        }
      else {
        buf.append(c.text);
        if (i != end)
          buf.append(' ');
      }
    }
    return buf.toString();
  }

  //----------------------------------------------------------------------------

  private void parse() {
    // Single pass over the characters. Control words change the current state, braces save and
    // restore it on a stack, and runs of plain text become chunks styled by the state.
    char[] data;
    RtfState state;
    Vector<RtfState> stack;
    char ch;
    int len;
    int i, j, k;
    int linkLevel;
    int alen;
    boolean tryCommand, escaped;
    RtfChunk link;
    RtfChunk chunk;

    len = src.length();
    stack = new Vector<RtfState>(4);

    data = src.toCharArray();

    state = new RtfState();
    link = null;
    linkLevel = 0;
    escaped = false;
    i = 0;
    while (i < len) {
      ch = data[i];
      if (ch == '\\' && !escaped) {
        ++i;
        if (i >= len)
          break;
        tryCommand = true;
        // alen counts the command letter and everything after it, so alen >= 3 guarantees the two
        // characters checked after the letter exist.
        alen = data.length - i;
        switch (data[i++]) {
        case '\\':
        case '{':
        case '}':
          // The escaped character is read again below as the first character of a text run.
          --i;
          escaped = true;
          tryCommand = false;
          break;
        case 'f':
          if (alen >= 3 && data[i] == 'i' && data[i + 1] == 'e') {
            for (i += 2; i < len && 'a' <= data[i] && data[i] <= 'z'; ++i) ;
            // The inner group's braces are consumed here without touching the state stack.
            if (i < len && data[i] == '{') {
              ++i;
              if (i + 3 < len && data[i] == '\\' && data[i + 1] == '*'
                && data[i + 2] == '\\' && data[i + 3] == 'f') {
                for (i += 4; i < len && 'a' <= data[i] && data[i] <= 'z'; ++i) ;
                for (; i < len && data[i] == ' '; ++i) ;
                // Expects a word made of capital letters starting with 'H', then takes the text up
                // to the closing brace as the link target. The link is closed when the brace at
                // the current stack depth is reached.
                if (i < len && data[i] == 'H') {
                  for (; i < len && 'A' <= data[i] && data[i] <= 'Z'; ++i) ;
                  for (; i < len && data[i] == ' '; ++i) ;
                  j = i;
                  for (; i < len && data[i] != '}'; ++i) ;
                  link = new RtfChunk();
                  link.link = true;
                  link.text = src.substring(j, i);
                  linkLevel = stack.size();
                  chunks.addElement(link);
                }
              }
              else {
                // Any other inner group is skipped whole.
                for (; i < len && data[i] != '}'; ++i) ;
              }
              if (i < len)
                ++i;
              tryCommand = false;
            }
          }
          else if (alen >= 2 && data[i] == 'i') { // first-line indent (\fi)
            ++i;
            for (k = 0; i < len && '0' <= data[i] && data[i] <= '9'; ++i)
              k = k * 10 + (data[i] - '0');
            state.pfi = k;
          }
          break;
        case 'c':
          if (alen < 2)
            break;
          // Letter after 'c' chooses foreground ('f') or background ('b'); for example, \cf2 sets
          // the foreground to palette index 2. Indexes outside the palette are ignored.
          ch = data[i++];
          for (k = 0; i < len && '0' <= data[i] && data[i] <= '9'; ++i)
            k = k * 10 + (data[i] - '0');
          if (k < 0 || k >= rtfpal.length)
            break;
          if (ch == 'f')
            state.fg = k;
          else if (ch == 'b')
            state.bg = k;
          break;
        case 'b':
          // Bold, italic and superscript are only ever switched on here; they end when a closing
          // brace restores the saved state.
          state.bold = true;
          break;
        case 'i':
          state.italic = true;
          break;
        case 's': // superscript
          if (alen >= 3 && data[i] == 'u' && data[i + 1] == 'p') {
            for (; i < len && 'a' <= data[i] && data[i] <= 'z'; ++i) ;
            state.superscript = true;
          }
          break;
        case 'x': // \xe marks a tag
          if (alen >= 2 && data[i] == 'e')
            state.tag = true;
          for (; i < len && 'a' <= data[i] && data[i] <= 'z'; ++i) ;
          break;
        case 't': // tabs
          if (alen >= 3 && data[i] == 'a' && data[i + 1] == 'b') {
            // Optional count after \tab, where 0 or no digits means 1; the tab chunk carries the
            // count to layout.
            for (k = 0, i += 2; i < len && '0' <= data[i] && data[i] <= '9';
                ++i)
              k = k * 10 + (data[i] - '0');
            if (k == 0)
              k = 1;
            chunks.addElement(state.makeTab(k));
          }
          break;
        case 'p': // \par and \pard
          // After the letter check, i sits on 'r', so data[i + 1] tells \pard from \par.
          if (alen >= 3 && data[i] == 'a' && data[i + 1] == 'r') {
            ++i;
            if (alen >= 4 && data[i + 1] == 'd') {
              ++i;
              // Ends a centred or right-aligned paragraph with a line break, then resets alignment
              // and both indents.
              if (state.right || state.center) {
                chunk = state.makeNewline();
                chunks.addElement(chunk);
              }
              state.right = false;
              state.center = false;
              state.pfi = 0;
              state.pli = 0;
            }
            else
              state.addParagraph(chunks);
          }
          break;
        case 'q':
        case 'j':
          if (alen >= 2 && data[i] == 'c') {
            // Switching to centred, or below to right alignment, starts a new line unless the mode
            // is already on or the last chunk is already a newline.
            if (!state.center && chunks.size() > 0
              && !((RtfChunk)chunks.lastElement()).newline) {
              chunk = state.makeNewline();
              chunks.addElement(chunk);
            }
            ++i;
            state.center = true;
          }
          else if (alen >= 2 && data[i] == 'r') {
            if (!state.right && chunks.size() > 0
              && !((RtfChunk)chunks.lastElement()).newline) {
              chunk = state.makeNewline();
              chunks.addElement(chunk);
            }
            ++i;
            state.right = true;
          }
          break;
        case 'l': // paragraph left indent
          if (alen >= 2 && data[i] == 'i') {
            ++i;
            for (k = 0; i < len && '0' <= data[i] && data[i] <= '9'; ++i)
              k = k * 10 + (data[i] - '0');
            state.pli = k;
          }
          break;
        default: // unknown command: its word is skipped below
          break;
        }
        if (tryCommand) {
          // Skips the rest of the control word, its digits and one delimiting space; for example,
          // "\b Hi" leaves i on "H".
          for (; i < len && 'a' <= data[i] && data[i] <= 'z'; ++i) ;
          for (; i < len && '0' <= data[i] && data[i] <= '9'; ++i) ;
          if (i < len && data[i] == ' ')
            ++i;
        }
      }
      else if (ch == '{' && !escaped) {
        // Saves a new state built from the current one at the front of the stack.
        stack.insertElementAt(new RtfState(state), 0);
        ++i;
      }
      else if (ch == '}' && !escaped) {
        // Closing the group where the link began marks the last chunk added as the link's final
        // chunk.
        if (link != null && linkLevel == stack.size()) {
          ((RtfChunk)chunks.lastElement()).linkFrom = link;
          link = null;
        }
        // A closing brace with an empty stack keeps the current state.
        if (stack.size() > 0) {
          state = (RtfState)stack.firstElement();
          stack.removeElementAt(0);
        }
        ++i;
      }
      else if (ch == '\n') {
        // A raw line break in the source becomes a newline chunk.
        chunk = state.makeNewline();
        escaped = false;
        chunks.addElement(chunk);
        ++i;
      }
      else {
        // Leading spaces are dropped; layout puts one space between chunks.
        for (; i < len && data[i] == ' '; ++i) ;
        // For an escaped character, i sits on that character, so the scan starts one character
        // later and keeps it as text.
        j = escaped ? i + 1 : i;
        escaped = false;
        for (; j < len && data[j] != '\n'
          && data[j] != '\\' && data[j] != '{' && data[j] != '}'; ++j) ;
        if (j > i) {
          chunk = new RtfChunk(state);
          chunk.text = src.substring(i, j);
          chunks.addElement(chunk);
        }
        i = j;
      }
    }
  }

  //----------------------------------------------------------------------------

  static final class RtfState extends RtfChunk {

    /**
     * Extends RtfChunk so states and chunks share style fields; pfi is the pending first-line
     * indent.
     */
    public boolean link;
    public int pfi;

    RtfState() {
      link = false;
      pfi = 0;
    }

    RtfState(RtfState dup) {
      super(dup);
      link = dup.link;
      pfi = dup.pfi;
    }

    RtfChunk makeNewline() {
      RtfChunk chunk = new RtfChunk(this);

      chunk.newline = true;
      // The newline carries the current left indent, which layout uses for the line that follows.
      chunk.pli = pli;
      chunk.text = null;
      return chunk;
    }

    RtfChunk makeTab(int n) {
      RtfChunk chunk = new RtfChunk(this);

      chunk.tab = true;
      // Advance temporarily holds the tab count; layout turns it into an indent.
      chunk.advance = n;
      return chunk;
    }

    void addParagraph(Vector<RtfChunk> chunks) {
      // A \par gives the next line the first-line indent. When the last chunk is already a
      // newline, that chunk is reused, so repeated \par add no blank lines.
      if (chunks.size() == 0 || !((RtfChunk)chunks.lastElement()).newline) {
        RtfChunk c = new RtfChunk(this);

        c.newline = true;
        c.pli = pfi;
        c.text = null;        
        chunks.addElement(c);        
      }
      else {   
        RtfChunk c = (RtfChunk)chunks.lastElement();
        c.pli = pfi;
      }
    }

  }

  //----------------------------------------------------------------------------

}

//------------------------------------------------------------------------------

// eof
