// Stand-in for the Google Play licensing client (LVL): holds what the app hands it; obfuscates nothing.
package com.google.android.vending.licensing;

public class AESObfuscator {

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
