/*
 * Launches the app from a card folder through Start, as Android would start it, and follows it
 * past the refused licence to the main page. Each check reads the page name from Start.page or the
 * visible text from Start.shownText.
 */
package com.telsabex.acrobiblenkjv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

/**
 * The app starts as Android starts it, behind the licence check, to its main page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest
{
	@Test
	public void startsBehindTheRefusedLicenceToTheMainPage() throws Exception
	{
		Start.launch("stubs/sdcard");
		// The licence check is refused on this launch, so its message is shown first; back then
		// leaves the KJV rights page, and OK on that page opens main.
		assertTrue(Start.shownText().contains("Application not licensed"));
		Start.back();
		assertEquals("rightsKJV", Start.page());
		Start.tap("OK");
		assertEquals("main", Start.page());
		String shown = Start.shownText();
		// A trailing newline is required after each row, so a row name must end a shown line
		// rather than merely appear inside a longer one.
		for (String row : new String[] { "Read KJV", "Reading Plan", "Bookmarks Etc.", "Search Verses", "Notebook", "Downloads" })
			assertTrue(row + " in " + shown, shown.contains(row + "\n"));
		// The options menu is filled into a RoboMenu directly, and its titles are joined in order
		// with a trailing comma each, so both their order and their count are asserted.
		Menu m = new RoboMenu(Start.activity);
		Start.activity.onCreateOptionsMenu(m);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < m.size(); i++)
			titles.append(m.getItem(i).getTitle()).append(',');
		assertEquals("Dictionary,Web Sync,Translation,Help,About,Updates,Bible Rights,Bible Preface,Exit,", titles.toString());
	}

	@Test
	public void aCardWithoutBiblesStillStarts() throws Exception
	{
		// With a null card path, a single back reaches main with no rights page in between, and
		// the Read row names no Bible.
		Start.launch(null);
		Start.back();
		assertEquals("main", Start.page());
		assertTrue(Start.shownText().contains("Read No Bible"));
	}
}
