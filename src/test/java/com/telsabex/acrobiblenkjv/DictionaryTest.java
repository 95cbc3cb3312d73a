/*
 * Robolectric tests of the dictionary and commentary pages, driven by Start.steps scripts of
 * actions separated by semicolons. The checks compare the whole shown text or the page name.
 * SEARCH_FIELD and JOHN are script fragments spliced into longer scripts. The last test deletes
 * files from a temporary copy of the card, so stubs/sdcard itself is never changed.
 */
package com.telsabex.acrobiblenkjv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The dictionary (bibledict, 12 words) and the commentaries (studynotes of kind comm, margin-cm.pdb)
 * of the sample card.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DictionaryTest
{
	/**
	 * JOHN ends once the book is chosen, so each script appends the chapter tap it needs.
	 */
	static final String SEARCH_FIELD = "tap 180,28", JOHN = "tap Read KJV; tap 265,160; tap John";

	static String shown()
	{
		return Start.shownText();
	}

	@Test
	public void looksUpAWord() throws Exception
	{
		Start.launch("stubs/sdcard");
		Start.steps("back; tap OK; menu Dictionary; " + SEARCH_FIELD + "; type Li");
		// Nicodemus follows Life and Light, so the list shows the words from where Li sorts
		// onward, not only words that start with Li. EngineTest's dict_words_near with a count of
		// 3 returns the same three.
		assertTrue(shown(), shown().startsWith("Search: \nLi\nLife\nLight\nNicodemus\n"));
		Start.steps("tap Light");
		assertEquals("viewDef", Start.page());
		// The reference Ge 1:3 sits on its own line inside the parentheses, because the definition
		// shows it as a link.
		assertTrue(shown(), shown().startsWith("Light\nLight - The first thing God made by his\nword (\nGe 1:3\n)."));
		Start.steps("back; back");
		assertEquals("main", Start.page());
	}

	@Test
	public void wordsNearAnyInputLinksAndAChoiceOfDictionaries() throws Exception
	{
		Start.launch("stubs/sdcard");
		// A word that sorts nowhere in the index lists nothing, whatever came before it.
		Start.steps("back; tap OK; menu Dictionary; " + SEARCH_FIELD + "; type Li; key del; key del; type 9");
		assertEquals("Search: \n9\n", shown());
		Start.steps("key del; type -; key del; type Zz");
		assertEquals("Search: \nZz\n", shown());
		Start.steps("key del; key del; type Wo");
		// Wo lists Word and World after two inputs that listed nothing, so an empty result leaves
		// nothing behind for the next input.
		assertEquals("Search: \nWo\nWord\nWorld\n", shown());
		// The link of John 1:1 opens the definition in the view.
		Start.steps("back; " + JOHN + "; tap 1; tap Word; wait 3000");
		assertTrue(shown(), shown().contains("\nWord - A title of the Son of God in the\n"));
		// Copying all four bibledict files under the base name "names" makes a second, identical
		// dictionary. This makes the chooser appear, and God is then found in names.aid.
		Path dir = Paths.get(Environment.getExternalStorageDirectory().getPath(), "AcroBible");
		for (String part : new String[] { ".aid", "i.pdb", "d.pdb", "e.pdb" })
			Files.copy(dir.resolve("bibledict" + part), dir.resolve("names" + part));
		Start.steps("tap Done; menu Dictionary");
		// The chooser shows each .aid file by its file name, then OK and Cancel.
		assertEquals("Dictionaries\nbibledict.aid\nnames.aid\nOK\nCancel\n", shown());
		Start.steps("tap names.aid; " + SEARCH_FIELD + "; type Go; tap God");
		assertTrue(shown(), shown().startsWith("God\nGod - The one eternal Creator"));
		Start.steps("back; back");
		assertEquals("view", Start.page());
	}

	@Test
	public void commentaryNotesOfAChapter() throws Exception
	{
		Start.launch("stubs/sdcard");
		Start.steps("back; tap OK; " + JOHN + "; tap 3; menu Commentary");
		// studynotes is listed with its .aid extension, while margin is listed by base name only.
		assertEquals("Commentaries\nstudynotes.aid\nmargin\n", shown());
		Start.steps("tap studynotes.aid");
		// Each note's title ends with its reference in double brackets.
		assertEquals("studynotes.aid\nBorn again [[Jn 3:3]]\nThe wind and the Spirit [[Jn 3:8]]\nGod so loved [[Jn 3:16]]\n", shown());
		Start.steps("tap The wind");
		assertTrue(shown(), shown().contains("\nOne word serves for wind, breath and spirit.\n"));
		// Next goes from "The wind" to the chapter's following note, "God so loved".
		Start.steps("tap Next");
		assertTrue(shown(), shown().startsWith("studynotes.aid\nGod so loved \nJn 3:16\nA summary of the gospel"));
		Start.steps("back; back; menu Commentary; tap margin");
		assertEquals("commentaryView", Start.page());
		assertTrue(shown(), shown().startsWith("Margin Commentary\nJn 3:16-17\nThe love of God is shown"));
		// Two Previous steps go from John 3 to John 1. EngineTest's commentaryOfAChapter finds no
		// studynotes entries for that chapter.
		Start.steps("back; menu Previous; menu Previous; menu Commentary; tap studynotes.aid");
		assertTrue(shown(), shown().contains("There are no commentary notes\non this chapter."));
	}

	@Test
	public void withoutADictionaryOrNotesOfTheChapterTheNoticesEndAtOK() throws Exception
	{
		// The files are deleted from a temporary copy, so the other tests still find them in
		// stubs/sdcard.
		Path card = Files.createTempDirectory("card");
		Start.copy(Paths.get("stubs/sdcard"), card);
		Files.delete(card.resolve("AcroBible/bibledict.aid"));
		Files.delete(card.resolve("AcroBible/margin-cm.pdb"));
		Start.launch(card.toString());
		Start.steps("back; tap OK; " + JOHN + "; tap 1; menu Dictionary");
		assertTrue(shown(), shown().contains("There are no dictionaries\ninstalled."));
		// Each notice must close on OK. The assertFalse after each OK shows that no notice of
		// either kind is left on screen.
		assertFalse(shown(), Start.steps("tap OK").contains("There are no"));
		assertTrue(shown(), Start.steps("menu Commentary").contains("There are no commentary notes\non this chapter."));
		assertFalse(shown(), Start.steps("tap OK").contains("There are no"));
	}
}
