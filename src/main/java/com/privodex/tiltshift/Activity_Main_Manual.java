package com.privodex.tiltshift;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Manual screen: the app's manual from string resources; back returns to the main screen.
 */
public class Activity_Main_Manual extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_manual);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	public void onBackPressed() {
		// As the settings screen does: Activity_Main is started again and rebuilds the picture
		// from the static PictureController and Juliet state.
		ScreenSteps.backToMain(this);
	}
}
