/*
 * Opens a 41 x 31 picture of one colour, starts the colour screen for each of its three tools or
 * the vignetting screen, moves sliders, and applies or cancels. After the screen returns to the
 * main screen, it checks the full-size picture pixel by pixel and reads the name of the last undo
 * step. Applying with sliders at their start, or at zero, and cancelling must leave both the
 * full-size picture and Juliet's preview as they were.
 */
package com.privodex.tiltshift;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.privodex.tiltshift_sub.PictureController;
import com.privodex.tiltshift_sub.UndoRedo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The colour screen (Exposure, Color, White Balance) and the vignetting screen. */
@RunWith(RobolectricTestRunner.class)
public class ColorScreensTest {

	/**
	 * Red 60 and blue 120 sit well inside 0 to 255, so either can move up or down; grey 128 leaves
	 * room for darkening.
	 */
	private static final int BLUISH = Color.rgb(60, 90, 120), GREY = Color.rgb(128, 128, 128);
	/**
	 * In the order of names, sliders and signs below; the index picks all three together.
	 */
	private static final int[] TOOLS = {R.id.main_color_exposure, R.id.main_color_color, R.id.main_color_wb};

	/** A 41 x 31 picture of one colour opened on the main screen, then the screen its sub button starts. */
	private static <T extends Activity> T screen(Class<T> cls, int colour, int mainButton, int subButton) throws IOException {
		TestSupport.device(true);
		Activity_Main main = TestSupport.open(TestSupport.picture("p.png", 41, 31, (x, y) -> colour)).get();
		main.findViewById(mainButton).performClick();
		View sub = main.findViewById(subButton);
		// Touch at (1, 1), down then up, presses the sub button.
		sub.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		sub.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the posted work; the screen has gone back to the main screen. */
	private static void backOnMain(Activity screen) {
		TestSupport.idle();
		assertEquals(Activity_Main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The screen finished itself rather than staying under the main screen.
		assertTrue(screen.isFinishing());
	}

	/** The full-size picture and the preview are both still one colour. */
	private static void unchanged(int colour) {
		// The preview is read out of Juliet at its own size, apart from the full-size picture.
		Bitmap preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
		Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
		// The corner (0, 0), the centre (20, 15) and the far corner (40, 30) of the 41 x 31
		// picture.
		for (Bitmap bm : new Bitmap[] {TestSupport.fullSize(), preview})
			for (int[] p : new int[][] {{0, 0}, {20, 15}, {40, 30}}) assertEquals(colour, bm.getPixel(p[0], p[1]));
	}

	@Test
	public void eachColourToolChangesThePictureItsWay() throws IOException {
		String[] names = {"Exposure", "Color", "White Balance"};
		// brightness, saturation, warmth; the signs of the change of red and blue on a bluish picture.
		// The picture shown while moving is the one applied, made from the picture as it was, not
		// from the last one shown; holding it hides the change.
		int[] sliders = {R.id.color_seekbar_1, R.id.color_seekbar_2, R.id.color_seekbar_1};
		// Exposure raises both red and blue; colour at more saturation moves red, below the
		// average, down and blue, above it, up; warmth raises red and lowers blue.
		int[][] signs = {{1, 1}, {-1, 1}, {1, -1}};
		for (int i = 0; i < 3; i++) {
			Activity_Color_Color s = screen(Activity_Color_Color.class, BLUISH, R.id.main_button_color, TOOLS[i]);
			SeekBar bar = s.findViewById(sliders[i]);
			// Two moves, 40 then 50 steps past the middle: the picture shown after the second move
			// must match what apply keeps.
			bar.setProgress(bar.getMax() / 2 + 40);
			bar.setProgress(bar.getMax() / 2 + 50);
			ImageView shown = s.findViewById(R.id.color_effected_picture);
			int seen = ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(20, 15);
			// A touch down on the shown result hides it, so what lies beneath shows while the
			// finger is down.
			shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			assertEquals(View.INVISIBLE, shown.getVisibility());
			s.color_button_apply_listener(null);
			backOnMain(s);
			int p = TestSupport.fullSize().getPixel(20, 15);
			// The colour seen before apply must be exactly the full-size colour after it.
			assertEquals(names[i], seen, p);
			assertEquals(names[i], signs[i][0], Integer.signum(Color.red(p) - 60));
			assertEquals(names[i], signs[i][1], Integer.signum(Color.blue(p) - 120));
			// The newest undo step carries the tool's name.
			assertEquals(names[i], UndoRedo.list.get(UndoRedo.list.size() - 1).function);
		}
	}

	@Test
	public void colourSlidersAtStartAndCancelLeaveThePicture() throws IOException {
		// Runs 0 to 2 apply each tool untouched; runs 3 to 5 move slider 2 to 30 and cancel,
		// cycling the tools with i % 3.
		for (int i = 0; i < 6; i++) {
			Activity_Color_Color s = screen(Activity_Color_Color.class, BLUISH, R.id.main_button_color, TOOLS[i % 3]);
			if (i < 3) s.color_button_apply_listener(null);
			else {
				((SeekBar) s.findViewById(R.id.color_seekbar_2)).setProgress(30);
				s.color_button_cancel_listener(null);
			}
			backOnMain(s);
			unchanged(BLUISH);
		}
	}

	@Test
	public void vignettingDarkensTheCornersAndKeepsTheCentre() throws IOException {
		Activity_Border_Vignetting s = screen(Activity_Border_Vignetting.class, GREY, R.id.main_button_border, R.id.main_border_vignetting);
		((SeekBar) s.findViewById(R.id.vignetting_seekbar)).setProgress(50);
		s.vignetting_button_apply_listener(null);
		backOnMain(s);
		Bitmap full = TestSupport.fullSize();
		// The centre keeps its 128 red within 2.
		assertEquals(128, Color.red(full.getPixel(20, 15)), 2);
		// Each of the four corners drops below 100 red.
		for (int[] c : new int[][] {{0, 0}, {40, 0}, {0, 30}, {40, 30}}) assertTrue(Color.red(full.getPixel(c[0], c[1])) < 100);
		// Index 1 is the step after the one kept before the change.
		assertEquals("Vignetting", UndoRedo.list.get(1).function);
	}

	@Test
	public void vignettingAtStrengthZeroAndCancelLeaveThePicture() throws IOException {
		// Once applied at strength zero, once cancelled, both after moving the slider to 80.
		for (boolean cancel : new boolean[] {false, true}) {
			Activity_Border_Vignetting s = screen(Activity_Border_Vignetting.class, GREY, R.id.main_button_border, R.id.main_border_vignetting);
			SeekBar bar = s.findViewById(R.id.vignetting_seekbar);
			bar.setProgress(80);
			if (cancel) s.vignetting_button_cancel_listener(null);
			else {
				// Back to zero after 80: apply must use the slider's last value, not a picture
				// made on the way.
				bar.setProgress(0);
				s.vignetting_button_apply_listener(null);
			}
			backOnMain(s);
			unchanged(GREY);
		}
	}
}
