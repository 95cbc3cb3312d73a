/*
 * Static bridge between script calls and the Android views and drawing state held by XApp. Widget
 * calls look up a view by tag on the page from app.getActive(), or act on the view last stored by
 * setCaller, and do nothing when the view is missing or of another type. Drawing calls paint onto
 * app.drawCanvas with the shared font, fill and default paints and set drawFlag. set_foreground
 * and set_background change those shared paints for all later drawing. Pen position, rich font
 * number, caller and context index are static, so every caller sees the same values.
 */
package com.telsabex.xacute;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import java.util.Vector;

public final class Xgui {
	
	// Layout flags	
	public static final int FILL_X = 0x01;
	public static final int FILL_Y = 0x02;

	public static final int SCROLL_F = 0x10;
	public static final int UNDERLINE_F = 0x20;
	public static final int ITALIC_F = 0x08;
	public static final int BOLD_F = 0x04;
	
	public static final int LEFT = 0x80;
	public static final int RIGHT = 0x100;
	public static final int TOP = 0x200;
	public static final int BOTTOM = 0x400;
	public static final int VCENTER = 0x1000;
	public static final int HCENTER = 0x0800;
	
	public static final int CLIP_OVERFLOW = 1<<6;

	public static final int VERTICAL_SCROLL = 1<<13;
	public static final int HORIZONTAL_SCROLL = 1<<14;
	public static final int NAVIGATE = 1<<15;
	
	/**
	 * Of all these flags, only GROW_X and GROW_Y are read in this class, by makeLayout.
	 */
	public static final int GROW_X = 1<<16;
	public static final int GROW_Y = 1<<17;
	
	public static final int SELECTABLE = 1<<18;

    /**
     * Stored by setContext and returned as is by index, which does not read its app argument.
     */
    private static int contextIndex;
    /**
     * Target of the tag-less overloads (show, the get_client* getters, set_svg, canvas_place,
     * canvas_unplace); it keeps its value until setCaller replaces it and may be null.
     */
    private static View theCaller;
	
    /**
     * Builds params placed at 0,0 that wrap content, switching width to FILL_PARENT for GROW_X and
     * height for GROW_Y; for example GROW_X|BOLD_F gives FILL_PARENT by WRAP_CONTENT.
     */
    public static AbsoluteLayout.LayoutParams makeLayout(int style) {
    	int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    	int height = ViewGroup.LayoutParams.WRAP_CONTENT; 
    	if ((style&GROW_X)!=0)
    		width = ViewGroup.LayoutParams.FILL_PARENT;
    	if ((style&GROW_Y)!=0) 
    		height = ViewGroup.LayoutParams.FILL_PARENT;
        return new AbsoluteLayout.LayoutParams(width,height, 0, 0);
    }

    public static void setContext(int index) {
        contextIndex = index;
    }

    public static int index(XApp app) {
    	return contextIndex;
    }


	public static void setCaller(View v) {
		theCaller = v;
	}

	public static int selected_index(XApp app) {
		return app.getActive().selectedIndex();
	}
	
	public static void set_focus(XApp app,String tag) {
		View v = app.getActive().getTagged(tag);
		if (v!=null) v.requestFocus();
	}
	

	/**
	 * Gives 0 when no view has the tag or the view is not an RtfField.
	 */
	public static int get_yscroll(XApp app,String tag) {
		int y = 0;
		View v = app.getActive().getTagged(tag);
		if (v!=null && v instanceof RtfField) {
			y = ((RtfField)v).getScrollY();
		}
		return y;
	}
	/**
	 * Scrolls vertically only; the horizontal offset is set to 0.
	 */
	public static void set_yscroll(XApp app,String tag,int y) {
		View v = app.getActive().getTagged(tag);
		if (v!=null && v instanceof RtfField) {
			((RtfField)v).scrollTo(0,y);
		}
	}
	public static void view(XApp app,String tag,String name) {
		View v = app.getActive().getTagged(tag);
		if (v!=null && v instanceof RtfField) {
			((RtfField)v).view(name);
		}
	};
	
	public static void rtf_selecting(XApp app,String tag,int en) {
		View v = app.getActive().getTagged(tag);
		if (v!=null && v instanceof RtfField) {
			((RtfField)v).selectMode(en!=0);
		}
	}
	/**
	 * Falls back to "" when the tagged view is missing or not an RtfField.
	 */
	public static String rtf_selected(XApp app,String tag) {
		String t = "";
		View v = app.getActive().getTagged(tag);
		if (v!=null && v instanceof RtfField) {
			t = ((RtfField)v).selectionText();
		}
		return t;
	}
	/**
	 * Falls back to a new XListString(0) when the tagged view is missing or not an RtfField.
	 */
	public static XListString rtf_range(XApp app,String tag) {
		XListString range = new XListString(0);
		View v = app.getActive().getTagged(tag);
		if (v!=null && v instanceof RtfField) {
			range = ((RtfField)v).selectionRange();
		}
		return range;
	}
	
	
	/**
	 * Acts on theCaller; non-zero shows it, zero uses GONE so the view also gives up its layout
	 * space.
	 */
	public static void show(XApp app,XMixed en) { 
		if(theCaller!=null) 
			theCaller.setVisibility(en.asInt()!=0? View.VISIBLE : View.GONE);
	}
	public static void show(XApp app,XMixed tag, int en) {
		View v = app.getActive().getTagged(tag.asString());
		if(v!=null)
			v.setVisibility(en!=0? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Gives the view's visible rect relative to the page's top-left, or the page's own global
	 * visible rect when v is null. The result is the shared XApp.tmpRect, so the next call
	 * overwrites it; the getters below read it at once. Example: page at (0,100) and view spanning
	 * (20,150)-(120,200) gives (20,50)-(120,100).
	 */
	public static Rect get_client_rect(XApp app,View v) {
		XPage page = app.getActive();
		Rect rt = XApp.tmpRect;
		int pagex,pagey;
		page.getGlobalVisibleRect(rt);
		if (v!=null) {
			pagex = rt.left; pagey = rt.top;
			v.getGlobalVisibleRect(rt);
			rt.offset(-pagex, -pagey);
		}
		return rt;
	}
	public static Rect get_client_rect(XApp app,String tag) {
		XPage page = app.getActive();
		View v = page.getTagged(tag);
		return get_client_rect(app,v);
	}
	public static int get_clientx(XApp app,String tag) {
		return get_client_rect(app,tag).left;
	}
	public static int get_clienty(XApp app,String tag) {
		return get_client_rect(app,tag).top;
	}
	public static int get_clientwidth(XApp app,String tag) {
		return get_client_rect(app,tag).width();
	}
	public static int get_clientheight(XApp app,String tag) {
		return get_client_rect(app,tag).height();
	}
	
	/**
	 * These measure theCaller, so with no caller set they report the whole page rect.
	 */
	public static int get_clientx(XApp app) {
		return get_client_rect(app,theCaller).left;
	}
	public static int get_clienty(XApp app) {
		return get_client_rect(app,theCaller).top;
	}
	public static int get_clientwidth(XApp app) {
		return get_client_rect(app,theCaller).width();
	}
	public static int get_clientheight(XApp app) {
		return get_client_rect(app,theCaller).height();
	}
	
	
	/**
	 * Only an XCanvas caller takes the SVG; any other view is left alone.
	 */
	public static void set_svg(XApp app,XMixed svg) {
		if(theCaller!=null && theCaller instanceof XCanvas) {
			((XCanvas)theCaller).attachSvg(svg);
		}		
	};
	public static void set_svg(XApp app, XMixed tag, XMixed svg) {
		View v = app.getActive().getTagged(tag.asString());
		if(v!=null && v instanceof XCanvas) {
			((XCanvas)v).attachSvg(svg);
		}
	};
	public static void canvas_place(XApp app,XMixed svg,int x,int y) {
		if(theCaller!=null && theCaller instanceof XCanvas && theCaller instanceof XCanvas) {
			((XCanvas)theCaller).addLayer(svg,x,y);
		}		
	};
	public static void canvas_unplace(XApp app,XMixed svg) {
		if(theCaller!=null && theCaller instanceof XCanvas) {
			((XCanvas)theCaller).delLayer(svg);
		}		
	};
	
	public static int menu (XApp app, int x, int y, XListString items) {
		return -1;
	}

	public static int pen_x(XApp app) {return penX;}
	public static int pen_y(XApp app) {return penY;}
	public static int xres(XApp app) {return app.dispWidth;}
	public static int yres(XApp app) {return app.dispHeight;}
	/**
	 * The window origin is always reported as 0,0; only its size comes from XApp.
	 */
	public static int winx(XApp app) {return 0;}
	public static int winy(XApp app) {return 0;}
	public static int winw(XApp app) {return app.winWidth;}
	public static int winh(XApp app) {return app.winHeight;}
	
	/* <font> methods */

	public static int get_textheight(XApp app,String s, int fontno) {
		// fontno indexes XApp.normalFonts, and Vector.elementAt throws for an index out of range;
		// the string is not measured, the height is the font spacing rounded up.
		Paint p = (Paint)XApp.normalFonts.elementAt(fontno);
		return (int)Math.ceil(p.getFontSpacing());
	}
	public static int get_textwidth(XApp app,String s, int fontno) {
		Paint p = (Paint)XApp.normalFonts.elementAt(fontno);
		// measureText gives a float width that the cast truncates toward zero.
		return (int)p.measureText(s);
	}
	public static int get_textheight(XApp app,String s) {return (int)Math.ceil(XApp.defaultPaint.getFontSpacing());}
    public static int get_textwidth(XApp app,String s) {return (int)XApp.defaultPaint.measureText(s);}
	

	/**
	 * Parses '#' plus hex digits as ARGB; strings shorter than 9 characters (six digits or fewer)
	 * are forced opaque. "#FF0000" gives 0xFFFF0000, "#80FF0000" keeps alpha 0x80, and anything
	 * without a leading '#' gives 0. Parsing as a long lets eight digits above 0x7FFFFFFF reach
	 * the int cast.
	 */
	public static int mkColor(String color) {
    	int ret = 0;
		if (color.charAt(0) == '#') {
	  	   ret = (int)Long.parseLong(color.substring(1),16);
	  	   if (color.length()<9)
	  		  ret|=0xFF000000;
		}
	    return ret;
	}

	public static void set_winbg(XApp app,String color) {
		app.setDefaultBackground(mkColor(color));
	}
	
	public static void reload(XApp app,String tag) {
		app.getActive().reload(tag);
	}
	
	public static void refresh(XApp app) {
		app.invalidateAll();
	}
	
	/**
	 * busy above 0 shows the indeterminate progress spinner; nothing happens without an active
	 * page.
	 */
	public static void status(XApp app,int busy) {
		XPage page = app.getActive();
		if (page!=null) {
			page.xactivity.setProgressBarIndeterminateVisibility(busy>0);
		}
	} 
	
	/* Graphics methods */

	public static String get_background(XApp app) {
		// Formats as #RRGGBB, dropping the alpha byte
		String name = Integer.toHexString(XApp.fillPaint.getColor());
		// Short hex is left-padded, so 0xFF becomes "0000ff"; an ARGB value such as 0xFF336699
		// keeps its last six digits, "336699".
		if (name.length()<=6) 
			while (name.length()<6) name = "0" + name;
		else
			name = name.substring(name.length()-6);
		name = "#" + name;
		
	    return name;
	}

	/**
	 * Sets a fixed opaque fill of 0xFFFFB600 and opaque black text.
	 */
	public static void color(XApp app,String name) {
		set_background(app,0xFFFFB600);
		set_foreground(app,0xFF000000);
	}


	public static void set_background(XApp app,int bg) {
		XApp.fillPaint.setColor(bg);
	}
	public static void set_background(XApp app,String color) {
		XApp.fillPaint.setColor(mkColor(color));
	}
	/**
	 * Recolours every paint in normalFonts, which draw_text uses; defaultPaint, used for
	 * rectangles and lines, is left as it is.
	 */
	public static void set_foreground(XApp app,int fg) {
		Vector fontList = XApp.normalFonts;
		for (int i=0; i<fontList.size(); i++) {
			Paint font  = (Paint)fontList.elementAt(i);
			font.setColor(fg);
		}
	}
	
	public static int penX = 0, penY = 0;
	
	/**
	 * Set true by each drawing call below; nothing in this class clears it.
	 */
	public static boolean drawFlag;
	
	/**
	 * Treats y as the top of the text line: the baseline sits (descent - ascent) - bottom below
	 * it. With ascent -20, descent 5 and bottom 6 the text is drawn at y+19. Returns the drawn
	 * width, truncated.
	 */
	public static int draw_text (XApp app,String str, int x,  int y, int fontno) {
		Paint p = (Paint)XApp.normalFonts.elementAt(fontno);
		Paint.FontMetrics fm =p.getFontMetrics();  
		float dy = (fm.descent-fm.ascent)-fm.bottom;
		app.drawCanvas.drawText(str, x, y+dy,p);
		drawFlag = true;
		
		return (int)p.measureText(str);
	}
	public static int draw_text (XApp app,String str, int x,  int y) {
		return draw_text(app,str,x,y,0);
	}
	/**
	 * w and h are extents, so the right and bottom edges are x+w and y+h; erase_rectangle draws
	 * the same shape with the fill paint.
	 */
	public static void draw_rectangle (XApp app,int x, int y, int w, int h) { 
		app.drawCanvas.drawRect(x,y,x+w,y+h,XApp.defaultPaint);
		drawFlag = true;
	}
	public static void erase_rectangle (XApp app,int x, int y, int w, int h) { 
		app.drawCanvas.drawRect(x,y,x+w,y+h,XApp.fillPaint);
		drawFlag = true;
	}	
	public static void draw_line (XApp app,int x1, int y1, int x2, int y2) { 
		app.drawCanvas.drawLine(x1,y1,x2,y2,XApp.defaultPaint);
		drawFlag = true;
	}
	public static void erase_line (XApp app,int x1, int y1, int x2, int y2) { 
		app.drawCanvas.drawLine(x1,y1,x2,y2,XApp.fillPaint);
		drawFlag = true;
	}	
	
	public static void draw_bitmap (XApp app,String rsc, int x, int y) {
		Canvas canvas = app.drawCanvas;
		Drawable d = app.bitmapResource(rsc);
		// save and restore keep the translation from moving later drawing; the drawable paints
		// within its own bounds, shifted by x,y.
		canvas.save();
		canvas.translate(x,y);
		d.draw(canvas);
		canvas.restore();
		drawFlag = true;
	}
	
	/**
	 * Stored by font_set and returned by font_get without checking it against font_count.
	 */
	public static int richFontNo = 0;

	public static int font_count(XApp app) {return (int)XApp.fontSizes.length;} 
	/**
	 * no indexes XApp.fontSizes, so a value outside 0..font_count-1 throws.
	 */
	public static String font_info(XApp app,int no) {return "Android " + String.valueOf(XApp.fontSizes[no]) + " pt";} 
	public static int font_get(XApp app) {return richFontNo;} 
	public static void font_set(XApp app,int no) {richFontNo = no;} 
	
}
