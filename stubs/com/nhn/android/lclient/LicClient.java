// Stand-in for the Naver app store licence client. No licence server can be reached here, so every
// check is refused: checkLicense answers NOT_LICENSED at once.
package com.nhn.android.lclient;

import android.content.Context;

public class LicClient {

	public static final int NOT_LICENSED = 15001;

	private static final LicClient instance = new LicClient();

	public static LicClient getInstance() {
		return instance;
	}

	public int checkLicense(Context context, String appCode, LicenseCheckListener listener) {
		return NOT_LICENSED;
	}

	public void requestNaverLogin(Context context) {
	}

	public static void openAppStoreInstallPage(Context context) {
	}

	public static boolean isAppStoreInstalled(Context context) {
		return false;
	}

	public static String getResultMessage(Context context, int resultCode) {
		return "The licence could not be verified (" + resultCode + ").";
	}
}
