package com.telsabex.acrobiblenkjv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Reading plans: the plan written on first use, choosing a plan, reading a day in the view, the
 * plan's menu and editPlan, kept in settings.txt across a restart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlansTest
{
	static void open() throws Exception
	{
		Start.launch("stubs/sdcard");
		Start.back();
		Start.tap("OK");
		Start.tap("Reading Plan");
	}

	@Test
	public void choosesAPlanReadsADayAndKeepsTheProgress() throws Exception
	{
		open();
		assertTrue(Start.shownText().contains("Ge 1, Mt 1, Ezr 1, Ac 1"));
		Files.write(Paths.get(Environment.getExternalStorageDirectory().getPath(), "AcroBible", "john-plan.txt"),
			"John\nTwo days\n2\nJn 1,Jn 3:16-18\nPs 23\n".getBytes());
		Start.steps("menu Change Plan; tap john-plan.txt; tap john-plan.txt; tap Read");
		assertEquals("view", Start.page());
		assertTrue(Start.shownText().startsWith("Read John 1\n"));
		Start.steps("menu Next");
		assertTrue(Start.shownText().startsWith("Read John 3:16-18\n"));
		Start.steps("menu Next; tap OK");
		assertEquals("plans", Start.page());
		assertTrue(Start.shownText().contains("Next (#2):\nPs 23\n"));
		Start.restart();
		Start.back();
		assertTrue(Start.shownText().startsWith("John\nNext (#2):\nPs 23\n"));
	}

	@Test
	public void previousDayResetAndEditPlan() throws Exception
	{
		open();
		// On the first day Previous Day changes nothing, and Read still reads it.
		Start.steps("menu Previous Day; tap Read");
		assertTrue(Start.shownText().startsWith("Read Genesis 1\n"));
		Start.steps("back; tap Yes; tap Skip; tap Yes");
		assertTrue(Start.shownText().contains("Next (#2):"));
		Start.steps("menu Previous Day");
		assertTrue(Start.shownText().contains("Next (#1):\nGe 1, Mt 1, Ezr 1, Ac 1"));
		// editPlan keeps the reading, the frequency and the goal, counted back from today.
		Start.steps("tap Edit; tap 0; key del; type 9; tap 0; key del; type 2; tap Daily; tap Weekly; wait 300; tap Save");
		assertTrue(Start.shownText().contains("Next (#10):\nGe 11, Mt 10, Ezr 10, Ac 10"));
		assertEquals("weekly", Start.app().readingPrefs.element(2).asString());
		Start.steps("tap Edit");
		assertTrue(Start.shownText().contains("Reading #\n9\nGoal\n2\nWeeks\nFrequency\nWeekly"));
		Start.steps("tap Cancel; menu Reset; tap No");
		assertTrue(Start.shownText().contains("Next (#10):"));
		Start.steps("menu Reset; tap Yes");
		assertTrue(Start.shownText().contains("Next (#1):"));
		assertFalse(Start.shownText().contains("Confirm"));
		assertEquals("weekly", Start.app().readingPrefs.element(2).asString());
	}
}
