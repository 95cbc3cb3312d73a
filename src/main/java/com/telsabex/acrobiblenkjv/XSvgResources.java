package com.telsabex.acrobiblenkjv;

import com.telsabex.xacute.XSvgResource;
import com.telsabex.xacute.Xsvg;

import java.util.Hashtable;

/**
 * Registry of the icons below, looked up by short name. Each nested class draws one icon in
 * realize(). It sets a fill, adds a path under that fill, and repeats this in paint order. Last,
 * it records width and height in the same units as the path coordinates.
 */
public class XSvgResources {
	/**
	 * Stays null until the first getResource call fills it. Because it is static, this one map and
	 * the instances in it are shared by every caller.
	 */
	static Hashtable<String, XSvgResource> cache = null;

	/**
	 * Returns the single shared instance registered under the given name, or null when no entry
	 * has that name. The match is exact and case-sensitive, so "worldGray" must keep its capital
	 * G. A null name throws NullPointerException, because Hashtable does not accept null keys.
	 */
	public static XSvgResource getResource(String resource) {
		// The map is filled on the first call only. Later calls return the same objects, so any
		// state an XSvgResource keeps is seen by everyone who asks for that name.
		if(cache == null) {
			cache = new Hashtable<String, XSvgResource>();
			// A drawing class can only be reached through a key put here; a nested class with no
			// entry is never returned. Putting the same key twice would replace the earlier
			// instance.
			cache.put("gear", new gearSvgResource());
			cache.put("recent", new recentSvgResource());
			cache.put("plus", new plusSvgResource());
			cache.put("combgrid", new combgridSvgResource());
			cache.put("list", new listSvgResource());
			cache.put("note", new noteSvgResource());
			cache.put("split", new splitSvgResource());
			cache.put("highlighter", new highlighterSvgResource());
			cache.put("bookmark", new bookmarkSvgResource());
			cache.put("home", new homeSvgResource());
			cache.put("notebook", new notebookSvgResource());
			cache.put("worldGray", new worldGraySvgResource());
			cache.put("downloads", new downloadsSvgResource());
			cache.put("search", new searchSvgResource());
			cache.put("bookmarks", new bookmarksSvgResource());
			cache.put("plan", new planSvgResource());
			cache.put("bible", new bibleSvgResource());
		}
		return cache.get(resource);
	}

	/**
	 * This class contains implementation of a reusable SVG resource.
	 * See base class for instructions.
	 */
	static final class bibleSvgResource extends XSvgResource {
		/**
		 * Call where the SVG must be rendered. Consists of a series of code segments
		 * that will be the same as the segments in the SVG DOM.
		 */
		@Override
		protected void realize() {
			// node : path :
			Xsvg.fill("#64000000");
			// The point count must match the command string. M and L take one (x, y) pair each, C
			// takes three (two control points, then the end point), and z takes none. Here M1 + C3
			// + L1 + C3 + L5 = 13, which is the length of both arrays. Position i in xs pairs with
			// position i in ys.
			int[] xs = {44, 25, 9, 9, 9, 9, 25, 44, 47, 47, 44, 44, 44};
			// Same shape as the spine in xs2/ys2, moved 10 right and 14 down (44 vs 34, 14 vs 0).
			// It is added first so the later paths paint over all of it except the offset edge.
			int[] ys = {14, 14, 30, 49, 221, 240, 255, 255, 255, 14, 14, 14, 14};
			Xsvg.add_path("MCLCLLLLLz", xs, ys);

			// node : path :
			Xsvg.fill("#64000000");
			// Two subpaths, each opened by M. The first 12 points trace the cover outline and the
			// next 34 trace the cross inside it (x 79 to 178, y 35 to 185), for 46 in all.
			int[] xs1 = {57, 57, 173, 192, 207, 207, 207, 207, 192, 173, 57, 57, 128, 135, 140, 140, 140, 166, 172, 178, 178, 178, 172, 166, 140, 140, 140, 135, 128, 122, 116, 116, 116, 91, 84, 79, 79, 79, 84, 91, 116, 116, 116, 121, 128, 128};
			// Each value is the front cover in xs3/ys3 plus 10 in x and 14 in y. A change to the
			// cover or cross has to be repeated here to keep the copy aligned.
			int[] ys1 = {14, 255, 255, 255, 240, 221, 49, 30, 14, 14, 14, 14, 35, 35, 40, 47, 73, 73, 73, 78, 85, 91, 97, 97, 97, 173, 180, 185, 185, 185, 180, 173, 97, 97, 97, 91, 85, 78, 73, 73, 73, 47, 40, 35, 35, 35};
			Xsvg.add_path("MLLCLCLLMCLLCCLLCCLLCCLLCLz", xs1, ys1);

			// node : path :
			Xsvg.fill("#706c64");
			int[] xs2 = {34, 15, 0, 0, 0, 0, 15, 34, 37, 37, 34, 34, 34};
			// The spine spans x 0 to 37. The cover starts at x 47, so a 10-unit gap separates
			// them.
			int[] ys2 = {0, 0, 15, 34, 206, 225, 241, 241, 241, 0, 0, 0, 0};
			Xsvg.add_path("MCLCLLLLLz", xs2, ys2);

			// node : path :
			int[] l0 = {0, 59, 137, 225, 256};
			// Offsets in l0 pair one to one with colors in c0, so both hold five entries, with
			// offsets rising from 0 to 256. The same five stops recur in every gradient in this
			// file.
			String[] c0 = {"#fff27900", "#ffee7300", "#ffe26300", "#ffce4800", "#ffc63d00"};
			// A fresh gradient object is built for this path and passed to fill before add_path,
			// so it colors the path added after it.
			Object lg1 = Xsvg.add_linear(l0, c0, -19, -7, -15, 24);
			Xsvg.fill(lg1);
			int[] xs3 = {47, 47, 163, 182, 197, 197, 197, 197, 182, 163, 47, 47, 118, 125, 130, 130, 130, 156, 162, 168, 168, 168, 162, 156, 130, 130, 130, 125, 118, 112, 106, 106, 106, 81, 74, 69, 69, 69, 74, 81, 106, 106, 106, 111, 118, 118};
			int[] ys3 = {0, 241, 241, 241, 225, 206, 34, 15, 0, 0, 0, 0, 21, 21, 26, 33, 58, 58, 58, 64, 70, 77, 82, 82, 82, 159, 165, 171, 171, 171, 165, 159, 82, 82, 82, 77, 70, 64, 58, 58, 58, 33, 26, 21, 21, 21};
			Xsvg.add_path("MLLCLCLLMCLLCCLLCCLLCCLLCLz", xs3, ys3);

			// node : size :
			width = 208 ;
			// Each size is one more than the largest coordinate used. Here x reaches 207, giving
			// width 208, and y reaches 255, giving height 256. Every icon in this file has one
			// side of 256.
			height = 256 ;
		}

	};

	/**
	 * This class contains implementation of a reusable SVG resource.
	 * See base class for instructions.
	 */
	static final class bookmarkSvgResource extends XSvgResource {
		/**
		 * Call where the SVG must be rendered. Consists of a series of code segments
		 * that will be the same as the segments in the SVG DOM.
		 */
		@Override
		protected void realize() {
			// node : path :
			Xsvg.fill("#64000000");
			// Ribbon copy: the ribbon in xs2/ys2 moved 7 right and 11 down (116 vs 109, 152 vs
			// 141). It is added first so the ribbon covers it.
			int[] xs = {116, 101, 89, 89, 89, 101, 115, 115, 120, 124, 124, 124, 118, 109, 21, 13, 6, 6, 7, 7, 7, 7, 55, 61, 70, 76, 125, 125, 125, 125, 125, 120, 116, 116, 116};
			int[] ys = {152, 153, 141, 126, 111, 99, 99, 99, 99, 99, 26, 18, 11, 11, 11, 11, 18, 26, 254, 254, 255, 255, 207, 201, 201, 207, 255, 254, 254, 254, 152, 152, 152, 152, 152};
			Xsvg.add_path("MCCCLCLCLCLCLCLCLz", xs, ys);

			// node : path :
			Xsvg.fill("#64000000");
			// Plus-sign copy, moved by about the same amounts from xs3/ys3 (187 vs 180, 115 vs
			// 103).
			int[] xs1 = {187, 163, 163, 163, 158, 151, 145, 140, 140, 140, 115, 109, 104, 104, 104, 109, 116, 140, 140, 140, 145, 152, 158, 163, 163, 163, 187, 194, 198, 198, 198, 194, 187, 187};
			int[] ys1 = {115, 115, 90, 84, 79, 79, 79, 84, 90, 115, 115, 115, 120, 126, 132, 138, 138, 138, 162, 168, 173, 173, 173, 168, 162, 138, 137, 137, 132, 126, 120, 115, 115, 115};
			Xsvg.add_path("MLLCCLLCCLLCCLLCCLz", xs1, ys1);

			// node : path :
			int[] l0 = {0, 59, 137, 225, 256};
			String[] c0 = {"#fff27900", "#ffee7300", "#ffe26300", "#ffce4800", "#ffc63d00"};
			Object lg1 = Xsvg.add_linear(l0, c0, -30, -10, -25, 20);
			Xsvg.fill(lg1);
			// The ribbon spans x 0 to 118. Its bottom edge rises to a notch between x 48 and 70
			// near y 190.
			int[] xs2 = {109, 94, 82, 82, 82, 94, 109, 109, 114, 118, 118, 118, 111, 103, 15, 6, 0, 0, 0, 0, 0, 0, 48, 54, 64, 70, 118, 118, 118, 118, 118, 114, 109, 109, 109};
			int[] ys2 = {141, 141, 129, 115, 100, 88, 88, 88, 88, 88, 15, 7, 0, 0, 0, 0, 7, 15, 243, 243, 243, 244, 196, 190, 190, 195, 244, 243, 243, 242, 141, 141, 141, 141, 141};
			Xsvg.add_path("MCCCLCLCLCLCLCLCLz", xs2, ys2);

			// node : path :
			Xsvg.fill("#706c64");
			// The plus sign spans x 98 to 192 and overlaps the ribbon from x 98 to 118. Because it
			// is added after the ribbon, it lies on top there.
			int[] xs3 = {180, 156, 156, 156, 151, 145, 138, 133, 133, 133, 109, 103, 98, 98, 98, 103, 109, 133, 133, 133, 139, 145, 151, 156, 156, 156, 180, 187, 192, 192, 192, 187, 180, 180};
			int[] ys3 = {103, 103, 79, 73, 68, 68, 68, 73, 79, 104, 104, 104, 109, 115, 121, 126, 126, 126, 151, 157, 162, 162, 162, 157, 151, 126, 126, 126, 121, 115, 109, 103, 103, 103};
			Xsvg.add_path("MLLCCLLCCLLCCLLCCLz", xs3, ys3);

			// node : size :
			width = 199 ;
			// x reaches 198 here, so width is 199.
			height = 256 ;
		}

	};

	/**
	 * This class contains implementation of a reusable SVG resource.
	 * See base class for instructions.
	 */
	static final class bookmarksSvgResource extends XSvgResource {
		/**
		 * Call where the SVG must be rendered. Consists of a series of code segments
		 * that will be the same as the segments in the SVG DOM.
		 */
		@Override
		protected void realize() {
			// node : path :
			Xsvg.fill("#64000000");
			// Copy of the book body in xs3/ys3, 10 right and 10 down at the top edge (179 vs 169,
			// 10 vs 0). Its second subpath traces the ribbon and its notch.
			int[] xs = {179, 58, 58, 179, 198, 214, 214, 214, 214, 198, 179, 179, 173, 173, 173, 173, 143, 139, 133, 129, 99, 99, 99, 99, 99, 173, 173, 173};
			int[] ys = {10, 10, 255, 255, 255, 240, 220, 45, 26, 10, 10, 10, 171, 171, 171, 172, 142, 139, 139, 142, 172, 171, 171, 171, 23, 23, 171, 171};
			Xsvg.add_path("MLLLCLCLMCLCLCLLLLz", xs, ys);

			// node : path :
			Xsvg.fill("#64000000");
			int[] xs1 = {44, 25, 9, 9, 9, 9, 25, 44, 47, 47, 44, 44, 44};
			int[] ys1 = {14, 14, 30, 49, 221, 240, 255, 255, 255, 14, 14, 14, 14};
			Xsvg.add_path("MCLCLLLLLz", xs1, ys1);

			// node : path :
			Xsvg.fill("#706c64");
			// Spine, 0 to 38 wide. The body begins at x 48.
			int[] xs2 = {35, 15, 0, 0, 0, 0, 15, 35, 38, 38, 35, 35, 35};
			int[] ys2 = {0, 0, 15, 34, 206, 226, 241, 241, 241, 0, 0, 0, 0};
			Xsvg.add_path("MCLCLLLLLz", xs2, ys2);

			// node : path :
			int[] l0 = {0, 59, 137, 225, 256};
			String[] c0 = {"#fff27900", "#ffee7300", "#ffe26300", "#ffce4800", "#ffc63d00"};
			Object lg1 = Xsvg.add_linear(l0, c0, -19, -7, -15, 24);
			Xsvg.fill(lg1);
			// The body is 48 to 204 wide. Its second subpath, from the second M, is the ribbon,
			// which hangs from y 12 down to a notch near y 126.
			int[] xs3 = {169, 48, 48, 169, 188, 204, 204, 204, 204, 188, 169, 169, 163, 163, 163, 163, 133, 129, 123, 120, 90, 90, 90, 90, 90, 163, 163, 163};
			int[] ys3 = {0, 0, 241, 241, 241, 226, 206, 34, 15, 0, 0, 0, 158, 158, 158, 159, 129, 126, 126, 129, 159, 158, 158, 158, 12, 12, 158, 158};
			Xsvg.add_path("MLLLCLCLMCLCLCLLLLz", xs3, ys3);

			// node : size :
			width = 215 ;
			// x reaches 214 here, so width is 215.
			height = 256 ;
		}

	};

	/**
	 * This class contains implementation of a reusable SVG resource.
	 * See base class for instructions.
	 */
	static final class combgridSvgResource extends XSvgResource {
		/**
		 * Call where the SVG must be rendered. Consists of a series of code segments
		 * that will be the same as the segments in the SVG DOM.
		 */
		@Override
		protected void realize() {
			// node : path : 
			Xsvg.fill("#fff0f0f0");
			// Hexagon ring. M plus 19 L gives 20 points for the outer hexagon, then M plus 7 L
			// gives 8 for the inner one, 28 in all. The other five blocks repeat this exact
			// command string at other positions.
			int[] xs = {30, 29, 5, 3, 5, 29, 30, 34, 82, 85, 87, 111, 112, 111, 87, 85, 82, 34, 30, 30, 37, 78, 99, 78, 37, 16, 37, 37};
			int[] ys = {0, 2, 42, 45, 48, 88, 90, 90, 90, 90, 88, 48, 45, 42, 2, 0, 0, 0, 0, 0, 11, 11, 45, 79, 79, 45, 11, 11};
			Xsvg.add_path("MLLLLLLLLLLLLLLLLLLLMLLLLLLLz", xs, ys);

			// node : path : 
			Xsvg.fill("#fff0f0f0");
			int[] xs1 = {101, 100, 76, 74, 76, 100, 101, 105, 153, 156, 157, 181, 183, 181, 157, 156, 153, 105, 101, 101, 108, 149, 170, 149, 108, 87, 108, 108};
			int[] ys1 = {41, 43, 83, 86, 89, 129, 131, 131, 131, 131, 129, 89, 86, 83, 43, 41, 41, 41, 41, 41, 52, 52, 86, 120, 120, 86, 52, 52};
			Xsvg.add_path("MLLLLLLLLLLLLLLLLLLLMLLLLLLLz", xs1, ys1);

			// node : path : 
			Xsvg.fill("#fff0f0f0");
			int[] xs2 = {27, 25, 1, 0, 1, 25, 27, 30, 78, 81, 83, 107, 109, 107, 83, 81, 78, 30, 27, 27, 33, 75, 96, 75, 33, 13, 33, 33};
			int[] ys2 = {81, 83, 123, 126, 129, 169, 172, 172, 172, 172, 169, 129, 126, 123, 83, 81, 81, 81, 81, 81, 92, 92, 126, 160, 160, 126, 92, 92};
			Xsvg.add_path("MLLLLLLLLLLLLLLLLLLLMLLLLLLLz", xs2, ys2);

			// node : path : 
			Xsvg.fill("#fff0f0f0");
			int[] xs3 = {98, 96, 72, 70, 72, 96, 98, 101, 149, 152, 154, 178, 180, 178, 154, 152, 149, 101, 98, 98, 104, 146, 166, 146, 104, 84, 104, 104};
			int[] ys3 = {122, 125, 164, 167, 171, 210, 213, 213, 213, 213, 210, 171, 167, 164, 125, 122, 122, 122, 122, 122, 134, 134, 167, 201, 201, 167, 134, 134};
			Xsvg.add_path("MLLLLLLLLLLLLLLLLLLLMLLLLLLLz", xs3, ys3);

			// node : path : 
			Xsvg.fill("#fff0f0f0");
			int[] xs4 = {173, 172, 148, 146, 148, 172, 173, 177, 225, 228, 230, 254, 255, 254, 230, 228, 225, 177, 173, 173, 180, 221, 242, 221, 180, 159, 180, 180};
			int[] ys4 = {3, 6, 45, 49, 52, 91, 94, 94, 94, 94, 91, 52, 49, 45, 6, 3, 3, 3, 3, 3, 15, 15, 49, 82, 82, 49, 15, 15};
			Xsvg.add_path("MLLLLLLLLLLLLLLLLLLLMLLLLLLLz", xs4, ys4);

			// node : path : 
			Xsvg.fill("#fff0f0f0");
			int[] xs5 = {170, 168, 144, 143, 144, 168, 170, 173, 221, 224, 226, 250, 252, 250, 226, 224, 221, 173, 170, 170, 176, 218, 239, 218, 177, 156, 176, 176};
			int[] ys5 = {84, 87, 127, 130, 133, 173, 175, 175, 175, 175, 173, 133, 130, 127, 87, 84, 84, 84, 84, 84, 96, 96, 130, 164, 164, 130, 96, 96};
			Xsvg.add_path("MLLLLLLLLLLLLLLLLLLLMLLLLLLLz", xs5, ys5);

			// node : size :
			width = 256 ;
			// y reaches 213, so height is 214 while width stays 256.
			height = 214 ;
		}

	};

	/**
	 * This class contains implementation of a reusable SVG resource.
	 * See base class for instructions.
	 */
	static final class downloadsSvgResource extends XSvgResource {
		/**
		 * Call where the SVG must be rendered. Consists of a series of code segments
		 * that will be the same as the segments in the SVG DOM.
		 */
		@Override
		protected void realize() {
			// node : path : 
			Xsvg.fill("#64000000");
			// Each circle is M, four C quarter arcs and a closing L, which is 1 + 12 + 1 = 14
			// points. Both circles are centered at 132: the outer spans 9 to 255, the inner 22 to
			// 242. This is the ring in xs2/ys2 moved 9 right and 8 down.
			int[] xs = {132, 64, 9, 9, 9, 64, 132, 200, 255, 255, 255, 200, 132, 132, 132, 71, 22, 22, 22, 71, 132, 192, 242, 242, 242, 192, 132, 132};
			int[] ys = {8, 8, 63, 132, 200, 255, 255, 255, 200, 132, 63, 8, 8, 8, 241, 241, 192, 132, 71, 22, 22, 22, 71, 132, 192, 241, 241, 241};
			Xsvg.add_path("MCCCCLMCCCCLz", xs, ys);

			// node : path : 
			Xsvg.fill("#64000000");
			// 14 points for a disc of radius 95 around (132, 132), then 49 for the arrow: M, two
			// L, fifteen C and a closing L.
			int[] xs1 = {132, 79, 37, 37, 37, 79, 132, 184, 227, 227, 227, 184, 132, 132, 177, 132, 130, 130, 87, 87, 85, 84, 83, 83, 84, 86, 89, 92, 95, 98, 100, 102, 102, 114, 120, 120, 120, 120, 120, 122, 124, 126, 129, 132, 138, 143, 143, 143, 143, 143, 150, 161, 161, 166, 173, 178, 179, 180, 180, 180, 179, 177, 177};
			int[] ys1 = {37, 37, 79, 132, 184, 227, 227, 227, 184, 132, 79, 37, 37, 37, 152, 195, 193, 193, 151, 152, 149, 147, 144, 141, 138, 136, 133, 132, 132, 131, 133, 135, 135, 147, 153, 150, 87, 87, 84, 82, 79, 77, 76, 76, 76, 81, 87, 87, 139, 153, 146, 135, 135, 130, 131, 136, 138, 141, 143, 147, 149, 152, 152};
			Xsvg.add_path("MCCCCLMLLCCCCCCCCCCCCCCCLz", xs1, ys1);

			// node : path : 
			Xsvg.fill("#706c64");
			// Ring centered at 123. The outer circle spans 0 to 246 and the inner 13 to 233,
			// giving a band 13 wide.
			int[] xs2 = {123, 55, 0, 0, 0, 55, 123, 191, 246, 246, 246, 191, 123, 123, 123, 62, 13, 13, 13, 62, 123, 183, 233, 233, 233, 183, 123, 123};
			int[] ys2 = {0, 0, 55, 123, 191, 246, 246, 246, 191, 123, 55, 0, 0, 0, 233, 233, 184, 123, 62, 13, 13, 13, 62, 123, 184, 233, 233, 233};
			Xsvg.add_path("MCCCCLMCCCCLz", xs2, ys2);

			// node : path : 
			int[] l0 = {0, 59, 137, 225, 256};
			String[] c0 = {"#fff27900", "#ffee7300", "#ffe26300", "#ffce4800", "#ffc63d00"};
			Object lg1 = Xsvg.add_linear(l0, c0, 0, -1, 3, 22);
			Xsvg.fill(lg1);
			// The arrow is a subpath of the same path as the disc, so it shares the disc's
			// gradient.
			int[] xs3 = {123, 70, 28, 28, 28, 70, 123, 175, 218, 218, 218, 175, 123, 123, 168, 123, 121, 121, 78, 78, 76, 74, 74, 74, 75, 77, 79, 82, 85, 89, 91, 93, 93, 105, 111, 111, 111, 111, 111, 112, 115, 117, 120, 123, 129, 134, 134, 134, 134, 134, 141, 152, 152, 157, 164, 168, 170, 171, 171, 171, 170, 168, 168};
			int[] ys3 = {28, 28, 71, 123, 175, 218, 218, 218, 175, 123, 71, 28, 28, 28, 142, 186, 184, 184, 142, 142, 141, 138, 135, 132, 129, 126, 124, 122, 122, 122, 123, 126, 126, 138, 144, 141, 78, 78, 76, 72, 70, 68, 67, 67, 67, 72, 78, 78, 131, 144, 137, 126, 126, 121, 122, 126, 128, 131, 135, 137, 141, 142, 142};
			Xsvg.add_path("MCCCCLMLLCCCCCCCCCCCCCCCLz", xs3, ys3);

			// node : size :
			width = 256 ;
			height = 256 ;
		}

	};

	/**
	 * This class contains implementation of a reusable SVG resource.
	 * See base class for instructions.
	 */
	static final class gearSvgResource extends XSvgResource {
		/**
		 * Call where the SVG must be rendered. Consists of a series of code segments
		 * that will be the same as the segments in the SVG DOM.
		 */
		@Override
		protected void realize() {
			// node : path : 
			Xsvg.fill("#fff0f0f0");
			// One path. The toothed outline comes first, then a last M subpath whose points span
			// 104 to 150 on both axes: a circle centered at (127, 127) with radius 23.
			int[] xs = {254, 253, 249, 244, 244, 228, 219, 218, 215, 213, 218, 227, 227, 228, 229, 229, 229, 228, 226, 220, 213, 205, 201, 195, 191, 191, 177, 170, 165, 161, 156, 155, 152, 152, 152, 147, 142, 137, 132, 127, 126, 123, 123, 121, 121, 122, 120, 120, 115, 115, 112, 107, 103, 102, 102, 99, 98, 92, 87, 83, 75, 63, 63, 59, 53, 49, 41, 34, 28, 26, 25, 25, 25, 26, 27, 27, 36, 41, 38, 36, 34, 25, 10, 10, 5, 1, 0, 0, 0, 0, 0, 0, 0, 0, 4, 9, 9, 25, 33, 35, 38, 41, 36, 27, 27, 25, 25, 25, 25, 26, 27, 33, 40, 47, 51, 57, 61, 61, 74, 81, 88, 94, 101, 103, 105, 105, 106, 110, 115, 127, 133, 139, 143, 149, 153, 154, 154, 157, 158, 165, 171, 177, 184, 195, 195, 200, 206, 210, 217, 224, 230, 231, 232, 232, 232, 231, 230, 230, 220, 215, 218, 220, 222, 231, 245, 245, 250, 255, 255, 255, 255, 254, 254, 254, 127, 114, 104, 104, 104, 115, 127, 140, 150, 150, 150, 140, 127, 127};
			int[] ys = {109, 104, 100, 99, 99, 96, 95, 90, 85, 80, 73, 61, 61, 59, 57, 54, 51, 49, 47, 39, 31, 26, 23, 23, 25, 25, 35, 40, 38, 36, 35, 26, 11, 11, 5, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 5, 10, 10, 25, 34, 36, 38, 41, 35, 26, 26, 23, 23, 27, 32, 39, 47, 49, 52, 55, 57, 59, 61, 61, 74, 81, 87, 92, 98, 99, 102, 102, 103, 107, 112, 117, 122, 128, 133, 137, 141, 146, 150, 151, 151, 154, 155, 162, 168, 174, 181, 193, 193, 195, 198, 201, 203, 206, 208, 215, 221, 227, 231, 231, 228, 228, 219, 214, 217, 220, 222, 231, 245, 245, 251, 255, 255, 255, 255, 255, 255, 254, 250, 245, 245, 229, 221, 218, 215, 212, 217, 226, 226, 229, 229, 225, 219, 212, 205, 203, 200, 197, 195, 193, 191, 191, 177, 170, 165, 159, 153, 151, 149, 149, 148, 144, 139, 128, 121, 115, 109, 109, 150, 150, 140, 127, 115, 104, 104, 104, 115, 127, 140, 150, 150, 150};
			Xsvg.add_path("MCCCCCCCCCCCCCLLCLLCLCCCCCCCCCCCCCCCCCCCCCCCCCCLCCCCCCCCCCCCCLCLMCCCCLz", xs, ys);

			// node : size :
			width = 256 ;
			height = 256 ;
		}

	};

	/**
	 * This class contains implementation of a reusable SVG resource.
	 * See base class for instructions.
	 */
	static final class highlighterSvgResource extends XSvgResource {
		/**
		 * Call where the SVG must be rendered. Consists of a series of code segments
		 * that will be the same as the segments in the SVG DOM.
		 */
		@Override
		protected void realize() {
			// node : path : 
			int[] l0 = {0, 59, 137, 225, 256};
			String[] c0 = {"#fff27900", "#ffee7300", "#ffe26300", "#ffce4800", "#ffc63d00"};
			// Left bracket, x 0 to 50 and y 27 to 199, with its own gradient object lg1.
			Object lg1 = Xsvg.add_linear(l0, c0, -12, -29, -9, -5);
			Xsvg.fill(lg1);
			int[] xs = {39, 17, 0, 0, 0, 0, 17, 39, 50, 50, 45, 27, 12, 12, 12, 12, 27, 45, 50, 50, 39, 39};
			int[] ys = {27, 27, 48, 74, 153, 178, 199, 199, 199, 186, 186, 186, 168, 146, 79, 58, 40, 40, 40, 27, 27, 27};
			Xsvg.add_path("MCLCLLLCLCLLLLz", xs, ys);

			// node : path : 
			int[] l1 = {0, 59, 137, 225, 256};
			String[] c1 = {"#fff27900", "#ffee7300", "#ffe26300", "#ffce4800", "#ffc63d00"};
			// The right bracket mirrors it at x 204 to 255. It gets a second gradient object, lg2,
			// built from identical stops.
			Object lg2 = Xsvg.add_linear(l1, c1, -20, -29, -17, -5);
			Xsvg.fill(lg2);
			int[] xs1 = {204, 204, 207, 225, 240, 240, 240, 240, 225, 207, 204, 204, 216, 238, 255, 255, 255, 255, 238, 216, 204, 204};
			int[] ys1 = {27, 39, 39, 39, 57, 79, 145, 167, 185, 185, 185, 198, 198, 198, 177, 152, 73, 48, 27, 27, 27, 27};
			Xsvg.add_path("MLLCLCLLLCLCLLz", xs1, ys1);

			// node : path : 
			Xsvg.fill("#ffcd4700");
			// Rounded bar: M, then L and C in turn around four corners, 1 + 1 + 3 + 1 + 3 + 1 + 3
			// + 1 + 3 + 1 = 18 points. Bars end at x 185 or 208.
			int[] xs2 = {48, 48, 48, 53, 59, 175, 181, 185, 185, 185, 185, 181, 175, 59, 53, 48, 48, 48};
			int[] ys2 = {169, 163, 156, 151, 151, 150, 150, 155, 162, 169, 175, 181, 181, 181, 181, 176, 169, 169};
			// The bars sit at y 0, 49, 100, 150 and 200, each about 31 tall, so none overlap.
			// Their paint order here therefore does not change the picture.
			Xsvg.add_path("MLCLCLCLCLz", xs2, ys2);

			// node : path : 
			Xsvg.fill("#ffe66800");
			int[] xs3 = {48, 48, 48, 53, 59, 197, 203, 208, 208, 208, 208, 203, 197, 59, 53, 48, 48, 48};
			int[] ys3 = {119, 112, 105, 100, 100, 100, 100, 105, 112, 119, 125, 131, 131, 131, 131, 125, 119, 119};
			Xsvg.add_path("MLCLCLCLCLz", xs3, ys3);

			// node : path : 
			Xsvg.fill("#ff706c64");
			int[] xs4 = {48, 48, 48, 53, 59, 175, 181, 185, 185, 185, 185, 181, 175, 59, 53, 48, 48, 48};
			int[] ys4 = {19, 12, 6, 0, 0, 0, 0, 5, 11, 18, 25, 30, 30, 31, 31, 25, 19, 19};
			Xsvg.add_path("MLCLCLCLCLz", xs4, ys4);

			// node : path : 
			Xsvg.fill("#ff706c64");
			int[] xs5 = {48, 48, 48, 53, 59, 197, 203, 208, 208, 208, 208, 203, 197, 59, 53, 48, 48, 48};
			int[] ys5 = {219, 212, 205, 200, 200, 200, 200, 205, 212, 219, 226, 231, 231, 231, 231, 226, 219, 219};
			Xsvg.add_path("MLCLCLCLCLz", xs5, ys5);

			// node : path : 
			Xsvg.fill("#fff17800");
			int[] xs6 = {48, 48, 48, 53, 59, 197, 203, 208, 208, 208, 208, 203, 197, 59, 53, 48, 48, 48};
			int[] ys6 = {68, 62, 55, 49, 49, 49, 49, 55, 62, 68, 75, 81, 81, 81, 81, 75, 68, 68};
			Xsvg.add_path("MLCLCLCLCLz", xs6, ys6);

			// node : size :
			width = 256 ;
			// y reaches 231, so height is 232.
			height = 232 ;
		}

	};

	/**
	 * This class contains implementation of a reusable SVG resource.
	 * See base class for instructions.
	 */
	static final class homeSvgResource extends XSvgResource {
		/**
		 * Call where the SVG must be rendered. Consists of a series of code segments
		 * that will be the same as the segments in the SVG DOM.
		 */
		@Override
		protected void realize() {
			// node : path : 
			Xsvg.fill("#64000000");
			// Copy of xs1/ys1, about 11 right and 14 down (219 vs 208, 102 vs 88). The first
			// subpath is the house, with a door gap between x 94 and 149. The second subpath is a
			// small slanted bar.
			int[] xs = {219, 142, 130, 110, 98, 22, 10, 10, 22, 25, 25, 25, 25, 25, 25, 41, 60, 94, 94, 94, 98, 104, 140, 145, 149, 149, 149, 181, 201, 217, 217, 217, 217, 217, 217, 219, 230, 230, 219, 219, 119, 62, 59, 55, 52, 49, 49, 52, 109, 112, 116, 119, 122, 122, 119, 119};
			int[] ys = {102, 26, 14, 14, 26, 102, 114, 134, 146, 146, 146, 147, 147, 220, 240, 255, 255, 255, 194, 188, 184, 184, 184, 184, 188, 194, 255, 255, 255, 240, 220, 147, 147, 146, 146, 146, 134, 114, 102, 102, 84, 141, 144, 144, 141, 138, 133, 130, 73, 70, 70, 73, 76, 81, 84, 84};
			Xsvg.add_path("MLCLCLCLCLLCLCLLCLCLCLMLCCLCCLz", xs, ys);

			// node : path : 
			int[] l0 = {0, 59, 137, 225, 256};
			String[] c0 = {"#fff27900", "#ffee7300", "#ffe26300", "#ffce4800", "#ffc63d00"};
			Object lg1 = Xsvg.add_linear(l0, c0, 3, 0, 7, 30);
			Xsvg.fill(lg1);
			int[] xs1 = {208, 132, 120, 100, 88, 12, 0, 0, 12, 14, 14, 14, 14, 14, 14, 30, 50, 84, 84, 84, 88, 93, 129, 134, 138, 138, 138, 171, 190, 207, 207, 207, 207, 206, 206, 208, 220, 220, 208, 208, 109, 52, 49, 44, 41, 38, 38, 41, 98, 101, 106, 109, 112, 112, 109, 109};
			int[] ys1 = {88, 12, 0, 0, 12, 88, 100, 120, 132, 132, 132, 133, 133, 205, 225, 241, 241, 241, 179, 174, 170, 170, 170, 170, 174, 179, 241, 241, 241, 225, 205, 133, 133, 132, 132, 132, 120, 100, 88, 88, 69, 127, 129, 129, 127, 124, 119, 116, 59, 56, 56, 59, 62, 67, 69, 69};
			Xsvg.add_path("MLCLCLCLCLLCLCLLCLCLCLMLCCLCCLz", xs1, ys1);

			// node : size :
			width = 231 ;
			// x reaches 230, so width is 231.
			height = 256 ;
		}

	};

	/**
	 * This class contains implementation of a reusable SVG resource.
	 * See base class for instructions.
	 */
	static final class listSvgResource extends XSvgResource {
		/**
		 * Call where the SVG must be rendered. Consists of a series of code segments
		 * that will be the same as the segments in the SVG DOM.
		 */
		@Override
		protected void realize() {
			// node : path : 
			Xsvg.fill("#fff0f0f0");
			// Four identical bars, 255 wide and 32 tall, with tops at 0, 71, 143 and 214, a step
			// of 71 or 72. They are added bottom first, and since they do not overlap the order
			// has no effect.
			int[] xs = {240, 15, 7, 0, 0, 0, 7, 15, 240, 248, 255, 255, 255, 248, 240, 240};
			int[] ys = {246, 246, 246, 239, 230, 222, 214, 214, 214, 214, 222, 230, 239, 246, 246, 246};
			Xsvg.add_path("MLCCLCCLz", xs, ys);

			// node : path : 
			Xsvg.fill("#fff0f0f0");
			int[] xs1 = {240, 15, 7, 0, 0, 0, 7, 15, 240, 248, 255, 255, 255, 248, 240, 240};
			int[] ys1 = {175, 175, 175, 167, 159, 150, 143, 143, 143, 143, 150, 159, 167, 175, 175, 175};
			Xsvg.add_path("MLCCLCCLz", xs1, ys1);

			// node : path : 
			Xsvg.fill("#fff0f0f0");
			int[] xs2 = {240, 15, 7, 0, 0, 0, 7, 15, 240, 248, 255, 255, 255, 248, 240, 240};
			int[] ys2 = {103, 103, 103, 96, 87, 78, 71, 71, 71, 71, 78, 87, 96, 103, 103, 103};
			Xsvg.add_path("MLCCLCCLz", xs2, ys2);

			// node : path : 
			Xsvg.fill("#fff0f0f0");
			int[] xs3 = {240, 15, 7, 0, 0, 0, 7, 15, 240, 248, 255, 255, 255, 248, 240, 240};
			int[] ys3 = {31, 31, 31, 24, 15, 6, 0, 0, 0, 0, 6, 15, 24, 31, 31, 31};
			Xsvg.add_path("MLCCLCCLz", xs3, ys3);

			// node : size :
			width = 256 ;
			// The lowest bar ends at y 246, so height is 247.
			height = 247 ;
		}

	};

	/**
	 * This class contains implementation of a reusable SVG resource.
	 * See base class for instructions.
	 */
	static final class noteSvgResource extends XSvgResource {
		/**
		 * Call where the SVG must be rendered. Consists of a series of code segments
		 * that will be the same as the segments in the SVG DOM.
		 */
		@Override
		protected void realize() {
			// node : path : 
			int[] l0 = {0, 59, 137, 225, 256};
			String[] c0 = {"#fff27900", "#ffee7300", "#ffe26300", "#ffce4800", "#ffc63d00"};
			Object lg1 = Xsvg.add_linear(l0, c0, -151, -98, -146, -63);
			Xsvg.fill(lg1);
			// Four subpaths. The first is the page with its folded corner near (131, 63). The
			// others are three text lines at y 179 to 195, 143 to 159 and 107 to 124. The lowest
			// line stops at x 111 and the others at 162.
			int[] xs = {131, 131, 166, 190, 129, 129, 129, 129, 129, 130, 131, 131, 131, 121, 112, 112, 112, 31, 13, 0, 0, 0, 0, 13, 31, 161, 178, 192, 192, 192, 131, 131, 103, 39, 35, 31, 31, 31, 35, 39, 103, 107, 111, 111, 111, 107, 103, 103, 154, 39, 35, 31, 31, 31, 35, 39, 154, 158, 162, 162, 162, 158, 154, 154, 154, 39, 35, 31, 31, 31, 35, 39, 154, 158, 162, 162, 162, 158, 154, 154};
			int[] ys = {63, 63, 63, 63, 1, 25, 60, 60, 61, 63, 63, 63, 78, 78, 70, 60, 0, 0, 0, 13, 31, 223, 241, 255, 255, 255, 255, 241, 223, 78, 78, 78, 195, 195, 195, 191, 188, 183, 179, 179, 179, 179, 183, 188, 191, 195, 195, 195, 159, 159, 159, 156, 151, 147, 143, 143, 143, 143, 147, 151, 156, 159, 159, 159, 124, 124, 124, 120, 115, 111, 107, 107, 107, 107, 111, 115, 120, 124, 124, 124};
			Xsvg.add_path("MCLCCLMCLLCLCLCLLLMLCCLCCLMLCCLCCLMLCCLCCLz", xs, ys);

			// node : size :
			width = 193 ;
			// x reaches 192, so width is 193.
			height = 256 ;
		}

	};

	/**
	 * This class contains implementation of a reusable SVG resource.
	 * See base class for instructions.
	 */
	static final class notebookSvgResource extends XSvgResource {
		/**
		 * Call where the SVG must be rendered. Consists of a series of code segments
		 * that will be the same as the segments in the SVG DOM.
		 */
		@Override
		protected void realize() {
			// node : path : 
			Xsvg.fill("#64000000");
			// Drawn under the page. This copy has its own command string rather than a shifted
			// copy of the front one, so a change to the front shape has to be redrawn here by
			// hand.
			int[] xs = {38, 22, 8, 8, 8, 8, 22, 38, 164, 180, 194, 194, 194, 135, 125, 117, 117, 117, 38, 38, 132, 132, 132, 132, 132, 134, 135, 135, 169, 191, 132, 132, 54, 61, 67, 71, 77, 107, 107, 161, 161, 161, 162, 162, 162, 167, 167, 168, 167, 166, 164, 163, 162, 162, 146, 146, 146, 144, 144, 144, 143, 143, 45, 45, 45, 40, 33, 35, 43, 46, 50, 54, 54};
			int[] ys = {10, 10, 24, 40, 225, 242, 255, 255, 255, 255, 242, 225, 86, 86, 86, 78, 68, 10, 10, 10, 12, 36, 68, 68, 70, 71, 71, 71, 71, 71, 12, 12, 69, 69, 72, 77, 84, 84, 103, 103, 208, 209, 209, 210, 210, 229, 229, 231, 232, 234, 234, 234, 234, 234, 225, 225, 225, 224, 224, 224, 223, 223, 223, 150, 108, 101, 93, 80, 74, 71, 70, 69, 69};
			Xsvg.add_path("MCLCLCLLCLLLMCCCLLMCLLLLLCCCCCCCLLLLCCLz", xs, ys);

			// node : path : 
			int[] l0 = {0, 59, 137, 225, 256};
			String[] c0 = {"#fff27900", "#ffee7300", "#ffe26300", "#ffce4800", "#ffc63d00"};
			Object lg1 = Xsvg.add_linear(l0, c0, -21, -13, -16, 19);
			Xsvg.fill(lg1);
			// Six subpaths, each opened by M, all filled with the gradient lg1. The first is the
			// page with its folded corner near (126, 60).
			int[] xs1 = {126, 126, 160, 183, 124, 124, 124, 124, 124, 125, 126, 126, 126, 117, 109, 109, 109, 30, 13, 0, 0, 0, 0, 13, 30, 155, 172, 185, 185, 185, 126, 126, 31, 24, 26, 35, 43, 56, 62, 68, 37, 31, 31, 42, 73, 81, 49, 42, 42, 130, 127, 125, 123, 121, 120, 120, 117, 114, 112, 55, 86, 144, 146, 147, 148, 146, 144, 143, 140, 139, 140, 138, 135, 132, 131, 129, 130, 130, 157, 156, 154, 153, 153, 137, 137, 137, 135, 135, 134, 134, 134, 134, 135, 136, 136, 142, 142, 148, 148, 148, 148, 148, 150, 151, 152, 153, 154, 154, 158, 158, 159, 158, 157, 157};
			int[] ys1 = {60, 60, 60, 60, 1, 25, 58, 58, 59, 60, 60, 60, 75, 75, 67, 58, 0, 0, 0, 13, 29, 215, 231, 245, 245, 245, 245, 231, 215, 75, 75, 75, 90, 82, 69, 63, 56, 58, 66, 74, 98, 90, 90, 105, 81, 90, 115, 105, 105, 197, 196, 197, 198, 200, 201, 203, 201, 199, 196, 121, 97, 172, 175, 178, 181, 181, 182, 183, 185, 188, 190, 189, 189, 191, 192, 195, 197, 197, 223, 224, 224, 223, 223, 214, 214, 214, 213, 213, 212, 211, 209, 208, 207, 207, 207, 203, 203, 198, 198, 198, 198, 197, 197, 197, 197, 198, 200, 200, 219, 218, 220, 222, 223, 223};
			Xsvg.add_path("MCLCCLMCLLCLCLCLLLMCCLLLLMLLLLLMCCCLLLCCCCCLMCCCCCCLLLLCCCCLz", xs1, ys1);

			// node : size :
			width = 195 ;
			// x reaches 194, so width is 195.
			height = 256 ;
		}

	};

	/**
	 * This class contains implementation of a reusable SVG resource.
	 * See base class for instructions.
	 */
	static final class planSvgResource extends XSvgResource {
		/**
		 * Call where the SVG must be rendered. Consists of a series of code segments
		 * that will be the same as the segments in the SVG DOM.
		 */
		@Override
		protected void realize() {
			// node : path : 
			Xsvg.fill("#64000000");
			// Copy of the left figure in xs5/ys5, moved 10 right and 15 down (77 vs 67, 166 vs
			// 151).
			int[] xs = {77, 87, 84, 96, 102, 106, 106, 106, 100, 94, 91, 87, 87, 87, 89, 96, 100, 103, 103, 103, 100, 96, 87, 87, 79, 74, 71, 71, 71, 85, 96, 109, 120, 120, 120, 117, 111, 120, 124, 124, 124, 112, 96, 80, 69, 69, 69, 73, 77, 77};
			int[] ys = {166, 166, 178, 178, 178, 174, 169, 162, 160, 160, 160, 158, 152, 147, 146, 144, 143, 141, 137, 133, 131, 131, 131, 141, 141, 141, 136, 132, 122, 115, 115, 115, 123, 136, 141, 147, 151, 154, 162, 171, 185, 195, 195, 195, 184, 174, 169, 166, 166, 166};
			Xsvg.add_path("MCCCCCCCCCCCCCCCCLz", xs, ys);

			// node : path : 
			Xsvg.fill("#64000000");
			// Copy of the ring-shaped figure in xs6/ys6, moved 9 right and 15 down (163 vs 154,
			// 115 vs 100).
			int[] xs1 = {163, 186, 196, 196, 196, 186, 163, 141, 131, 131, 131, 141, 163, 163, 163, 174, 177, 177, 177, 174, 163, 152, 149, 149, 149, 152, 163, 163};
			int[] ys1 = {115, 115, 135, 154, 175, 195, 195, 195, 175, 154, 135, 115, 115, 115, 178, 178, 164, 154, 145, 131, 131, 131, 145, 154, 164, 178, 178, 178};
			Xsvg.add_path("MCCCCLMCCCCLz", xs1, ys1);

			// node : path : 
			Xsvg.fill("#64000000");
			// The two ring copies share one ys array. Only their x values differ, by 97.
			int[] xs2 = {70, 70, 70, 76, 83, 91, 97, 97, 97, 97, 91, 83, 76, 70, 70, 70};
			int[] ys2 = {28, 50, 57, 63, 63, 63, 57, 50, 28, 20, 14, 14, 14, 20, 28, 28};
			Xsvg.add_path("MLCCLCCLz", xs2, ys2);

			// node : path : 
			Xsvg.fill("#64000000");
			int[] xs3 = {167, 167, 167, 174, 181, 189, 195, 195, 195, 195, 189, 181, 174, 167, 167, 167};
			int[] ys3 = {28, 50, 57, 63, 63, 63, 57, 50, 28, 20, 14, 14, 14, 20, 28, 28};
			Xsvg.add_path("MLCCLCCLz", xs3, ys3);

			// node : path : 
			Xsvg.fill("#64000000");
			// Copy of the calendar body in xs9/ys9, about 10 right and 14 down (209 vs 199, 37 vs
			// 23).
			int[] xs4 = {209, 209, 209, 196, 181, 166, 154, 154, 154, 111, 111, 111, 98, 83, 68, 56, 56, 56, 29, 9, 9, 9, 9, 33, 62, 203, 232, 255, 255, 255, 255, 235, 209, 209, 232, 232, 219, 203, 62, 46, 32, 32, 32, 232, 232, 232, 232};
			int[] ys4 = {37, 50, 65, 77, 77, 77, 65, 50, 37, 37, 50, 65, 77, 77, 77, 65, 50, 37, 40, 62, 88, 178, 206, 229, 229, 229, 229, 206, 178, 88, 62, 40, 37, 37, 178, 194, 207, 207, 207, 207, 194, 178, 99, 99, 178, 178, 178};
			Xsvg.add_path("MLCCLLLCCLCLCLCLCLMCLCLLLLLz", xs4, ys4);

			// node : path : 
			Xsvg.fill("#706c64");
			int[] xs5 = {67, 77, 74, 87, 92, 96, 96, 96, 90, 85, 81, 77, 77, 77, 79, 86, 90, 93, 93, 93, 90, 86, 77, 77, 69, 64, 62, 62, 62, 76, 86, 99, 110, 110, 110, 108, 101, 110, 114, 114, 114, 102, 87, 71, 59, 59, 59, 63, 67, 67};
			int[] ys5 = {151, 151, 163, 163, 163, 159, 154, 148, 146, 146, 146, 143, 138, 133, 131, 130, 129, 127, 123, 119, 117, 117, 117, 126, 126, 126, 122, 118, 107, 100, 100, 100, 108, 121, 126, 132, 137, 140, 147, 156, 170, 180, 180, 180, 170, 159, 155, 151, 151, 151};
			Xsvg.add_path("MCCCCCCCCCCCCCCCCLz", xs5, ys5);

			// node : path : 
			Xsvg.fill("#706c64");
			int[] xs6 = {154, 176, 186, 186, 186, 176, 154, 131, 121, 121, 121, 131, 154, 154, 154, 165, 168, 168, 168, 165, 154, 142, 139, 139, 139, 142, 154, 154};
			int[] ys6 = {100, 100, 120, 140, 160, 180, 180, 180, 160, 140, 120, 100, 100, 100, 163, 163, 150, 140, 131, 117, 117, 117, 131, 140, 150, 163, 163, 163};
			Xsvg.add_path("MCCCCLMCCCCLz", xs6, ys6);

			// node : path : 
			Xsvg.fill("#706c64");
			int[] xs7 = {60, 60, 60, 66, 73, 81, 87, 87, 87, 87, 81, 73, 66, 60, 60, 60};
			int[] ys7 = {13, 35, 43, 49, 49, 49, 43, 35, 13, 6, 0, 0, 0, 6, 13, 13};
			// xs7 and xs8 are the same ring, 98 apart (60 vs 158), with identical y values. Each
			// one sits inside a notch the body cuts in its top edge.
			Xsvg.add_path("MLCCLCCLz", xs7, ys7);

			// node : path : 
			Xsvg.fill("#706c64");
			int[] xs8 = {158, 158, 158, 164, 171, 179, 185, 185, 185, 185, 179, 171, 164, 158, 158, 158};
			int[] ys8 = {13, 35, 43, 49, 49, 49, 43, 35, 13, 6, 0, 0, 0, 6, 13, 13};
			Xsvg.add_path("MLCCLCCLz", xs8, ys8);

			// node : path : 
			int[] l0 = {0, 59, 137, 225, 256};
			String[] c0 = {"#fff27900", "#ffee7300", "#ffe26300", "#ffce4800", "#ffc63d00"};
			// The body is added after the figures and rings. Its notches span x 46 to 101 and 144
			// to 199, and its second subpath is the inner panel from x 23 to 223.
			Object lg1 = Xsvg.add_linear(l0, c0, 0, -5, 4, 21);
			Xsvg.fill(lg1);
			int[] xs9 = {199, 199, 199, 187, 171, 156, 144, 144, 144, 101, 101, 101, 89, 73, 58, 46, 46, 46, 20, 0, 0, 0, 0, 23, 52, 193, 222, 246, 246, 246, 246, 225, 199, 199, 223, 223, 209, 193, 52, 36, 23, 23, 23, 223, 223, 223, 223};
			int[] ys9 = {23, 35, 50, 62, 62, 62, 50, 35, 22, 22, 35, 50, 62, 62, 62, 50, 35, 23, 26, 47, 74, 163, 192, 215, 215, 215, 215, 192, 163, 74, 47, 26, 23, 23, 163, 180, 192, 192, 192, 192, 180, 163, 85, 85, 163, 163, 163};
			Xsvg.add_path("MLCCLLLCCLCLCLCLCLMCLCLLLLLz", xs9, ys9);

			// node : size :
			width = 256 ;
			// y reaches 229, so height is 230.
			height = 230 ;
		}

	};

	/**
	 * This class contains implementation of a reusable SVG resource.
	 * See base class for instructions.
	 */
	static final class plusSvgResource extends XSvgResource {
		/**
		 * Call where the SVG must be rendered. Consists of a series of code segments
		 * that will be the same as the segments in the SVG DOM.
		 */
		@Override
		protected void realize() {
			// node : path : 
			Xsvg.fill("#fff0f0f0");
			// One path of 50 points: M, sixteen C and a closing L, which is 1 + 48 + 1. The arms
			// are 70 wide (93 to 163), and each end is rounded.
			int[] xs = {93, 93, 93, 93, 80, 35, 35, 14, 0, 0, 0, 14, 35, 35, 80, 93, 93, 93, 93, 93, 107, 127, 149, 163, 163, 163, 163, 163, 175, 221, 221, 241, 255, 255, 255, 241, 221, 221, 175, 163, 163, 163, 163, 163, 149, 127, 107, 93, 93, 93};
			int[] ys = {35, 35, 81, 92, 92, 92, 92, 92, 107, 127, 148, 163, 163, 163, 163, 163, 175, 220, 220, 242, 255, 255, 255, 242, 220, 220, 175, 163, 163, 163, 163, 163, 148, 127, 107, 92, 92, 92, 92, 92, 81, 35, 35, 14, 0, 0, 0, 14, 35, 35};
			Xsvg.add_path("MCCCCCCCCCCCCCCCCLz", xs, ys);

			// node : size :
			width = 256 ;
			height = 256 ;
		}

	};

	/**
	 * This class contains implementation of a reusable SVG resource.
	 * See base class for instructions.
	 */
	static final class recentSvgResource extends XSvgResource {
		/**
		 * Call where the SVG must be rendered. Consists of a series of code segments
		 * that will be the same as the segments in the SVG DOM.
		 */
		@Override
		protected void realize() {
			// node : path : 
			Xsvg.fill("#fff0f0f0");
			// Clock ring made of two circles of 14 points each. The outer spans 0 to 255 and the
			// inner 19 to 235, giving a band 19 wide.
			int[] xs = {127, 57, 0, 0, 0, 57, 127, 198, 255, 255, 255, 198, 127, 127, 127, 187, 235, 235, 235, 187, 127, 68, 19, 19, 19, 68, 127, 127};
			int[] ys = {0, 0, 57, 127, 198, 255, 255, 255, 198, 127, 57, 0, 0, 0, 19, 19, 68, 127, 187, 235, 235, 235, 187, 127, 68, 19, 19, 19};
			Xsvg.add_path("MCCCCLMCCCCLz", xs, ys);

			// node : path : 
			Xsvg.fill("#fff0f0f0");
			// One hand, running from near the center at x 106 out to x 231.
			int[] xs1 = {231, 231, 140, 123, 106, 106, 123, 140, 231, 231, 231};
			int[] ys1 = {124, 129, 141, 139, 136, 111, 109, 107, 119, 124, 124};
			Xsvg.add_path("MCCCLz", xs1, ys1);

			// node : path : 
			Xsvg.fill("#fff0f0f0");
			// The other hand, running from y 46 down to 138 near the center.
			int[] xs2 = {126, 131, 143, 141, 138, 113, 111, 109, 121, 126, 126};
			int[] ys2 = {46, 46, 113, 125, 138, 138, 125, 113, 46, 46, 46};
			Xsvg.add_path("MCCCLz", xs2, ys2);

			// node : path : 
			Xsvg.fill("#fff0f0f0");
			int[] xs3 = {100, 85, 65, 55, 54, 52, 52, 35, 39, 43, 92, 73, 73, 73, 73, 81, 83, 100, 100, 100};
			int[] ys3 = {73, 64, 71, 86, 87, 91, 91, 81, 110, 139, 115, 104, 104, 104, 104, 87, 82, 75, 73, 73};
			Xsvg.add_path("MCCLLLLLCCLLz", xs3, ys3);

			// node : size :
			width = 256 ;
			height = 256 ;
		}

	};

	/**
	 * This class contains implementation of a reusable SVG resource.
	 * See base class for instructions.
	 */
	static final class searchSvgResource extends XSvgResource {
		/**
		 * Call where the SVG must be rendered. Consists of a series of code segments
		 * that will be the same as the segments in the SVG DOM.
		 */
		@Override
		protected void realize() {
			// node : path : 
			Xsvg.fill("#64000000");
			// Copy of the lens in xs2/ys2, 10 right and 10 down (10 vs 0, 191 vs 181).
			int[] xs = {101, 50, 10, 10, 10, 50, 101, 150, 191, 191, 191, 150, 101, 101, 101, 65, 37, 37, 37, 65, 101, 135, 164, 164, 164, 135, 101, 101};
			int[] ys = {10, 10, 50, 100, 151, 191, 191, 191, 151, 100, 50, 10, 10, 10, 164, 164, 135, 100, 66, 37, 37, 37, 66, 100, 135, 164, 164, 164};
			Xsvg.add_path("MCCCCLMCCCCLz", xs, ys);

			// node : path : 
			Xsvg.fill("#64000000");
			// Copy of the handle in xs3/ys3, 10 right and 10 down (244 vs 234, 206 vs 196).
			int[] xs1 = {244, 194, 185, 172, 157, 208, 219, 235, 245, 255, 255, 244, 244};
			int[] ys1 = {206, 154, 170, 183, 192, 245, 255, 255, 244, 233, 216, 206, 206};
			Xsvg.add_path("MLCLCCLz", xs1, ys1);

			// node : path : 
			Xsvg.fill("#706c64");
			int[] xs2 = {90, 40, 0, 0, 0, 40, 90, 140, 181, 181, 181, 140, 90, 90, 90, 55, 27, 27, 27, 55, 90, 125, 154, 154, 154, 125, 90, 90};
			int[] ys2 = {0, 0, 40, 91, 140, 181, 181, 181, 140, 91, 40, 0, 0, 0, 154, 154, 125, 91, 55, 27, 27, 27, 55, 91, 125, 154, 154, 154};
			Xsvg.add_path("MCCCCLMCCCCLz", xs2, ys2);

			// node : path : 
			int[] l0 = {0, 59, 137, 225, 256};
			String[] c0 = {"#fff27900", "#ffee7300", "#ffe26300", "#ffce4800", "#ffc63d00"};
			// Only the handle gets the gradient. The lens keeps the flat #706c64 fill set above.
			Object lg1 = Xsvg.add_linear(l0, c0, -7, -9, -5, 2);
			Xsvg.fill(lg1);
			int[] xs3 = {234, 184, 175, 162, 146, 198, 208, 225, 235, 245, 245, 234, 234};
			int[] ys3 = {196, 144, 160, 173, 182, 235, 245, 244, 234, 223, 206, 196, 196};
			Xsvg.add_path("MLCLCCLz", xs3, ys3);

			// node : size :
			width = 256 ;
			height = 256 ;
		}

	};

	/**
	 * This class contains implementation of a reusable SVG resource.
	 * See base class for instructions.
	 */
	static final class splitSvgResource extends XSvgResource {
		/**
		 * Call where the SVG must be rendered. Consists of a series of code segments
		 * that will be the same as the segments in the SVG DOM.
		 */
		@Override
		protected void realize() {
			// node : path : 
			Xsvg.fill("#64000000");
			// Each copy sits 11 right and 13 down from its panel (41 vs 30, 13 vs 0). Both copies
			// share one x array and differ only in y.
			int[] xs = {41, 224, 241, 254, 254, 254, 254, 241, 224, 41, 25, 11, 11, 11, 11, 25, 41, 41};
			int[] ys = {13, 13, 13, 27, 43, 96, 113, 127, 127, 127, 127, 113, 96, 43, 27, 13, 13, 13};
			Xsvg.add_path("MLCLCLCLCLz", xs, ys);

			// node : path : 
			Xsvg.fill("#64000000");
			int[] xs1 = {41, 224, 241, 254, 254, 254, 254, 241, 224, 41, 25, 11, 11, 11, 11, 25, 41, 41};
			int[] ys1 = {141, 141, 141, 155, 172, 225, 242, 255, 255, 255, 255, 242, 225, 172, 155, 141, 141, 141};
			Xsvg.add_path("MLCLCLCLCLz", xs1, ys1);

			// node : path : 
			int[] l0 = {0, 59, 137, 225, 256};
			String[] c0 = {"#fff27900", "#ffee7300", "#ffe26300", "#ffce4800", "#ffc63d00"};
			Object lg1 = Xsvg.add_linear(l0, c0, -6, -9, -2, 22);
			Xsvg.fill(lg1);
			// Each panel is 243 wide and 114 tall. The second panel starts at y 128, leaving a gap
			// of 14.
			int[] xs2 = {30, 212, 229, 243, 243, 243, 243, 229, 212, 30, 13, 0, 0, 0, 0, 13, 30, 30};
			int[] ys2 = {0, 0, 0, 13, 30, 83, 100, 114, 114, 114, 114, 100, 83, 30, 13, 0, 0, 0};
			Xsvg.add_path("MLCLCLCLCLz", xs2, ys2);

			// node : path : 
			int[] l1 = {0, 59, 137, 225, 256};
			String[] c1 = {"#fff27900", "#ffee7300", "#ffe26300", "#ffce4800", "#ffc63d00"};
			// Like the first panel, this one gets its own gradient object, built from the same
			// stops but with different trailing arguments.
			Object lg2 = Xsvg.add_linear(l1, c1, -6, -25, -2, 7);
			Xsvg.fill(lg2);
			int[] xs3 = {30, 212, 229, 243, 243, 243, 243, 229, 212, 30, 13, 0, 0, 0, 0, 13, 30, 30};
			int[] ys3 = {128, 128, 128, 141, 159, 212, 228, 242, 242, 242, 242, 228, 212, 159, 141, 128, 128, 128};
			Xsvg.add_path("MLCLCLCLCLz", xs3, ys3);

			// node : size :
			width = 255 ;
			// x reaches 254, so width is 255.
			height = 256 ;
		}

	};

	/**
	 * This class contains implementation of a reusable SVG resource.
	 * See base class for instructions.
	 */
	static final class worldGraySvgResource extends XSvgResource {
		/**
		 * Call where the SVG must be rendered. Consists of a series of code segments
		 * that will be the same as the segments in the SVG DOM.
		 */
		@Override
		protected void realize() {
			// node : path : 
			Xsvg.fill("#ffd9cf62");
			int[] xs = {180, 194, 204, 210, 205, 196, 186, 179, 171, 161, 169, 176, 180, 180, 154, 161, 168, 174, 162, 148, 133, 139, 146, 154, 154, 169, 165, 158, 150, 130, 106, 80, 80, 84, 89, 120, 148, 169, 169, 95, 101, 109, 117, 138, 156, 172, 174, 174, 172, 151, 125, 95, 95, 111, 101, 90, 79, 92, 109, 126, 122, 117, 111, 111, 81, 70, 58, 45, 48, 54, 60, 74, 88, 101, 94, 87, 81, 81, 214, 207, 197, 184, 186, 187, 186, 198, 208, 215, 216, 216, 214, 214, 179, 192, 202, 208, 201, 193, 184, 183, 181, 179, 179, 145, 148, 151, 154, 157, 159, 162, 165, 167, 169, 157, 143, 127, 135, 142, 145, 145, 76, 71, 68, 67, 59, 51, 42, 39, 38, 41, 41, 53, 65, 76, 76, 72, 61, 53, 47, 54, 61, 67, 68, 69, 72, 72, 114, 110, 106, 102, 97, 93, 89, 84, 81, 80, 103, 124, 142, 131, 121, 114, 114};
			int[] ys = {114, 107, 100, 95, 81, 70, 61, 64, 69, 73, 85, 98, 114, 114, 62, 59, 55, 52, 45, 40, 39, 45, 53, 62, 62, 120, 104, 90, 78, 86, 95, 99, 116, 131, 144, 140, 130, 120, 120, 157, 169, 180, 188, 186, 179, 172, 158, 145, 133, 143, 153, 157, 157, 202, 203, 202, 201, 210, 215, 216, 212, 207, 202, 202, 158, 159, 159, 159, 168, 176, 184, 188, 189, 189, 180, 170, 158, 158, 109, 114, 121, 127, 139, 151, 164, 156, 147, 141, 130, 120, 109, 109, 199, 190, 177, 163, 169, 175, 179, 186, 192, 199, 199, 214, 213, 213, 212, 211, 210, 209, 201, 194, 187, 192, 197, 200, 207, 212, 214, 214, 145, 132, 117, 101, 103, 103, 104, 117, 131, 145, 145, 146, 146, 145, 145, 59, 67, 78, 91, 90, 89, 88, 79, 69, 59, 59, 40, 41, 41, 43, 44, 46, 48, 61, 74, 86, 81, 74, 67, 54, 45, 40, 40};
			// One path of twelve subpaths, each opened by M. All of them take the #ffd9cf62 fill
			// set above.
			Xsvg.add_path("MCCCCLMCCCLMCCCCLMCCCCLMCCCLMCCCCLMCCCCLMCCCLMCCCCCLMCCCLCLMCCCLMCCCCCLz", xs, ys);

			// node : path : 
			Xsvg.fill("#ffd9cf62");
			int[] xs1 = {91, 59, 33, 18, 3, 0, 9, 19, 40, 70, 99, 133, 164, 196, 222, 237, 247, 252, 252, 252, 250, 246, 236, 215, 185, 156, 123, 91, 91, 79, 54, 36, 27, 19, 22, 35, 48, 70, 97, 123, 152, 177, 201, 220, 228, 228, 236, 234, 221, 207, 185, 159, 132, 103, 79, 79, 246, 246, 246, 246};
			int[] ys1 = {9, 18, 40, 69, 99, 132, 164, 195, 222, 237, 253, 255, 246, 236, 214, 185, 167, 147, 127, 115, 103, 91, 59, 33, 17, 2, 0, 9, 9, 220, 207, 185, 159, 131, 103, 78, 53, 35, 27, 19, 21, 34, 47, 69, 96, 96, 123, 151, 176, 201, 219, 227, 236, 233, 220, 220, 91, 91, 91, 91};
			// Globe outline with the same fill: an outer loop and an inner loop as separate
			// subpaths.
			Xsvg.add_path("MCCCCCCCCCLMCCCCCLCCCLMLLLz", xs1, ys1);

			// node : size :
			width = 253 ;
			// x reaches 252, so width is 253.
			height = 256 ;
		}

	};

}
