/*
 * Builds the border screen from the main screen with Robolectric, picks a style and size, applies
 * or cancels, and reads the full-size picture afterwards. Each case starts from a one-colour blue
 * picture, so a frame shows as pixels that differ from it near the edges while the centre stays
 * blue. The undo list size shows whether the step was kept.
 */
package com.privodex.tiltshift;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.privodex.tiltshift_sub.UndoRedo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BorderTest {

	/**
	 * Opaque, and unlike the white, black and pattern frame colours, so every checked pixel tells
	 * frame from picture.
	 */
	private static final int BLUE = 0xFF336699;

	/** A 600 x 300 blue picture opened, the border sub button pressed: the frame screen the main screen starts. */
	private static Activity_Border_LiveBorder frame() throws IOException {
		TestSupport.device(true);
		Activity_Main main = TestSupport.open(TestSupport.picture("p.png", 600, 300, (x, y) -> BLUE)).get();
		main.findViewById(R.id.main_button_border).performClick();
		View sub = main.findViewById(R.id.main_border_border);
		// The sub button is pressed with a touch down then up at (0, 0) rather than a click.
		sub.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		sub.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The frame screen is built from the very intent the main screen started, so it gets that
		// intent's extras.
		Intent intent = shadowOf(main).getNextStartedActivity();
		Activity_Border_LiveBorder frame = Robolectric.buildActivity(Activity_Border_LiveBorder.class, intent).setup().get();
		TestSupport.idle();
		return frame;
	}

	private static Bitmap backToMain(Activity_Border_LiveBorder frame) {
		TestSupport.idle();
		// Both apply and cancel must end by starting the main screen; anything else fails here.
		assertEquals(Activity_Main.class.getName(), shadowOf(frame).getNextStartedActivity().getComponent().getClassName());
		return TestSupport.fullSize();
	}

	/** Style picked, size slider set, applied: the full-size picture afterwards. */
	private static Bitmap apply(int style, int size) throws IOException {
		Activity_Border_LiveBorder frame = frame();
		((SeekBar) frame.findViewById(R.id.border_size_seekbar)).setProgress(size);
		((ViewGroup) frame.findViewById(R.id.border_layout)).getChildAt(style).performClick();
		// Called with a null view, so the listener must not use its argument.
		frame.border_button_apply_listener(null);
		return backToMain(frame);
	}

	@Test
	public void whitePlainFramesEdgesAtSliderWidthAndKeepsCentre() throws IOException {
		// 9% of the 600 px width at 50%: 27 px on every side.
		Bitmap bm = apply(1, 50);
		// A 27 px frame covers x 0 to 26 and 573 to 599, y 0 to 26 and 273 to 299; these points
		// lie 2 px inside it.
		for (int[] p : new int[][] {{25, 150}, {574, 150}, {300, 25}, {300, 274}})
			assertEquals(Color.WHITE, bm.getPixel(p[0], p[1]));
		// Two pixels past the frame on each side, plus the centre, must still be the picture.
		for (int[] p : new int[][] {{29, 150}, {570, 150}, {300, 29}, {300, 270}, {300, 150}})
			assertEquals(BLUE, bm.getPixel(p[0], p[1]));
		// Apply leaves two undo steps, where cancel leaves none.
		assertEquals(2, UndoRedo.list.size());
	}

	@Test
	public void filmFramesOnlyTopAndBottom() throws IOException {
		// 40% of the 300 px height at 20%: 24 px.
		Bitmap bm = apply(4, 20);
		// A 24 px band covers y 0 to 23 and 276 to 299, so rows 20 and 279 are inside it.
		assertEquals(Color.BLACK, bm.getPixel(300, 20));
		assertEquals(Color.BLACK, bm.getPixel(300, 279));
		// Columns near the left and right edges stay blue: this style frames no sides.
		assertEquals(BLUE, bm.getPixel(3, 150));
		assertEquals(BLUE, bm.getPixel(596, 150));
	}

	@Test
	public void patternFillsFrameWithItsColour() throws IOException {
		Bitmap bm = apply(6, 50);
		assertEquals(0xFFE53939, bm.getPixel(5, 150));
		assertEquals(0xFFE53939, bm.getPixel(300, 5));
	}

	@Test
	public void cancelLeavesPictureUnchanged() throws IOException {
		Activity_Border_LiveBorder frame = frame();
		((ViewGroup) frame.findViewById(R.id.border_layout)).getChildAt(1).performClick();
		frame.border_button_cancel_listener(null);
		assertEquals(BLUE, backToMain(frame).getPixel(5, 150));
		// Cancel keeps no undo step at all.
		assertEquals(0, UndoRedo.list.size());
	}
}
