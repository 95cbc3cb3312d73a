package com.telsabex.xacute;

public final class Xdialog
{
	/**
	 * Shows the standard dialog through XApp.std_dialog, which suspends the caller by throwing the
	 * continuation; the caller reads the answer from its retcode when resumed (0 Yes/OK, 1 No).
	 */
	public static int std(XApp app, String title, String msg, String buttons, String def) throws XContinuation
	{
		return app.std_dialog(title, msg, buttons, def);
	}
}
