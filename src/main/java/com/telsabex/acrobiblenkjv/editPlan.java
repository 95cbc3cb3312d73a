/*
 * Edits the reading plan kept in app.readingPrefs. load reads its start time, progress and
 * frequency, derives the goal through app.calcPlanGoal and a unit word from the frequency, and
 * builds a title bar plus a form with two number inputs, a frequency dropbox and Save/Cancel
 * buttons. leave copies each input and the dropbox choice into fields that click then uses: a
 * dropbox click refreshes the unit label through the "units" tag, and Save calls savePlan.
 * savePlan checks both numbers, works a start time back from now by goal units, replaces the
 * prefs, empties app.readingsList, saves the config and opens plans.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.DropboxField;
import com.telsabex.xacute.InputField;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xstring;

import java.util.Calendar;
import java.util.Vector;

public final class editPlan
	extends XPage
{
	acrobiblenkjv	app;
	XMixed startTime;
	/**
	 * Progress and goal hold the raw input text; savePlan checks whether each is an integer.
	 */
	XMixed progress;
	XMixed target;
	/**
	 * Title-cased frequency matching a dropbox choice; savePlan stores it lower-cased.
	 */
	String frequency;
	/**
	 * Unit word shown in field 13, derived from frequency.
	 */
	String units;

	public editPlan()
	{
		xpagename = "edit-plan";
	}

	/**
	 * Finds the frequency's position in "Daily Weekly Monthly" and returns the word at the same
	 * position in "Days Weeks Months"; for example "Weekly" is at index 1, giving "Weeks".
	 */
	String unitForFrequency(String selectedFrequency) {
		String unitForFrequency;
		unitForFrequency = XListMixed.New("Days Weeks Months").element(
		XListString.New("Daily Weekly Monthly").search(selectedFrequency)).asString();
		return unitForFrequency;
	}

	/**
	 * Every path returns an empty string; an invalid number shows a dialog and returns before
	 * anything is stored.
	 */
	String savePlan(XMixed progressText, XMixed targetText, String selectedFrequency)
		throws XContinuation
	{
		int newProgress = 0;
		int newTarget = 0;
		int newStartTime = 0;
		// Text that is blank after trimming counts as 0, while the integer test runs on the
		// untrimmed text.
		if (Xstring.length(progressText.asString().trim()) == 0)
			newProgress = 0;
		else
		if (Xstring.is_integer(progressText.asString()) != 0)
			newProgress = progressText.asInt();
		else
		{
			Xdialog.std(app, "Error", "Enter a valid reading number", "o", "o");
			return "";
		}
		if (Xstring.length(targetText.asString().trim()) == 0)
			newTarget = 0;
		else
		if (Xstring.is_integer(targetText.asString()) != 0)
			newTarget = targetText.asInt();
		else
		{
			Xdialog.std(app, "Error", "Enter a valid goal number", "o", "o");
			return "";
		}
		// With progress above zero, the start moves back from now by the goal in units: daily
		// takes 86400 seconds per unit, so a goal of 10 goes back 864000 seconds, and weekly takes
		// 604800. With no progress the start time is 0.
		if (newProgress > 0)
			if (selectedFrequency.compareTo("Daily") == 0)
				newStartTime = X.clock_seconds() - (86400 * newTarget);
			else
			if (this.frequency.compareTo("Weekly") == 0)
				newStartTime = X.clock_seconds() - (604800 * newTarget);
			else
			{
				// go back the goal's number of months, wrapping into earlier years
				String currentMonth = X.clock_format(X.clock_seconds(), "-format", "%m");
				String currentYear = X.clock_format(X.clock_seconds(), "-format", "%Y");
				XMixed customYear;
				// Subtracting the goal from the current month can reach zero or below, and the
				// else branch rolls such results into earlier years.
				int customMonth = Integer.parseInt(currentMonth) - newTarget;
				if (customMonth >= 1)
					customYear = XMixed.New(currentYear);
				else
				{
					// Worked: in month 3 with a goal of 5, customMonth is -2 and yearsBack is
					// (12+2)/12 = 1, giving month 10 of last year. A result of exactly 0 gives
					// yearsBack 1 and month 12. A goal of 15 in month 3 gives -12, yearsBack 2 and
					// month 12 two years back.
					int yearsBack = (12 - customMonth) / 12;
					customYear = XMixed.New(	Integer.parseInt(currentYear) - yearsBack);
					customMonth += 12 * yearsBack;
				}
				String currentDay = X.clock_format(X.clock_seconds(), "-format", "%d");
				Calendar monthCal = Calendar.getInstance();
				monthCal.clear();
				// Calendar months are zero-based, hence customMonth - 1; clear() drops the current
				// time fields so only year, month and day 1 are set before the month length is
				// read.
				monthCal.set(customYear.asInt(), customMonth - 1, 1);
				// For example, day 31 moved into a 30-day month becomes 30; getActualMaximum also
				// gives the right length for February in leap years.
				int customDay = Math.min(Integer.parseInt(currentDay),
					monthCal.getActualMaximum(Calendar.DAY_OF_MONTH));
				// Builds a month/day/year string and keeps today's day of the month, limited to
				// the last day of that month.
				newStartTime = X.clock_scan(
					X.rep(customMonth) + "/" + X.rep(customDay) + "/" + customYear.asString());
			}
		else
			newStartTime = 0;
		// Replaces the whole prefs list with one built from the lower-cased frequency, the
		// progress number and the new start time.
		app.readingPrefs =
			X.chain(
			XMixed.New(selectedFrequency.toLowerCase())
			, X.chain(
			XMixed.New(newProgress)
			, X.chain(
			XMixed.New(newStartTime)
			, new XListMixed(3))));
		// The readings list is emptied each time a plan is saved.
		app.readingsList = new XListString(0);
		app.saveConfig();
		app.go_to("plans");
		return "";
	}

//////////  INITIALIZE  //////////
	XExt extension;

	@Override
	public	BaseManager load		(XApp xapp, boolean loadingData)	{
		app = (acrobiblenkjv) xapp;
		extension = app._ext;
		Vector S = new Vector();
		View f;

		xBackground(0xFF000000); // black

	// ------------------------ main -----------------------------

		BaseManager main = (BaseManager)new PageManager (this, 0);		if (loadingData) {
			// Elements 0, 1 and 2 give start time, progress and frequency; the goal is not read
			// from the prefs but recomputed from the start time by app.calcPlanGoal.
			startTime = app.readingPrefs.element(0);
			progress = app.readingPrefs.element(1);
			trace("progress");
			// Title-casing turns the lower-case stored frequency into the form used by the dropbox
			// choices and the unitForFrequency lookup.
			frequency = Xstring.totitle(app.readingPrefs.element(2).asString());
			trace("frequency");
			units = unitForFrequency(frequency);
			target = XMixed.New(
				app.calcPlanGoal(startTime, frequency));
			trace("target");
			bindInput(
				X.chain(
				"clr"
				, new XListString(1))
				);
		}
		// The title bar is added to the PageManager but never pushed, so nothing else is placed
		// inside it besides its message.
		S.insertElementAt(main, 0);
		BaseManager bg = (BaseManager)new RowManager (this, 0x10040, 0, 0); bg.makeBackground(0xFFFFFFFF, 10, 3);
		((BaseManager)S.firstElement()).add(this, bg, 0x11801, 1);
		bg.makeGradient(0xFF216BCE,0xFF2132A5,0xFF10315A,0xFF10315A);
		f = new MessageField ("Edit Plan", 1, this, 0x0004, 0, 0);
		bg.add(this, f, 0x1080, 2);
		((MessageField)f).xForeground(0xFFFFFFFF);
		// This pop and re-push returns the same PageManager and leaves the stack unchanged; the
		// same pair after each row keeps column1 on top, so every row lands in column1.
		main = (BaseManager)S.firstElement();
		S.removeElementAt(0);
		S.insertElementAt(main, 0);
		BaseManager column1 = (BaseManager)new ColumnManager (this, 0x30040, 0, 0); column1.makeBackground(0xFFFFECBF, 10, 12);
		((BaseManager)S.firstElement()).add(this, column1, 0x31803, 3);
		S.insertElementAt(column1, 0);
		BaseManager row1 = (BaseManager)new RowManager (this, 0x0040, 0, 0);
		((BaseManager)S.firstElement()).add(this, row1, 0x1080, 4);
		f = new XLabelField ("Reading #", 0, this, 0x0040);
		row1.add(this, f, 0x1800, 5);
		f = new SpaceField (this, 0x0040, 1, 0);
		row1.add(this, f, 0x1800, 6);
		f = new InputField (progress.asString(), this, 0x0040, 0x20002, 4, 0);
		row1.add(this, f, 0x1800, 7);
		main = (BaseManager)S.firstElement();
		S.removeElementAt(0);
		S.insertElementAt(main, 0);
		BaseManager row2 = (BaseManager)new RowManager (this, 0x10040, 0, 0);
		((BaseManager)S.firstElement()).add(this, row2, 0x11081, 8);
		f = new XLabelField ("Goal", 0, this, 0x0040);
		row2.add(this, f, 0x1800, 9);
		f = new SpaceField (this, 0x0040, 1, 0);
		row2.add(this, f, 0x1800, 10);
		f = new InputField (target.asString(), this, 0x0040, 0x20002, 4, 0);
		row2.add(this, f, 0x1800, 11);
		f = new SpaceField (this, 0x0040, 1, 0);
		row2.add(this, f, 0x1800, 12);
		f = new MessageField (units, 0, this, 0x10000, 0, 0);
		row2.add(this, f, 0x11801, 13);
		// The "units" tag lets Xgui.reload(app, "units") reach field 13, which reload(View, int)
		// refreshes from units.
		tag(13, "units");
		main = (BaseManager)S.firstElement();
		S.removeElementAt(0);
		S.insertElementAt(main, 0);
		BaseManager row3 = (BaseManager)new RowManager (this, 0x0040, 0, 0);
		((BaseManager)S.firstElement()).add(this, row3, 0x1080, 14);
		f = new XLabelField ("Frequency", 0, this, 0x0040);
		row3.add(this, f, 0x1800, 15);
		f = new SpaceField (this, 0x0040, 1, 0);
		row3.add(this, f, 0x1800, 16);
		String[] items2 = XListString.makeArray (XListString.New("Daily Weekly Monthly"));
		f = new DropboxField (items2, this, frequency);
		row3.add(this, f, 0x1800, 17);
		main = (BaseManager)S.firstElement();
		S.removeElementAt(0);
		S.insertElementAt(main, 0);
		BaseManager row4 = (BaseManager)new RowManager (this, 0x0040, 0, 0);
		((BaseManager)S.firstElement()).add(this, row4, 0x1080, 18);
		f = new XButtonField ("Save", this, 0x0040);
		row4.add(this, f, 0x1800, 19);
		f = new XButtonField ("Cancel", this, 0x0040);
		row4.add(this, f, 0x1800, 20);
		// Unwinds the two pushed containers: column1 first, then the PageManager, which is
		// returned as the root.
		main = (BaseManager)S.firstElement();
		S.removeElementAt(0);
		main = (BaseManager)S.firstElement();
		S.removeElementAt(0);
		return main;
	}

	@Override
	public void	trace(String id)
	{
		if (!loaded) return;
		// Pushes the current values into fields 7, 11 and 17; does nothing before the page is
		// loaded.
		if (id == "progress") {
			((EditText)searchField(7)).setText(progress.asString());
		}
		if (id == "target") {
			((EditText)searchField(11)).setText(target.asString());
		}
		if (id == "frequency") {
			((DropboxField)searchField(17)).setSelectedIndex(frequency);
		}
	}

	@Override
	public void	reload(View f, int fid)
	{		if (!loaded) return;
		switch (fid) {
		// Field 13 is the units label, reached through its "units" tag.
		case 13:
			((MessageField)f).setText(units);
			break;
		}
	}

	@Override
	protected boolean	click(View f, int bid, XContinuation cont)
		throws XContinuation
	{
		XContinuation.Context ctx = (cont == null ? null : cont.popContext());
		int state = (ctx == null ? -1 : ctx.state);
		boolean handled = false;

		// =====================  EVENTS  =========================
		switch (bid)
		{
		// Field 17 is the frequency dropbox: it recomputes units from the frequency last stored
		// and refreshes the label.
		case 17:
			units = unitForFrequency(frequency);
			Xgui.reload(app, "units");
			handled = true;
			break;
		// Save uses the values captured by leave; any XContinuation savePlan throws is absorbed so
		// the click still counts as handled.
		case 19:
			try {
				savePlan (progress, target, frequency);
			} catch (XContinuation ignored) {
			}
			handled = true;
			break;
		// Cancel returns to plans without saving.
		case 20:
			app.go_to("plans");
			handled = true;
			break;
		}

		return handled;
	}

	@Override
	public void	leave(View f, int fid)
	{		switch (fid) {
		case 7:
			progress = XMixed.New(((EditText)f).getText().toString());
			break;
		case 11:
			target = XMixed.New(((EditText)f).getText().toString());
			break;
		case 17:
			// Stores the chosen text rather than its index, so savePlan can compare it with
			// "Daily" or "Weekly" and unitForFrequency can map it.
			frequency = (((DropboxField)(View)f)).getChoice(
				((DropboxField)(View)f).getSelectedIndex());
			break;
		}
	}

	@Override
	protected void	xsignal(String signal, String data, XContinuation cont)
		throws XContinuation
	{
		XContinuation.Context ctx = (cont == null ? null : cont.popContext());
		int state = (ctx == null ? -1 : ctx.state);

		// The data value, not the signal name, decides navigation; "clr" returns to plans without
		// saving.
		app.osSignalName = signal;
		app.osSignalValue = data;
		if (app.osSignalValue.compareTo("clr") == 0)
			app.go_to("plans");
	}

	@Override
	protected void xidle (XContinuation cont)
		throws XContinuation
	{
		XContinuation.Context ctx = (cont == null ? null : cont.popContext());
		int state = (ctx == null ? -1 : ctx.state);

	}

	@Override
	protected void xenter (XContinuation cont)
		throws XContinuation
	{
		XContinuation.Context ctx = (cont == null ? null : cont.popContext());
		int state = (ctx == null ? -1 : ctx.state);

	}

	@Override
	public void click()
	{
	}

	@Override
	public void leave()
	{
		// Releases the "clr" binding made in load.
		releaseInput(
			X.chain(
			"clr"
			, new XListString(1))
			);
	}
}
