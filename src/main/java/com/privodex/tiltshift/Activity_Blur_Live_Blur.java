package com.privodex.tiltshift;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.privodex.tiltshift_sub.MultiTouchVisualizerView;
import com.privodex.tiltshift_sub.PictureController;

import java.util.HashMap;

public class Activity_Blur_Live_Blur extends Activity{
	
	private	ImageView												blur_picture, empty_view;
	private	TextView												empty_text_view;
	private	FrameLayout												blur_frame;
	private SeekBar													blur_seekbar;
	private	MultiTouchVisualizerView								blur_visualizer;
	private	Bitmap													preview, compare;
	private	float													rate;
	private int														blur_radius;
	
	/**
	 * This listener consumes every touch, so touches on the overlay never reach the views beneath.
	 */
	private View.OnTouchListener									none_listener = new View.OnTouchListener()
	{
		@Override	public boolean		onTouch(View v, MotionEvent event)	{		return true;	}
	};
	
	/**
	 * Once the picture's frame has its size, the view is laid exactly over the shown picture, told
	 * that size and its ratio to the preview, and the blurred copy is made for its live drawing.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener					layout_listener = new ViewTreeObserver.OnGlobalLayoutListener()
	{
		@Override	public void		onGlobalLayout()
		{
			if(blur_frame.getWidth() == 0)	return;
			blur_frame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			
			rate = Math.min((float)blur_frame.getWidth()/compare.getWidth(), (float)blur_frame.getHeight()/compare.getHeight());
			int shown_w = Math.round(compare.getWidth()*rate), shown_h = Math.round(compare.getHeight()*rate);
			
			blur_visualizer.setLayoutParams(new FrameLayout.LayoutParams(shown_w, shown_h, Gravity.CENTER));
			blur_visualizer.setWH(rate, shown_w, shown_h);
			
			Juliet.setStackBlurAllIndex(blur_radius, 0, 0);
			blur_visualizer.isBitmapSet = true;
			blur_visualizer.invalidate();
		}
	};
	
	private	SeekBar.OnSeekBarChangeListener							seekbar_listener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override 	public void		onStopTrackingTouch(SeekBar seekBar)
		{
			// The view redraws its last live picture while the new blurred copy is made.
			blur_visualizer.isProgress = true;
			empty_view.setVisibility(View.VISIBLE);
			empty_text_view.setVisibility(View.VISIBLE);
			
			blur_handler.sendEmptyMessage(0);
		}
		
		@Override 	public void		onStartTrackingTouch(SeekBar seekBar)	{}
		
		@Override 	public void		onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// The strength is the blur radius in preview pixels.
			blur_radius = progress;
		}
	};
	
	@Override	protected void	onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// With no loaded picture, the activity clears shared state and goes back to the main
		// screen.
		if(PictureController.hasBitmap)
		{
			setContentView(R.layout.activity_blur_live_blur);
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			blur_frame			=	findViewById(R.id.blur_frame);
			blur_picture		=	findViewById(R.id.blur_picture);
			blur_visualizer		=	findViewById(R.id.blur_visualizer);
			
			blur_seekbar		=	findViewById(R.id.blur_seekbar);
			blur_seekbar.setOnSeekBarChangeListener(seekbar_listener);
			blur_seekbar.setThumbOffset(0);
			blur_radius = blur_seekbar.getProgress();
			
			empty_view			=	findViewById(R.id.empty_view);
			empty_text_view		=	findViewById(R.id.empty_text_view);
			empty_view.setAlpha(150);
			empty_text_view.setText(getString(R.string.basic_process));
			empty_view.setOnTouchListener(none_listener);
			empty_text_view.setOnTouchListener(none_listener);
			
			compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
			Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, compare);
			blur_picture.setImageBitmap(compare);
			
			blur_frame.getViewTreeObserver().addOnGlobalLayoutListener(layout_listener);
		}
		
		else
		{
			PictureController.clearAllData();
			startActivity	(new Intent(getApplicationContext(),Activity_Main.class));
			finish			();
		}
	}
	
	public void		blur_button_type_listener(View v)
	{
		switch(v.getId())
		{
			case R.id.blur_button_linear :	blur_visualizer.setBlurType(blur_visualizer.LINEAR);	break;
			case R.id.blur_button_circle :	blur_visualizer.setBlurType(blur_visualizer.CIRCLE);	break;
			case R.id.blur_button_oval :	blur_visualizer.setBlurType(blur_visualizer.OVAL);		break;
		}
	}
	
	public void		blur_button_apply_listener(View v)
	{
		empty_view.setVisibility(View.VISIBLE);
		empty_text_view.setVisibility(View.VISIBLE);
		
		apply_handler.sendEmptyMessage(0);
	}
	
	public void		blur_button_cancel_listener(View v)
	{
		onBackPressed();
	}
	
	/**
	 * 핸들러 이벤트
	 **/
	
	private final Handler										blur_handler = new Handler()
	{
		public void handleMessage(Message message)
		{
			Juliet.setStackBlurAllIndex(blur_radius, 0, 0);
			
			blur_visualizer.isProgress = false;
			empty_view.setVisibility(View.INVISIBLE);
			empty_text_view.setVisibility(View.INVISIBLE);
			blur_visualizer.invalidate();
		}
	};
	
	private final Handler										apply_handler = new Handler()
	{
		public void handleMessage(Message message)
		{
			HashMap<String, String> flurry_value = new HashMap<String, String>();
			flurry_value.put("Apply value", "Apply");
			FlurryAgent.logEvent("Apply", flurry_value);
			
			// The area is in the view's pixels: divided by rate it is in the preview's, then
			// scaled up to the full size, as is the blur radius.
			float scale = (float)PictureController.width / PictureController.preview_width;
			float[] area = getArea(scale / rate);
			float angle = -blur_visualizer.curAngle;
			
			removeBitmap();
			
			compare = ScreenSteps.startFullSize(getApplicationContext(), "Blur");
			
			/** process **/
			
			Juliet.setStackBlurAllIndex(Math.round(blur_radius * scale), 0, 0);
			
			preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
			Juliet.setLiveBitmap(area[0], area[1], area[2], area[3], angle, preview);
			
			ScreenSteps.keepResult(getApplicationContext(), preview, "Blur");
			
			removeBitmap();
			
			ScreenSteps.backToMain(Activity_Blur_Live_Blur.this);
		}
	};
	
	/**
	 * The view's sharp area times scale, as the view passes it to setLiveBitmap: the centre and the
	 * half axes (LINEAR's first is very wide, so the area is a band).
	 */
	private	float[]											getArea(float scale)
	{
		MultiTouchVisualizerView v = blur_visualizer;
		float rx = v.cur_blur_type == v.CIRCLE ? v.radius : v.cur_blur_type == v.OVAL ? v.rect.width() / 2.0f : v.rect.width() * 3.0f;
		float ry = v.cur_blur_type == v.CIRCLE ? v.radius : v.rect.height() / 2.0f;
		
		return new float[] {v.curX * scale, v.curY * scale, rx * scale, ry * scale};
	}
	
	/** 사진 리사이클 함수 **/
	
	private	void											removeBitmap()
	{
		// The view stops its live drawing and the picture is cleared before recycling.
		blur_visualizer.isBitmapSet = false;
		blur_picture.setImageBitmap(null);
		
		if(preview != null)	{	preview.recycle();	preview = null;	}
		if(compare != null)	{	compare.recycle();	compare = null;	}
	}
	
	/**
	 * 백버튼 처리 
	 **/
	@Override	public void		onBackPressed()
	{
		empty_view.setVisibility(View.VISIBLE);
		empty_text_view.setVisibility(View.VISIBLE);
		
		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(compare);
		Juliet.removeStackBlur();
		
		removeBitmap();
		
		ScreenSteps.backToMain(this);
	}
}
