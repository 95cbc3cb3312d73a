/*
 * Settings are changed by tapping points of the settings dialog, and the tests then open John 3
 * and measure the result. They read where a verse number is drawn (verseX), how many red pixels
 * the text has (redPixels) and which texts are drawn. noteOnJohn3v4 adds an annotation through the
 * app, between beginCommEdit and endCommEdit, so that the inline note and marker settings have
 * something to show.
 */
package com.telsabex.acrobiblenkjv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.telsabex.xacute.XListMixed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Settings from the gear icon of the main page, and the Bible font; their effect on the view
 * (John 3 of the sample KJV) and settings.txt across a restart. The gear and the check boxes have
 * no text: they are tapped by point.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest
{
	/**
	 * Each constant is one or more steps for Start.steps; the points match the current layout of
	 * the window, so moving a control means changing them.
	 */
	static final String GEAR = "tap 277,446", NAVIGATION = "tap 200,62", RED = "tap 141,113", PARAGRAPH = "tap 136,160",
		VERSEBAR = "tap 124,210", DELAY = "tap 220,208", MARKERS = "tap 110,258", INLINE = "tap 102,306",
		JOHN_3 = "tap Read KJV; tap 265,160; tap John; tap 3";

	/**
	 * Where the text of the view draws verse number n first (the versebar draws it later).
	 */
	static float verseX(String n)
	{
		// Returns the middle x of the first text equal to n; texts come in drawing order, so the
		// view's number is found before the versebar's.
		for (Start.Shown s : Start.texts(Start.activity.getWindow().getDecorView()))
			if (s.text.equals(n))
				return s.x;
		throw new AssertionError("no verse " + n);
	}

	/**
	 * Counts the red pixels of the view's text, left of the versebar.
	 */
	static int redPixels()
	{
		View decor = Start.activity.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		int n = 0;
		for (int y = 40; y < 420; y++)
			for (int x = 0; x < 250; x++)
			{
				int c = b.getPixel(x, y);
				// A pixel counts when red is above 180 and both green and blue are below 80;
				// 0xFFCC2020 (204, 32, 32) counts, white does not. Only x 0 to 249 and y 40 to 419
				// are scanned.
				if ((c >> 16 & 0xff) > 180 && (c >> 8 & 0xff) < 80 && (c & 0xff) < 80)
					n++;
			}
		return n;
	}

	static void noteOnJohn3v4()
	{
		// 3 << 18 is 786432 and 3 << 10 is 3072, so ref is 789508, written twice in the annotation
		// line.
		int ref = 3 << 18 | 3 << 10 | 4;
		Start.app().beginCommEdit();
		Start.app().insertAnnotation(XListMixed.New("70 70 " + ref + " " + ref + " {} {A note on verse four} KJV"));
		Start.app().endCommEdit();
	}

	@Test
	public void paragraphModeRunsTheTextAsParagraphs() throws Exception
	{
		Start.launch("stubs/sdcard");
		Start.steps("back; tap OK; " + GEAR + "; " + PARAGRAPH + "; tap OK; " + JOHN_3);
		// The first toggle puts verse 2 at the left edge, below x 30; toggling back puts it more
		// than 100 to the right, inside a running line.
		assertTrue(verseX("2") < 30);
		Start.steps("tap 25,450; " + GEAR + "; " + PARAGRAPH + "; tap OK; " + JOHN_3);
		assertTrue(verseX("2") > 100);
	}

	@Test
	public void settingsShowInTheViewAndAreKeptAcrossARestart() throws Exception
	{
		Start.launch("stubs/sdcard");
		Start.steps("back; tap OK; " + GEAR + "; tap Bible Font; tap 25,60; tap Android 24.0 pt; wait 300; tap OK");
		// The value 3 is tapped after DELAY; because of the restart below, every check reads these
		// choices back from the kept settings.
		Start.steps(RED + "; " + MARKERS + "; " + INLINE + "; " + DELAY + "; tap 3; wait 300; tap OK");
		noteOnJohn3v4();
		Start.restart();
		Start.steps("back; " + JOHN_3);
		String shown = Start.shownText();
		assertTrue(shown, shown.contains("There was a man of the\nPharisees, named\n"));
		assertTrue(shown, shown.contains("on verse four]"));
		assertFalse(shown, shown.contains("\u2020"));
		// With RED toggled no text is red, while the defaults test below finds over 100 red
		// pixels.
		assertEquals(0, redPixels());
		// The versebar's last numbers end the drawn text, are still there after 2500 ms and are
		// gone after 3500 ms, in line with the 3 entered for DELAY.
		assertTrue(shown, shown.endsWith("\n17\n18\n"));
		Start.steps("wait 2500");
		assertTrue(Start.shownText().endsWith("\n17\n18\n"));
		Start.steps("wait 1000");
		assertFalse(Start.shownText().endsWith("\n17\n18\n"));
	}

	@Test
	public void theDefaultsVersebarOffAndListNavigation() throws Exception
	{
		Start.launch("stubs/sdcard");
		Start.steps("back; tap OK");
		noteOnJohn3v4();
		Start.steps(JOHN_3);
		// Defaults give red text and the dagger marker without the note text; toggling VERSEBAR
		// then drops the bar's trailing numbers.
		assertTrue(redPixels() > 100);
		assertTrue(Start.shownText().contains("\u2020"));
		assertFalse(Start.shownText().contains("A note"));
		Start.steps("tap 25,450; " + GEAR + "; " + VERSEBAR + "; tap OK; " + JOHN_3);
		assertFalse(Start.shownText().endsWith("\n17\n18\n"));
		Start.steps("tap 25,450; " + GEAR + "; " + NAVIGATION + "; tap List; wait 300; tap OK; tap Read KJV");
		assertEquals("readselect", Start.page());
	}
}
