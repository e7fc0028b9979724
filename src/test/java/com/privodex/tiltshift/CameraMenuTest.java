/*
 * Opens a 60 x 40 picture, red on the left half and blue on the right, and goes from the camera
 * menu to the manual and settings screens. It checks that back returns to a main screen that still
 * shows the picture, the right way round. In settings, the first row picks the save folder,
 * checked by a later save, and the next four rows start view intents with fixed data. The last
 * case gives the first link a fallback when its scheme has no handler.
 */
package com.privodex.tiltshift;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraMenuTest {

	/**
	 * Two colours on the two halves, so a picture that is lost, mirrored or replaced shows at its
	 * ends.
	 */
	private static final int RED = 0xFFCC2200, BLUE = 0xFF0033CC;

	private static void press(Activity a, int id) {
		View v = a.findViewById(id);
		// The menu's sub buttons are pressed by a touch down then up, not by a click.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** The activity the screen started last, built. */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails when the screen started some other activity.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** A red-left, blue-right picture opened, the camera menu's sub button pressed: the screen it starts. */
	private static <T extends Activity> T open(int sub, Class<T> cls) throws IOException {
		TestSupport.device(true);
		Activity_Main main = TestSupport.open(TestSupport.picture("p.png", 60, 40, (x, y) -> x < 30 ? RED : BLUE)).get();
		main.findViewById(R.id.main_button_camera).performClick();
		press(main, sub);
		return next(main, cls);
	}

	/** Back starts the main screen, which still shows the picture. */
	private static Activity_Main backShowsPicture(Activity screen) {
		screen.onBackPressed();
		Activity_Main main = next(screen, Activity_Main.class);
		Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.main_pic)).getDrawable()).getBitmap();
		// Row 20 is the middle row; column 0 must be red and column 59 blue, as the picture was
		// opened.
		assertEquals(RED, shown.getPixel(0, 20));
		assertEquals(BLUE, shown.getPixel(59, 20));
		return main;
	}

	@Test
	public void manualShowsTextAndBackKeepsPicture() throws IOException {
		Activity_Main_Manual manual = open(R.id.main_camera_user, Activity_Main_Manual.class);
		assertEquals(manual.getString(R.string.manual_text), ((TextView) manual.findViewById(R.id.manual_text)).getText().toString());
		backShowsPicture(manual);
	}

	@Test
	public void settingsBackKeepsPicture() throws IOException {
		backShowsPicture(open(R.id.main_camera_setting, Activity_Main_Setting.class));
	}

	@Test
	public void folderChoiceIsWhereNextSaveWrites() throws IOException {
		Activity_Main_Setting setting = open(R.id.main_camera_setting, Activity_Main_Setting.class);
		ListView menu = setting.findViewById(R.id.setting_listview);
		// Row 0 of the settings list opens the folder choice.
		menu.performItemClick(null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView rows = dialog.getListView();
		// Two folders to choose from, the first one checked as long as nothing was picked.
		assertEquals(2, rows.getCount());
		assertEquals(0, rows.getCheckedItemPosition());
		// Picking a row closes the dialog at once.
		rows.performItemClick(null, 1, 1);
		assertFalse(dialog.isShowing());

		// The choice must outlast leaving settings and coming back to a new main screen.
		Activity_Main main = backShowsPicture(setting);
		main.findViewById(R.id.main_button_save).performClick();
		press(main, R.id.main_save_save);
		// The save after choosing row 1 writes exactly one file to DCIM/Camera under external
		// storage.
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").list().length);
	}

	@Test
	public void linksOpenTheirAddresses() throws IOException {
		Activity_Main_Setting setting = open(R.id.main_camera_setting, Activity_Main_Setting.class);
		ListView menu = setting.findViewById(R.id.setting_listview);
		// The data each of rows 1 to 4 must start, in row order.
		String[] links = {"vnd.youtube:zD1tx1oD9i0", "https://www.facebook.com/ExampleStudio", "http://www.studio.example", "market://search?q=ExampleStudio&c=apps"};
		for (int i = 1; i <= 4; i++) {
			menu.performItemClick(null, i, i);
			Intent intent = shadowOf(setting).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(links[i - 1], intent.getDataString());
		}
		// Where nothing handles the youtube scheme, the video's web address.
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=zD1tx1oD9i0"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(setting.getPackageManager()).addResolveInfoForIntent(web, browser);
		// With activity checking on, starting an intent nothing resolves fails, so row 1's first
		// intent cannot start and the screen must go on to the registered web intent.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		menu.performItemClick(null, 1, 1);
		// Compared by data alone, since the browser's component is set only in the resolve info.
		assertEquals(web.getData(), shadowOf(setting).getNextStartedActivity().getData());
	}
}
