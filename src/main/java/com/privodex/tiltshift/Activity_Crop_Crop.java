/*
 * Lets the user drag a rectangle over the shown preview and crops the full-size picture to it.
 * frame_listener keeps frame, in the ImageView's coordinates, held to where the picture is drawn
 * and mirrors it in crop_frame. Apply maps frame back through the inverse of the image matrix into
 * preview pixels, scales it to full size and cuts that region out after
 * PictureController.sizeChange gets the new size. An empty frame, cancel and back restore the
 * preview from compare instead.
 */
package com.privodex.tiltshift;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privodex.tiltshift_sub.PictureController;

public class Activity_Crop_Crop extends Activity{
	
	private	ImageView												crop_picture, empty_view;
	private	View													crop_frame;
	private	TextView												empty_text_view;
	private	Bitmap													preview, compare;
	/**
	 * Corner where the current drag began, in view coordinates.
	 */
	private	float													startX, startY;
	/**
	 * Current crop rectangle in view coordinates, kept with left <= right and top <= bottom; all
	 * zero until the first drag.
	 */
	private	RectF													frame = new RectF();
	
	private View.OnTouchListener									none_listener = new View.OnTouchListener()
	{
		@Override	public boolean		onTouch(View v, MotionEvent event)	{		return true;	}
	};
	
	/**
	 * The frame runs from where the finger went down to where it is now, both held on the shown
	 * picture.
	 */
	private View.OnTouchListener									frame_listener = new View.OnTouchListener()
	{
		@Override
		public boolean											onTouch(View v, MotionEvent event)
		{
			// Where the image matrix draws compare inside the view, so clamping keeps each corner
			// on the picture and off the empty margins.
			RectF shown = new RectF(0, 0, compare.getWidth(), compare.getHeight());
			crop_picture.getImageMatrix().mapRect(shown);
			float x = Math.min(Math.max(event.getX(), shown.left), shown.right);
			float y = Math.min(Math.max(event.getY(), shown.top), shown.bottom);
			
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				startX = x;
				startY = y;
			}
			
			// Taking min and max lets the drag go any way: down at (300, 200) and now at (100, 50)
			// gives (100, 50) to (300, 200).
			frame.set(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(frame.width()), Math.round(frame.height()));
			params.leftMargin = Math.round(frame.left);
			params.topMargin = Math.round(frame.top);
			crop_frame.setLayoutParams(params);
			crop_frame.setVisibility(View.VISIBLE);
			
			return true;
		}
	};
	
	@Override	protected void	onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if(PictureController.hasBitmap)
		{
			setContentView(R.layout.activity_crop_crop);
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			crop_picture		=	findViewById(R.id.crop_picture);
			crop_picture.setOnTouchListener(frame_listener);
			crop_frame			=	findViewById(R.id.crop_frame);
			
			empty_view			=	findViewById(R.id.empty_view);
			empty_text_view		=	findViewById(R.id.empty_text_view);
			empty_view.setAlpha(150);
			empty_text_view.setText(getString(R.string.basic_process));
			empty_view.setOnTouchListener(none_listener);
			empty_text_view.setOnTouchListener(none_listener);
			
			compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
			Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, compare);
			crop_picture.setImageBitmap(compare);
		}
		
		else
		{
			PictureController.clearAllData();
			startActivity	(new Intent(getApplicationContext(),Activity_Main.class));
			finish			();
		}
	}
	
	public void		crop_button_apply_listener(View v)
	{
		empty_view.setVisibility(View.VISIBLE);
		empty_text_view.setVisibility(View.VISIBLE);
		
		apply_handler.sendEmptyMessage(0);
	}
	
	public void		crop_button_cancel_listener(View v)
	{
		onBackPressed();
	}
	
	private final Handler										apply_handler = new Handler()
	{
		public void handleMessage(Message message)
		{
			// The frame from the shown size to the preview's pixels, then to the full size, each
			// axis by its own ratio.
			Matrix shown_to_preview = new Matrix();
			// The inverse of the matrix that draws compare turns view points into preview pixels.
			crop_picture.getImageMatrix().invert(shown_to_preview);
			RectF cut = new RectF(frame);
			shown_to_preview.mapRect(cut);
			float scale = (float)PictureController.width/compare.getWidth(), scale_y = (float)PictureController.height/compare.getHeight();
			// Preview width 800 and full width 3200 give a ratio of 4: a cut from 100.2 to 300.6
			// gives x = round(400.8) = 401 and w = round(1202.4) - 401 = 801. Rounding each edge,
			// not the width, puts the right edge at round(right * scale), at most the full width
			// when the frame lies on the picture.
			int x = Math.round(cut.left*scale), y = Math.round(cut.top*scale_y);
			int w = Math.round(cut.right*scale)-x, h = Math.round(cut.bottom*scale_y)-y;
			
			// No frame drawn: nothing to apply, as cancel.
			if(w < 1 || h < 1)
			{
				onBackPressed();
				return;
			}
			
			removeBitmap();
			
			compare = ScreenSteps.startFullSize(getApplicationContext(), "Crop");
			
			// sizeChange gets the new size before the cut is made and stored.
			PictureController.sizeChange(w, h);
			// The cut is taken from the full-size compare, so x, y, w and h are in its pixels.
			preview = Bitmap.createBitmap(compare, x, y, w, h);
			
			ScreenSteps.keepResult(getApplicationContext(), preview, "Crop");
			
			removeBitmap();
			
			ScreenSteps.backToMain(Activity_Crop_Crop.this);
		}
	};
	
	private	void											removeBitmap()
	{
		crop_picture.setImageBitmap(null);
		
		if(preview != null)	{	preview.recycle();	preview = null;	}
		if(compare != null)	{	compare.recycle();	compare = null;	}
	}
	
	@Override	public void		onBackPressed()
	{
		empty_view.setVisibility(View.VISIBLE);
		empty_text_view.setVisibility(View.VISIBLE);
		
		Juliet.removePreviewIndex();
		// The preview is restored from compare before removeBitmap recycles it; this order is
		// needed.
		Juliet.setPreviewIndex(compare);
		
		removeBitmap();
		
		ScreenSteps.backToMain(this);
	}
}
