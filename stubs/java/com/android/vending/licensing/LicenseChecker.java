/*
 * Stand-in for the Android Market licensing library (LVL), which no registry serves.
 * There is no licence server here: every check is refused. See README.md.
 */
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
	}

	/** Always answers that the application is not licensed. */
	public synchronized void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow();
	}
}
