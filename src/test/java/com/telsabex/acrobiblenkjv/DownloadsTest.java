/*
 * Robolectric tests of the download pages, served by a SyncServer that Start.serve starts on a
 * directory of modules. Three tests launch with null instead of stubs/sdcard. Two tests serve a
 * temporary copy made by modules(), so they can change a version file or a module file between
 * steps. Server pages opened from the menu are checked as Intents that the app started, not as
 * shown text.
 */
package com.telsabex.acrobiblenkjv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.SyncServer;

/**
 * Downloads of modules from the stand-in of the app's server (stubs/server), and its news and
 * guide pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadsTest
{
	/**
	 * A copy of the server's modules, for a test that changes them.
	 */
	static Path modules() throws Exception
	{
		// Each call copies into a new temporary directory, so the files a test overwrites never
		// reach stubs/server/modules.
		Path dir = Files.createTempDirectory("modules");
		Start.copy(Paths.get("stubs/server/modules"), dir);
		return dir;
	}

	static void assertShows(String text)
	{
		// The failure message holds both the expected text and the whole shown text.
		assertTrue(text + " in " + Start.shownText(), Start.shownText().contains(text));
	}

	@Test
	public void downloadsTheSampleTranslationAndReadsIt() throws Exception
	{
		SyncServer server = Start.serve("stubs/server/modules");
		Start.launch(null);
		Start.steps("back; tap Downloads; tap Yes");
		// Each listed module shows its name followed by its size.
		assertShows("WEB\n22KB\n");
		Start.steps("tap WEB; tap Yes");
		assertEquals("downloads", Start.page());
		Start.steps("tap WEB; tap WEB");
		// The double tap on WEB opens its information, which gives the version number and the
		// size.
		assertShows("WEB, Version 1 (22 KB)");
		Start.steps("tap OK; menu Done; tap OK; tap Read WEB; tap 265,160; tap John; tap 3");
		assertShows("Nicodemus");
		server.stop();
	}

	@Test
	public void aHigherVersionIsAnUpdateNothingNewIsSaidAndDeleteRemovesTheFiles() throws Exception
	{
		Path modules = modules();
		SyncServer server = Start.serve(modules.toString());
		Start.launch(null);
		Start.steps("back; tap Downloads; tap Yes; tap WEB; tap Yes; tap 295,18");
		assertShows("no additional");
		// Writing 2 into the served version file is what makes the next check list WEB as an
		// Update. The size stays 22KB because no module file changed.
		Files.write(modules.resolve("WEB/version"), "2\n".getBytes());
		Start.steps("tap OK; tap 295,18");
		assertShows("Update\n22KB");
		Start.steps("tap WEB; tap Yes; tap WEB; tap WEB");
		assertTrue(Start.shownText(), Start.shownText().startsWith("Downloaded files\nWEB\nInformation\nWEB, Version 2 (22 KB)"));
		// No keeps the download; Yes removes it
		Start.steps("tap OK; menu Delete Download; tap No");
		// After No the download is still listed; after Yes the page says there are none.
		assertShows("Downloaded files\nWEB");
		Start.steps("menu Delete Download; tap Yes");
		assertShows("You have no downloaded files.");
		File card = new File(Environment.getExternalStorageDirectory(), "AcroBible");
		// Both pdb files must be gone from the card directory, so Delete Download removes the
		// files as well as the listing entry.
		assertTrue(!new File(card, "webnt.pdb").exists() && !new File(card, "webi.pdb").exists());
		server.stop();
	}

	@Test
	public void aChangedFileOrAStoppedServerGivesTheErrorAndRegistersNothing() throws Exception
	{
		Path modules = modules();
		SyncServer server = Start.serve(modules.toString());
		Start.launch(null);
		Start.steps("back; tap Downloads; tap Yes");
		// Overwriting one served module file makes the download fail with the "Download
		// incomplete" message. The later "You have no downloaded files." shows that nothing was
		// registered.
		Files.write(modules.resolve("WEB/webot.pdb"), "changed".getBytes());
		Start.steps("tap WEB; tap Yes");
		assertShows("Download incomplete (4).");
		Start.steps("tap OK; tap Yes");
		// With the server stopped, each later attempt fails to connect and shows "Error" followed
		// by "Unable to".
		server.stop();
		Start.steps("tap WEB; tap Yes");
		assertShows("Error\nUnable to");
		Start.steps("tap OK");
		assertShows("You have no downloaded files.");
		Start.steps("tap Yes");
		assertShows("Error\nUnable to");
		Start.steps("tap OK");
		assertEquals("main", Start.page());
		// No translation was registered, so the main page offers Read No Bible.
		assertShows("Read No Bible");
	}

	@Test
	public void updatesAndHelpOpenTheServersPagesInTheBrowser() throws Exception
	{
		SyncServer server = Start.serve("stubs/server/modules");
		Start.launch("stubs/sdcard");
		Start.steps("back; tap OK; menu Updates");
		Intent news = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, news.getAction());
		// Both URLs are the served address plus a cgi-bin path with the same query. Only the path
		// differs between news and guide.
		assertEquals(server.address() + "/cgi-bin/news?ver=3.1&pl=android&ed=AcroBible+NKJV", news.getDataString());
		Start.steps("menu Help");
		Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(server.address() + "/cgi-bin/guide?ver=3.1&pl=android&ed=AcroBible+NKJV", guide.getDataString());
		assertEquals("main", Start.page());
		server.stop();
	}
}
