package com.privodex.tiltshift;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.privodex.stubs.MediaStoreProvider;
import com.privodex.tiltshift_sub.PictureController;
import com.privodex.tiltshift_sub.UndoRedo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device a test runs on, and the user's first steps: a picture on storage, opened in the app. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Mounted storage with free space and the media store, as a device has them; the app's
	 *  statics as a fresh process has them, with the licence passed only when asked. */
	public static void device(boolean allowed) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		PictureController.resetPictureInfo();
		PictureController.clearAllData();
		Juliet.removeCompareIndex();
		PictureController.isAllow = allowed;
		PictureController.save_count = 0;
		UndoRedo.list.clear();
		UndoRedo.currentIndex = 0;
	}

	/** A w x h PNG on external storage whose pixel (x, y) is colour.at(x, y). */
	public static File picture(String name, int w, int h, Colour colour) throws IOException {
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) bm.setPixel(x, y, colour.at(x, y));
		File file = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	public interface Colour {
		int at(int x, int y);
	}

	/** The main screen opened with a picture shared into it (a small one loads at once). */
	public static ActivityController<Activity_Main> open(File file) {
		Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		ActivityController<Activity_Main> main = Robolectric.buildActivity(Activity_Main.class, intent).setup();
		idle();
		return main;
	}

	/** The list of the size dialog, shown when several sizes fit. */
	public static ListView sizeList() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The picture the app holds now, at full size. */
	public static Bitmap fullSize() {
		Bitmap bm = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
		Juliet.getOriginalIndex(bm.getWidth(), bm.getHeight(), bm);
		return bm;
	}
}
