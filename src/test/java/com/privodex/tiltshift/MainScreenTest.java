/*
 * The tests put a picture on screen in one of several ways: a gallery or camera result, a shared
 * ACTION_SEND stream, or TestSupport.open. They then check the shown bitmap, the size dialog, the
 * menus, reset, save and share, the undo badges and the back press. Pictures come from files that
 * row registers in MediaStore with an orientation, so tests can also delete or update rows. edited
 * records an edit directly into UndoRedo and Juliet's buffers, as an apply does, and reopens the
 * main screen, which reads them. tick advances the main looper's clock to play out delays such as
 * the three-second save overlay.
 */
package com.privodex.tiltshift;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.privodex.tiltshift_sub.PictureController;
import com.privodex.tiltshift_sub.UndoRedo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Activity_Main as a user works it: opening a picture, then save, share, undo and back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff;
	/**
	 * Application context: its content resolver holds the MediaStore rows, and its "pref"
	 * preferences hold the folder and version settings.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.device(true);
	}

	// Opening a picture

	@Test
	public void galleryOpensContentAndFileResults() throws Exception {
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		// Orientation 90 shows the 4 x 3 red picture as 3 x 4.
		answerGallery(main, row(TestSupport.picture("g.png", 4, 3, (x, y) -> RED), 90));
		assertShows(main, 3, 4, RED);
		// A file Uri loads directly, at 5 x 2.
		answerGallery(main, Uri.fromFile(TestSupport.picture("h.png", 5, 2, (x, y) -> BLUE)));
		assertShows(main, 5, 2, BLUE);
		// A row that is gone: the newest picture in the store stands in; with none left, "Load fail".
		Uri gone = row(TestSupport.picture("x.png", 2, 2, (x, y) -> GREEN), 0);
		ctx.getContentResolver().delete(gone, null, null);
		// With its row deleted, the newest remaining image row is used: the red 4 x 3 one, shown
		// turned as before.
		answerGallery(main, gone);
		assertShows(main, 3, 4, RED);
		// With every row deleted, loading fails and says so in a toast.
		ctx.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);
		answerGallery(main, gone);
		assertEquals("Load fail. Plz try again. lol", ShadowToast.getTextOfLatestToast());
		// A file that is no picture is not loaded.
		File text = new File(Environment.getExternalStorageDirectory(), "t.txt");
		java.nio.file.Files.write(text.toPath(), "no picture".getBytes());
		// A text file fails to decode; the failure toast shows and the crop button stays
		// unselected.
		answerGallery(main, Uri.fromFile(text));
		assertEquals("사진 획득 실패", ShadowToast.getTextOfLatestToast());
		assertFalse(main.findViewById(R.id.main_button_crop).isSelected());
	}

	@Test
	public void cameraPictureWrittenToTheNewRowShows() throws Exception {
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		press(main, R.id.main_camera_take);
		// Take starts ACTION_IMAGE_CAPTURE with request code 1232 and an output Uri. The test
		// writes an 8 x 6 green JPEG there, as a camera would, and answers OK with no data, so the
		// picture is read from that Uri.
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
		assertEquals(1232, asked.requestCode);
		try (OutputStream out = ctx.getContentResolver().openOutputStream(asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			solid(8, 6, GREEN).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
		TestSupport.idle();
		assertShows(main, 8, 6, GREEN);
	}

	@Test
	public void sharedContentUriOpensAtStart() throws Exception {
		// Sharing a row at start opens it; the camera button is then selected.
		Activity_Main main = shared(row(TestSupport.picture("s.png", 6, 4, (x, y) -> BLUE), 0));
		assertShows(main, 6, 4, BLUE);
		assertTrue(main.findViewById(R.id.main_button_camera).isSelected());
	}

	@Test
	public void pictureSharedInAfterAnEditedOneStartsFresh() throws Exception {
		// An upside-down shared picture and two edits come first. Then a new picture opened
		// through TestSupport.open empties the undo list and clears the undo badge, and saving
		// writes the new 5 x 3 picture: green in columns 0 and 1, blue in columns 2 to 4.
		shared(row(TestSupport.picture("a.png", 8, 6, (x, y) -> RED), 180));
		edited(GREEN);
		Activity_Main main = edited(RED);
		main = TestSupport.open(TestSupport.picture("b.png", 5, 3, (x, y) -> x < 2 ? GREEN : BLUE)).get();
		assertTrue(UndoRedo.list.isEmpty());
		assertNull(((ImageView) main.findViewById(R.id.main_undo_count)).getDrawable());
		Bitmap saved = BitmapFactory.decodeFile(save(main, R.id.main_save_save, "Awesome Miniature Pro").getPath());
		assertEquals(5, saved.getWidth());
		assertEquals(3, saved.getHeight());
		assertNear(GREEN, saved.getPixel(0, 1));
		assertNear(BLUE, saved.getPixel(4, 1));
	}

	@Test
	public void largePictureLoadsAtTheChosenSize() throws Exception {
		// 1300 x 650 lists three sizes, the smallest first.
		TestSupport.open(TestSupport.picture("big.png", 1300, 650, (x, y) -> RED));
		ListView list = TestSupport.sizeList();
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("640 x 320", ((TextView) row.findViewById(R.id.dialog_text_size)).getText().toString());
		row.performClick();
		TestSupport.idle();
		// Choosing 640 x 320 decodes with inSampleSize 2, which halves 1300 x 650 to 650 x 325;
		// the full-size bitmap ends at the listed 640 x 320.
		assertEquals(2, PictureController.options.inSampleSize);
		assertEquals(640, TestSupport.fullSize().getWidth());
		assertEquals(320, TestSupport.fullSize().getHeight());
	}

	@Test
	public void orientationTurnsThePictureUpright() throws Exception {
		// Red is 80x and green is 120y, so each of the 3 x 2 pixels is different.
		TestSupport.Colour c = (x, y) -> 0xff000000 | (x * 80) << 16 | (y * 120) << 8;
		Uri uri = row(TestSupport.picture("o.png", 3, 2, c), 90);
		Activity_Main main = shared(uri);
		Bitmap shown = shown(main);
		assertEquals(2, shown.getWidth());
		// Orientation 90 turns clockwise: shown (x, y) is source (y, 1 - x), so shown (0, 0) is
		// source (0, 1), the bottom-left.
		assertEquals(3, shown.getHeight());
		for (int y = 0; y < 3; y++)
			for (int x = 0; x < 2; x++) assertEquals(c.at(y, 1 - x), shown.getPixel(x, y));
		// The row's orientation is updated and the picture shared again. 180 puts source (2, 1),
		// the bottom-right, at the top-left and keeps width 3; 270 puts source (2, 0), the
		// top-right, there with width 2.
		for (int degree : new int[] {180, 270}) {
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.ORIENTATION, degree);
			ctx.getContentResolver().update(uri, v, null, null);
			shown = shown(shared(uri));
			assertEquals(degree == 180 ? c.at(2, 1) : c.at(2, 0), shown.getPixel(0, 0));
			assertEquals(degree == 180 ? 3 : 2, shown.getWidth());
		}
	}

	@Test
	public void holdingThePictureShowsTheOriginal() throws Exception {
		TestSupport.open(TestSupport.picture("c.png", 4, 4, (x, y) -> RED));
		// The shown picture is the green edit. Holding it shows the red picture with the Original
		// label, and release brings the edit back.
		Activity_Main main = edited(GREEN);
		TextView info = main.findViewById(R.id.main_compare_info);
		touch(main.findViewById(R.id.main_pic), MotionEvent.ACTION_DOWN);
		assertEquals(RED, shown(main).getPixel(1, 1));
		assertEquals("Original", info.getText().toString());
		assertEquals(View.VISIBLE, info.getVisibility());
		touch(main.findViewById(R.id.main_pic), MotionEvent.ACTION_UP);
		assertEquals(GREEN, shown(main).getPixel(1, 1));
		assertEquals(View.INVISIBLE, info.getVisibility());
	}

	@Test
	public void mainButtonsOpenMenusOnceAPictureShowsAndResetReloads() throws Exception {
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		// With no picture, the crop button does not select.
		main.findViewById(R.id.main_button_crop).performClick();
		assertFalse(main.findViewById(R.id.main_button_crop).isSelected());

		TestSupport.open(TestSupport.picture("r.png", 4, 4, (x, y) -> RED));
		main = edited(GREEN);
		ViewFlipper flipper = main.findViewById(R.id.flipper_SubMenu);
		// Crop shows flipper child 1; blur switches to child 2 and deselects crop; blur again
		// closes the flipper and deselects itself.
		main.findViewById(R.id.main_button_crop).performClick();
		assertTrue(main.findViewById(R.id.main_button_crop).isSelected());
		assertEquals(View.VISIBLE, flipper.getVisibility());
		assertEquals(1, flipper.getDisplayedChild());
		main.findViewById(R.id.main_button_blur).performClick();
		assertFalse(main.findViewById(R.id.main_button_crop).isSelected());
		assertEquals(2, flipper.getDisplayedChild());
		main.findViewById(R.id.main_button_blur).performClick();
		assertFalse(main.findViewById(R.id.main_button_blur).isSelected());
		assertEquals(View.INVISIBLE, flipper.getVisibility());

		// Reset asks first; confirming reloads the file as loaded, 4 x 4 red, and clears the undo
		// list and badge.
		main.findViewById(R.id.main_reset).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ctx.getString(R.string.main_reset_msg), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertShows(main, 4, 4, RED);
		assertTrue(UndoRedo.list.isEmpty());
		assertNull(((ImageView) main.findViewById(R.id.main_undo_count)).getDrawable());
		// The loaded file deleted since: reset says so instead of crashing.
		assertTrue(new File(PictureController.path).delete());
		// This is the same failure toast as for an undecodable gallery file.
		main.findViewById(R.id.main_reset).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals("사진 획득 실패", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledGalleryOrCameraLeavesTheScreen() throws Exception {
		Activity_Main main = TestSupport.open(TestSupport.picture("k.png", 4, 3, (x, y) -> RED)).get();
		// Opens the camera menu; each entry answered with RESULT_CANCELED leaves the 4 x 3 red
		// picture shown.
		main.findViewById(R.id.main_button_camera).performClick();
		for (int id : new int[] {R.id.main_camera_load, R.id.main_camera_take}) {
			press(main, id);
			shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
			TestSupport.idle();
			assertShows(main, 4, 3, RED);
		}
	}

	@Test
	public void sizeListAndSampleSizeRules() {
		// 300 x 200 lists only itself. 1600 x 1200 lists 640 x 480 and 1024 x 768, then the full
		// size. 4096 x 3072 lists 640, 1024, 2048 and 2560 wide, without the full size. Every
		// entry keeps the 4:3 ratio.
		assertSizes(300, 200, 300, 200);
		assertSizes(1600, 1200, 640, 480, 1024, 768, 1600, 1200);
		assertSizes(4096, 3072, 640, 480, 1024, 768, 2048, 1536, 2560, 1920);
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		Activity_Main.ListViewDialogAdapter adapter = main.new ListViewDialogAdapter(main);
		// In these cases setSampleSize(3264, t) gives the largest of 4, 2 and 1 that keeps 3264 /
		// s at least t. 3264 / 4 = 816, so 816 takes 4 and 817 drops to 2; 3264 / 2 = 1632, so
		// 1632 takes 2 and 1633 drops to 1.
		int[][] cases = {{816, 4}, {817, 2}, {1632, 2}, {1633, 1}};
		for (int[] c : cases) {
			adapter.setSampleSize(3264, c[0]);
			assertEquals(c[1], PictureController.options.inSampleSize);
		}
	}

	// Save, share, undo and back

	@Test
	public void saveWritesTheFullSizeJpegWhereTheSettingSays() throws Exception {
		Activity_Main main = TestSupport.open(TestSupport.picture("f.png", 700, 70, (x, y) -> BLUE)).get();
		ListView list = TestSupport.sizeList();
		// A 700 x 70 picture is loaded at size row 1; both saves must decode to a 700 x 70 JPEG.
		list.getAdapter().getView(1, null, list).performClick();
		TestSupport.idle();
		// The first pass saves to the default folder, then sets isTiltProFolder false so the
		// second pass saves to DCIM/Camera.
		for (String folder : new String[] {"Awesome Miniature Pro", "DCIM/Camera"}) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(save(main, R.id.main_save_save, folder).getPath(), o);
			assertEquals(700, o.outWidth);
			assertEquals(70, o.outHeight);
			assertEquals("image/jpeg", o.outMimeType);
			ctx.getSharedPreferences("pref", 0).edit().putBoolean("isTiltProFolder", false).commit();
		}
	}

	@Test
	public void shareSavesThenOffersOtherAppsTheFile() throws Exception {
		// Three apps answer image sends, one of them this app's own package.
		for (String pkg : new String[] {"com.privodex.tiltshift", "com.example.mail", "com.example.chat"}) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = pkg;
			info.activityInfo.name = pkg + ".Send";
			shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), info);
		}
		Activity_Main main = TestSupport.open(TestSupport.picture("p.png", 4, 3, (x, y) -> RED)).get();
		Uri saved = Uri.fromFile(save(main, R.id.main_save_share, "Awesome Miniature Pro"));
		// Share saves first, then starts a chooser. Its main intent and its initial intents
		// together target only the two other packages, each carrying the saved file's Uri.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		ArrayList<Intent> targets = new ArrayList<>();
		targets.add(chooser.getParcelableExtra(Intent.EXTRA_INTENT));
		for (Parcelable p : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) targets.add((Intent) p);
		HashSet<String> packages = new HashSet<>();
		for (Intent t : targets) {
			packages.add(t.getPackage());
			assertEquals(saved, t.getParcelableExtra(Intent.EXTRA_STREAM));
		}
		assertEquals(new HashSet<>(Arrays.asList("com.example.mail", "com.example.chat")), packages);
		// A folder that cannot be written: no row, no success shown, nothing shared.
		ctx.getSharedPreferences("pref", 0).edit().putBoolean("isTiltProFolder", false).commit();
		// A plain file stands where the DCIM/Camera folder would be, so the save fails. The
		// overlay shows the failure text, nothing is started after 3 s, and the store keeps its
		// single JPEG row from the first share.
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		camera.getParentFile().mkdirs();
		assertTrue(camera.createNewFile());
		main.findViewById(R.id.main_button_save).performClick();
		press(main, R.id.main_save_share);
		assertEquals(ctx.getString(R.string.main_save_fail_msg), ((TextView) main.findViewById(R.id.save_text)).getText().toString());
		tick(3000);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(1, ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_data"}, "mime_type=?", new String[] {"image/jpeg"}, null).getCount());
	}

	@Test
	public void thirdSaveAfterAVersionChangeAsksForAReviewOnce() throws Exception {
		// An older stored version and isNewbie false are set. With isAllow false, the screen built
		// here shows a dialog at start, which is dismissed.
		ctx.getSharedPreferences("pref", 0).edit().putString("Version", "0").putBoolean("isNewbie", false).commit();
		PictureController.isAllow = false;
		Robolectric.buildActivity(Activity_Main.class).setup();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		PictureController.isAllow = true;
		Activity_Main main = TestSupport.open(TestSupport.picture("v.png", 4, 3, (x, y) -> RED)).get();
		// Only the third save shows the review dialog. getLatestAlertDialog returns the last
		// dialog made, which at the other saves is one already dismissed, so only a dialog this
		// save shows counts.
		for (int i = 1; i <= 4; i++) {
			save(main, R.id.main_save_save, "Awesome Miniature Pro");
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(i == 3, dialog.isShowing());
			if (i != 3) continue;
			assertEquals(ctx.getString(R.string.main_review_msg), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
			// Accepting opens the app's store page through a market Uri.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestSupport.idle();
			assertEquals(Uri.parse("market://details?id=com.privodex.tiltshift"), shadowOf(main).getNextStartedActivity().getData());
		}
	}

	@Test
	public void undoAndRedoShowEachStepAndSaveKeepsTheStepShown() throws Exception {
		TestSupport.open(TestSupport.picture("u.png", 4, 4, (x, y) -> RED));
		Activity_Main main = edited(GREEN);
		ImageView undo = main.findViewById(R.id.main_undo_count), redo = main.findViewById(R.id.main_redo_count);
		// After one edit, the undo badge shows 1 and the redo badge shows none.
		assertBadge(1, undo);
		for (int i = 0; i < 2; i++) {
			// Undo twice: the first goes back to red; the second, with nothing older, leaves red
			// and the badges as they are.
			main.findViewById(R.id.main_undo).performClick();
			assertShows(main, 4, 4, RED);
			assertBadge(0, undo);
			assertBadge(1, redo);
			assertEquals("Undo : Fx", ShadowToast.getTextOfLatestToast());
		}
		for (int i = 0; i < 2; i++) {
			// Redo mirrors it: back to green, with the second redo changing nothing.
			main.findViewById(R.id.main_redo).performClick();
			assertShows(main, 4, 4, GREEN);
			assertBadge(1, undo);
			assertBadge(0, redo);
			assertEquals("Redo : Fx", ShadowToast.getTextOfLatestToast());
		}
		// Saving after an undo writes the step shown, red, not the newest one.
		main.findViewById(R.id.main_undo).performClick();
		assertNear(RED, BitmapFactory.decodeFile(save(main, R.id.main_save_save, "Awesome Miniature Pro").getPath()).getPixel(2, 2));
	}

	@Test
	public void backTwiceWithinThreeSecondsLeaves() throws Exception {
		Activity_Main main = TestSupport.open(TestSupport.picture("b.png", 4, 3, (x, y) -> RED)).get();
		// The first back shows the exit toast. One 3.1 s later counts as a first again and shows a
		// second toast. One within 1 s of that finishes the screen and kills the process.
		main.onBackPressed();
		assertEquals(ctx.getString(R.string.alert_exit), ShadowToast.getTextOfLatestToast());
		tick(3100);
		main.onBackPressed();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		tick(1000);
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void undoListRules() throws Exception {
		UndoRedo u = new UndoRedo();
		// Eleven saves keep the newest ten: s0 is dropped and s1 comes first.
		for (int i = 0; i < 11; i++) {
			u.saveUnReImage(ctx, solid(2, 2, RED), "s" + i);
			tick(5);
		}
		assertEquals(10, UndoRedo.list.size());
		assertEquals("s1", UndoRedo.list.get(0).function);
		// changeCurrentIndex(true) steps back and false steps forward, and each returns false at
		// an end. Nothing lies past the newest, and nine steps back from index 9 reach 0.
		assertFalse(u.changeCurrentIndex(false));
		for (int i = 0; i < 9; i++) assertTrue(u.changeCurrentIndex(true));
		assertFalse(u.changeCurrentIndex(true));
		assertEquals(0, UndoRedo.currentIndex);
		// One step forward, to index 1; removeRedoList then drops every step after it, leaving
		// two, and deletes their files.
		u.changeCurrentIndex(false);
		File dropped = new File(UndoRedo.list.get(2).path);
		u.removeRedoList(ctx);
		assertEquals(2, UndoRedo.list.size());
		assertFalse(dropped.exists());
		// A step with no picture, or whose file cannot be written, is not recorded.
		File temp = dropped.getParentFile();
		// A null picture is not recorded. The temp folder is then removed and a plain file made at
		// its path, so the next save cannot write and is not recorded either.
		u.saveUnReImage(ctx, null, "none");
		u.removeFolder(ctx, temp.getPath());
		assertTrue(temp.createNewFile());
		u.saveUnReImage(ctx, solid(2, 2, RED), "blocked");
		assertEquals(2, UndoRedo.list.size());
		assertTrue(temp.delete());
		// In these cases getSize goes by the longest side of a step: up to 1200 gives 0, over 1200
		// gives 2, and over 2400 gives 4. BitmapFactory treats 0 like 1.
		int[][] cases = {{1200, 1200, 0}, {1201, 9, 2}, {2400, 9, 2}, {9, 2401, 4}};
		for (int[] c : cases) {
			UndoRedo.list.add(u.new StateList("x", c[0], c[1], "x"));
			assertEquals(c[2], u.getSize(UndoRedo.list.size() - 1).inSampleSize);
		}
	}

	// Helpers

	/** Saves or shares from the save menu, plays the overlay out and gives the file the new media-store row names. */
	private File save(Activity_Main main, int id, String folder) {
		// Opens the save menu and presses the entry; the overlay shows, is gone after 3 s, and the
		// save button is no longer selected.
		main.findViewById(R.id.main_button_save).performClick();
		press(main, id);
		assertEquals(View.VISIBLE, main.findViewById(R.id.save_layout).getVisibility());
		tick(3000);
		assertEquals(View.GONE, main.findViewById(R.id.save_layout).getVisibility());
		assertFalse(main.findViewById(R.id.main_button_save).isSelected());
		// The last row of the store is taken as the new one; its _data column holds the file path.
		Cursor c = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_data"}, null, null, null);
		c.moveToLast();
		File file = new File(c.getString(0));
		c.close();
		assertEquals(new File(Environment.getExternalStorageDirectory(), folder), file.getParentFile());
		// Names are Awesome_ followed by digits, then .jpg.
		assertTrue(file.getName().matches("Awesome_\\d+\\.jpg"));
		return file;
	}

	/** The badge shows 1, or none for 0. */
	private static void assertBadge(int count, ImageView badge) {
		// Counts above 1 are not checked here.
		if (count == 0) assertNull(badge.getDrawable());
		else assertEquals(R.drawable.main_count_1, shadowOf(badge.getDrawable()).getCreatedFromResId());
	}

	private Uri row(File file, int orientation) {
		// Inserts a MediaStore image row naming the file's path and name, with the given
		// orientation in degrees, and returns its content Uri.
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, file.getPath());
		v.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
		v.put(MediaStore.Images.Media.ORIENTATION, orientation);
		return ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	private static Activity_Main shared(Uri uri) {
		// An ACTION_SEND intent with the Uri as EXTRA_STREAM, as another app would share it; idle
		// runs the pending load work before returning.
		Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri);
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class, intent).setup().get();
		TestSupport.idle();
		return main;
	}

	private static void answerGallery(Activity_Main main, Uri uri) {
		press(main, R.id.main_camera_load);
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
		// Load asks with ACTION_GET_CONTENT and request code 1231; the answer carries the Uri as
		// its data.
		assertEquals(1231, asked.requestCode);
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(uri));
		TestSupport.idle();
	}

	/** An edit applied as Activity_Blur_Fx applies one, then the main screen opened again. */
	private Activity_Main edited(int colour) {
		UndoRedo u = new UndoRedo();
		// If nothing is recorded yet, the current full-size picture becomes the first step, so the
		// edit has a step to undo to.
		if (UndoRedo.list.isEmpty()) u.saveUnReImage(ctx, TestSupport.fullSize(), "Fx");
		tick(5);
		// The edit is a solid bitmap of the picture's size.
		Bitmap after = solid(PictureController.width, PictureController.height, colour);
		// Redo steps are dropped before the new step is saved.
		u.removeRedoList(ctx);
		u.saveUnReImage(ctx, after, "Fx");
		// Juliet's buffers are replaced: the original with the edit, and the preview with it
		// scaled to the preview size; the fresh main screen shows them.
		Juliet.removeAllIndex();
		Juliet.setOriginalIndex(after);
		Juliet.setPreviewIndex(Bitmap.createScaledBitmap(after, PictureController.preview_width, PictureController.preview_height, true));
		return Robolectric.buildActivity(Activity_Main.class).setup().get();
	}

	private static void press(Activity_Main main, int id) {
		touch(main.findViewById(id), MotionEvent.ACTION_DOWN);
		touch(main.findViewById(id), MotionEvent.ACTION_UP);
	}

	private static void touch(View v, int action) {
		// An event at (1, 1) with time 0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	private static void tick(long ms) {
		// Runs the main looper for ms of its clock, firing delayed posts such as the save overlay
		// and the back-press window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static Bitmap solid(int w, int h, int colour) {
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bm.eraseColor(colour);
		return bm;
	}

	private static Bitmap shown(Activity_Main main) {
		return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.main_pic)).getDrawable()).getBitmap();
	}

	private static void assertShows(Activity_Main main, int w, int h, int colour) {
		Bitmap bm = shown(main);
		assertEquals(w, bm.getWidth());
		assertEquals(h, bm.getHeight());
		// Checks the size and only the centre pixel, within JPEG's loss.
		assertNear(colour, bm.getPixel(w / 2, h / 2));
	}

	/** Equal within JPEG's loss. */
	private static void assertNear(int expected, int actual) {
		// Blue, green and red only; alpha is not compared, and each channel may differ by up to
		// 23.
		for (int s = 0; s < 24; s += 8)
			assertTrue(Integer.toHexString(actual), Math.abs((expected >> s & 0xff) - (actual >> s & 0xff)) < 24);
	}

	private static void assertSizes(int w, int h, int... expected) {
		PictureController.width = w;
		PictureController.height = h;
		// Sets the size fields, lets setPictureType classify them, then compares getSizeList with
		// the expected width, height pairs in order.
		PictureController.setPictureType(w, h);
		ArrayList<Point> list = PictureController.getSizeList();
		assertEquals(expected.length / 2, list.size());
		for (int i = 0; i < list.size(); i++) assertEquals(new Point(expected[2 * i], expected[2 * i + 1]), list.get(i));
	}
}
