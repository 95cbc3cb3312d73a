/*
 * Each test launches the app from a copy of stubs/sdcard and drives it through Start's step
 * strings, then checks the active page and the drawn text. title and seen read that text in two
 * ways: the first text drawn, or any text whose middle lies inside the window's height. The tests
 * cover reading, navigation, footnotes, copying and history.
 */
package com.telsabex.acrobiblenkjv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Reading the Bible: the book and chapter pickers, the view, moving between chapters and verses,
 * footnotes, copying verses and the history.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadTest
{
	/**
	 * Step string that ends on John 3, shared by the footnote and copy tests; the point 265,160 is
	 * tapped before the book and chapter are tapped by name.
	 */
	static final String JOHN3 = "back; tap OK; tap Read KJV; tap 265,160; tap John; tap 3";

	/** The title of the page, the first text drawn. */
	static String title()
	{
		// shownText adds a newline after each drawn text, so element 0 is the first text drawn;
		// with nothing drawn, split gives one empty string and so does this.
		return Start.shownText().split("\n")[0];
	}

	/** Whether text is drawn inside the window, not scrolled out of it. */
	static boolean seen(String text)
	{
		View decor = Start.activity.getWindow().getDecorView();
		// Only the middle y of a text is checked, and strictly: a text scrolled above y 0 or down
		// to the window's height is not seen. x is not checked.
		for (Start.Shown s : Start.texts(decor))
			if (s.text.contains(text) && s.y > 0 && s.y < decor.getHeight())
				return true;
		return false;
	}

	@Test
	public void readsJohn3FromTheMainPageAndSeesVerse16() throws Exception
	{
		Start.launch("stubs/sdcard");
		// a tap at the right edge of the last column opens its letter, N, not K from the next row
		assertTrue(Start.steps("back; tap OK; tap Read KJV; tap 318,195").contains("Numbers"));
		// The back step leaves the Numbers page opened above, so the book picker is reached again
		// by point.
		Start.steps("back; tap 265,160; tap John; tap 3");
		assertEquals("view", Start.page());
		assertEquals("John 3", title());
		// Verse 1 is in the window and verse 16 below it until the verse bar tap scrolls down to
		// it.
		assertTrue(seen("There was a man of the Pharisees"));
		assertFalse(seen("For God so"));
		Start.steps("tap 285,345"); // 16 on the verse bar
		assertTrue(seen("For God so"));
	}

	@Test
	public void nextPreviousAndTheKeysCrossBookEnds() throws Exception
	{
		Start.launch("stubs/sdcard");
		Start.steps("back; tap OK; tap Read KJV; tap 60,200; tap Genesis; tap 1");
		assertEquals("Genesis 1", title());
		assertTrue(Start.shownText().contains("In the beginning God created the heaven"));
		// Previous on the first chapter of the Bible wraps to the last one and Next wraps back,
		// while the arrow keys step one chapter inside Genesis.
		Start.steps("menu Previous");
		assertEquals("Revelation 22", title());
		Start.steps("menu Next");
		assertEquals("Genesis 1", title());
		Start.steps("key right");
		assertEquals("Genesis 2", title());
		Start.steps("key left");
		assertEquals("Genesis 1", title());
	}

	@Test
	public void theListStyleOpensTheBookList() throws Exception
	{
		Start.launch("stubs/sdcard");
		// With the List style chosen here, Read KJV opens the readselect page, not the picker that
		// the other tests tap by point.
		Start.steps("back; tap OK; tap 275,445; tap Honeycomb; wait 200; tap List; wait 200; tap OK; tap Read KJV");
		assertEquals("readselect", Start.page());
		Start.steps("tap John; tap 3");
		assertEquals("John 3", title());
	}

	@Test
	public void footnotesShowFromTheMenuAndFromALink() throws Exception
	{
		Start.launch("stubs/sdcard");
		// The menu item and a tap on the word "only" in verse 16 show the same note, and Done
		// hides it in between.
		Start.steps(JOHN3 + "; menu Footnotes");
		assertTrue(seen("(3:16) Or, only Son."));
		Start.steps("tap Done");
		assertFalse(seen("(3:16) Or, only Son."));
		Start.steps("tap 285,345; tap only");
		assertTrue(seen("(3:16) Or, only Son."));
	}

	@Test
	public void copyTextPutsTheSelectedVerseOnTheClipboard() throws Exception
	{
		Start.launch("stubs/sdcard");
		// In Copy Text mode, tapping a word picks its verse (Rabbi, in verse 2), and the second
		// Copy Text puts it on the clipboard.
		Start.steps(JOHN3 + "; menu Copy Text; tap Rabbi; tap Done; tap Copy Text");
		ClipboardManager clip = (ClipboardManager)Start.app().getSystemService(Context.CLIPBOARD_SERVICE);
		String copied = clip.getPrimaryClip().getItemAt(0).getText().toString();
		// Only verse 2 is copied, with its number and a space first; text from the verses around
		// it must be absent.
		assertTrue(copied, copied.startsWith("2 ") && copied.contains("The same came to Jesus by night"));
		assertFalse(copied, copied.contains("Nicodemus") || copied.contains("Jesus answered"));
	}

	@Test
	public void theHistoryReopensAChapter() throws Exception
	{
		Start.launch("stubs/sdcard");
		// The tap at 30,445 returns to a page that offers Read KJV, so John 3 and then Genesis 1
		// are opened in turn.
		Start.steps(JOHN3 + "; tap 30,445; tap Read KJV; tap 60,200; tap Genesis; tap 1; menu History");
		assertEquals("history", Start.page());
		// The chapter opened last comes first, so Genesis 1 is listed above John 3.
		assertTrue(Start.shownText().contains("Genesis 1:1\nJohn 3:1\n"));
		Start.steps("tap John 3");
		assertEquals("John 3", title());
		Start.steps("tap 30,445; tap 215,445");
		assertEquals("history", Start.page());
		// Reopening John 3 from the history moves it back to the top of the list.
		assertTrue(Start.shownText().contains("History\nJohn 3:1\nGenesis 1:1\n"));
	}

	@Test
	public void aChapterMissingFromTheBibleOpensEmptyAndTheEndsStop() throws Exception
	{
		Start.launch("stubs/sdcard");
		// John 2 opens with its title, and none of the text of John 3 is drawn.
		Start.steps("back; tap OK; tap Read KJV; tap 265,160; tap John; tap 2");
		assertEquals("John 2", title());
		assertFalse(Start.shownText().contains("Nicodemus"));
		// key left on Matthew 1 and key right on Malachi 4 leave the title unchanged, unlike menu
		// Previous and Next on Genesis 1 and Revelation 22.
		Start.steps("tap 285,345; tap 30,445; tap Read KJV; tap 190,270; tap Matthew; tap 1; key left");
		assertEquals("Matthew 1", title());
		Start.steps("tap 30,445; tap Read KJV; tap 190,270; tap Malachi; tap 4; key right");
		assertEquals("Malachi 4", title());
	}
}
