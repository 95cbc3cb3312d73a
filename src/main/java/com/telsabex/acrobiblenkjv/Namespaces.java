/*
 * Draws and hit-tests two touch pickers: a honeycomb of letter cells that opens a list of book
 * names, and a column of verse numbers. In cloud, setup fixes the grid size and origin, and
 * makeSvg draws the cells and records each letter's colour. hitCell turns a pixel into a cell
 * descriptor, makeSub draws that cell's book list, and hitSub maps a later tap on the list to a
 * book number. All of these share cloud's fields, so they must run in that order. In versebar,
 * makeBar sets the step and row height that hitVerse reads.
 */
package com.telsabex.acrobiblenkjv;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XArrayMixed;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xsvg;

/**
 * Define subordinate classes.
 *
 * <p>Each call to an accessor method creates a new instance of the
 * corresponding class.</p>
 */

public final class Namespaces {

  public cloud _get_cloud(acrobiblenkjv app) { return new cloud(app); }

  /**
   * Honeycomb of letter cells used to pick a book.
   */

  public static 
  final class cloud {

    acrobiblenkjv app;

    private XExt extension;
    /**
     * Cell letters in drawing order; a letter's index is row*rowCount + column, as makeSvg lays
     * them out and clickCell reads them back.
     */
    XListMixed letters;
    XListMixed comb;
    XArrayMixed freq;
    /**
     * Maps a letter to the list of book abbreviations shown in its submenu; each abbreviation must
     * be a key of bookNo.
     */
    XArrayMixed canon;
    XArrayMixed bookNo;
    
    void mapNames() {
      // X.chain appends to the list it is given, so the innermost call runs first: Matt gets index
      // 0, Rev 26, Gen 27 and Mali 65, and these numbers index app.displayName in makeSub.
      XListString abrev = X.chain("Mali", X.chain("Zech", X.chain("Haga", X.chain("Zeph", X.chain("Habk", X.chain("Nahm", X.chain("Mica", X.chain("Jona", X.chain("Obad", X.chain("Amos", X.chain("Joel", X.chain("Hosa", X.chain("Danl", X.chain("Ezek", X.chain("Lam", X.chain("Jerh", X.chain("Isai", X.chain("SofS", X.chain("Eccl", X.chain("Prov", X.chain("Pslm", X.chain("Job", X.chain("Esth", X.chain("Nehm", X.chain("Ezra", X.chain("2Chr", X.chain("1Chr", X.chain("2Kng", X.chain("1Kng", X.chain("2Sam", X.chain("1Sam", X.chain("Ruth", X.chain("Judg", X.chain("Josh", X.chain("Deut", X.chain("Num", X.chain("Lev", X.chain("Exod", X.chain("Gen" , X.chain("Rev" , X.chain("Jude", X.chain("3Joh", X.chain("2Joh", X.chain("1Joh", X.chain("2Pet", X.chain("1Pet", X.chain("Jam" , X.chain("Hebr", X.chain("Philm", X.chain("Titus", X.chain("2Tim", X.chain("1Tim", X.chain("2Thes",X.chain("1Thes",X.chain("Colo", X.chain("Philp", X.chain("Ephe", X.chain("Gala", X.chain("2Cori", X.chain("1Cori", X.chain("Rom" , X.chain("Acts", X.chain("John", X.chain("Luke", X.chain("Mark", X.chain("Matt", new XListString(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));
      int n = abrev.size();
      for (int i=0; i<n; i++) {
        String book = abrev.element(i);
        bookNo.set(book, XMixed.New(i));
      }
    }
    
    /**
     * Pixel width of one cell whose shape is 256 units wide; a cell is 191 units apart per column
     * and 211 units high per row.
     */
    int grid;
    /**
     * Top-left of the honeycomb in 1/256 pixel; hit tests shift it right by 8 to get pixels.
     */
    int orgX, orgY;
    int rowCount;
    
    // Cell sizes are in 1/256 of grid: 191 wide per column, 211 high per row,
    // odd columns shifted up by 105.
    int calcDim(int rowCount, int ww, int hh) {
      // Fits the width in 1/256 pixel minus two pixels of margin; e.g. width 800 with 6 columns
      // gives (204800-512)/1211 = 168.
      int sx = (ww*256 - 512) / (rowCount*191+65);
      // Gives 3 rows for 6 columns and 5 for 4, the same as the rounded-up 18/rowCount in setup.
      int rows = 20 / rowCount;
      int sy = (hh*256 - 512) / (rows*211+105);
      return sx <= sy ? sx : sy;
    }
    
    void setup(int cw, int ch) {
      // A landscape screen gets 6 columns, otherwise 4.
      if (Xgui.xres(app) > Xgui.yres(app)) rowCount = 6;
      else rowCount = 4;
      int rows = (rowCount+18-1) / rowCount;
      grid = calcDim(rowCount, cw, ch);
      // Centres the honeycomb and adds one pixel (256) back, matching the 512 taken off in
      // calcDim; e.g. 800 wide, grid 168: (204800-203448)/2+256 = 932.
      orgX = cw*256 - grid * (rowCount*191+65);
      orgX = orgX/2 + 256;
      orgY = ch*256 - grid * (rows*211+105);
      orgY = orgY/2 + 256;
    }
    
    XMixed makeSvg(int w, int h) {
      int x, y;
      XListMixed clr;
      XListListMixed pal = new XListListMixed();
      XMixed ltr;
      XListMixed clr1, clr2;
      int k;
      
      int n = letters.size();
      int dx, dy;
      int shifty;
      
      // Letters are a third of a cell high; yoff centres them in the 211*grid row height.
      int th = grid/3;
      int st = th << 8;
      int yoff = ((grid*211) - st)>>1;
      
      XMixed ret = new XMixed(Xsvg.group());
      
      pal = new XListListMixed(0);
      // Because chain appends, each palette entry reads 0, colour, 245, colour, 256, colour;
      // makeSub strokes with its second element.
      pal.addElement(X.chain(XMixed.New("#00f2a500"), X.chain(XMixed.New(256), X.chain(XMixed.New("#00f2a500"), X.chain(XMixed.New(245), X.chain(XMixed.New("#c0f2a500"), X.chain(XMixed.New(0), new XListMixed(6))))))));
      pal.addElement(X.chain(XMixed.New("#000092ff"), X.chain(XMixed.New(256), X.chain(XMixed.New("#000092ff"), X.chain(XMixed.New(245), X.chain(XMixed.New("#c00092ff"), X.chain(XMixed.New(0), new XListMixed(6))))))));
      pal.addElement(X.chain(XMixed.New("#00ff3300"), X.chain(XMixed.New(256), X.chain(XMixed.New("#00ff3300"), X.chain(XMixed.New(245), X.chain(XMixed.New("#c0ff3300"), X.chain(XMixed.New(0), new XListMixed(6))))))));
      
      int scale = grid << 8;
      dx = (191*grid);
      shifty = 105*grid;
      dy = 211*grid;
      
      // Starts half a shift down so odd columns, raised by shifty, begin at orgY.
      y = orgY + shifty;
      clr2 = pal.element(0);
      k = 0;
      // Each outer pass draws one row. The palette rotates per row, and clr1 takes the previous
      // row's clr2, so a row's even cells share the colour of the row above's odd cells. k wraps
      // after the three entries.
      for (int i=0; i<n; ) {
        x = orgX;
        clr1 = clr2;
        k++;
        if (k == pal.size()) k = 0;
        clr2 = pal.element(k);
        for (int j=0; j<rowCount && i<n; i++, j++) {
          int y1 = y;
          if ((j&1)!=0) {
            clr = clr2; y1 -= shifty;
          } else {
            clr = clr1;
          }
          ltr = letters.element(i);
          
          // Records the letter's colour so makeSub can redraw the chosen cell with the same
          // gradient and text colour.
          app.svgAlphaClr.set(ltr.asString(), clr);
          
          Xsvg.ground(app.groupColor);
          
          Xsvg.gradient(new XMixed(Xsvg.add_linear(clr, 0,0, 256,212)));
          
          Xsvg.add_transformed(comb, x, y1, scale, scale);
          
          int xoff = (scale - app.svgAlphaWidth.get(ltr.asString()).intValue()*th)>>1;
          x += xoff;
          y1 += yoff;
          
          Xsvg.fill("#000000");
          
          Xsvg.add_transformed(XListMixed.New(app.svgAlpha.get(ltr.asString())), x,y1, st,st);
          
          x += dx-xoff;
        }
        y += dy;
      }
      
      return ret;
    }
    
    int subX, subY, subX2;
    XMixed subW;
    int subH;
    int subRows;
    XMixed subBooks;
    
    XMixed makeSub(XListMixed data, int cw, int ch) {
      int x, y;
      int n;
      XListMixed clr;
      
      XMixed ret = new XMixed(Xsvg.group());
      XMixed ltr = data.element(0);
      // data comes from clickCell: letter, then x and y in pixels relative to the origin, shifted
      // to 1/256 pixel to match orgX.
      x = (data.element(1).asInt()<<8) + orgX;
      y = (data.element(2).asInt()<<8) + orgY;
      
      int scale = grid << 8;
      
      int th = grid/3;
      int st = th << 8;
      int yoff = ((grid*211) - st)>>1;
      clr = app.svgAlphaClr.get(ltr.asString());
      
      Xsvg.ground(app.groupColor);
      Xsvg.stroke(clr.element(1).asString());
      
      Xsvg.gradient(new XMixed(Xsvg.add_linear(clr, 0,0, 256,212)));
      
      Xsvg.add_transformed(comb, x, y, scale, scale);
      
      int xoff = (scale - app.svgAlphaWidth.get(ltr.asString()).intValue()*th)>>1;
      x += xoff;
      y += yoff;
      
      Xsvg.fill("#000000");
      
      Xsvg.add_transformed(XListMixed.New(app.svgAlpha.get(ltr.asString())), x,y, st,st);
      
      XMixed books = canon.get(ltr.asString());
      int lh = 18;
      int n2 = books.asListString().size();
      
      XMixed maxw = XMixed.New(0);
      for (int i=0; i<n2; i++) {
        String book = books.asListMixed().element(i).asString();
        XMixed w = XMixed.New(Xsvg.get_textwidth(app.displayName.element(bookNo.get(book).asInt()), lh));
        if (w.asInt() > maxw.asInt()) maxw = w;
      }
      
      // Back to pixels, with y moved to the vertical middle of the cell (half of 211*grid/256).
      x = data.element(1).asInt()+(orgX>>8);
      y = data.element(2).asInt()+(orgY>>8);
      y += ((grid*211)>>9);
      
      // Row pitch is two line heights plus 4, shrunk to fit twice the canvas height. If all rows
      // fit in ch there is one column; otherwise the first column takes n2>>1 books, e.g. 7 books
      // go 3 then 4.
      int dy = Xsvg.get_textheight("X", lh)*2+4;
      if (n2 * dy > ch*2) dy = (ch*2/n2);
      int y2 = dy>>1; 
      if ((ch/dy) >= n2) n = n2;
      else n = n2 >> 1;
      
      int x1, y1, x2;
      // Centres the list on the cell and clamps it to the top and bottom of the canvas.
      y = y-(n*y2);
      if (y<1) y = 1;
      y1 = y + (n*dy);
      if (y1 > ch) y = ch - (n*dy);
      
      // A cell left of the canvas middle puts the list on its right. Otherwise the list goes on
      // its left; with two columns x1 lies further left so the first column stays leftmost.
      if (((grid>>1)+x) < (cw>>1)) {
        x1 = ((grid+x) + 5);
        x2 = (x1 + maxw.asInt() + 10);
      } else if (n2 <= n) {
        x1 = (x - 5 - maxw.asInt());
        x2 = x1 + maxw.asInt() + 10;
      } else {
        x2 = (x - 5 - maxw.asInt());
        x1 = x2 - 10 - maxw.asInt();
      }
      
      // Kept for hitSub to map taps back to books.
      subX = x1;
      subX2 = x2;
      subY = y;
      subW = maxw;
      subH = dy;
      subRows = n;
      subBooks = books;
      
      for (int i=0; i<n2; i++) {
        String book = books.asListMixed().element(i).asString();
        book = app.displayName.element(bookNo.get(book).asInt());
        Xsvg.fill(clr.element(1).asString());
        if (i<n) Xsvg.add_text(book, subX, y+(i*dy), -1, -1, lh);
        else Xsvg.add_text(book, x2, y+((i-n)*dy), -1, -1, lh);
      }
      
      return ret;
    }
    
    XListMixed clickCell(int x, int y, int row, int col) {
      // Row-major index; a point outside the honeycomb yields an empty list.
      int i = (rowCount*row)+col;
      if (i < 0) return new XListMixed(0);
      else if (i >= letters.size()) return new XListMixed(0);
      
      XMixed ltr = letters.element(i);
      // chain appends, so the result reads letter, x, y, the order makeSub expects.
      return X.chain(XMixed.New(y), X.chain(XMixed.New(x), X.chain(ltr, new XListMixed(3))));
    }
    
    int dist(int x, int y) {
      return ((x <= y) ? (y-x) : (x-y));
    }
    
    XListMixed hitCell(int x, int y) {
      int col1, col2;
      int row1, row2;
      int x1, y1;
      int x2, y2;
      int dx, dy, hdx, hdy, colw;
      
      // Works in pixels relative to the origin. E.g. grid 168: colw 32088, and x=200 gives col1 1
      // with centre 209. Since x is left of that, col2 is 0 with centre 84.
      x -= orgX>>8;
      y -= orgY>>8;
      
      dx = grid;
      colw = (191*dx);
      col1 = ((x<<8) / colw);
      if (col1 >= rowCount) col1 = rowCount-1;
      hdx = dx>>1;
      x1 = ((col1*colw)>>8) + hdx;
      if (x < x1) { col2 = col1-1; x2 = x1 - (colw>>8); }
      else { col2 = col1+1; x2 = x1 + (colw>>8); }
      
      dy = (211*grid)>>8;
      hdy = (dy>>1);
      // Odd columns start at the top and even columns half a row lower, so row1 and its centre y1
      // take that offset into account.
      if ((col1&1)!=0) {
        row1 = y/dy; y1 = row1*dy + hdy;
      } else {
        row1 = (y-hdy)/dy; y1 = row1*dy + dy;
      }
      
      // Hexagons overlap, so a point may belong to col1 or its neighbour; with no neighbour column
      // col1 wins.
      if (col2 < 0 || col2 >= rowCount) {
        return clickCell(
          x1 - hdx, y1 - hdy, row1, col1
        );
      } else if ((col1&1)!=0) {
        // Picks the neighbour column's cell half a row above or below, on the side of the point.
        if (y < y1) {
          row2 = row1-1;
          y2 = y1 - hdy;
        } else {
          row2 = row1;
          y2 = y1 + hdy;
        }
      } else {
        if (y < y1) {
          row2 = row1;
          y2 = y1 - hdy;
        } else {
          row2 = row1+1;
          y2 = y1 + hdy;
        }
      }
      
      if (row2 < 0) {
        return clickCell(
          x1 - hdx, y1 - hdy, row1, col1
        );
      }
      
      // Compares distances along x plus y to both centres; a tie goes to the neighbour. The
      // top-left corner is passed on.
      int d1 = dist(x1, x) + dist(y1, y);
      int d2 = dist(x2, x) + dist(y2, y);
      if (d1 < d2) {
        return clickCell(
          x1 - hdx, y1 - hdy, row1, col1
        );
      } else {
        return clickCell(
          x2 - hdx, y2 - hdy, row2, col2
        );
      }
    }

    XMixed hitSub(int x, int y) {
      // Row index from y, plus subRows when the tap is in the second column; -1 means no book.
      int i = ((y - subY)/subH);
      
      if (y < subY) return XMixed.New(-1);
      else if ((subRows < subBooks.asListString().size()) && (x > subX2-5)) i += subRows;
      
      if (i >= subBooks.asListString().size()) return XMixed.New(-1);
      
      String book = subBooks.asListMixed().element(i).asString();
      return bookNo.get(book);
    }

    /**
     * Starts with empty collections; mapNames must fill bookNo, letters, comb and canon must be
     * filled, and setup must run before drawing or hit-testing.
     */
    public cloud(acrobiblenkjv app) { 
      this.app = app;
      this.extension = app._ext;
      
      this.letters = new XListMixed();
      this.comb = new XListMixed();
      this.freq = new XArrayMixed();
      this.canon = new XArrayMixed();
      this.bookNo = new XArrayMixed();
    }

  }

  public versebar _get_versebar(acrobiblenkjv app) { return new versebar(app); }

  /**
   * Bar of verse numbers used to pick a verse.
   */

  public static
  final class versebar {

    acrobiblenkjv app;

    private XExt extension;
    
    /**
     * Verse step between labels and pixel height of each label row; set by makeBar, read by
     * hitVerse.
     */
    int inc, rowH;
    
    XMixed makeBar(XMixed n, int cw, int ch) {
      int x, y;
      int sz = 18;
      
      XMixed ret = new XMixed(Xsvg.group());
      
      XMixed lh = XMixed.New(Xsvg.get_textheight("X", sz));
      XMixed lw = XMixed.New(Xsvg.get_textwidth("999", sz));
      
      int rows = ch / lh.asInt();
      // Picks the smallest step of 1, 2 or a multiple of 5 that fits; e.g. 176 verses with 30
      // rows: 176 and 88 are too many, 5 gives 35, so inc becomes 10.
      if (n.asInt() <= rows) inc = 1;
      else if ((n.asInt()>>1) <= rows) inc = 2;
      else {
        inc = 5;
        while ((n.asInt() / inc) > rows) inc += 5;
      }
      
      // A chapter without verses (n=0) gets one row, so the division cannot be by zero.
      rowH = ch / Math.max(n.asInt() / inc, 1);
      // Centres each label within its row and across the bar.
      y = (rowH - lh.asInt())>>1;
      x = (cw - lw.asInt())>>1;
      
      int i = inc;
      while (i<=n.asInt()) {
        Xsvg.fill("#ffffff");
        Xsvg.add_text(X.rep(i), x, y, -1, -1, sz);
        y += rowH;
        i += inc;
      }
      
      return ret;
    }
    
    XMixed hitVerse(XMixed n, int x, int y) {
      // Row under y, counted from 1, times the step, capped at the chapter's last verse; e.g. inc
      // 10 and a tap in the third row gives 30.
      y /= rowH;
      y++;
      XMixed v = XMixed.New(inc*y);
      if (v.asInt() > n.asInt()) v = n;
      return v;
    }


    public versebar(acrobiblenkjv app) { 
      this.app = app;
      this.extension = app._ext;
    }

  }

}
