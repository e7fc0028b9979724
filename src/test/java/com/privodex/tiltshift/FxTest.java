/*
 * Robolectric tests for the filter screen, Activity_Blur_Fx, reached as a user reaches it: a
 * four-pixel picture is opened on the main screen, then the blur menu, then its fx entry. They
 * check that each thumbnail in the strip and the preview match that filter's own output, and that
 * the slider sets the effect's opacity. They also check that holding the picture or the compare
 * button shows the unfiltered picture, and what apply, cancel and back leave on the main screen
 * and in UndoRedo. Expected pixels come from filtered and run, which push pixels through Juliet's
 * preview buffer, apply one step and read them back; near then compares the channels within one
 * step.
 */
package com.privodex.tiltshift;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privodex.tiltshift_sub.FilterAdapter;
import com.privodex.tiltshift_sub.PictureController;
import com.privodex.tiltshift_sub.UndoRedo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FxTest {

	/**
	 * Opaque ARGB colours, with alpha byte 0xFF.
	 */
	private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;
	/** The picture: small enough that preview and thumbnail keep its pixels as they are. */
	private static final int[] PX = {RED, BLUE, 0xFF808080, 0xFFC86432};

	@Test
	public void opensWithThirtyThumbnailsThroughTheirFilters() throws Exception {
		Activity_Blur_Fx fx = openFx();
		LinearLayout strip = fx.findViewById(R.id.filter_layout);
		FilterAdapter filters = new FilterAdapter();
		// Thirty items, one for each entry of FilterAdapter.total and in the same order: item i
		// shows entry i's name and the thumbnail that entry's process makes of PX.
		assertEquals(30, strip.getChildCount());
		for (int i = 0; i < 30; i++) {
			View item = strip.getChildAt(i);
			String name = filters.total.get(i).filterName;
			assertEquals(name, ((TextView) item.findViewById(R.id.filter_txt)).getText().toString());
			int[] thumb = shown(item.findViewById(R.id.filter_img));
			// Each filter must change at least one of the four pixels, so the equality below
			// cannot pass with an untouched thumbnail.
			assertFalse(name, Arrays.equals(PX, thumb));
			assertArrayEquals(name, filtered(i, PX), thumb);
		}
	}

	@Test
	public void tapPreviewsSliderSetsOpacityHoldComparesSubTogglesPanel() throws Exception {
		// run replaces Juliet's preview buffer, so the expected B&W pixels are computed before the
		// screen is opened and starts working on its own picture.
		int[] bnw = filtered(2, PX);
		Activity_Blur_Fx fx = openFx();
		LinearLayout strip = fx.findViewById(R.id.filter_layout);
		ImageView effected = fx.findViewById(R.id.fx_effected_picture);
		View sub = fx.findViewById(R.id.fx_sub), info = fx.findViewById(R.id.fx_compare_info);
		// Choosing item 4 and then item 2 leaves the view with id 104 hidden and the one with id
		// 102 shown. The effected picture shows filter 2's output over the unchanged picture.
		strip.getChildAt(4).performClick();
		strip.getChildAt(2).performClick();
		assertEquals(View.INVISIBLE, fx.findViewById(104).getVisibility());
		assertEquals(View.VISIBLE, fx.findViewById(102).getVisibility());
		assertArrayEquals(bnw, shown(effected));
		assertArrayEquals(PX, shown(fx.findViewById(R.id.fx_original_picture)));
		assertEquals(View.VISIBLE, sub.getVisibility());

		SeekBar bar = fx.findViewById(R.id.fx_seekbar);
		TextView value = fx.findViewById(R.id.fx_value);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		// setProgress alone does not report the start or end of tracking, so the test calls both;
		// the value label shows only between them.
		drag.onStartTrackingTouch(bar);
		// Progress goes straight to the image alpha, 128 of 255, while the label shows it in
		// percent: 128 * 100 / 255 is about 50.2, shown as 50.
		bar.setProgress(128);
		assertEquals(View.VISIBLE, value.getVisibility());
		assertEquals(fx.getString(R.string.fx_progress_text) + " : 50", value.getText().toString());
		assertEquals(128, effected.getImageAlpha());
		drag.onStopTrackingTouch(bar);
		assertEquals(View.INVISIBLE, value.getVisibility());

		// Pressing either the effected picture or the compare button hides the effect, shows the
		// compare label and hides the sub panel until release, which restores all three.
		for (int id : new int[] {R.id.fx_effected_picture, R.id.fx_button_compare}) {
			touch(fx.findViewById(id), MotionEvent.ACTION_DOWN);
			assertEquals(View.INVISIBLE, effected.getVisibility());
			assertEquals(View.VISIBLE, info.getVisibility());
			assertEquals(View.INVISIBLE, sub.getVisibility());
			touch(fx.findViewById(id), MotionEvent.ACTION_UP);
			assertEquals(View.VISIBLE, effected.getVisibility());
			assertEquals(View.INVISIBLE, info.getVisibility());
			assertEquals(View.VISIBLE, sub.getVisibility());
		}
		// Each click of the sub button flips the panel's visibility.
		fx.findViewById(R.id.fx_button_sub).performClick();
		assertEquals(View.INVISIBLE, sub.getVisibility());
		fx.findViewById(R.id.fx_button_sub).performClick();
		assertEquals(View.VISIBLE, sub.getVisibility());
	}

	@Test
	public void applyRunsFullSizeBlendsByOpacityAndRecordsUndo() throws Exception {
		int[] bnw = filtered(2, PX);
		// 128 is half opacity (the midpoint); 155 leaves opacity 100, which must blend too.
		for (int progress : new int[] {128, 155}) {
			// A fresh screen for each progress value, since apply finishes the screen.
			Activity_Blur_Fx fx = openFx();
			((LinearLayout) fx.findViewById(R.id.filter_layout)).getChildAt(2).performClick();
			((SeekBar) fx.findViewById(R.id.fx_seekbar)).setProgress(progress);
			fx.fx_button_apply_listener(null);
			// idle is called before the result is read, so the work that apply leaves pending runs
			// first.
			TestSupport.idle();

			int[] result = pixels(TestSupport.fullSize()), blend = new int[PX.length];
			// Expected blend per channel, alpha included: (original * (255 - p) + filtered * p) /
			// 255. For p = 128, a channel of 255 over 0 gives 255 * 127 / 255 = 127; integer
			// division is why near allows one step.
			for (int i = 0; i < PX.length; i++)
				for (int s = 0; s < 32; s += 8) blend[i] |= ((PX[i] >>> s & 0xff) * (255 - progress) + (bnw[i] >>> s & 0xff) * progress) / 255 << s;
			near(blend, result);
			// Two undo steps, an earlier one and the applied B&W step, with currentIndex on the
			// newer one.
			assertEquals(2, UndoRedo.list.size());
			assertEquals("B&W", UndoRedo.list.get(1).function);
			assertEquals(1, UndoRedo.currentIndex);
			// The main screen built from the intent that apply starts shows the same pixels as the
			// full-size result.
			assertArrayEquals(result, shown(backOnMain(fx).findViewById(R.id.main_pic)));
		}
	}

	@Test
	public void cancelBackAndApplyWithoutFilterLeaveThePicture() throws Exception {
		// way 0 cancels and way 1 presses back, both after choosing B&W; way 2 applies with no
		// filter chosen. Each must finish the screen, show PX unchanged on the main screen and
		// record no undo step.
		for (int way = 0; way < 3; way++) {
			Activity_Blur_Fx fx = openFx();
			if (way < 2) ((LinearLayout) fx.findViewById(R.id.filter_layout)).getChildAt(2).performClick();
			if (way == 0) fx.fx_button_cancel_listener(null);
			else if (way == 1) fx.onBackPressed();
			else {
				fx.fx_button_apply_listener(null);
				TestSupport.idle();
			}
			assertTrue(fx.isFinishing());
			assertArrayEquals(PX, shown(backOnMain(fx).findViewById(R.id.main_pic)));
			assertEquals(0, UndoRedo.list.size());
		}
	}

	@Test
	public void withoutPictureClearsAndReturnsToMain() {
		TestSupport.device(true);
		// Built straight away, without the main screen opening a picture first: the screen
		// finishes at once, clears PictureController.isAllow and starts Activity_Main.
		Activity_Blur_Fx fx = Robolectric.buildActivity(Activity_Blur_Fx.class).setup().get();
		assertTrue(fx.isFinishing());
		assertFalse(PictureController.isAllow);
		assertEquals(Activity_Main.class.getName(), shadowOf(fx).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void grayAndSepiaGiveLuminanceAndWarmBrown() {
		// 0.299 * 200 + 0.587 * 100 + 0.114 * 50 = 124
		assertArrayEquals(new int[] {0xFF7C7C7C}, filtered(2, 0xFFC86432));
		// Sepia: grey, pure red and cyan all come out with red above green above blue, the warm
		// brown order.
		for (int c : filtered(3, 0xFF808080, RED, 0xFF00FFFF))
			assertTrue(Integer.toHexString(c), (c >> 16 & 0xff) > (c >> 8 & 0xff) && (c >> 8 & 0xff) > (c & 0xff));
	}

	@Test
	public void splashesKeepTheirColourAndGrayTheRest() {
		// Expected greys use the same weights: 0.299 * 255 = 76.2 gives 0x4C for red, and 0.114 *
		// 255 = 29.1 gives 0x1D for blue. Filter 4 keeps red, 5 keeps green and 6 keeps blue,
		// greying every other pixel.
		int redGray = 0xFF4C4C4C, blueGray = 0xFF1D1D1D;
		assertArrayEquals(new int[] {RED, blueGray}, filtered(4, RED, BLUE));
		assertArrayEquals(new int[] {redGray, blueGray, 0xFF00FF00}, filtered(5, RED, BLUE, 0xFF00FF00));
		assertArrayEquals(new int[] {redGray, BLUE}, filtered(6, RED, BLUE));
	}

	@Test
	public void overlayScreenAndExclusionOnKnownPixels() {
		// A dark and a light grey base; near allows one step per channel for rounding in each
		// blend.
		int[] base = {0xFF333333, 0xFFCCCCCC};
		near(new int[] {0xFF660033, 0xFFFF99CC}, run(() -> Juliet.setOverlayRGB(0, 100, 255, 0, 128), base));
		near(new int[] {0xFFFF3399, 0xFFFFCCE6}, run(() -> Juliet.setScreenRGB(0, 100, 255, 0, 128), base));
		near(new int[] {0xFFCC3380, 0xFF33CC7F}, run(() -> Juliet.setExclusionIndex(0, 100, 255, 0, 128), base));
	}

	/** The Fx screen as the user reaches it: picture opened, blur menu, its fx button. */
	private static Activity_Blur_Fx openFx() throws Exception {
		TestSupport.device(true);
		// A 4 x 1 picture whose pixel x is PX[x].
		Activity_Main main = TestSupport.open(TestSupport.picture("fx.png", PX.length, 1, (x, y) -> PX[x])).get();
		// The blur button opens its menu; the fx entry is then pressed and released with touch
		// events instead of performClick.
		main.findViewById(R.id.main_button_blur).performClick();
		touch(main.findViewById(R.id.main_blur_fx), MotionEvent.ACTION_DOWN);
		touch(main.findViewById(R.id.main_blur_fx), MotionEvent.ACTION_UP);
		// The Fx screen is built from the intent the main screen started, so it receives what the
		// main screen passed.
		return Robolectric.buildActivity(Activity_Blur_Fx.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static Activity_Main backOnMain(Activity_Blur_Fx fx) {
		// Asserts that the screen started Activity_Main, then builds that screen from the same
		// intent so its main_pic can be read.
		Intent next = shadowOf(fx).getNextStartedActivity();
		assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(Activity_Main.class, next).setup().get();
	}

	private static void touch(View v, int action) {
		// A single event at (0, 0) with time 0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	/** The pixels through filter number i + 1, run on the preview buffer. */
	private static int[] filtered(int i, int... px) {
		// A fresh FilterAdapter on each call; the method reference binds entry i before run loads
		// the pixels.
		return run(new FilterAdapter().total.get(i)::process, px);
	}

	private static int[] run(Runnable step, int... px) {
		// The pixels become a one-row bitmap. setPreviewIndex loads it into Juliet's preview
		// buffer, step works on that buffer, and getPreviewIndex writes the result back into the
		// same bitmap, whose pixels are returned.
		Bitmap bm = Bitmap.createBitmap(px.length, 1, Bitmap.Config.ARGB_8888);
		bm.setPixels(px, 0, px.length, 0, 0, px.length, 1);
		Juliet.setPreviewIndex(bm);
		step.run();
		Juliet.getPreviewIndex(px.length, 1, bm);
		return pixels(bm);
	}

	private static int[] shown(ImageView v) {
		// Assumes the view holds a BitmapDrawable; any other drawable throws ClassCastException.
		return pixels(((BitmapDrawable) v.getDrawable()).getBitmap());
	}

	private static int[] pixels(Bitmap bm) {
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		// Row-major, with the stride equal to the width.
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		return px;
	}

	/** Every channel within one step, as rounding allows. */
	private static void near(int[] expected, int[] actual) {
		// Shifts 0 to 24 cover blue, green, red and alpha; each may differ by at most 1.
		assertEquals(expected.length, actual.length);
		for (int i = 0; i < expected.length; i++)
			for (int s = 0; s < 32; s += 8)
				assertTrue(Integer.toHexString(expected[i]) + " " + Integer.toHexString(actual[i]), Math.abs((expected[i] >>> s & 0xff) - (actual[i] >>> s & 0xff)) <= 1);
	}
}
