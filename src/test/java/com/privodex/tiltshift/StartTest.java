/*
 * Three launch checks run under Robolectric, each on a fresh device state. Every test first calls
 * TestSupport.device, which resets the app's statics and sets PictureController.isAllow, so the
 * outcome depends on that flag. After building the activity, TestSupport.idle drains the main
 * looper so that posted work, such as showing a dialog, has run before anything is asserted.
 */
package com.privodex.tiltshift;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.privodex.tiltshift_sub.PictureController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartWithoutLicenceEndsInRefusal() {
		TestSupport.device(false);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Robolectric.buildActivity(Activity_Main.class, launch).setup();
		// Without this idle, the latest alert dialog could still be unset when it is read below.
		TestSupport.idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		TextView message = dialog.findViewById(android.R.id.message);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lvl_fail), message.getText().toString());
		// The refusal must leave the licence flag false, not merely show the message.
		assertFalse(PictureController.isAllow);
	}

	@Test
	public void allowedStartShowsCameraMenu() {
		// isAllow starts true here, so the test expects no alert dialog at all.
		TestSupport.device(true);
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		TestSupport.idle();

		assertTrue(main.findViewById(R.id.main_button_camera).isSelected());
		assertEquals(View.VISIBLE, main.findViewById(R.id.flipper_SubMenu).getVisibility());
		assertEquals(0, ((ViewFlipper) main.findViewById(R.id.flipper_SubMenu)).getDisplayedChild());
		for (int id : new int[] {R.id.main_button_crop, R.id.main_button_blur, R.id.main_button_color, R.id.main_button_border, R.id.main_button_save})
			assertFalse(main.findViewById(id).isSelected());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.empty_view).getVisibility());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void everyScreenStaysInPortrait() throws Exception {
		ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.privodex.tiltshift", PackageManager.GET_ACTIVITIES).activities;
		// The manifest is expected to declare exactly ten activities; adding or removing one means
		// changing this count, and each new one must also be portrait.
		assertEquals(10, screens.length);
		for (ActivityInfo screen : screens)
			assertEquals(screen.name, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.screenOrientation);
	}
}
