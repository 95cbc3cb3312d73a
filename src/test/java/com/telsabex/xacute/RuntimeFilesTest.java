/*
 * Checks Xpdb record files and X text-file calls against the app's files directory, and that the R
 * ids of three packages match the ids the resources resolve. Records hold a single string, packed
 * and unpacked with the format "v".
 */
package com.telsabex.xacute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Record databases and text files as the program keeps them, and the resource ids.
 */
@RunWith(RobolectricTestRunner.class)
public class RuntimeFilesTest
{
	static byte[] rec(String s)
	{
		// Wraps one string in a one-element list and packs it with format "v"; text reads record i
		// back with the same format.
		return Xpdb.pack(X.chain(XMixed.New(s), new XListMixed(1)), "v");
	}

	static String text(XMixed db, int i)
	{
		return Xpdb.unpack(db, i, "v").element(0).asString();
	}

	@Test
	public void recordsAndUniqueIdsSurviveCloseAndReopen()
	{
		XMixed db = Xpdb.open("notes.db", "w");
		assertFalse(db.equals(0));
		// An insert at Integer.MAX_VALUE appends, so the file holds a then c; an insert at 1 puts
		// b between them and returns its index, 1.
		Xpdb.insert(db, Integer.MAX_VALUE, rec("a"));
		Xpdb.insert(db, Integer.MAX_VALUE, rec("c"));
		assertEquals(1, Xpdb.insert(db, 1, rec("b")));
		int uidB = Xpdb.record_uid(db, 1), uidC = Xpdb.record_uid(db, 2);
		assertTrue(uidB != uidC && uidB != Xpdb.record_uid(db, 0));
		// Deleting a shifts b and c down to 0 and 1; the checks after reopening show that they
		// keep the uids they had.
		Xpdb.delete(db, 0);
		((Xpdb)db.asObject()).set_version(0x12345678);
		Xpdb.close(db);
		assertTrue(new File(XApp.self.getFilesDir(), "notes.db").isFile());

		db = Xpdb.open("notes.db", "rw");
		assertEquals(2, Xpdb.count(db));
		assertEquals("b", text(db, 0));
		assertEquals(uidB, Xpdb.record_uid(db, 0));
		assertEquals(uidC, Xpdb.record_uid(db, 1));
		assertEquals(0x12345678, ((Xpdb)db.asObject()).get_version());
		// A record written before close is still flagged dirty after reopening.
		assertTrue((((Xpdb)db.asObject()).impl.record_attr(0) & IPdb.dmRecAttrDirty) != 0);
		// The raw string, including 0xff and a NUL, replaces record 1 and is loaded back
		// unchanged; inserting "new" at 0 then moves it to index 2.
		Xpdb.write(db, 1, "x\u00ff\0");
		Xpdb.insert(db, 0, rec("new"));
		int uidNew = Xpdb.record_uid(db, 0);
		assertTrue(uidNew != uidB && uidNew != uidC);
		Xpdb.close(db);

		db = Xpdb.open("notes.db", "r");
		assertEquals("new b", text(db, 0) + " " + text(db, 1));
		assertEquals("x\u00ff\0", Xpdb.load(db, 2));
		Xpdb.close(db);
		// Opening a missing file for reading yields a handle equal to 0 instead of throwing,
		// whereas X.open throws XTclException.
		assertTrue(Xpdb.open("missing.db", "r").equals(0));
	}

	@Test
	public void relativeNamesLandInTheFilesDirectory() throws Exception
	{
		XMixed fd = X.open("state.txt", "w");
		X.puts(fd, "view 3 3 16");
		X.puts(fd, "{a b} c");
		X.close(fd);
		assertTrue(new File(XApp.self.getFilesDir(), "state.txt").isFile());
		assertTrue(X.file_exists("state.txt"));
		fd = X.open("state.txt", "r");
		assertEquals("view 3 3 16", X.gets(fd));
		assertFalse(X.eof(fd));
		// The second line was written as the Tcl list "{a b} c", whose first element is "a b"; eof
		// turns true only after that last line is read.
		assertEquals("a b", XListString.New(X.gets(fd)).element(0));
		assertTrue(X.eof(fd));
		X.close(fd);
		X.close(X.open("empty.txt", "w"));
		// A file that was created empty is at eof as soon as it is opened.
		assertTrue(X.eof(X.open("empty.txt", "r")));
		X.file_delete("state.txt");
		try
		{
			X.open("state.txt", "r");
			throw new AssertionError("opened a deleted file");
		}
		catch (XTclException e)
		{
			assertTrue(e.getMessage().contains("state.txt"));
		}
	}

	@Test
	public void resourceIdsAreTheCommittedOnes() throws Exception
	{
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int n = 0;
		// Every field of every nested R class in the three packages must equal the id that
		// Resources gives for the same type and name under the app package.
		for (String pkg : new String[] { "com.telsabex.acrobiblenkjv", "com.telsabex.xacute", "com.telsabex.bibleengine" })
			for (Class<?> type : Class.forName(pkg + ".R").getClasses())
				for (Field f : type.getFields())
				{
					assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null),
						res.getIdentifier(f.getName(), type.getSimpleName(), "com.telsabex.acrobiblenkjv"));
					n++;
				}
		// The total of 3 × 28 pins the field count, so adding or removing a resource fails the
		// test.
		assertEquals(3 * 28, n);
	}
}
