/*
 * Tests run verse searches the way a user does. The search helper clears the field, focuses it by
 * point, types the words, picks a scope and mode option, lets 2000 ms pass and requires the
 * searchResults page. Hits are then checked in the drawn text and in the app's searchresults list,
 * including its batches of 25 and the More button.
 */
package com.telsabex.acrobiblenkjv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Verse search from the main page and from the view, as a user does it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest
{
	/**
	 * Types the words into the search field and runs the search option.
	 */
	static void search(String words, String option) throws Exception
	{
		Start.tap("Clear");
		// The point focuses the search field, which type needs, since it writes into the focused
		// view.
		Start.tap("160,148");
		Start.type(words);
		Start.tap(option);
		// The 2000 ms let the search's posted and delayed work run before the page is checked.
		Start.settle(2000);
		assertEquals("searchResults", Start.page());
	}

	@Test
	public void findsLovedWorldAndOpensJohn3() throws Exception
	{
		Start.launch("stubs/sdcard");
		Start.back();
		Start.tap("OK");
		Start.tap("Search Verses");
		search("loved world", "New Testament/All Words");
		assertTrue(Start.shownText().contains("Jn 3:16\nFor God so loved the world, that he\n"));
		Start.tap("Jn 3:16");
		assertEquals("view", Start.page());
		assertTrue(Start.shownText().startsWith("John 3\n"));
	}

	@Test
	public void exactPhraseBatchesAndANewSearchFromTheView() throws Exception
	{
		Start.launch("stubs/sdcard");
		Start.back();
		Start.tap("OK");
		Start.tap("Search Verses");
		search("so god", "New Testament/Exact Phrase");
		// The words in this order form no exact phrase, so the list is empty and no More is drawn.
		assertEquals(0, Start.app().searchresults.size());
		assertFalse(Start.shownText().contains("More"));
		Start.back();
		Start.tap("New Testament/All Words");
		Start.settle(2000);
		Start.tap("Jn 3:16");
		// the view's search icon; the last hits must not stay in the new list
		Start.tap("95,445");
		assertEquals("search", Start.page());
		search("the", "New Testament/All Words");
		// A common word fills a first batch of 25 hits from Mt 5:1; after More the list is empty
		// and no further More appears.
		assertEquals(25, Start.app().searchresults.size());
		assertEquals("Mt 5:1", Start.app().searchresults.element(0));
		Start.tap("More");
		Start.settle(2000);
		assertEquals(0, Start.app().searchresults.size());
		assertFalse(Start.shownText().contains("More"));
	}

	@Test
	public void aHitInAChaptersShortLastVerseIsListed() throws Exception
	{
		// A temporary card holds the sample with the saltcard files laid over it, and copy
		// replaces any sample file of the same name.
		Path card = Files.createTempDirectory("card");
		Start.copy(Paths.get("stubs/sdcard"), card);
		Start.copy(Paths.get("src/test/resources/saltcard"), card);
		Start.launch(card.toString());
		Start.steps("back; tap OK; tap Search Verses");
		search("salt", "New Testament/All Words");
		assertTrue(Start.shownText().contains("Mt 5:13\nYe are the salt of the earth and the\n"));
	}
}
