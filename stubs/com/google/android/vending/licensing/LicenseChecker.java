// Stand-in for the Google Play licensing client (LVL). No licence server can be reached here, so
// every check is refused: checkAccess always answers dontAllow.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

	/** The reason LVL gives when the server says the user holds no licence. */
	public static final int NOT_LICENSED = 0x1;

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
	}

	public void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow(NOT_LICENSED);
	}
}
