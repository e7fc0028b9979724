package com.privodex.tiltshift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.privodex.tiltshift_sub.PictureController;
import com.privodex.tiltshift_sub.UndoRedo;

/**
 * The steps every editing screen ends with, as Activity_Blur_Fx takes them.
 */
final class ScreenSteps {
	
	private ScreenSteps() {}
	
	/**
	 * Puts the full-size picture in the preview index for the effect and reads it out; it becomes
	 * the first undo step when there is none yet.
	 */
	static Bitmap	startFullSize(Context context, String function)
	{
		Juliet.removePreviewIndex();
		Juliet.changeBitmapIndex();
		
		Bitmap picture = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
		Juliet.getPreviewIndex(picture.getWidth(), picture.getHeight(), picture);
		
		if(UndoRedo.list.size() == 0){	new UndoRedo().saveUnReImage(context, picture, function);	}
		return picture;
	}
	
	/**
	 * The full-size result becomes the next undo step, dropping the redo steps past the current
	 * one, and Juliet's picture, with its preview. The caller still owns result.
	 */
	static void		keepResult(Context context, Bitmap result, String function)
	{
		UndoRedo urDo = new UndoRedo();
		urDo.removeRedoList(context);
		urDo.saveUnReImage(context, result, function);
		
		Juliet.removeAllIndex();
		Juliet.setOriginalIndex(result);
		
		Bitmap preview = Bitmap.createScaledBitmap(result, PictureController.preview_width, PictureController.preview_height, true);
		Juliet.setPreviewIndex(preview);
		if(preview != result)	preview.recycle();
	}
	
	/** Back to the main screen with the fade. */
	static void		backToMain(Activity activity)
	{
		activity.startActivity(new Intent(activity, Activity_Main.class));
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
