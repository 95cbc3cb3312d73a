/*
 * Stand-in for the Android Market licensing library (LVL): the obfuscator that
 * ServerManagedPolicy takes. It keeps and decodes nothing.
 */
package com.android.vending.licensing;

public class AESObfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
