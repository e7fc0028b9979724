/*
 * Previews vignetting on the shared preview picture and, on apply, runs it on the full-size
 * picture and stores the result. compare keeps the preview as it was on entry; each slider move
 * restores the preview from it, applies the strength and reads the result into preview for
 * display. Apply at strength 0, cancel and back all go through backToMain, which restores the
 * preview from compare and returns to the main screen.
 */
package com.privodex.tiltshift;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.privodex.tiltshift_sub.PictureController;

import java.util.HashMap;

/**
 * Vignetting: darkens the corners more than the centre, by the slider's strength (0 is "no change",
 * 100 is the strongest).
 */
public class Activity_Border_Vignetting extends Activity{
	
	private	ImageView												vignetting_picture, empty_view;
	private	TextView												empty_text_view;
	private SeekBar													vignetting_seekbar;
	private	Bitmap													preview, compare;
	/**
	 * Name passed to ScreenSteps both when loading the full-size picture and when storing the
	 * result.
	 */
	private	final	String											NAME = "Vignetting";
	
	private View.OnTouchListener									none_listener = new View.OnTouchListener()
	{
		@Override	public boolean		onTouch(View v, MotionEvent event)	{		return true;	}
	};
	
	private	SeekBar.OnSeekBarChangeListener							seekbar_listener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override 	public void		onStopTrackingTouch(SeekBar seekBar)	{	}
		
		@Override 	public void		onStartTrackingTouch(SeekBar seekBar)	{	}
		
		@Override 	public void		onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// The ImageView lets go of the old bitmap before it is recycled, so it is never asked
			// to draw a recycled one.
			vignetting_picture.setImageBitmap(null);
			if(preview != null)	{	preview.recycle();	preview = null;	}
			
			// Each change starts again from compare, the preview as it was when the screen opened.
			Juliet.removePreviewIndex();
			Juliet.setPreviewIndex(compare);
			// Progress 0 to 100 becomes 0.0 to 1.0, so 35 gives 0.35.
			Juliet.setVignettingWithAlphaAllIndex(progress/100f, 0, 0);
			
			preview = Bitmap.createBitmap(compare.getWidth(), compare.getHeight(), Bitmap.Config.ARGB_8888);
			Juliet.getPreviewIndex(compare.getWidth(), compare.getHeight(), preview);
			vignetting_picture.setImageBitmap(preview);
		}
	};
	
	@Override	protected void	onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if(PictureController.hasBitmap)
		{
			setContentView(R.layout.activity_border_vignetting);
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			vignetting_picture	=	findViewById(R.id.vignetting_picture);
			
			vignetting_seekbar	=	findViewById(R.id.vignetting_seekbar);
			vignetting_seekbar.setOnSeekBarChangeListener(seekbar_listener);
			
			empty_view			=	findViewById(R.id.empty_view);
			empty_text_view		=	findViewById(R.id.empty_text_view);
			empty_view.setAlpha(150);
			empty_text_view.setText(getString(R.string.basic_process));
			empty_view.setOnTouchListener(none_listener);
			empty_text_view.setOnTouchListener(none_listener);
			
			compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
			Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, compare);
			vignetting_picture.setImageBitmap(compare);
		}
		
		else
		{
			PictureController.clearAllData();
			startActivity	(new Intent(getApplicationContext(),Activity_Main.class));
			finish			();
		}
	}
	
	public void		vignetting_button_apply_listener(View v)
	{
		empty_view.setVisibility(View.VISIBLE);
		empty_text_view.setVisibility(View.VISIBLE);
		
		apply_handler.sendEmptyMessage(0);
	}
	
	public void		vignetting_button_cancel_listener(View v)
	{
		backToMain();
	}
	
	/**
	 * Queued from the apply button, so the work runs after the click handler that showed the
	 * overlay has returned.
	 */
	private final Handler										apply_handler = new Handler()
	{
		public void handleMessage(Message message)
		{
			// Strength 0 changes nothing, so this behaves like cancel.
			if(vignetting_seekbar.getProgress() == 0)
			{
				backToMain();
			}
			
			else
			{
				HashMap<String, String> flurry_value = new HashMap<String, String>();
				flurry_value.put("Apply value", "Apply");
				FlurryAgent.logEvent("Apply", flurry_value);
				
				// The entry copy is freed first; startFullSize then gives compare a new bitmap.
				removeBitmap();
				
				compare = ScreenSteps.startFullSize(getApplicationContext(), NAME);
				
				// Works on the index as left by startFullSize, with the same 0.0 to 1.0 strength
				// as the preview.
				Juliet.setVignettingWithAlphaAllIndex(vignetting_seekbar.getProgress()/100f, 0, 0);
				
				// compare is not read again from here on, so it is recycled before the full-size
				// result is read back.
				removeBitmap();
				
				preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
				// The result is read at PictureController's full width and height, not the
				// preview's.
				Juliet.getPreviewIndex(PictureController.width, PictureController.height, preview);
				
				ScreenSteps.keepResult(getApplicationContext(), preview, NAME);
				
				removeBitmap();
				
				ScreenSteps.backToMain(Activity_Border_Vignetting.this);
			}
		}
	};
	
	/** Puts the preview back as it was and returns to the main screen. */
	private	void											backToMain()
	{
		empty_view.setVisibility(View.VISIBLE);
		empty_text_view.setVisibility(View.VISIBLE);
		
		// The preview is restored from compare before removeBitmap recycles it; this order is
		// needed.
		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(compare);
		
		removeBitmap();
		
		ScreenSteps.backToMain(this);
	}
	
	private	void											removeBitmap()
	{
		vignetting_picture.setImageBitmap(null);
		
		if(preview != null)	{	preview.recycle();	preview = null;	}
		if(compare != null)	{	compare.recycle();	compare = null;	}
	}
	
	@Override	public void		onBackPressed()
	{
		backToMain();
	}
}
