/*
 * Stand-in for the Android Market licensing library (LVL): the policy object that
 * LicenseChecker takes. It holds nothing, because the stand-in checker always refuses.
 */
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
