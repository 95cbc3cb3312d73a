/*
 * Robolectric tests of verse annotations. NOTE_ON_JOHN_3_16 tags John 3:16, highlights it and
 * writes a note, and each test starts from that script. Checks read the shown text, the page name,
 * records of commFile and tagtdb through Xpdb, and the app's tag and colour lists. Several steps
 * restart the app or come back through the tag pages, to show that the stored records, not page
 * state, drive what is shown.
 */
package com.telsabex.acrobiblenkjv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.Xpdb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Margin notes, tags and highlights in the view of a chapter, and the tag search.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotesTest
{
	/** John 3:16 tagged "love", highlighted gold and noted, as a new user does it. */
	static final String NOTE_ON_JOHN_3_16 = "back; tap OK; tap Read KJV; tap 265,160; tap John; tap 3; tap 285,344; "
		+ "tap 228,450; tap 100,275; tap Done; tap Tag/Highlight; tap [New Tag]; tap 160,185; type love; tap Done; "
		+ "tap none; tap gold; wait 500; tap Note; tap 160,100; type God so loved. See [[Jn 3:16]]; tap Done";

	@Test
	public void aHighlightedTaggedNoteIsFoundUnderTagsAfterARestart() throws Exception
	{
		Start.launch("stubs/sdcard");
		// A dagger in the chapter's text marks the verse that now has a note. The last delete test
		// checks that it is gone.
		assertTrue(Start.steps(NOTE_ON_JOHN_3_16).contains("\u2020"));
		// Record 5 of commFile, unpacked as "iiuuvvv", holds the tag and colour names separated by
		// a space in its fifth field. Its sixth field holds the note text as typed, brackets kept.
		XListMixed rec = Xpdb.unpack(Start.app().commFile, 5, "iiuuvvv");
		assertEquals("love gold", rec.element(4).asString());
		assertEquals("God so loved. See [[Jn 3:16]]", rec.element(5).asString());
		// the chapter's note opens from the title's note icon, its text shown to the end
		assertTrue(Start.steps("tap 84,18").contains("God so loved. See \nJn 3:16"));
		// The checks after the restart read only what was stored, through the tag list.
		Start.restart();
		String shown = Start.steps("back; tap 25,450; tap Bookmarks Etc.; tap Tags; tap Tags");
		// Each tag in the list shows how many notes carry it.
		assertTrue(shown, shown.contains("love (1)"));
		shown = Start.steps("tap love (1); tap Jn 3:16");
		assertEquals("viewAnnotation", Start.page());
		// The annotation page shows the note's tag and colour joined by a comma.
		assertTrue(shown, shown.contains("God so loved. See") && shown.contains("love, gold"));
	}

	@Test
	public void theTagSearchFindsTheNoteOrSaysThatNoneCarriesTheTags() throws Exception
	{
		Start.launch("stubs/sdcard");
		Start.steps(NOTE_ON_JOHN_3_16 + "; tap 25,450; tap Bookmarks Etc.; tap Tags; tap Tags; menu Search");
		assertEquals("annotationsSearching", Start.page());
		// Search with no tag chosen gives a notice whose tag list is empty.
		assertTrue(Start.steps("tap Search").contains("There are no notes tagged with ."));
		String shown = Start.steps("tap OK; tap love; tap Search");
		assertEquals("annotationSearchResults", Start.page());
		// A result shows the reference with its tags and colour in parentheses, then the note
		// text.
		assertTrue(shown, shown.contains("Jn 3:16 (love gold)\nGod so loved. See [[Jn 3:16]]"));
		assertTrue(Start.steps("tap Jn 3:16 (love gold)").startsWith("John 3\n"));
		assertEquals("view", Start.page());
		Start.steps("back; tap Done");
		assertEquals("annotationsSearching", Start.page());
		// After Done, searchTagsList is empty, so the next search starts with no tags chosen.
		assertEquals(0, Start.app().searchTagsList.size());
	}

	@Test
	public void editedNotesAndTagsAreStoredAndADeletedNoteLeavesTheChapter() throws Exception
	{
		Start.launch("stubs/sdcard");
		Start.steps(NOTE_ON_JOHN_3_16 + "; tap 84,18; menu Edit Note; tap 300,300; type  Amen.; tap Done");
		// The stored text keeps the earlier note and adds the new text at its end.
		assertEquals("God so loved. See [[Jn 3:16]]Amen.", Xpdb.unpack(Start.app().commFile, 5, "iiuuvvv").element(5).asString());
		Start.steps("tap 84,18; menu Edit Tags; tap [New Tag]");
		// a new tag needs a name that no tag has yet, compared in lower case
		assertTrue(Start.steps("tap Done").contains("Tag name is empty!"));
		// The compare ignores case, so "Love" clashes with the existing "love".
		assertTrue(Start.steps("tap OK; tap 160,185; type Love; tap Done").contains("Tag name love already exists"));
		Start.steps("tap OK; tap Cancel; tap [Clear]; tap Done");
		acrobiblenkjv app = Start.app();
		// [Clear] drops the tag but keeps the gold highlight.
		assertEquals("gold", Xpdb.unpack(app.commFile, 5, "iiuuvvv").element(4).asString());
		// The tagtdb record at love's index plus 5 is empty once the note loses the tag.
		assertEquals("", Xpdb.load(app.tagtdb, app.tags.search("love") + 5));
		String shown = Start.steps("tap 84,18; menu Delete Note; tap Yes");
		assertEquals("view", Start.page());
		assertFalse(shown.contains("\u2020"));
		// With the note at record 5 deleted, the file counts 5 records, so the record is removed
		// rather than blanked.
		assertEquals(5, Xpdb.count(app.commFile));
	}

	@Test
	public void aTagIsRenamedAndRecoloredFromItsNotes() throws Exception
	{
		Start.launch("stubs/sdcard");
		Start.steps(NOTE_ON_JOHN_3_16 + "; tap 25,450; tap Bookmarks Etc.; tap Tags; tap Tags; tap love (1); menu Edit Tag");
		Start.steps("tap 160,185; key del; key del; key del; key del; type charity; tap None; tap Dark Blue; wait 500; tap Done");
		acrobiblenkjv app = Start.app();
		assertEquals("browseAnnotationsTerm", Start.page());
		// The rename replaces the tag: "love" is no longer found in tags.
		assertEquals(-1, app.tags.search("love"));
		// The new colour shows as "charity" in the colorsList entry at the index colorNames gives
		// for Dark Blue.
		assertTrue(app.colorsList.element(app.colorNames.search("Dark Blue")).asListString().search("charity") >= 0);
		// neither the old name nor a highlight colour is a tag that Edit Tag could open
		assertThrows(AssertionError.class, () -> Start.menu("Edit Tag"));
		Start.steps("back; tap gold (1)");
		// gold (1) is a highlight colour, not a tag, so Start.menu fails again with an
		// AssertionError.
		assertThrows(AssertionError.class, () -> Start.menu("Edit Tag"));
	}
}
