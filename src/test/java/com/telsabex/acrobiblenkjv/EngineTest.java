/*
 * Tests that call XExt directly, with no pages, on a fresh temporary copy of stubs/sdcard made
 * before each test. paths() builds the search-path argument that the bible, list and dictionary
 * methods take, by chaining dir onto a new XListString. m() boxes an int as XMixed. Results come
 * back as XMixed and are read with asInt, asString or a list view. @Before rebuilds both the card
 * copy and the XExt, so no state passes from one test to the next.
 */
package com.telsabex.acrobiblenkjv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;

import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Bible engine as the app's XExt uses it, on the sample modules of the storage card.
 * Books count from Matthew = 0; Genesis is 27, John 3.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest
{
	/**
	 * PSALMS adds Psalms to the numbering given in the class comment.
	 */
	static final int JOHN = 3, GENESIS = 27, PSALMS = 45;
	XExt ext;
	String dir;

	@Before
	public void open() throws Exception
	{
		// A new copy for each test keeps anything the engine writes out of stubs/sdcard.
		java.io.File card = java.nio.file.Files.createTempDirectory("card").toFile();
		Start.copy(Paths.get("stubs/sdcard"), card.toPath());
		dir = card + "/AcroBible";
		ext = new XExt((acrobiblenkjv)RuntimeEnvironment.getApplication());
	}

	XMixed paths()
	{
		return XMixed.New(X.chain(dir, new XListString(1)));
	}

	static XMixed m(int i)
	{
		return XMixed.New(i);
	}

	@Test
	public void listsAndOpensTranslations()
	{
		// bible_list gives names in upper case, separated by spaces. Opening "web" in lower case
		// still sets bible_version to WEB.
		assertEquals("KJV WEB", ext.bible_list(paths()).asString());
		assertEquals(1, ext.init_bible_database(XMixed.New("web"), paths()).asInt());
		assertEquals("WEB", ext._g.bible_version);
		assertTrue(ext.get_info(m(1)).asString().contains("World English Bible"));
		// An empty name still returns 1 and opens KJV, the first name in the list. NIV is not on
		// the card, so opening it returns 0.
		assertEquals(1, ext.init_bible_database(XMixed.New(""), paths()).asInt());
		assertEquals("KJV", ext._g.bible_version);
		assertEquals(0, ext.init_bible_database(XMixed.New("NIV"), paths()).asInt());
	}

	@Test
	public void readsChaptersPlainAndRich()
	{
		ext.init_bible_database(XMixed.New("KJV"), paths());
		// John 3 has 18 verses and Genesis 1 has 5. Genesis 2 gives 0 and does not fail.
		assertEquals(18, ext.get_chapter_length(m(JOHN), m(3)).asInt());
		assertEquals(5, ext.get_chapter_length(m(GENESIS), m(1)).asInt());
		assertEquals(0, ext.get_chapter_length(m(GENESIS), m(2)).asInt());
		// The arguments are book, chapter, first verse and last verse. Each element starts with
		// the verse number and a space.
		XListString v = ext.get_verses(m(GENESIS), m(1), m(1), m(2)).asListString();
		assertEquals("1 In the beginning God created the heaven and the earth.", v.element(0));
		assertTrue(v.element(1).startsWith("2 And the earth was without form"));
		// The rich text for John 3:16 holds a verse marker, a \cf1 colour switch and a HYPERLINK
		// field. Setting red-letter to 0 removes only the colour switch.
		String rich = ext.get_rich(m(JOHN), m(3), m(16), m(16)).asString();
		assertTrue(rich, rich.contains("{\\xe 16}"));
		assertTrue(rich, rich.contains("\\cf1"));
		assertTrue(rich, rich.contains("HYPERLINK"));
		ext.bible_opt(XMixed.New("red-letter"), m(0));
		assertTrue(!ext.get_rich(m(JOHN), m(3), m(16), m(16)).asString().contains("\\cf1"));
	}

	XListMixed next()
	{
		return ext.verse_search().asListMixed();
	}

	@Test
	public void searchesAllWordsAndThePhraseThenReadsOn()
	{
		ext.init_bible_database(XMixed.New("KJV"), paths());
		ext.start_verse_search(XMixed.New("loved world"), m(1), m(0));
		XListMixed hit = next();
		// A hit lists book, chapter and verse, then a list whose first element is the verse text.
		// An empty list means the search is finished.
		assertEquals("3 3 16", hit.element(0).asString() + " " + hit.element(1).asString() + " " + hit.element(2).asString());
		assertTrue(hit.element(3).asListString().element(0).contains("loved the world"));
		assertEquals(0, next().size());
		// With the last argument at 1 the words must appear as a phrase, in order. "world loved"
		// finds nothing, while "so loved the world that" finds verse 16.
		ext.start_verse_search(XMixed.New("world loved"), m(1), m(1));
		assertEquals(0, next().size());
		ext.start_verse_search(XMixed.New("so loved the world that"), m(1), m(1));
		assertEquals(16, next().element(2).asInt());
		ext.start_verse_search(XMixed.New("light"), m(0), m(0));
		hit = next();
		assertEquals(GENESIS, hit.element(0).asInt());
		assertEquals(3, hit.element(2).asInt());
		// Hits come in verse order: Genesis 1:3, then 1:4.
		assertEquals(4, next().element(2).asInt());
		while (next().size() > 0)
			;
		// the chapters the search held are read as they are, not as the last ones it read
		assertEquals(6, ext.get_chapter_length(m(PSALMS), m(23)).asInt());
		assertEquals(5, ext.get_chapter_length(m(GENESIS), m(1)).asInt());
	}

	@Test
	public void footnotesOfAChapter()
	{
		ext.init_bible_database(XMixed.New("KJV"), paths());
		// KJV gives John 3 a footnote marked a. WEB answers Genesis 1 with a single bold notice
		// that there are none.
		String fn = ext.footnotes(m(JOHN), m(3), m(1), m(1)).asString();
		assertTrue(fn, fn.contains("{\\xe a}") && fn.contains("Or, only Son."));
		ext.init_bible_database(XMixed.New("WEB"), paths());
		assertEquals("{\\b There are no footnotes.}", ext.footnotes(m(GENESIS), m(1), m(1), m(1)).asString());
	}

	@Test
	public void definitionAndTheWordsNearIt()
	{
		// The dictionary is opened by its base path, without an extension.
		ext.init_dict(XMixed.New(dir + "/bibledict"), m(0));
		assertTrue(ext.get_definition(XMixed.New("word")).asString().startsWith("Word - "));
		// Case is ignored ("word" finds Word), but a prefix alone such as "wor" returns an empty
		// definition.
		assertEquals("", ext.get_definition(XMixed.New("wor")).asString());
		// The count 3 limits the result to the three words from where "li" sorts onward.
		XListString near = ext.dict_words_near(XMixed.New("li"), m(3)).asListString();
		assertEquals("Life Light Nicodemus", near.asString());
	}

	@Test
	public void commentaryOfAChapter()
	{
		String base = dir + "/studynotes";
		// These are note counts per chapter: 3 for John 3, 1 for Genesis 1 and 0 for John 1. A
		// base path with no files also gives 0 instead of failing.
		assertEquals(3, ext.commentary(XMixed.New(base), m(JOHN), m(3)).asListListMixed().size());
		assertEquals(1, ext.commentary(XMixed.New(base), m(GENESIS), m(1)).asListListMixed().size());
		assertEquals(0, ext.commentary(XMixed.New(base), m(JOHN), m(1)).asListListMixed().size());
		assertEquals(0, ext.commentary(XMixed.New(dir + "/none"), m(JOHN), m(3)).asListListMixed().size());
	}
}
