/*
 * Robolectric tests that drive the app's pages with taps, typed text and menu choices on the
 * stubs/sdcard tree, then check the page name, the shown text and the app's stored bookmarks list.
 * readJohn3 is the shared way into the chapter view for two of the tests. The third test reaches
 * the subject index from the main page instead. Several rows are tapped twice, because the first
 * tap selects a row and the second opens it.
 */
package com.telsabex.acrobiblenkjv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Bookmarks and the subject index, as a user keeps and opens them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookmarksTest
{
	/**
	 * Opens John 3 from the main page.
	 */
	static void readJohn3() throws Exception
	{
		// aSubjectIndexReferenceOpensTheView begins with the same launch, back and OK steps, so a
		// change to the start-up pages has to be made in both places.
		Start.launch("stubs/sdcard");
		Start.back();
		Start.tap("OK");
		Start.tap("Read KJV");
		Start.shownText();
		Start.tap("265,160");
		Start.tap("John");
		Start.tap("3");
		// Callers rely on starting from the "view" page once this method returns.
		assertEquals("view", Start.page());
	}

	@Test
	public void addsABookmarkAtJohn3AndOpensIt() throws Exception
	{
		readJohn3();
		// the view's add-bookmark icon
		Start.tap("170,445");
		// The name typed next becomes the start of the row label "Love, John 3" that is tapped
		// below.
		Start.tap("160,218");
		Start.type("Love");
		Start.tap("Done");
		Start.tap("27,445");
		Start.tap("Bookmarks Etc.");
		// the first tap selects the row, the second opens it
		Start.tap("Love, John 3");
		Start.tap("Love, John 3");
		assertEquals("view", Start.page());
		// The view's text begins with the chapter title on its own line.
		assertTrue(Start.shownText().startsWith("John 3\n"));
	}

	@Test
	public void renameMoveDeleteAndKeptAcrossARestart() throws Exception
	{
		readJohn3();
		Start.menu("Move Bookmark");
		Start.tap("OK");
		// The check runs after OK, so it shows that the notice is gone, not that it never
		// appeared.
		assertFalse(Start.shownText().contains("no bookmarks to"));
		Start.menu("Add Bookmark");
		Start.tap("Done");
		Start.menu("Next");
		Start.tap("120,445");
		Start.tap("Rename");
		// Rename with no row selected shows this prompt and renames nothing.
		assertTrue(Start.shownText().contains("Please select a bookmark to"));
		Start.tap("OK");
		Start.tap("John 3");
		Start.tap("Rename");
		Start.tap("160,218");
		Start.type("God loves");
		Start.tap("Done");
		Start.back();
		Start.menu("Move Bookmark");
		Start.tap("God loves, John 3");
		// The list holds one entry, a braced name and a triple. Its 3 is John's book number, as
		// counted in EngineTest, and its 4 is the chapter that Next moved to. The row label "God
		// loves, John 4" further down agrees with this.
		assertEquals("{{God loves} {3 4 0}}", Start.app().bookmarks.asString());
		Start.restart();
		Start.back();
		// The same string after restart shows that the bookmark outlives the app's restart.
		assertEquals("{{God loves} {3 4 0}}", Start.app().bookmarks.asString());
		Start.tap("27,445");
		Start.tap("Bookmarks Etc.");
		Start.tap("God loves, John 4");
		Start.tap("Delete");
		Start.tap("No");
		// The first Delete was answered No and left the list as it was, so only this second
		// Delete, confirmed with Yes, empties it.
		Start.tap("Delete");
		Start.tap("Yes");
		assertEquals("", Start.app().bookmarks.asString());
		assertTrue(Start.shownText().contains("Subject Index\nRename\n"));
	}

	@Test
	public void aSubjectIndexReferenceOpensTheView() throws Exception
	{
		Start.launch("stubs/sdcard");
		Start.back();
		Start.tap("OK");
		Start.tap("Bookmarks Etc.");
		Start.tap("Subject Index");
		// The first tap selects Subject Index and the second opens it, the same as with bookmark
		// rows.
		Start.tap("Subject Index");
		// Relationships and Church each have a topic of their own, not one list under two names
		Start.tap("Relationships");
		Start.tap("General");
		assertTrue(Start.shownText().contains("Confess and pray one for another"));
		Start.back();
		// The two backs leave General and Relationships, so Salvation is chosen from the list of
		// topics.
		Start.back();
		Start.tap("Salvation");
		Start.tap("Basics");
		Start.tap("Whoever believes in him...");
		assertEquals("view", Start.page());
		assertTrue(Start.shownText().startsWith("John 3\n"));
	}
}
