/*
 * Robolectric tests for the live blur screen. A 1000 x 500 checkerboard is opened at full size,
 * and the screen's touch view is driven with one- and two-finger events, each followed by a drawn
 * frame. After apply, the full-size bitmap is checked one 2 x 2 block at a time: sharp where the
 * chosen band or circle lay, grey elsewhere. Cancel, and a start with no picture, must both return
 * to the main screen and change nothing.
 */
package com.privodex.tiltshift;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.privodex.tiltshift_sub.MultiTouchVisualizerView;
import com.privodex.tiltshift_sub.PictureController;
import com.privodex.tiltshift_sub.UndoRedo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveBlurTest {

	/** Black and white squares of 2 px: sharp pixels are 0 or 255, blurred ones grey. */
	private static final TestSupport.Colour CHECKS = (x, y) -> (x / 2 + y / 2) % 2 == 0 ? 0xFF000000 : 0xFFFFFFFF;

	/** A 1000 x 500 picture opened at full size (preview 640 x 320), then the live blur screen,
	 *  where it is shown at 320 x 160 (the view's pixel is 3.125 full-size pixels). */
	private static Activity_Blur_Live_Blur open() throws Exception {
		TestSupport.device(true);
		Activity_Main main = TestSupport.open(TestSupport.picture("c.png", 1000, 500, CHECKS)).get();
		Dialog sizes = ShadowDialog.getLatestDialog();
		// The latest dialog's content holds the size list; row 1 is the full size.
		ListView list = (ListView) ((ViewGroup) sizes.findViewById(android.R.id.content)).getChildAt(0);
		list.getAdapter().getView(1, null, list).performClick();
		TestSupport.idle();
		main.findViewById(R.id.main_button_blur).performClick();
		View sub = main.findViewById(R.id.main_blur_basic_blur);
		// The basic blur entry is pressed and released with touch events; the main screen then
		// starts the live blur screen, which is built from that intent.
		sub.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		sub.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		return Robolectric.buildActivity(Activity_Blur_Live_Blur.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** One event with a pointer at each (x, y) pair, then a frame drawn, as the device does. */
	private static void touch(View v, int action, float... xy) {
		int n = xy.length / 2;
		// Pointer ids run from 0 to n - 1, in the order of the x, y pairs.
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = xy[2 * i];
			c[i].y = xy[2 * i + 1];
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
		// The frame is drawn into a throwaway bitmap of the view's size.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Applies, and returns the full-size result once back on the main screen. */
	private static Bitmap apply(Activity_Blur_Live_Blur live) {
		live.blur_button_apply_listener(null);
		TestSupport.idle();
		assertMainStarted(live);
		// Two undo steps after apply: one from before and the blur.
		assertEquals(2, UndoRedo.list.size());
		return TestSupport.fullSize();
	}

	private static void assertMainStarted(Activity live) {
		assertEquals(Activity_Main.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
		assertTrue(live.isFinishing());
	}

	private static void assertSharp(Bitmap full, int x, int y, boolean sharp) {
		for (int i = 0; i < 4; i++) {
			// i walks the 2 x 2 block at (x, y): (x, y), (x + 1, y), (x, y + 1), (x + 1, y + 1).
			// With x and y even, the block is one square of CHECKS.
			int px = full.getPixel(x + i % 2, y + i / 2);
			assertEquals(sharp, px == CHECKS.at(x + i % 2, y + i / 2));
			// A blurred pixel must be grey: its blue byte lies strictly between 60 and 195, well
			// away from 0 and 255.
			if (!sharp) assertTrue((px & 0xff) > 60 && (px & 0xff) < 195);
		}
	}

	@Test
	public void draggedAreaStaysSharpAtFullSizeAndFarAwayIsBlurred() throws Exception {
		for (int type : new int[] {R.id.blur_button_linear, R.id.blur_button_circle}) {
			Activity_Blur_Live_Blur live = open();
			live.findViewById(type).performClick();
			MultiTouchVisualizerView v = live.findViewById(R.id.blur_visualizer);
			// A drag of (120, 60): the centre ends at (280, 140), which is the middle of the 320 x
			// 160 view, (160, 80), moved by that much.
			touch(v, MotionEvent.ACTION_DOWN, 100, 60);
			touch(v, MotionEvent.ACTION_MOVE, 220, 120);
			touch(v, MotionEvent.ACTION_UP, 220, 120);
			assertEquals(280, v.curX, 0);
			assertEquals(140, v.curY, 0);
			Bitmap full = apply(live);
			// At full size the centre is 280 * 3.125 = 875 and 140 * 3.125 = 437.5, so the block
			// at (874, 436) sits on it. (10, 436), on the same rows, is inside a linear band that
			// spans the width but outside a circle; (10, 10) is outside both.
			assertSharp(full, 874, 436, true);
			assertSharp(full, 10, 436, type == R.id.blur_button_linear);
			assertSharp(full, 10, 10, false);
		}
	}

	@Test
	public void twoFingersTurnAndWidenTheBand() throws Exception {
		Activity_Blur_Live_Blur live = open();
		MultiTouchVisualizerView v = live.findViewById(R.id.blur_visualizer);
		touch(v, MotionEvent.ACTION_DOWN, 110, 80);
		touch(v, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 110, 80, 210, 80);
		touch(v, MotionEvent.ACTION_MOVE, 110, 30, 210, 130);
		touch(v, MotionEvent.ACTION_UP, 110, 30, 210, 130);
		// The fingers turned by 45 degrees and moved from 100 to 141.4 apart: the band (40 high
		// each side) turns with them and each side grows by half the change in half the distance.
		assertEquals(Math.PI / 4, v.curAngle, 1e-4);
		assertEquals(40 + (Math.hypot(100, 100) / 2 - 50) / 2, v.rect.height() / 2, 1e-3);
		Bitmap full = apply(live);
		// The fingers' middle, (160, 80), is (500, 250) at full size. (700, 450) is 200 away along
		// each axis, on the 45 degree line, so it stays sharp. (700, 50) lies across that line,
		// 200 * sqrt 2 / 3.125, about 90.5 view pixels away, past the half height of about 50.4.
		assertSharp(full, 700, 450, true);
		assertSharp(full, 700, 50, false);
	}

	@Test
	public void cancelLeavesThePictureAndNoPictureGoesBack() throws Exception {
		Activity_Blur_Live_Blur live = open();
		// The full-size and preview pixels are taken before any touch, to compare after cancel.
		Bitmap full = TestSupport.fullSize(), preview = Bitmap.createBitmap(640, 320, Bitmap.Config.ARGB_8888);
		Juliet.getPreviewIndex(640, 320, preview);
		MultiTouchVisualizerView v = live.findViewById(R.id.blur_visualizer);
		touch(v, MotionEvent.ACTION_DOWN, 100, 60);
		touch(v, MotionEvent.ACTION_MOVE, 20, 20);
		// Cancel comes after a move, with the finger still down.
		live.blur_button_cancel_listener(null);
		assertMainStarted(live);
		assertTrue(TestSupport.fullSize().sameAs(full));
		Bitmap after = Bitmap.createBitmap(640, 320, Bitmap.Config.ARGB_8888);
		Juliet.getPreviewIndex(640, 320, after);
		assertTrue(after.sameAs(preview));
		assertEquals(0, UndoRedo.list.size());

		// With hasBitmap cleared, a screen built without an intent finishes and starts the main
		// screen.
		PictureController.hasBitmap = false;
		assertMainStarted(Robolectric.buildActivity(Activity_Blur_Live_Blur.class).setup().get());
	}
}
