// Stand-in for the Naver app store licence client: the listener the app implements.
package com.nhn.android.lclient;

public interface LicenseCheckListener {

	void onLicenseCheckCompleted(int resultCode);
}
