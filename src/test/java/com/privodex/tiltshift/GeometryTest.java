/*
 * Robolectric tests for the crop menu's two screens, Activity_Crop_Rotate and Activity_Crop_Crop.
 * Each test opens a picture through the main screen, drives the screen with its listeners or with
 * touch events on the picture view, then applies or leaves. It then checks PictureController's
 * size and the full-size bitmap, pixel by pixel, against a colour function of position. open uses
 * a small 40 x 30 picture; openFullSize first picks the last row of the size list, for a picture
 * large enough to have a smaller preview.
 */
package com.privodex.tiltshift;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.privodex.tiltshift_sub.PictureController;
import com.privodex.tiltshift_sub.UndoRedo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeometryTest {

	private static final int W = 40, H = 30;
	/**
	 * Each pixel's colour encodes its place: red is 6x and green is 8y, at most 234 and 232 for W
	 * = 40 and H = 30. No channel passes 255, and a wrong pixel tells where it came from.
	 */
	private static final TestSupport.Colour SOURCE = (x, y) -> Color.rgb(x * 6, y * 8, 90);
	/** SOURCE turned clockwise, H x W */
	private static final TestSupport.Colour TURNED = (x, y) -> SOURCE.at(y, H - 1 - x);

	/** A W x H picture opened on the main screen, then the crop menu's sub button pressed. */
	private static <T extends Activity> T open(Class<T> cls, int subButton) throws Exception {
		TestSupport.device(true);
		// The picture is opened on the main screen before the crop menu is used.
		return sub(TestSupport.open(TestSupport.picture("geometry.png", W, H, SOURCE)).get(), cls, subButton);
	}

	/** The same with a picture that offers several sizes, opened at its full size. */
	private static <T extends Activity> T openFullSize(Class<T> cls, int subButton, File picture) {
		ActivityController<Activity_Main> main = TestSupport.open(picture);
		ListView sizes = TestSupport.sizeList();
		// The last row of the size list is clicked; idle then runs the work the click leaves
		// pending.
		sizes.getAdapter().getView(sizes.getCount() - 1, null, sizes).performClick();
		TestSupport.idle();
		return sub(main.get(), cls, subButton);
	}

	private static <T extends Activity> T sub(Activity main, Class<T> cls, int subButton) {
		// The crop button opens the menu; its entry is pressed and released with touch events, and
		// the screen is built from the intent the main screen then started.
		main.findViewById(R.id.main_button_crop).performClick();
		View sub = main.findViewById(subButton);
		sub.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
		sub.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 0));
		return Robolectric.buildActivity(cls, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static MotionEvent touch(int action, float x, float y) {
		// Down time 0 and event time now; x and y are in the view's own coordinates.
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
	}

	private static void assertPicture(int w, int h, TestSupport.Colour expected) {
		// Checks the size PictureController reports and every full-size pixel; a mismatch names
		// its x,y.
		assertEquals(w, PictureController.width);
		assertEquals(h, PictureController.height);
		assertPixels(TestSupport.fullSize(), expected);
	}

	private static void assertPixels(Bitmap bm, TestSupport.Colour expected) {
		for (int y = 0; y < bm.getHeight(); y++)
			for (int x = 0; x < bm.getWidth(); x++) assertEquals(x + "," + y, expected.at(x, y), bm.getPixel(x, y));
	}

	@Test
	public void turnRightAndApplyTurnsClockwise() throws Exception {
		Activity_Crop_Rotate rotate = open(Activity_Crop_Rotate.class, R.id.main_crop_rotate);
		rotate.rotate_button_right_listener(null);
		rotate.rotate_button_apply_listener(null);
		TestSupport.idle();

		// Turning clockwise swaps the sides to 30 x 40. TURNED(x, y) = SOURCE(y, H - 1 - x), so
		// the new top-left pixel is SOURCE(0, 29), the old bottom-left one.
		assertPicture(H, W, TURNED);
		// The preview turns too: its width becomes H.
		assertEquals(H, PictureController.preview_width);
		// Two undo steps: one before the turn and the turn itself.
		assertEquals(2, UndoRedo.list.size());
	}

	@Test
	public void flipMirrorsAndStraighteningFillsTheFrame() throws Exception {
		// the flip of the turned picture, which apply makes before it turns
		Activity_Crop_Rotate rotate = open(Activity_Crop_Rotate.class, R.id.main_crop_rotate);
		rotate.rotate_button_right_listener(null);
		rotate.rotate_button_flip_h_listener(null);
		rotate.rotate_button_apply_listener(null);
		TestSupport.idle();
		// Each row of the turned picture is read right to left: the new pixel (0, y) is TURNED(29,
		// y).
		assertPicture(H, W, (x, y) -> TURNED.at(H - 1 - x, y));

		// A second screen, where the rotate slider is moved and applied without a turn; the size
		// stays 40 x 30.
		rotate = open(Activity_Crop_Rotate.class, R.id.main_crop_rotate);
		((SeekBar) rotate.findViewById(R.id.rotate_seekbar)).setProgress(45 + 10);
		// a frame on the screen, as the device draws it, where the view works out its ratio
		View screen = rotate.getWindow().getDecorView();
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		rotate.rotate_button_apply_listener(null);
		TestSupport.idle();
		assertEquals(W, PictureController.width);
		assertEquals(H, PictureController.height);
		Bitmap full = TestSupport.fullSize();
		// Alpha 255 at every corner means no empty background shows after the turn, because the
		// picture was enlarged to cover the frame.
		for (int[] c : new int[][] {{0, 0}, {W - 1, 0}, {0, H - 1}, {W - 1, H - 1}})
			assertEquals(255, Color.alpha(full.getPixel(c[0], c[1])));
		// just enlarged enough: the top right corner and the bottom left one lie on the turned edges
		assertTrue(Color.green(full.getPixel(W - 1, 0)) < 16);
		// As above, green is 8 per source row: under 16 is row 0 or 1, and over 8 * 28 = 224 is
		// row 29.
		assertTrue(Color.green(full.getPixel(0, H - 1)) > 8 * (H - 2));
	}

	@Test
	public void frameDraggedPastTheEdgeCutsTheRightHalf() throws Exception {
		Activity_Crop_Crop crop = open(Activity_Crop_Crop.class, R.id.main_crop_crop);
		View picture = crop.findViewById(R.id.crop_picture);
		// from the middle above the picture to beyond its bottom right corner
		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, picture.getWidth() / 2f, 0));
		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, picture.getWidth() + 50, picture.getHeight() + 50));
		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, picture.getWidth() + 50, picture.getHeight() + 50));
		crop.crop_button_apply_listener(null);
		TestSupport.idle();

		// The touches outside the picture are held to its edges, so the frame is the right half:
		// full-size pixel x is source column 20 + x, for all 30 rows.
		assertPicture(W / 2, H, (x, y) -> SOURCE.at(W / 2 + x, y));
		assertEquals(2, UndoRedo.list.size());
		// The main screen built from the crop screen's intent shows the cropped pixels too.
		Activity main = Robolectric.buildActivity(Activity_Main.class, shadowOf(crop).getNextStartedActivity()).setup().get();
		assertPixels(((BitmapDrawable) ((ImageView) main.findViewById(R.id.main_pic)).getDrawable()).getBitmap(), (x, y) -> SOURCE.at(W / 2 + x, y));
	}

	@Test
	public void portraitFrameDraggedToTheBottomEdgeCutsToThatEdge() throws Exception {
		// 500 x 750 has a 426 x 640 preview, its width rounded down
		TestSupport.Colour portrait = (x, y) -> Color.rgb(x % 256, y % 256, 90);
		TestSupport.device(true);
		Activity_Crop_Crop crop = openFullSize(Activity_Crop_Crop.class, R.id.main_crop_crop, TestSupport.picture("portrait.png", 500, 750, portrait));
		View picture = crop.findViewById(R.id.crop_picture);
		// The preview's rectangle, mapped through the image matrix, gives where it lies in the
		// view, so touches can aim at preview pixels.
		RectF shown = new RectF(0, 0, 426, 640);
		((ImageView) picture).getImageMatrix().mapRect(shown);
		// Down on preview pixel (100, 500), then up past the bottom right corner.
		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, shown.left + shown.width() * 100 / 426, shown.top + shown.height() * 500 / 640));
		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, picture.getWidth() + 50, picture.getHeight() + 50));
		crop.crop_button_apply_listener(null);
		TestSupport.idle();

		// From preview to full size, 100 * 500 / 426 is about 117.4 and 500 * 750 / 640 is about
		// 585.9, which the crop takes as 117 and 586. The frame ends at the last pixel, (499,
		// 749).
		assertEquals(500 - 117, PictureController.width);
		assertEquals(750 - 586, PictureController.height);
		Bitmap full = TestSupport.fullSize();
		assertEquals(portrait.at(117, 586), full.getPixel(0, 0));
		assertEquals(portrait.at(499, 749), full.getPixel(500 - 117 - 1, 750 - 586 - 1));
	}

	@Test
	public void resetAfterAFullWidthCropGivesTheLoadedPicture() throws Exception {
		Activity_Crop_Crop crop = open(Activity_Crop_Crop.class, R.id.main_crop_crop);
		View picture = crop.findViewById(R.id.crop_picture);
		RectF shown = new RectF(0, 0, W, H);
		((ImageView) picture).getImageMatrix().mapRect(shown);
		// Down above and left of the picture, and up past its right side a third of the way down
		// the shown picture: a crop of every column and the top H / 3 = 10 rows.
		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, -50, -50));
		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, picture.getWidth() + 50, shown.top + shown.height() / 3));
		crop.crop_button_apply_listener(null);
		TestSupport.idle();
		assertPicture(W, H / 3, SOURCE);

		Activity main = Robolectric.buildActivity(Activity_Main.class, shadowOf(crop).getNextStartedActivity()).setup().get();
		// Reset, once confirmed, reloads the picture's file, so the full 40 x 30 comes back.
		main.findViewById(R.id.main_reset).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertPicture(W, H, SOURCE);
	}

	@Test
	public void cancelAndBackLeaveThePicture() throws Exception {
		Activity_Crop_Rotate rotate = open(Activity_Crop_Rotate.class, R.id.main_crop_rotate);
		// The turn and the vertical flip are only pending: cancel leaves the size, the full-size
		// pixels and the preview buffer as loaded.
		rotate.rotate_button_right_listener(null);
		rotate.rotate_button_flip_v_listener(null);
		rotate.rotate_button_cancel_listener(null);
		assertPicture(W, H, SOURCE);
		Bitmap preview = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		Juliet.getPreviewIndex(W, H, preview);
		assertPixels(preview, SOURCE);

		Activity_Crop_Crop crop = open(Activity_Crop_Crop.class, R.id.main_crop_crop);
		View picture = crop.findViewById(R.id.crop_picture);
		// A crop frame over the whole view, then back: nothing is applied and no undo step is
		// recorded.
		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, picture.getWidth(), picture.getHeight()));
		crop.onBackPressed();
		TestSupport.idle();
		assertPicture(W, H, SOURCE);
		assertEquals(0, UndoRedo.list.size());
	}
}
