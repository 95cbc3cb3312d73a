/*
 * Stand-in for the Android Market licensing library (LVL), which no registry serves.
 * Only the members that XActivity uses. See README.md.
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
	public void allow();
	public void dontAllow();
	public void applicationError(ApplicationErrorCode errorCode);

	public enum ApplicationErrorCode {
		INVALID_PACKAGE_NAME, NON_MATCHING_UID, NOT_MARKET_MANAGED, CHECK_IN_PROGRESS,
		INVALID_PUBLIC_KEY, MISSING_PERMISSION
	}
}
