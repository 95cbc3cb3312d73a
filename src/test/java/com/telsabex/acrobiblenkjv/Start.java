package com.telsabex.acrobiblenkjv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;

import com.telsabex.xacute.XApp;
import com.telsabex.xacute.Xpdb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import server.SyncServer;

/**
 * Starts the app as Android does, under Robolectric: the launcher activity from the manifest, with
 * a copy of a folder on the storage card. Then it carries out the user's steps, separated by ";":
 * "tap TEXT" (a control by the text it shows; "tap X,Y" a point of the window), "menu TITLE" (an options-menu item), "type TEXT",
 * "key left|right|up|down|enter|del", "back", "wait MS", "restart". After each step it prints the active page
 * and the texts it shows, and saves the screen as a PNG.
 *
 * mvn -B test -Dtest=Start -Dsteps="back; tap Read KJV" [-Dcard=stubs/sdcard] [-Dshots=target/start]
 * [-Dserver=URL: else the stand-in server of stubs/server runs on a free port]
 *
 * Tests drive the app through the same methods.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	static Activity activity;
	static ActivityController<? extends Activity> controller;
	static int shot;

	@Test
	public void start() throws Exception
	{
		if (System.getProperty("server") == null)
			serve("stubs/server/modules");
		launch(System.getProperty("card", "stubs/sdcard"));
		show("start");
		String steps = System.getProperty("steps", "");
		for (String step : steps.split(";"))
			if (step.trim().length() > 0)
			{
				if (!step(step.trim()))
				{
					System.out.println("== " + step.trim() + " -> the app has ended");
					return;
				}
				show(step.trim());
			}
	}

	/**
	 * Turns the app's System.exit into an ExitTrap thrown back to the step that caused it.
	 */
	static final class ExitTrap extends SecurityException
	{
	}

	@SuppressWarnings("removal")
	static final class ExitTrapManager extends SecurityManager
	{
		@Override
		public void checkPermission(java.security.Permission p)
		{
		}

		@Override
		public void checkExit(int status)
		{
			throw new ExitTrap();
		}
	}

	//---------------------------------------------------------------
	// start
	//---------------------------------------------------------------

	/**
	 * Puts a copy of the folder card (none for null) on the storage card and starts the launcher
	 * activity.
	 */
	public static Activity launch(String card) throws IOException
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (card != null)
			copy(Paths.get(card), Environment.getExternalStorageDirectory().toPath());
		Application app = RuntimeEnvironment.getApplication();
		Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		try
		{
			Class<? extends Activity> cls = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
			controller = Robolectric.buildActivity(cls, i).setup();
			activity = controller.get();
			// Robolectric's getCurrentFocus gives a stored view: keep it the window's focus, as on a device.
			activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener((was, now) -> shadowOf(activity).setCurrentFocus(now));
		}
		catch (ClassNotFoundException e)
		{
			throw new IOException(e);
		}
		settle(0);
		shot = 0;
		return activity;
	}

	/**
	 * Starts the stand-in of the app's server on a free port, offering the modules of the folder,
	 * with the accounts of stubs/server/users, and points the app at it (the system property
	 * "server"), for the next launch.
	 */
	public static SyncServer serve(String modules) throws IOException
	{
		SyncServer server = new SyncServer(new File(modules), new File("stubs/server/users"));
		System.setProperty("server", server.address());
		return server;
	}

	/**
	 * The user leaves the app (onStop) and its process ends; a new process (a new Application)
	 * starts it again with the files that the app kept.
	 */
	public static Activity restart() throws IOException
	{
		return restartAs(null);
	}

	/**
	 * Another install of the app: as restart, but the app's data (the card's AcroBible folder and
	 * the files folder) is swapped with the data kept in other, a fresh install when other holds
	 * only a card folder. The same call swaps back.
	 */
	public static Activity otherInstall(Path other) throws IOException
	{
		return restartAs(other);
	}

	static Activity restartAs(Path other) throws IOException
	{
		controller.pause().stop().destroy();
		Xpdb.closeOpenFiles();
		if (other != null)
		{
			Path card = Environment.getExternalStorageDirectory().toPath().resolve("AcroBible");
			Path files = app().getFilesDir().toPath();
			Path kept = Files.createTempDirectory(other.getParent(), "install");
			Files.move(card, kept.resolve("AcroBible"));
			Files.move(files, kept.resolve("files"));
			Files.move(other.resolve("AcroBible"), card);
			if (Files.exists(other.resolve("files")))
				Files.move(other.resolve("files"), files);
			else
				Files.createDirectories(files);
			Files.move(kept.resolve("AcroBible"), other.resolve("AcroBible"));
			Files.move(kept.resolve("files"), other.resolve("files"));
			Files.delete(kept);
		}
		Application fresh = new acrobiblenkjv();
		shadowOf(fresh).callAttach(RuntimeEnvironment.getApplication().getBaseContext());
		RuntimeEnvironment.application = fresh;
		fresh.onCreate();
		int n = shot;
		launch(null);
		shot = n;
		return activity;
	}

	static void copy(Path from, Path to) throws IOException
	{
		try (Stream<Path> files = Files.walk(from))
		{
			for (Path p : (Iterable<Path>)files::iterator)
			{
				Path q = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(q);
				else
					Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	public static acrobiblenkjv app()
	{
		return (acrobiblenkjv)RuntimeEnvironment.getApplication();
	}

	//---------------------------------------------------------------
	// steps
	//---------------------------------------------------------------

	/**
	 * Carries out one step; false when it ended the app.
	 */
	@SuppressWarnings("removal")
	public static boolean step(String step) throws Exception
	{
		System.setSecurityManager(new ExitTrapManager());
		try
		{
			doStep(step);
			return true;
		}
		catch (ExitTrap e)
		{
			return false;
		}
		finally
		{
			System.setSecurityManager(null);
		}
	}

	/**
	 * Carries out steps separated by ";", drawing the screen after each as a person sees it, and
	 * gives what the screen shows last.
	 */
	public static String steps(String steps) throws Exception
	{
		for (String step : steps.split(";"))
			if (step.trim().length() > 0)
			{
				if (!step(step.trim()))
					throw new AssertionError(step.trim() + " ended the app");
				shownText();
			}
		return shownText();
	}

	static void doStep(String step) throws Exception
	{
		String verb = step.split("\\s+", 2)[0];
		String arg = step.length() > verb.length() ? step.substring(verb.length()).trim() : "";
		switch (verb)
		{
		case "tap": tap(arg); break;
		case "menu": menu(arg); break;
		case "type": type(arg); break;
		case "key": key(arg); break;
		case "back": back(); break;
		case "wait": settle(Integer.parseInt(arg)); break;
		case "restart": restart(); break;
		default: throw new IllegalArgumentException("unknown step: " + step);
		}
	}

	/**
	 * The window a person sees on top: a showing dialog's, else the activity's.
	 */
	static View top()
	{
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing())
			return d.getWindow().getDecorView();
		return activity.getWindow().getDecorView();
	}

	/**
	 * Touches the middle of the first place where text is drawn, the whole text or its first
	 * line if it runs on.
	 */
	public static void tap(String text)
	{
		View root = top();
		if (text.matches("\\d+,\\d+"))
		{
			String[] xy = text.split(",");
			texts(root); // drawn first, as a person sees it before touching
			touch(root, Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
			return;
		}
		Shown hit = null;
		for (Shown s : texts(root))
			if (s.text.trim().equals(text))
			{
				hit = s;
				break;
			}
		if (hit == null)
			for (Shown s : texts(root))
				if (s.text.contains(text))
				{
					hit = s;
					break;
				}
		if (hit == null)
			throw new AssertionError("no \"" + text + "\" on the screen: " + shownText());
		touch(root, hit.x, hit.y);
	}

	/**
	 * A finger down and up at the window point x, y.
	 */
	static void touch(View root, float x, float y)
	{
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		settle(0);
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle(0);
	}

	/**
	 * Chooses an item of the options menu (the MENU key) by its title.
	 */
	public static void menu(String title)
	{
		Menu m = new RoboMenu(activity);
		activity.onCreateOptionsMenu(m);
		if (!activity.onPrepareOptionsMenu(m))
			throw new AssertionError("no options menu");
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < m.size(); i++)
		{
			MenuItem item = m.getItem(i);
			titles.add(String.valueOf(item.getTitle()));
			if (title.equals(String.valueOf(item.getTitle())))
			{
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
				settle(0);
				return;
			}
		}
		throw new AssertionError("no menu item \"" + title + "\" in " + titles);
	}

	/**
	 * Types into the field that has the focus.
	 */
	public static void type(String text)
	{
		View focus = top().findFocus();
		if (focus == null)
			throw new AssertionError("no field has the focus");
		focus.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
		settle(0);
	}

	public static void key(String name)
	{
		int code;
		switch (name)
		{
		case "left": code = KeyEvent.KEYCODE_DPAD_LEFT; break;
		case "right": code = KeyEvent.KEYCODE_DPAD_RIGHT; break;
		case "up": code = KeyEvent.KEYCODE_DPAD_UP; break;
		case "down": code = KeyEvent.KEYCODE_DPAD_DOWN; break;
		case "enter": code = KeyEvent.KEYCODE_ENTER; break;
		case "del": code = KeyEvent.KEYCODE_DEL; break;
		case "back": code = KeyEvent.KEYCODE_BACK; break;
		default: throw new IllegalArgumentException("unknown key: " + name);
		}
		View root = top();
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		settle(0);
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		settle(0);
	}

	public static void back()
	{
		key("back");
	}

	/**
	 * Runs the posted work, waits for the transfers running in the background, then lets ms of
	 * time pass (the idler and delayed work run then).
	 */
	public static void settle(int ms)
	{
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 1000 && transferRunning(); i++)
		{
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				break;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// A signal handled last may have started the next transfer, e.g. a download's next file.
		if (transferRunning())
			settle(0);
		if (ms > 0)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static boolean transferRunning()
	{
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("Xurl") && t.isAlive())
				return true;
		return false;
	}

	//---------------------------------------------------------------
	// what the screen shows
	//---------------------------------------------------------------

	/**
	 * A text drawn on the screen, with the window point at its middle.
	 */
	public static final class Shown
	{
		public final String text;
		public final float x, y;

		Shown(String text, float x, float y)
		{
			this.text = text;
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * Draws root into bitmap and notes every text drawn, in drawing order.
	 */
	static final class Recorder extends Canvas
	{
		final List<Shown> shown = new ArrayList<Shown>();

		Recorder(Bitmap b)
		{
			super(b);
		}

		void note(CharSequence s, float x, float y, Paint p)
		{
			if (s.toString().trim().length() == 0)
				return;
			float[] pt = { x + p.measureText(s.toString()) / 2, y - p.getTextSize() / 3 };
			getMatrix().mapPoints(pt);
			shown.add(new Shown(s.toString(), pt[0], pt[1]));
		}

		@Override
		public void drawText(String s, float x, float y, Paint p)
		{
			note(s, x, y, p);
			super.drawText(s, x, y, p);
		}

		@Override
		public void drawText(String s, int start, int end, float x, float y, Paint p)
		{
			note(s.substring(start, end), x, y, p);
			super.drawText(s, start, end, x, y, p);
		}

		@Override
		public void drawText(CharSequence s, int start, int end, float x, float y, Paint p)
		{
			note(s.subSequence(start, end), x, y, p);
			super.drawText(s, start, end, x, y, p);
		}

		@Override
		public void drawText(char[] s, int index, int count, float x, float y, Paint p)
		{
			note(new String(s, index, count), x, y, p);
			super.drawText(s, index, count, x, y, p);
		}

		@Override
		public void drawTextRun(CharSequence s, int start, int end, int cs, int ce, float x, float y, boolean rtl, Paint p)
		{
			note(s.subSequence(start, end), x, y, p);
			super.drawTextRun(s, start, end, cs, ce, x, y, rtl, p);
		}

		@Override
		public void drawTextRun(char[] s, int index, int count, int cs, int cc, float x, float y, boolean rtl, Paint p)
		{
			note(new String(s, index, count), x, y, p);
			super.drawTextRun(s, index, count, cs, cc, x, y, rtl, p);
		}
	}

	public static List<Shown> texts(View root)
	{
		Recorder r = new Recorder(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888));
		root.draw(r);
		return r.shown;
	}

	/**
	 * All the texts a person sees, the activity's and then a showing dialog's, one string.
	 */
	public static String shownText()
	{
		StringBuilder sb = new StringBuilder();
		for (Shown s : texts(activity.getWindow().getDecorView()))
			sb.append(s.text).append('\n');
		if (top() != activity.getWindow().getDecorView())
			for (Shown s : texts(top()))
				sb.append(s.text).append('\n');
		return sb.toString();
	}

	/**
	 * The class name of the active page.
	 */
	public static String page()
	{
		return XApp.self.getActive() == null ? "" : XApp.self.getActive().getClass().getSimpleName();
	}

	/**
	 * Prints the page and its texts, and saves what a person sees as a PNG.
	 */
	static void show(String step) throws IOException
	{
		View decor = activity.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		decor.draw(c);
		View top = top();
		if (top != decor)
		{
			c.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
			top.draw(c);
		}
		File dir = new File(System.getProperty("shots", "target/start"));
		dir.mkdirs();
		File png = new File(dir, String.format("%02d.png", shot++));
		try (FileOutputStream out = new FileOutputStream(png))
		{
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + step + " -> page " + page() + " (" + png + ")\n" + shownText());
	}
}
