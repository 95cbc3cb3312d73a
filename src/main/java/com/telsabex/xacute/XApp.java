/*
 * Base Application for a page-driven app: it tracks the active page, a stack of visited page class
 * names, a Handler queue and the modal dialogs, and builds the shared font Paints. Most calls that
 * touch a page are posted to the Handler, so they run later on the thread that built the app and
 * act on whatever page is active then. Navigation turns a page name into a class under the package
 * name, then posts a GotoCallback that leaves the current page and moves to that class. The first
 * setWindow call runs realizeApp, which fills the static font caches that drawing code reads.
 * Subclasses supply xFirstPage and leave, and may override xsignal for app-level signals.
 */
package com.telsabex.xacute;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

abstract public class XApp extends Application
{	
	/**
	 * Density-independent base sizes; realizeApp multiplies each by display density, and index i
	 * in every font cache matches index i here (index 0 is 14).
	 */
	final static float fontSizes[] = { 14f, 16f, 18f, 20f, 22f, 24f, 28f, 32f, 36f };

    public final int PDBMAXREC = Integer.MAX_VALUE;
	
	public int dispWidth, dispHeight;	// size of display
	public int winWidth, winHeight;		// size of window
	
	/**
	 * Zero or less means no idle loop is scheduled; setLoading sets -1 so the next set_idler call
	 * starts a fresh loop.
	 */
	private int idleDelay = -1;			// restart delay in msec
	private StatusManager statusManager;// controls modal status dialogs
	private Handler queue;
	
	private boolean realized;
	private boolean appStopped;
	
	private XPage activePage = null;
	/**
	 * Set by setLoading and cleared by setActive; while set, set_idler binds its callback to this
	 * page instead of the active one.
	 */
	private XPage loadingPage;
	/**
	 * Holds fully qualified class names, top at the end; created on the first bookmark.
	 */
	private Vector<String> pageStack;
	
	protected String _package;
	
	private String lastError;			// last runtime exception
	
	// display parameters
	
	public Canvas drawCanvas;
	
	public int winBG = Color.WHITE;
	
	public StdDialog stdDialog;
	
	public boolean marketLicensing;
	
	public final boolean isStopped() { return appStopped; }
	
	/**
	 * The stop signal is sent before the flag is set, so the handler still sees isStopped() as
	 * false.
	 */
	public final void stopXApp( ) { 
		xsignal("stop", "");
		appStopped = true; 
	} 
	
	public final void destroyXPage() { activePage=null; }
	
	public final void resumeXApp( ) { 
		xsignal("resume", "");
		appStopped=false; 
	}
	public final void setError( String err ) { lastError = err; }
	public final String getError( ) { return lastError; }
	
	public final void setLoading(XPage page) { idleDelay=-1; loadingPage=page; }
	
	public final XPage getActive( ) { return activePage; }
	public final void setActive( XPage page ) { activePage=page; loadingPage=null; }
	/**
	 * Window height leaves 48 pixels below the display height (an 800-pixel display gives 752);
	 * realizeApp runs only on the first call.
	 */
	public final void setWindow(Window win) {
		Display disp = win.getWindowManager().getDefaultDisplay();
		dispWidth = disp.getWidth();
		dispHeight = disp.getHeight();
		winWidth = dispWidth;
		winHeight = dispHeight-48;
		
		if( !realized )
		{
			realizeApp();
			realized = true;
		}
	}
	
	// Set/reset the Window's drawing canvas
	public final void setCanvas(Canvas c) { drawCanvas = c; }

	public final void setDefaultBackground(int color) 
	{ 
		winBG = color; 
		if( activePage!=null )
			activePage.xBackground(color);
	}
	
	/**
	 * The no-argument Handler binds to the looper of the constructing thread; self is set so
	 * static code can reach this instance.
	 */
	public XApp() 
	{ 
		queue = new Handler(); 
		self = this; 

		scrollUpImage = null;
		scrollDnImage = null;
		
		realized = false;
		statusManager = new StatusManager();
		
		fillPaint = new Paint();
		tmpRect = new Rect();
		
		stdDialog = new StdDialog();
		
		marketLicensing = false;
	}

    static final class IMMWrapper {
       // Fails at class load if the input method manager is unavailable
       static {
          try {
             Class.forName("android.view.inputmethod.InputMethodManager");
          }
          catch( Exception ex ) {
             throw new RuntimeException(ex);
          }
       }

       /**
        * objImm must be an InputMethodManager, or the cast throws ClassCastException.
        */
       public static void hideSoftInputFromWindow( Object objImm, IBinder iBndWindowToken, int iFlags) {
          ((InputMethodManager) objImm).hideSoftInputFromWindow( iBndWindowToken, iFlags );
       }
    }

	public final void setTitleProgress(final int p)
	{
		// The page is checked when the runnable runs, not when it is posted.
		queue.post(new Runnable() {
			public void run()		
			{ 
				if( activePage!=null )
					activePage.xactivity.setProgress(p); 
			}
		});
       
	}
	
	public final void hideKeyboard(IBinder windowToken)
	{
		Object imm = getSystemService(INPUT_METHOD_SERVICE);
		if( imm != null )
		{
			// Flag 0 means no extra hide flags.
			IMMWrapper.hideSoftInputFromWindow( imm, windowToken, 0 );
		}
	}
	
	//************************************************************************
	//********************** built-in functions ******************************
	//************************************************************************
	
	public final void invalidateAll( )
	{
		if( activePage!=null )
			activePage.invalidateAll();
	}
	
	public final void trace(String var)
	{
		if( activePage!=null )
			activePage.trace(var);
	}
	
	// go_to( "PageClassname" );
	public final void go_to( String page )
	{
		// Does nothing without an active page. The name is relative to the package, so "Home"
		// becomes getPackageName() + ".Home". The keyboard is dismissed before lookup, and an
		// unknown class is silently ignored.
		if( activePage!=null )
		{
			try
			{
				activePage.dismissKeyboard();
				String fullname = getPackageName() + "." + page;
				Class cls = Class.forName(fullname);
				// The callback captures the page active now, so that page is the one that leaves
				// even if activePage changes before it runs.
				queue.post(new GotoCallback(activePage, cls));				
			}
			catch( ClassNotFoundException cnfe )
			{
			}
		}
	}

	public final void do_enter( XPage src )
	{
		final XPage page = src;
		
		// Defers the page's xenter to the Handler queue.
		queue.post(new Runnable() {
				public void run()		
				{ 
					page.xenter(); 
				}
			});
		
	}
	
	// Add the active page to the return stack
	public final void page_bookmark()
	{
		if( activePage!=null )
		{
			if( pageStack==null )
				pageStack = new Vector<String>(4);	
			pageStack.addElement( activePage.getClass().getName() );
		}
	}
	
	/**
	 * Bookmarks first so page_return comes back here; the bookmark stays even if go_to finds no
	 * class.
	 */
	public final void page_navigate( String page )
	{
		page_bookmark();
		go_to(page);
	}
	
	public final void page_return()
	{
		if( pageStack!=null && pageStack.size()>0 )
		{
			String classname = (String)pageStack.lastElement();
			// Keeps the simple name, e.g. "com.x.Home" gives "Home", because go_to adds the
			// package name back.
			String pagename = classname.substring(classname.lastIndexOf('.')+1);
			pageStack.removeElementAt(pageStack.size()-1);
			go_to(pagename);
		}
	}
	
	// page_return( String toPage )
	public final void page_return( String toPage )
	{
		// Searches from the top down; the loop does not run when the stack is null or empty.
		for( int pn=(pageStack==null?0:pageStack.size())-1; pn>=0; pn-- )
		{
			String classname = (String)pageStack.elementAt(pn);
			String pagename = classname.substring(classname.lastIndexOf('.')+1);
			if( pagename.compareTo(toPage)==0 )
			{
				// Removes the match and everything above it: stack [A, B, C] with toPage "B"
				// leaves [A] and then goes to B. With no match the stack is unchanged and nothing
				// navigates.
				while( pageStack.size()>pn )
					pageStack.removeElementAt(pageStack.size()-1);
				go_to(pagename);
				break;
			}
		}
	}
	
	// return the page label on top of the stack
	public final String page_pop()
	{
		// Returns "" on an empty stack and never navigates.
		String pagename = "";
		if( pageStack!=null && pageStack.size()>0 ) 
		{
			String classname = (String) pageStack.lastElement();
			pagename = classname.substring(classname.lastIndexOf('.') + 1);
			pageStack.removeElementAt(pageStack.size() - 1);
		}
		
		return( pagename );
	}
	
	/**
	 * Opens the dialog, then throws the continuation to unwind the caller; the chosen button
	 * arrives later in the continuation's retcode. It returns 0 only when there is no active page.
	 */
	public final int std_dialog(String title, String msg, String buttons, String def) throws XContinuation
	{
		if( activePage!=null ) {
			XContinuation k = new XContinuation();
			stdDialog.open(activePage.xactivity, title, msg, buttons, def, k);
			throw k;
		}
		return 0;
	}
	
	public final Handler getPostHandler() { return queue; }
		
	// Raise signal from current form
	public final synchronized void raise_signal(String name, String value)
	{
		// A null app marks a page signal, sent to whichever page is active when it runs.
		queue.post(new SignalCallback(name, value, null));
	}

	// Raise signal from current app 
	public final synchronized void raise_app_signal(String name, String value)
	{
		// Passing this routes the signal to XApp.xsignal instead of a page.
		queue.post(new SignalCallback(name, value, this));
	}

	// Raise signal in background form
	public final void bg_signal(String name, String value)
	{
		// Runs at once on the caller's thread, unlike the posted signals.
		if( activePage!=null )
			activePage.xsignal(name, value);
	}
	
	// Signal entry point
	protected void xsignal(String name, String value)
	{
	}
	
	// Return current configuration
	public final Configuration getConfiguration()
	{
		Resources resources = getResources();
		return( resources.getConfiguration() );
	}
	
	// Get a bitmap stored as drawable resource
	public final Drawable bitmapResource(String name)
	{
		Resources rscs = getResources();
		int theid = 0;
		// Drops the extension and lowercases the name, so "Logo.PNG" looks up drawable "logo" in
		// _package. A missing name yields id 0, and getDrawable then throws
		// Resources.NotFoundException.
		int ext = name.indexOf('.');
		if( ext>= 0 )
			name = name.substring(0, ext);
		theid = rscs.getIdentifier(name.toLowerCase(), "drawable", _package);
		return rscs.getDrawable(theid);
	}	
	
	// Open a stream on a raw resource
	public final InputStream rawResource(String name)
	{
		Resources rscs = getResources();
		InputStream webstr = null;
		
		try
		{
			// The name is used as given; a missing resource leaves the result null.
			int theid = rscs.getIdentifier(name, "raw", _package);
			webstr = rscs.openRawResource(theid);
		}
		catch( Resources.NotFoundException e )
		{
		}
		return webstr;
	}
	
	// Open a stream on an asset
	public final InputStream openAsset(String name, int mode)
	{
		InputStream istr = null;
		
		AssetManager am = getAssets();
		try
		{
			// mode is an AssetManager access mode; on IOException the error is logged and null is
			// returned.
			istr = am.open(name, mode);
		}
		catch( IOException e )
		{
			Log.d("openAsset", e.toString());
		}
			
		return istr;
	}
	
	// Open an application status dialog
	public final void openStatus(String msg)
	{
		// Needs an active page, since its activity hosts the dialog.
		statusManager.open(activePage.xactivity, msg);
	}
	
	public final void setStatusMsg(String msg)
	{
		statusManager.setMessage(msg);
	}
	
	public final void setStatusProgress(int p)
	{
		statusManager.setProgress(p);
	}
	
	public final void closeStatus()
	{
		statusManager.close();
	}
	
	public final boolean getStatusCanceled()
	{
		// True only after the user cancels the dialog; each open resets it.
		return( statusManager.userCancel );
	}
	
	public final boolean isStatusOpen() 
	{
		return( statusManager.isOpen() );
	}
	
	// Place a view on the current page. 
	public final View placeView(View child, 
								Drawable bkgnd,
								int x, int y, 
								int wide, int high )
	{
		View v = null;
		if( activePage!=null )
			v = activePage.placeView(child, bkgnd, x, y, wide, high);
		return v;
	}
	
	public final void unplaceView(View v)
	{
		if( activePage!=null )
			activePage.unplaceView(v);
	}

	/**
	 * Bound to one page: it runs xidle only while that page is active. It is checked again after
	 * xidle, so a page change during xidle ends the loop. It reposts itself only while idleDelay
	 * is positive.
	 */
	class IdleCallback implements Runnable
	{
		XPage owner;
		
		IdleCallback(XPage prnt) 
		{ 
			owner = prnt; 
		}
		
		public void run()
		{
			if( owner==getActive() )		
			{
				owner.xidle(); 

				if( owner==getActive() )
					if( idleDelay>0 )
						queue.postDelayed(this, idleDelay);
			}
		}
	}

	public final void set_idler(int hundredths)
	{
		// Hundredths become milliseconds, so 50 gives 500 ms. With a loop running only the delay
		// changes, and 0 or less stops it at its next run. With no loop, a value of 0 or less does
		// nothing.
		if( idleDelay<=0 )
		{
			if (hundredths > 0)
			{
				IdleCallback idler = new IdleCallback((loadingPage==null)?activePage:loadingPage);
				idleDelay = hundredths * 10;
				queue.postDelayed(idler, idleDelay);
			}
		}
		else
		{
			idleDelay = hundredths * 10;
		}
	}
	
	public final void exit()
	{
		// Order: the page leaves, then the app, open files close, then the process exits; an
		// active page is required.
		activePage.leave();
		leave();
		Xpdb.closeOpenFiles();
		System.exit(0);
	}
	
	//************************************************************************
	//****************************** structures ******************************
	//************************************************************************
	class SignalCallback implements Runnable
	{
		String signalName;
		String signalValue;
		XApp app;

		SignalCallback(String name, String value, XApp theApp)
		{
			signalName = name;
			signalValue = value;
			app = theApp;
		}
		
		public void run()		
		{ 
			if( app==null )
			{
				if( activePage!=null )
					activePage.xsignal(signalName, signalValue);
			}
			else
				app.xsignal(signalName, signalValue);
		}
	}

	class GotoCallback implements Runnable
	{
		/**
		 * Shadows the outer activePage with the page captured at post time.
		 */
		XPage activePage;
		Class pageClass;
		
		GotoCallback(XPage prnt, Class cls) 
		{ 
			activePage = prnt; 
			pageClass = cls;
		}
		
		public void run()
		{
			activePage.doLeave();
			activePage.go_to(pageClass);
		}
	}

	/**
	 * One shared instance keeps state only for the most recent dialog; a new open replaces the
	 * button map, cancel code and continuation.
	 */
	static final class StdDialog  implements DialogInterface.OnClickListener, 
	      							  DialogInterface.OnCancelListener
	{
		private int cancelCode;
		private String buttonMap;
		private XContinuation continuation;
		
		public void open(XActivity context, String title, String message, String buttons, String def, XContinuation k)
		{
			buttonMap = buttons;
			// The default button's position in the map: with "yn", def "n" gives 1 (same as No)
			// and "y" gives 0; a def not found gives -1.
			cancelCode = buttonMap.indexOf(def);
			continuation = k;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// "yn" in any case gives Yes and No buttons; any other string gives only OK.
			if( buttons.compareToIgnoreCase("yn")==0 )
			{
				builder.setPositiveButton("Yes", this);
				builder.setNegativeButton("No", this);
			}
			else
			{
				builder.setPositiveButton("OK", this);
			}
			builder.setOnCancelListener(this);
			builder.setCancelable(true);
			builder.setMessage(message);
			builder.setTitle(title);
			builder.create().show();
		}
		
		public void onClick(DialogInterface dialog, int bid)
		{
			// Clicks are ignored until a callback is attached; Yes and OK map to 0, No to 1, and
			// any other button to -1.
			if( continuation.callback != null )
			{
				continuation.retcode = -1;
				switch( bid )
				{
				case DialogInterface.BUTTON_POSITIVE:	continuation.retcode = 0; break;
				case DialogInterface.BUTTON_NEGATIVE:	continuation.retcode = 1; break;
				}
				continuation.callback.run(continuation);
			}
		}
		
		public void onCancel(DialogInterface dialog)
		{
			if( continuation.callback != null )
			{
				// Back or an outside tap reports the default button's code.
				continuation.retcode = cancelCode;
				continuation.callback.run(continuation);
			}
		}
	}
	
	/**
	 * The dialog opens on the caller's thread, while message and progress values are stored and
	 * applied by run on the Handler thread, so each post shows the latest values.
	 */
	final class StatusManager implements Runnable, DialogInterface.OnCancelListener
	{
		private ProgressDialog statusDialog = null;
		public boolean active;
		public boolean userCancel;
		private String theMsg;
		private int theValue;
		private boolean determinate;
		
		public StatusManager(){}
		
		public synchronized void open(XActivity active, String msg)
		{
			determinate = false;
			userCancel = false;
			theMsg = "";
			theValue = -1;
			// The msg argument becomes the dialog title; the dialog starts indeterminate and
			// cancelable, with this as its cancel listener.
			statusDialog = ProgressDialog.show(active, msg, "", true, true, this);
		}
		
		public boolean isOpen() { return( statusDialog!=null ); }
		
		public synchronized void setMessage(String msg)
		{
			theMsg = msg;
			queue.post(this);
		}

		public synchronized void setProgress(int p)
		{
			theValue = p;
			queue.post(this);
		}
		
		public synchronized void close()
		{
			// Posted so updates already in the queue apply first; clearing the reference makes
			// isOpen false.
			queue.post(new Runnable() { 
				public void run()
				{					
					if (statusDialog != null && statusDialog.isShowing())
					{
						statusDialog.dismiss();
						statusDialog = null;
					}
				}
			});
		}
		
		public synchronized void onCancel(DialogInterface dialog)
		{
			userCancel = true;
			// Dropping the reference makes isOpen false and makes queued updates skip the dialog.
			statusDialog = null;
		}
		
		public void run() 
		{
			if( statusDialog!=null )
			{
				statusDialog.setMessage(theMsg);
				if( determinate )
					statusDialog.setProgress(theValue);
				else
				if( theValue>=0 )
				{
					determinate = true;
					statusDialog.setIndeterminate(false);
					statusDialog.setProgress(theValue);
				}
			}
		}
	}

	/**
	 * Builds four Paint caches, one entry per base size. Script fonts are 4 smaller (14 becomes 10
	 * times density), and italics use a text skew rather than an italic typeface.
	 */
	protected void realizeApp()
	{
		
		Resources rscs = getResources();
		DisplayMetrics dm = rscs.getDisplayMetrics();

		dipScale = dm.density;
		
		// Create the font caches
		normalFonts = new Vector<Paint>(fontSizes.length);
		boldFonts = new Vector<Paint>(fontSizes.length);
		italicFonts = new Vector<Paint>(fontSizes.length);
		scriptFonts = new Vector<Paint>(fontSizes.length);
		
		for( int i=0; i<fontSizes.length; i++ )
		{
			Paint p;
			
			p = new Paint();
			p.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
			p.setTextSize(fontSizes[i]*dm.density);
			normalFonts.add(p);
			
			p = new Paint();
			p.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
			p.setTextSize((fontSizes[i]-4)*dm.density);
			scriptFonts.add(p);

			p = new Paint();
			p.setTypeface(Typeface.DEFAULT_BOLD);
			p.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
			p.setTextSize(fontSizes[i]*dm.density);
			boldFonts.add(p);
			
			p = new Paint();
			p.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
			p.setTextSize(fontSizes[i]*dm.density);
			p.setTextSkewX(-0.25f);
			italicFonts.add(p);
		}
		
		defaultPaint = normalFonts.elementAt(0);
		Paint.FontMetrics fm = defaultPaint.getFontMetrics();
		// ascent is negative, so this is descent plus the ascent's magnitude minus bottom,
		// measured at the smallest size.
		defaultBaseline = fm.descent-fm.ascent-fm.bottom;
		
		boldPaint = boldFonts.elementAt(0);
		fm = boldPaint.getFontMetrics();
		boldBaseline = fm.descent-fm.ascent-fm.bottom;
		
		italicPaint = italicFonts.elementAt(0);
		fm = italicPaint.getFontMetrics();
		italicBaseline = fm.descent-fm.ascent-fm.bottom;
		
		Xgui.richFontNo = 1;

	}
	
	//****************************************************************************
	//****************************** initialization ******************************
	//****************************************************************************
	protected abstract XPage xFirstPage();
	protected abstract void leave();
	
	//****************************************************************************
	//********************************** globals *********************************
	//****************************************************************************
	static public float dipScale;
	
	/**
	 * Points to the most recently constructed instance.
	 */
	static public XApp self;
	
	static public Vector<Paint> normalFonts;
	static public Vector<Paint> boldFonts;
	static public Vector<Paint> italicFonts;
	static public Vector<Paint> scriptFonts;
	
	static public Paint defaultPaint;
	static public float defaultBaseline;
	static public Paint boldPaint;
	static public float boldBaseline;
	static public Paint italicPaint;
	static public float italicBaseline;
	
	static public Drawable scrollUpImage;
	static public Drawable scrollDnImage;
	
	/**
	 * Shared scratch objects, created again by each constructor call.
	 */
	static public Paint fillPaint;
	static public Rect tmpRect;
}
