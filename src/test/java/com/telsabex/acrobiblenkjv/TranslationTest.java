/*
 * Drives translation switching, the Refresh of the translation list, the split view, the rights,
 * preface and About pages, and the place kept over a restart. Each test starts from a launch of
 * stubs/sdcard or a copy of it. Steps are script strings handed to Start.steps, and each result is
 * read back through Start.page and Start.shownText.
 */
package com.telsabex.acrobiblenkjv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Translations, their rights, preface and About, the split view, and keeping the place across a
 * restart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranslationTest
{

	@Test
	public void switchingToWebShowsItsRightsOnceAndItsText() throws Exception
	{
		Start.launch("stubs/sdcard");
		// ReadTest.JOHN3 is the step string that opens John 3, as the later title check shows; the
		// Translation list then offers KJV, WEB and Refresh in that order.
		Start.steps(ReadTest.JOHN3 + "; menu Translation");
		assertTrue(Start.shownText().contains("KJV\nWEB\nRefresh\n"));
		Start.steps("tap WEB");
		// The first switch to WEB goes through its rights page, and OK on that page returns to the
		// chapter view, now showing the WEB text.
		assertEquals("rightsWEB", Start.page());
		Start.steps("tap OK");
		assertEquals("view", Start.page());
		assertTrue(Start.shownText().contains("Now there was a man of the Pharisees"));
		// The tap at 30,445 reaches the main page, whose Read row now names WEB.
		Start.steps("tap 30,445");
		assertTrue(Start.shownText().contains("Read WEB\n"));
		// Switching to KJV and back to WEB from main lands on main with no second rights page,
		// which is the "once" of the test name.
		Start.steps("menu Translation; tap KJV; menu Translation; tap WEB");
		assertEquals("main", Start.page());
		assertTrue(Start.shownText().contains("Read WEB\n"));
	}

	@Test
	public void refreshFindsATranslationCopiedOntoTheCardAfterStart() throws Exception
	{
		// The copied card loses every file whose name starts with "web", and those files are kept
		// aside, so the app starts with KJV only.
		Path card = Files.createTempDirectory("card");
		Start.copy(Paths.get("stubs/sdcard"), card);
		Path web = Files.createTempDirectory("web");
		for (File f : card.resolve("AcroBible").toFile().listFiles())
			if (f.getName().startsWith("web"))
				Files.move(f.toPath(), web.resolve(f.getName()));
		Start.launch(card.toString());
		Start.steps("back; tap OK; menu Translation");
		assertFalse(Start.shownText().contains("WEB"));
		// The WEB files are put back into the AcroBible folder of external storage after the
		// launch, so WEB appears only if Refresh rescans that folder.
		Start.copy(web, Environment.getExternalStorageDirectory().toPath().resolve("AcroBible"));
		Start.steps("tap Refresh; tap WEB; tap OK");
		assertTrue(Start.shownText().contains("Read WEB\n"));
	}

	@Test
	public void theSplitViewShowsASecondTranslationBesideTheFirst() throws Exception
	{
		Start.launch("stubs/sdcard");
		// The wait of 200 gives the split view time to load its second translation before the page
		// is read.
		Start.steps(ReadTest.JOHN3 + "; tap 290,445; tap KJV; tap WEB; wait 200");
		assertEquals("splitView", Start.page());
		String shown = Start.shownText();
		assertTrue(shown.contains("There was a man of the Pharisees,") && shown.contains("Now there was a man of the Pharisees"));
		Start.steps("back");
		assertEquals("view", Start.page());
		assertFalse(Start.shownText().contains("Now there was a man"));
		// its title picks a chapter in the app's own translation too
		Start.steps("tap 290,445; tap KJV; tap WEB; wait 200; tap John 3; tap 3");
		assertTrue(Start.shownText().startsWith("John 3\nKJV\n1\nThere was a man of the Pharisees,"));
		// a translation taken off the card since: an error line, and the view keeps its own
		for (File f : new File(Environment.getExternalStorageDirectory(), "AcroBible").listFiles())
			if (f.getName().startsWith("web"))
				assertTrue(f.delete());
		Start.steps("tap 290,445; tap KJV; tap WEB; wait 200");
		assertTrue(Start.shownText().contains("Error loading WEB"));
		Start.steps("back");
		assertTrue(Start.shownText().contains("There was a man of the Pharisees,"));
	}

	@Test
	public void rightsPrefaceAndAboutShowFromTheMainMenu() throws Exception
	{
		Start.launch("stubs/sdcard");
		Start.steps("back; tap OK; menu Bible Rights");
		assertEquals("rightsKJV", Start.page());
		Start.steps("tap OK; menu Bible Preface");
		assertTrue(Start.shownText().contains("KJV Preface\nKing James Version\nAuthorized Version of 1611"));
		Start.steps("tap OK; menu About");
		assertTrue(Start.shownText().contains("AcroBible NKJV v3.1"));
	}

	@Test
	public void afterARestartTheAppOpensWhereTheUserWas() throws Exception
	{
		Start.launch("stubs/sdcard");
		// Previous then Next leave John 2 and then John 3 in the history, and a restart followed
		// by back must come back to the same chapter view.
		Start.steps(ReadTest.JOHN3 + "; menu Previous; menu Next; restart; back");
		assertEquals("view", Start.page());
		assertEquals("John 3", ReadTest.title());
		assertTrue(Start.shownText().contains("There was a man of the Pharisees"));
		// The place survives the restart even though no state.txt is left in the files directory.
		assertFalse(new File(Start.app().getFilesDir(), "state.txt").exists());
		Start.steps("menu History");
		// History lists the newest place first: John 3:1, then John 2:1.
		assertTrue(Start.shownText().contains("History\nJohn 3:1\nJohn 2:1\n"));
	}
}
