/*
 * Robolectric tests of the notebook, driven by Start.steps scripts. SERMON writes and titles a
 * note from the main page; two tests extend it and the other starts the same way. Checks read the
 * shown text, fields of the active page, and the notebook file's records through Xpdb.unpack with
 * a record index and a format string. One test restarts the app to show that the note persists.
 */
package com.telsabex.acrobiblenkjv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telsabex.xacute.Xpdb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The notebook: notes in wiki markup with titles and tags, references, the running note,
 * notebook files and the notebook search.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotebookTest
{
	/** A new note with a heading, bold, italic, a list and a reference, titled "Sermon notes". */
	static final String SERMON = "back; tap OK; tap Notebook; menu New; tap 160,200; type ---+ Sermon; key enter; "
		+ "type +Grace+ and /peace/; key enter; type * first; key enter; type * second; key enter; type See [[Ge 1:1]]; "
		+ "menu Edit Title; tap 300,218; key del; key del; key del; key del; key del; key del; key del; key del; "
		+ "type Sermon notes; tap Done; menu Done";

	@Test
	public void aNoteWithAReferenceIsListedOpensRenderedAndOutlivesARestart() throws Exception
	{
		Start.launch("stubs/sdcard");
		// The list shows notes by title, so this confirms that Edit Title stored "Sermon notes".
		assertTrue(Start.steps(SERMON).contains("Notebook\nSermon notes\n"));
		// The first tap selects the note and the second opens it.
		String shown = Start.steps("tap Sermon notes; tap Sermon notes");
		assertEquals("viewNote", Start.page());
		// The markup is rendered: "---+" gives a heading line, "+Grace+" and "/peace/" lose their
		// marks, list lines keep a star, and the reference shows as Ge 1:1 without brackets.
		assertTrue(shown, shown.contains("Sermon\nGrace\nand \npeace\n*  first\n*  second\nSee \nGe 1:1"));
		String rtf = ((viewNote)Start.app().getActive()).body;
		// The page keeps the rendered body as RTF. The heading and "+...+" become \b groups,
		// "/.../" becomes an \i group, and list lines begin with a tab.
		assertTrue(rtf, rtf.startsWith("{\\b Sermon}\n{\\b Grace} and {\\i peace}\n\\tab *"));
		// Tags typed as "Faith,Hope" are shown in lower case, separated by a space.
		assertTrue(Start.steps("menu Edit Tags; tap 160,45; type Faith,Hope; tap Done").endsWith("Ge 1:1\nfaith hope\n"));
		// The reference link in the rendered note opens Genesis 1.
		assertTrue(Start.steps("tap Ge 1:1").startsWith("Genesis 1\n"));
		Start.restart();
		assertTrue(Start.steps("back; tap 25,450; tap Notebook").contains("Notebook\nSermon notes\n"));
		// Open, Edit and Delete with no note selected give the page's own error
		for (String step : new String[] { "menu Open", "menu Edit", "tap Delete" })
		{
			// Each step is checked with no row selected, and its notice is closed with OK before
			// the next one.
			assertTrue(step, Start.steps(step).contains("Please select an item."));
			Start.steps("tap OK");
		}
	}

	@Test
	public void insertReferenceCompletesTheBookAndPutsTheReferenceWhereTheCursorWas() throws Exception
	{
		Start.launch("stubs/sdcard");
		Start.steps("back; tap OK; tap Notebook; menu New; tap 160,200; type See; menu Insert Reference; tap 160,50");
		// OK with the reference field empty gives this notice instead of inserting anything.
		assertTrue(Start.steps("tap OK").contains("No reference entered."));
		// Typing "Ps" is completed to the full book name.
		assertTrue(Start.steps("tap OK; type Ps").contains("Psalms \n"));
		// A bare chapter becomes the range of the whole chapter. Psalms 23 has 6 verses, as
		// EngineTest also checks. The reference goes right after "See" with no space, where the
		// cursor was.
		assertTrue(Start.steps("type 23; tap OK").contains("See[[Ps 23:1-6]]"));
		Start.steps("menu Done");
		// The stored note text matches the editor text exactly, brackets included.
		assertEquals("See[[Ps 23:1-6]]", Xpdb.unpack(Start.app().nbFile, 5, "vvv").element(2).asString());
	}

	@Test
	public void notebookInTheViewAddsToTheRunningNoteThatSelectRunningChooses() throws Exception
	{
		Start.launch("stubs/sdcard");
		Start.steps(SERMON + "; menu New; tap 160,200; type Second; menu Done; back; tap Read KJV; tap 265,160; tap John; tap 3");
		// the note written last is the running note
		assertTrue(Start.steps("menu Notebook").startsWith("untitled\nSecond\n"));
		Start.steps("menu Select Note");
		assertEquals("selectRunning", Start.page());
		// Amen is typed into "Sermon notes", the note chosen here, not into "Second", which was
		// written last.
		Start.steps("tap Sermon notes; tap Sermon notes; tap 300,400; type Amen; menu Done");
		assertEquals("view", Start.page());
		Start.steps("menu Notebook");
		// menu Notebook now opens the chosen note with Amen at its end, so the choice sticks.
		assertTrue(((editNote)Start.app().getActive()).body.asString().endsWith("See [[Ge 1:1]]Amen"));
	}

	@Test
	public void notebookFilesAreMadeOpenedChangedAndDeletedAndTheNotesSearched() throws Exception
	{
		Start.launch("stubs/sdcard");
		Start.steps(SERMON + "; menu Search; tap 160,40; type Sermon");
		String shown = Start.steps("tap Search");
		// The results heading repeats the search term in lower case.
		assertTrue(shown, shown.contains("Search Results for \"sermon\".\nSermon notes\n"));
		assertTrue(Start.steps("tap Sermon notes; tap Sermon notes").startsWith("Sermon notes\nSermon\n"));
		Start.steps("back; tap Done; tap Cancel; menu Menu; menu New; tap Done");
		// Done with no filename shows a prompt instead of making a file.
		assertTrue(Start.shownText().contains("Please enter a filename"));
		// A name containing a space is refused.
		assertTrue(Start.steps("tap OK; tap 160,60; type my book; tap 160,128; type Study notes; tap Done").contains("Filenames may only contain"));
		Start.steps("tap OK; tap 160,60; key del; key del; key del; key del; key del; key del; key del; key del; type Study; tap 160,128");
		// After the name field is cleared and "Study" typed, the file is made and listed after
		// Notes.
		assertTrue(Start.steps("tap Done").contains("Notebook Files\nNotes\nStudy\nDone"));
		shown = Start.steps("tap Study; menu Properties");
		assertTrue(shown, shown.contains("Title:\nStudy notes\n"));
		// The "2" typed in Properties is added to the end of the title.
		Start.steps("tap 300,70; type 2; tap Done; tap Study; tap Study");
		assertEquals("browseNotebook", Start.page());
		// Record 0 of the file, unpacked with four fields, holds the changed title as its third
		// field.
		assertEquals("Study notes2", Xpdb.unpack(Start.app().nbFile, 0, "uvvv").element(2).asString());
		shown = Start.steps("menu Menu; tap Study; menu Delete; tap Yes");
		// After the delete, only Notes is left in the file list.
		assertTrue(shown, shown.contains("Notebook Files\nNotes\nDone"));
	}
}
