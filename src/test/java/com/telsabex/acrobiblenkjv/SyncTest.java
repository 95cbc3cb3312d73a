package com.telsabex.acrobiblenkjv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.Xpdb;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.SyncServer;

/**
 * Web Sync of margin notes and the notebook through the stand-in of the app's server
 * (stubs/server), by two installs of the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SyncTest
{

	static void assertShows(String text)
	{
		assertTrue(text + " in " + Start.shownText(), Start.shownText().contains(text));
	}

	/**
	 * The account reader of stubs/server/users, entered on the Setup Account page.
	 */
	static final String ACCOUNT = "tap 160,87; type reader; tap 160,160; type psalm23; tap OK";

	/**
	 * The margin note at record i of the annotation file: [sc ec startRef endRef tags note version].
	 */
	static XListMixed note(int i)
	{
		return Xpdb.unpack(Start.app().commFile, i, "iiuuvvv");
	}

	@Test
	public void twoInstallsShareAMarginNoteAndTheNotebook() throws Exception
	{
		SyncServer server = Start.serve("stubs/server/modules");
		Path other = Files.createTempDirectory("install");
		Start.copy(Paths.get("stubs/sdcard"), other);
		Start.launch("stubs/sdcard");
		Start.steps("back; tap OK; tap Read KJV; tap 265,160; tap John; tap 3");
		// the path of annotationNote's Done: John 3:16, tagged love and highlighted gold
		acrobiblenkjv app = Start.app();
		app.beginCommEdit();
		app.tagNewRange(XMixed.New("Sent to save"), XListMixed.New("love gold"), XListMixed.New("3 16 3 16"), app.theBook);
		app.endCommEdit();
		Start.steps("back; back; tap Notebook; tap New; tap 160,200; type Blessed are the meek; menu Done; back");
		Start.steps("menu Web Sync; tap 160,87; type reader; tap 160,160; type wrong; tap OK");
		assertShows("Invalid password.");
		Start.steps("tap OK; " + ACCOUNT + "; tap OK; tap Sync");
		assertEquals("syncInfo", Start.page());
		assertTrue(Start.shownText(), Start.shownText().matches("(?s).*Last Sync\n\\d+/\\d+/\\d+ .*"));

		Start.otherInstall(other); // a fresh install with the same account
		Start.steps("back; tap OK; menu Web Sync; " + ACCOUNT + "; tap OK; tap Sync; back; tap Notebook");
		assertShows("untitled");
		Start.steps("back; tap Read KJV; tap 265,160; tap John; tap 3; tap 83,18");
		assertShows("16\nFor God so loved");
		assertShows("love, gold");
		assertEquals("Sent to save", note(5).element(5).asString());
		// an edit of the note and a delete of the notebook entry here ...
		Start.steps("menu Edit Note; tap 160,200; type !; tap Done; back; back; back");
		Start.steps("tap Notebook; tap untitled; tap Delete; tap Yes; back; menu Web Sync; tap Sync");

		Start.otherInstall(other); // ... reach the first install when it syncs
		Start.steps("back; menu Web Sync; tap Sync");
		assertEquals("Sent to save!", note(5).element(5).asString());
		assertEquals("love gold", note(5).element(4).asString());
		Start.steps("back; tap Notebook");
		assertTrue(Start.shownText(), !Start.shownText().contains("untitled"));
		// Delete All removes them here, and the next sync brings them back from the server
		Start.steps("back; menu Web Sync; tap Delete; tap Yes");
		assertShows("Last Sync\nnever");
		assertEquals(5, Xpdb.count(Start.app().commFile)); // the header records of a new file only
		Start.steps("tap Sync");
		assertEquals("Sent to save!", note(5).element(5).asString());
		server.stop();
	}

	/**
	 * A server that accepts any account and answers the syncs with replies, one each, and points
	 * the app at it.
	 */
	static HttpServer replying(String... replies) throws Exception
	{
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		Deque<String> next = new ArrayDeque<String>(Arrays.asList(replies));
		http.createContext("/cgi-bin/noteapi", e -> {
			byte[] b = (e.getRequestMethod().equals("POST") ? next.poll() : "OK").getBytes();
			e.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			try (OutputStream os = e.getResponseBody())
			{
				os.write(b);
			}
		});
		http.start();
		System.setProperty("server", "http://127.0.0.1:" + http.getAddress().getPort());
		return http;
	}

	@Test
	public void eachBadReplyToASyncIsReportedOnceAndChangesNothing() throws Exception
	{
		HttpServer http = replying("", "E0000000D", "E00000002", "<html>");
		Start.launch("stubs/sdcard");
		Start.steps("back; tap OK; menu Web Sync; " + ACCOUNT + "; tap OK");
		String[] said = { "Invalid server response.", "Invalid password.", "Error E00000002", "An unknown error occurred" };
		for (String s : said)
		{
			Start.steps("tap Sync");
			assertShows(s);
			Start.steps("tap OK");
			assertEquals("syncInfo", Start.page());
			assertEquals(Start.shownText(), "iBibleSpace Account\nUsername\nreader\nLast Sync\nnever\nSync\nDelete All: \nDelete\n", Start.shownText());
		}
		http.stop(0);
		Start.steps("tap Sync");
		assertShows("Unable to");
		Start.steps("tap OK");
		assertEquals("syncInfo", Start.page());
		assertEquals(0, Start.app().inSync);
	}

	/**
	 * Hands the margin notes to syncGeneric, as syncAnnotations does, and runs it as a page's
	 * handler runs it: a dialog it opens resumes it with the answer.
	 */
	static void syncGeneric()
	{
		acrobiblenkjv app = Start.app();
		app.back = "main";
		app.beginCommEdit();
		app.pendingSync = X.chain(XMixed.New(1), X.chain(XMixed.New(""), X.chain(XMixed.New("Annotations"),
			X.chain(XMixed.New(app.commFileName), X.chain(app.commFile, X.chain(XMixed.New("unused"), new XListMixed(6)))))));
		syncGeneric((XContinuation)null);
	}

	static void syncGeneric(XContinuation ct)
	{
		try
		{
			Start.app().syncGeneric(ct);
		}
		catch (XContinuation k)
		{
			k.callback = SyncTest::syncGeneric;
		}
		Start.settle(0);
	}

	@Test
	public void withNoAccountASyncAsksForOneAndNewAccountTellsWhereToGetIt() throws Exception
	{
		SyncServer server = Start.serve("stubs/server/modules");
		Start.launch("stubs/sdcard");
		Start.steps("back; tap OK");
		syncGeneric();
		Start.steps("tap No");
		assertShows("Would you like to create an\naccount now?");
		Start.steps("tap Yes");
		assertEquals("newAccount", Start.page());
		assertShows("www.notes-service.example");
		Start.steps("tap OK");
		assertEquals("main", Start.page());
		assertEquals(0, Start.app().inSync);
		syncGeneric();
		Start.steps("tap Yes");
		assertEquals("setupAccount", Start.page());
		Start.steps("tap 160,87; type nobody; tap OK");
		assertShows("Invalid username.");
		Start.steps("tap OK; " + ACCOUNT + "; tap OK");
		assertEquals("main", Start.page());
		assertTrue(Start.app().lastSyncDate.asString().length() > 0);
		server.stop();
	}
}
