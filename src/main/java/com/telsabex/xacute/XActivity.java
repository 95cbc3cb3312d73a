package com.telsabex.xacute;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;

/** XActivity: Main Android Activity that implements XAcute page
	The activity forwards its lifecycle, menu and key events
	to the currently active XPage of the XApp.
*/
public class XActivity
extends Activity {
	private static final String BASE64_PUBLIC_KEY =
		"YOUR_BASE64_PUBLIC_KEY";

	private static final byte[] SALT = new byte[] { 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0
	};

	private LicenseChecker mMarketLicenseChecker;
	private XLicenseCheckerCallback mMarketLicenseCallback;
	private XApp app;

	/** The page currently wired up to this Activity */
	public XPage page;
	// OptionsMenu supplied by onCreateOptionsMenu ...
	private Menu optionsMenu;

	/** Flag set if onSaveInstanceState() has been called and
		state has been saved to the Bundle.  If false, onDestroy()
		also destroys the XPage.
	*/
	private boolean didSaveState;


	/** Create the application, UI, or both
		For a new application the first page is created and
		licensing is checked if enabled.  Otherwise the active
		page is linked to this activity and its UI state is
		restored.
	*/
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		// Don't show the window title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		app = (XApp)getApplication();
		app.setWindow(getWindow());

		// If new application creating a new page
		if (icicle == null &&  ! app.isStopped() ||
			app.getActive() == null
		) {
			// && binds tighter than ||. A new first page is made when there is no saved state and
			// the app is not stopped, or when no active page exists at all.
			Log.d("xacute", "onCreate(null) (new app)");

			// Create initial page and link to this activity
			page = app.xFirstPage();
			// true marks a newly created page; false below marks an existing page being
			// reattached.
			page.onCreate(app, this, true);

			if (app.marketLicensing) {
				// Start Android Market licensing check
				checkMarketLicense();
			}
		}
		// Otherwise this is an activity re-creation in an already
		// running or stopped application.
		else {
			if (icicle == null) {
				Log.d("xacute", "onCreate(null)");
			} else {
				Log.d("xacute", "onCreate(icicle)");
			}
			if (app.isStopped()) {
				Log.d("xacute", "  from stopped app");
			}
			page = app.getActive();
			page.onCreate(app, this, false);
			// icicle may be null here when a stopped app recreates its activity.
			page.restoreUiState(icicle);
		}
	}


	/** Handle restart of this Activity
		Re-attaches this activity to the active page.
	*/
	@Override
	protected void onRestart() {
		XPage page = app.getActive();
		Log.d("xacute", "onRestart");
		super.onRestart();
		// The active page is reattached before anything else uses it after the restart.
		page.attachActivity(this);
	}

	/** Handle Start
		Resume the XApp if it was stopped.
	*/
	@Override
	protected void onStart() {
		Log.d("xacute", "onStart");
		super.onStart();
		if (app.isStopped()) {
			Log.d("xacute", "resuming XApp");
			// resumeXApp is only called for an app that onStop stopped.
			app.resumeXApp();
		}
	}

	/** Handle resume
		Pass the event on to the current page.
	*/
	@Override
	protected void onResume() {
		XPage page = app.getActive();
		Log.d("xacute", "onResume");
		super.onResume();
		page.onResume();

		// Clear any save flag
		didSaveState = false;
	}

	/** Activity stop
		Detach the page, unload all pages, stop the XApp
		and flush all open files.
	*/
	@Override
	protected void onStop() {
		XPage page = app.getActive();
		Log.d("xacute", "onStop");

		// The order is: detach the page, unload pages, stop the app, flush databases, and only
		// then super.onStop().
		page.detachActivity();
		page.pageManager.unloadAll();
		app.stopXApp();

		// Flush all open databases
		Xpdb.flushOpenFiles();

		super.onStop();
	}

	/** Save page state
		The page's UI state is saved into the given Bundle.
	*/
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d("xacute", "onSaveInstanceState");

		super.onSaveInstanceState(outState);

		page.saveUiState(outState);
		// This tells onDestroy that the activity may be recreated from the bundle, so the XPage is
		// kept.
		didSaveState = true;
	}

	/** Handle request to restore saved UI state
		The UI state is restored in onCreate() instead.
	*/
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.d("xacute", "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/** Handle destroy
		The active page is informed; unless state was saved,
		the XPage is destroyed as well.
	*/
	@Override
	protected void onDestroy() {
		XPage page = app.getActive();
		Log.d("xacute", "onDestroy");
		page.onDestroy();

		// If state was not saved, this is not a
		// detachment-with-restore destroy ...
		if (! didSaveState) {
			// Without saved state there is nothing to restore from, so the XPage is discarded.
			app.destroyXPage();
		}

		super.onDestroy();
	}


	/** Switch to a new page of the given class
		The new page is created, wired to this activity and
		given the options menu, if one exists.
	*/
	public void go_to(Class<XPage> pageClass) {
		XPage newpage;
		try {
			// newInstance needs a public no-argument constructor. On any exception it is only
			// logged, and page stays unchanged.
			newpage = pageClass.newInstance();
			app.set_idler(-1);
			newpage.onCreate(app, this, true);
			// optionsMenu is null until onCreateOptionsMenu has run; the new page then fills the
			// menu itself.
			if (optionsMenu != null) {
				optionsMenu.clear();
				newpage.fillOptionsMenu(optionsMenu);
			}
			// page is assigned only after the new page was set up without error.
			page = newpage;
		} catch (Exception e) {
			Log.d("go_to", e.toString());
		}
	}


	/** Create options menu
		Delegates to currently connected XPage and keeps
		the menu so that it can be refilled on page changes.
	*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		XPage page = app.getActive();
		super.onCreateOptionsMenu(menu);
		page.fillOptionsMenu(menu);
		// The menu is kept so go_to can refill it on page changes.
		optionsMenu = menu;
		return true;
	}

	/** Handle selection of specified menu item
		Delegates to currently connected XPage.
	*/
	@Override
	public boolean onOptionsItemSelected(MenuItem clicked) {
		XPage page = app.getActive();
		// Field data is updated before the click is dispatched, so the handler sees current input.
		page.updateFieldData();
		return page.doXClick(null, clicked.getItemId(), null);
	}


	/** Prepare the options menu */
	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		XPage page = app.getActive();
		// If the page returns false, the menu is not shown and super is not consulted.
		if (! page.onPrepareOptionsMenu(menu)) return false;
		return super.onPrepareOptionsMenu(menu);
	}

	/** Catch all key events for processing by XPage
		The page has the first dibs on all events, then
		the standard Android keystroke handlers are attempted
		if the page doesn't handle the keystroke itself.
	*/
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent evt) {
		XPage page = app.getActive();
		if (page.onKeyDown(keyCode, evt)) return true;
		return super.onKeyDown(keyCode, evt);
	}

	/** Catch and process all key up events for XPage use
		The page gets the event first, then super; if neither
		handles it, the page is told about the unhandled key.
	*/
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent evt) {
		boolean handled;
		XPage page = app.getActive();

		// The order is: the page first, then super, and unhandledKey only if both decline.
		if (page.onKeyUp(keyCode, evt)) {
			handled = true;
		} else if ((handled = super.onKeyUp(keyCode, evt))) {
			// (handled set by call above)
		} else {
			handled = page.unhandledKey(keyCode, evt);
		}

		return handled;
	}


	public void checkMarketLicense() {
		final String deviceId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// The checker and callback are created once and reused by "Try Again" retries.
		if (mMarketLicenseChecker == null) {
			mMarketLicenseCallback = new XLicenseCheckerCallback();
			mMarketLicenseChecker = new LicenseChecker(this,
				new ServerManagedPolicy(this,
				new AESObfuscator(SALT, getPackageName(), deviceId)),
				// Public licensing key from the Android Market
				BASE64_PUBLIC_KEY
			);
		}
		Log.d("XActivity", "checking license ...");
		mMarketLicenseChecker.checkAccess(mMarketLicenseCallback);
	}

	/** Create the "not licensed" dialog */
	@Override
	protected Dialog onCreateDialog(int id) {
		// The same dialog is built for any id; callers use id 0.
		return new AlertDialog.Builder(this)
			.setTitle("Application not licensed")
			.setMessage("Unable to validate application license.")
			.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Re-check the license from the app's handler
					XActivity.this.app.getPostHandler().post(new Runnable() {
						@Override
						public void run() {
							XActivity.this.checkMarketLicense();
						}
					});
				}
			})
			.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// "Exit" ends the whole app, not just this activity.
					XActivity.this.app.exit();
				}
			})
			.create();
	}

	/** Shows the "not licensed" dialog when the license check fails */
	private class XLicenseCheckerCallback implements LicenseCheckerCallback {
		@Override
		public void allow() {
			// Nothing to do when the license is valid
			if (XActivity.this.isFinishing()) {
			}
		}

		@Override
		public void dontAllow() {
			// No dialog is shown on an activity that is finishing.
			if (! XActivity.this.isFinishing()) {
				XActivity.this.showDialog(0);
			}
		}

		@Override
		public void applicationError(LicenseCheckerCallback.ApplicationErrorCode errorCode) {
			// Application errors get the same dialog as a denied license.
			if (! XActivity.this.isFinishing()) {
				XActivity.this.showDialog(0);
			}
		}
	}
}
