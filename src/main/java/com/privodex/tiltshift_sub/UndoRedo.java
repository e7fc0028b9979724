/*
 * Keeps an undo/redo history of picture snapshots as JPEG files in a hidden temp folder on
 * external storage, each also registered in the MediaStore images table. The static list and
 * currentIndex are shared by every instance. saveUnReImage appends and points currentIndex at the
 * newest entry, changeCurrentIndex moves it, and resetImage reloads the entry it points at.
 * Removals delete the MediaStore row by display name, then the file, then the list entry.
 */
package com.privodex.tiltshift_sub;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.privodex.tiltshift.Juliet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class UndoRedo {
		
	private static final String imgPath = Environment.getExternalStorageDirectory().toString() + "/Awesome Miniature Pro/.temp/";
	
	public static ArrayList<StateList> list = new ArrayList<StateList>();
	public static int currentIndex = 0;
	
	public void saveUnReImage(Context context, Bitmap bm, String function) {
			
		String imgName = String.format("temp_%d.jpg", System.currentTimeMillis());
		String filePath = imgPath + "/" + imgName;
		
		File dir = new File(imgPath);
		if (!dir.exists()) dir.mkdirs();		
		
		boolean isSaved = false;
		try {
			File file = new File(imgPath, imgName);
			OutputStream outputStream = new FileOutputStream(file);
			// A null bitmap leaves isSaved false, so the step is dropped below.
			if (bm != null)
				isSaved = bm.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
			outputStream.close();
		} catch (FileNotFoundException e) {
			Log.e("test", "file not found");
		} catch (IOException e) {
			Log.e("test", "IO");
			isSaved = false;
		}
		
		// A step with no picture, or whose file was not written, is not recorded.
		if (!isSaved) return;
		long size = new File (imgPath, imgName).length();//size

		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("_data", filePath);
		values.put("title", "AwesomeMiniature Pro");
		values.put("_display_name", imgName);
		values.put("orientation", 0);
		values.put("datetaken", System.currentTimeMillis());
		values.put("_size", size);
		values.put("vnd.android.cursor.dir/image", "Examplesoft");
		cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);	
		
		// Trimming runs before the add, so the list holds at most 10 entries; entries after
		// currentIndex are not removed here, and the new step goes after them.
		checkListSize(context);
		list.add(new StateList(filePath, bm.getWidth(), bm.getHeight(), function));
		currentIndex = list.size() - 1;
		
	}
	
	/*
	 * delete all file function 
	 */
	public void removeFolder(Context context, String path) {
		
		// A null path means the temp folder; children are deleted before their folder, and the
		// list and currentIndex are left untouched.
		if (path == null) path = imgPath;
		
		File dir = new File(path);
		if (dir.exists()) {
			File[] childFileList = dir.listFiles();
			for (File childFile : childFileList) {
				if (childFile.isDirectory()) {
					removeFolder(context, childFile.getAbsolutePath()); // 하위 폴더 경로 얻어서 다시 삭제, 자기호출함수
				} else {
					context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_DISPLAY_NAME=?", new String[] { childFile.getName() });
					childFile.delete();
				}
			}
			dir.delete();
		}
		
	}

	public void removeFile(Context context, int index) {
		// Later entries shift down one place, and currentIndex is not adjusted.
		File file = new File (list.get(index).path);
		context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_DISPLAY_NAME=?", new String[] { file.getName() });
		file.delete();
		list.remove(index);
	}
	
	public class StateList {
		
		public String path;
		public int width;
		public int height;
		public String function;
		
		public StateList(String path, int w, int h, String function) {
			this.path = path;
			this.function = function;
			width = w;
			height = h;
		}
		
	}
	
	public void checkListSize(Context context) {
		
		// Only the oldest entry is dropped per call.
		if (list.size() > 9) {
			removeFile(context, 0);
		}
		
	}

	public void removeRedoList(Context context) {
		if (list.isEmpty() || list.size() - 1 == currentIndex) return;
		// Removing from the end keeps the indices still to visit valid; e.g. 5 entries at
		// currentIndex 2 removes 4 then 3, leaving 3.
		for (int i = list.size() - 1; i > currentIndex; i--) {
			removeFile(context, i);
		}
	}
	
	// true : undo, false : redo 
	public boolean changeCurrentIndex(boolean isUndo) {
		// Returns false without moving at either end; e.g. with 3 entries, redo from index 2
		// fails.
		if (isUndo) {
			if (currentIndex != 0) currentIndex--;
			else return false;
		} else {
			if (currentIndex < list.size() - 1) currentIndex++;
			else return false;
		}
		return true;
	}

	public BitmapFactory.Options getSize(int index) {

		BitmapFactory.Options options = new BitmapFactory.Options();

		// The second test overrides the first: 3000×2000 samples by 4, 1600×900 by 2, and
		// 1200×1200 keeps the default full size.
		if (list.get(index).width > 1200 || list.get(index).height > 1200) options.inSampleSize = 2;
		if (list.get(index).width > 2400 || list.get(index).height > 2400) options.inSampleSize = 4;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		return options;
	}
	
	public void resetImage(int startIndex) {

		// startIndex only gates the reload. The current entry is decoded without getSize's
		// sampling, and the bitmap is recycled after the Juliet calls, so it cannot be used after
		// this method.
		if (!list.isEmpty() && startIndex != currentIndex) {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			Bitmap bitmap = BitmapFactory.decodeFile(list.get(currentIndex).path, options);

			PictureController.width = list.get(currentIndex).width;
			PictureController.height = list.get(currentIndex).height;
			PictureController.sizeChange(PictureController.width, PictureController.height);

			Juliet.removeAllIndex();
			Juliet.setOriginalIndex(bitmap);
			Juliet.setResizeBilinearIndex(true, PictureController.preview_width, PictureController.preview_height, bitmap);
			
			bitmap.recycle();
			
		}

	}
	
}
