/*
 * Lays out Rtf source at a given width and reads its text back by selecting all of it, so tests
 * can compare what a layout keeps. Each test runs after a fresh launch of stubs/sdcard.
 */
package com.telsabex.xacute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telsabex.acrobiblenkjv.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rich text that verses, notes and help pages are shown in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RtfTest
{
	@Before
	public void start() throws Exception
	{
		Start.launch("stubs/sdcard");
	}

	static String shown(String src, int width, boolean clip)
	{
		Rtf rtf = new Rtf(src);
		rtf.layout(width, clip);
		// The selection runs from the origin to a point far past any laid-out text, so it covers
		// the whole layout, and selectionText returns everything that was laid out.
		rtf.touchSelect(true, 0, 0, false);
		rtf.touchSelect(false, 100000, 100000, false);
		return rtf.selectionText();
	}

	@Test
	public void escapedBracesAndBackslashesAreText()
	{
		String text = shown("a \\{b\\} c\\\\d", 1000, false);
		assertTrue(text, text.contains("{b") && text.contains("}") && text.contains("\\d"));
	}

	@Test
	public void aClippedLayoutStopsAtTheFirstLine()
	{
		// At width 20 with clipping, the long word stays whole on the first line even though it
		// overflows, and the next group, {more}, is dropped.
		assertEquals("Supercalifragilisticexpialidocious", shown("{Supercalifragilisticexpialidocious}{more}", 20, true));
	}
}
