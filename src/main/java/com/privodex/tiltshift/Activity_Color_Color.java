/*
 * Runs one of three two-slider colour tools on the preview and then on the full-size picture.
 * menuID from the intent picks the tool in process() and sets the title and the first slider's
 * range; each slider starts at its middle, which maps to 0. A slider move restores the preview
 * from compare, runs process() and shows the result over the original, and holding a finger on
 * either picture shows the original for comparison. Apply runs process() again at full size and
 * stores the result unless both sliders sit at the middle; cancel and back restore the preview
 * from compare.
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
 * Exposure (brightness, contrast), Color (hue, saturation) and White Balance (warmth, tint), as the
 * "menuID" extra says. The middle of each slider is "no change".
 */
public class Activity_Color_Color extends Activity{
	
	private	ImageView												color_original_picture, color_effected_picture, empty_view;
	private	TextView												color_title, color_compare_info, empty_text_view;
	private SeekBar													color_seekbar_1, color_seekbar_2;
	private	Bitmap													preview, compare;
	/**
	 * Tool name from the intent: "Exposure", "Color", or anything else for white balance; also the
	 * title and the name given to ScreenSteps.
	 */
	private	String													menuID;
	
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
			// Only the changed bitmap is freed; compare stays, as each redraw starts from it.
			removePreviewBitmap();
			
			// Each change starts again from compare, the preview as it was when the screen opened.
			Juliet.removePreviewIndex();
			Juliet.setPreviewIndex(compare);
			
			process();
			
			preview = Bitmap.createBitmap(compare.getWidth(), compare.getHeight(), Bitmap.Config.ARGB_8888);
			Juliet.getPreviewIndex(compare.getWidth(), compare.getHeight(), preview);
			color_effected_picture.setImageBitmap(preview);
		}
	};
	
	private View.OnTouchListener									compare_listener = new View.OnTouchListener()
	{
		@Override
		public boolean											onTouch(View v, MotionEvent event)
		{
			boolean event_onTouch = true;
			
			// Only down and up are consumed; any other action returns false.
			switch(event.getAction())
			{
				// Holding down hides the changed picture and shows the original beneath it.
				case MotionEvent.ACTION_DOWN :
					color_effected_picture.setVisibility(View.INVISIBLE);
					color_compare_info.setVisibility(View.VISIBLE);
					break;
				
				case MotionEvent.ACTION_UP :
					color_effected_picture.setVisibility(View.VISIBLE);
					color_compare_info.setVisibility(View.INVISIBLE);
					break;
				
				default :
					event_onTouch = false;
					break;
			}
			
			return event_onTouch;
		}
	};
	
	@Override	protected void	onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if(PictureController.hasBitmap)
		{
			setContentView(R.layout.activity_color_color);
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			menuID				=	getIntent().getStringExtra("menuID");
			
			color_original_picture	=	findViewById(R.id.color_original_picture);
			color_effected_picture	=	findViewById(R.id.color_effected_picture);
			color_compare_info	=	findViewById(R.id.color_compare_info);
			color_title			=	findViewById(R.id.color_title);
			color_title.setText(menuID);
			
			color_original_picture.setOnTouchListener(compare_listener);
			color_effected_picture.setOnTouchListener(compare_listener);
			
			// Hue runs -180..180 degrees; every other value -100..100.
			color_seekbar_1		=	findViewById(R.id.color_seekbar_1);
			// Progress 90 of 360 gives 90 - 180 = -90 degrees of hue.
			color_seekbar_1.setMax("Color".equals(menuID) ? 360 : 200);
			// Progress is set before the listener is attached, so no preview is computed while the
			// screen is built.
			color_seekbar_1.setProgress(color_seekbar_1.getMax()/2);
			color_seekbar_1.setOnSeekBarChangeListener(seekbar_listener);
			
			color_seekbar_2		=	findViewById(R.id.color_seekbar_2);
			color_seekbar_2.setMax(200);
			color_seekbar_2.setProgress(100);
			color_seekbar_2.setOnSeekBarChangeListener(seekbar_listener);
			
			empty_view			=	findViewById(R.id.empty_view);
			empty_text_view		=	findViewById(R.id.empty_text_view);
			empty_view.setAlpha(150);
			empty_text_view.setText(getString(R.string.basic_process));
			empty_view.setOnTouchListener(none_listener);
			empty_text_view.setOnTouchListener(none_listener);
			
			compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
			Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, compare);
			color_original_picture.setImageBitmap(compare);
		}
		
		else
		{
			PictureController.clearAllData();
			startActivity	(new Intent(getApplicationContext(),Activity_Main.class));
			finish			();
		}
	}
	
	/** Runs the tool with both slider values on the preview index. */
	private	void											process()
	{
		// Progress minus half the max: on 0 to 200, progress 150 gives 50; at the middle, 100, it
		// gives 0.
		int value_1 = color_seekbar_1.getProgress() - color_seekbar_1.getMax()/2;
		int value_2 = color_seekbar_2.getProgress() - color_seekbar_2.getMax()/2;
		
		// The exposure call takes slider 2's value before slider 1's.
		if("Exposure".equals(menuID))			Juliet.setContrastBrightnessAllIndex(0, 1.0f, value_2, value_1);
		else if("Color".equals(menuID))			Juliet.setHueSaturationAllIndex(value_1, value_2, 0, 0);
		else
		{
			// White balance is the fallback for any other menuID, including a missing extra, since
			// equals on null is false.
			Juliet.setWhiteBalanceAllIndex(value_1, 0, 0);
			Juliet.setTintAllIndex(value_2, 0, 0);
		}
	}
	
	public void		color_button_apply_listener(View v)
	{
		empty_view.setVisibility(View.VISIBLE);
		empty_text_view.setVisibility(View.VISIBLE);
		
		apply_handler.sendEmptyMessage(0);
	}
	
	public void		color_button_cancel_listener(View v)
	{
		backToMain();
	}
	
	private final Handler										apply_handler = new Handler()
	{
		public void handleMessage(Message message)
		{
			// Both sliders at "no change": there is nothing to apply, so this behaves like cancel.
			if(color_seekbar_1.getProgress() == color_seekbar_1.getMax()/2 && color_seekbar_2.getProgress() == color_seekbar_2.getMax()/2)
			{
				backToMain();
			}
			
			else
			{
				HashMap<String, String> flurry_value = new HashMap<String, String>();
				flurry_value.put("Apply value", "Apply");
				FlurryAgent.logEvent("Apply", flurry_value);
				
				// compare is freed before startFullSize gives a new one; process() then runs on
				// the full-size index with the same slider values.
				removeBitmap();
				
				compare = ScreenSteps.startFullSize(getApplicationContext(), menuID);
				
				process();
				
				// compare is not read again, so it is recycled before the result is read back at
				// PictureController's full size.
				removeBitmap();
				
				preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
				Juliet.getPreviewIndex(PictureController.width, PictureController.height, preview);
				
				ScreenSteps.keepResult(getApplicationContext(), preview, menuID);
				
				removeBitmap();
				
				ScreenSteps.backToMain(Activity_Color_Color.this);
			}
		}
	};
	
	/** Puts the preview back as it was and returns to the main screen. */
	private	void											backToMain()
	{
		empty_view.setVisibility(View.VISIBLE);
		empty_text_view.setVisibility(View.VISIBLE);
		
		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(compare);
		
		removeBitmap();
		
		ScreenSteps.backToMain(this);
	}
	
	/**
	 * Fields are nulled after recycling, so repeated calls skip them.
	 */
	private	void											removeBitmap()
	{
		color_original_picture.setImageBitmap(null);
		color_effected_picture.setImageBitmap(null);
		
		if(preview != null)	{	preview.recycle();	preview = null;	}
		if(compare != null)	{	compare.recycle();	compare = null;	}
	}
	
	/**
	 * Frees only the changed picture, leaving compare shown and usable.
	 */
	private	void											removePreviewBitmap()
	{
		color_effected_picture.setImageBitmap(null);
		if(preview != null)	{	preview.recycle();	preview = null;	}
	}
	
	@Override	public void		onBackPressed()
	{
		backToMain();
	}
}
