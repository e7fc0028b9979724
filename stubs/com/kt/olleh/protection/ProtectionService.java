// Stand-in for KT olleh market's copy protection client. No licence server can be reached here,
// so every check is refused: verifyApp answers -1 (illegal copy).
package com.kt.olleh.protection;

import android.content.Context;

public class ProtectionService {

	private static final ProtectionService instance = new ProtectionService();

	public static ProtectionService getProtection() {
		return instance;
	}

	public int verifyApp(Context context) {
		return -1;
	}
}
