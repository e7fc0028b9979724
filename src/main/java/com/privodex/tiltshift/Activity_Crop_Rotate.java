package com.privodex.tiltshift;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privodex.tiltshift_sub.PictureController;
import com.privodex.tiltshift_sub.StraightenView;
import com.privodex.tiltshift_sub.ThumbnailController;

public class Activity_Crop_Rotate extends Activity{
	
	private	StraightenView											rotate_frame;
	private	ImageView												rotate_picture, empty_view;
	private	TextView												empty_text_view;
	private	FrameLayout												rotate_layout;
	private SeekBar													rotate_seekbar;
	private	Bitmap													preview, compare;
	private int														quarter, angle;
	private boolean													isFlipH, isFlipV;
	private	ThumbnailController										tc = new ThumbnailController();
	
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
			// The middle of the slider (45) is no straightening; its ends turn by -45 and 45 degrees.
			angle = progress-45;
			// Once the picture is straightened again after a quarter turn, the frame's ratio counts.
			if(angle != 0)	{	rotate_frame.setResetFlag(false);	}
			straighten();
		}
	};
	
	@Override	protected void	onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if(PictureController.hasBitmap)
		{
			setContentView(R.layout.activity_crop_rotate);
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			rotate_picture		=	findViewById(R.id.rotate_picture);
			rotate_frame		=	findViewById(R.id.rotate_frame);
			rotate_layout		=	findViewById(R.id.rotate_layout);
			
			rotate_seekbar		=	findViewById(R.id.rotate_seekbar);
			rotate_seekbar.setOnSeekBarChangeListener(seekbar_listener);
			
			empty_view			=	findViewById(R.id.empty_view);
			empty_text_view		=	findViewById(R.id.empty_text_view);
			empty_view.setAlpha(150);
			empty_text_view.setText(getString(R.string.basic_process));
			empty_view.setOnTouchListener(none_listener);
			empty_text_view.setOnTouchListener(none_listener);
			
			// compare stays as the picture came in, for cancel; preview is the turned and flipped copy
			// shown, kept in the preview index as well.
			compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
			Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, compare);
			preview = compare.copy(Bitmap.Config.ARGB_8888, true);
			rotate_picture.setImageBitmap(preview);
			
			// The picture's room has its size only once it is laid out, so the picture is fitted
			// to it then.
			rotate_layout.post(new Runnable()
			{
				@Override	public void		run()	{	setPicture();	}
			});
		}
		
		else
		{
			PictureController.clearAllData();
			startActivity	(new Intent(getApplicationContext(),Activity_Main.class));
			finish			();
		}
	}
	
	private	void											setPicture()
	{
		tc.setScaleShownSize(preview.getWidth(), preview.getHeight(), rotate_layout.getWidth(), rotate_layout.getHeight());
		rotate_frame.setControlViewSize(rotate_layout.getWidth(), rotate_layout.getHeight(), tc.getShownWidth(), tc.getShownHeight());
		rotate_picture.setLayoutParams(new FrameLayout.LayoutParams(tc.getShownWidth(), tc.getShownHeight(), Gravity.CENTER));
		rotate_frame.setLayoutParams(new FrameLayout.LayoutParams(tc.getShownWidth(), tc.getShownHeight(), Gravity.CENTER));
		straighten();
	}
	
	/**
	 * Turns the shown picture by the angle about its centre and gives the frame view the corners of
	 * the turned picture, so that it draws the frame that fits inside it. The corners are counted in
	 * full-size pixels, where apply uses the ratio.
	 */
	private	void											straighten()
	{
		Matrix matrix = new Matrix();
		matrix.setScale((float)tc.getShownWidth()/preview.getWidth(), (float)tc.getShownHeight()/preview.getHeight());
		matrix.postRotate(angle, tc.getShownWidth()/2f, tc.getShownHeight()/2f);
		rotate_picture.setImageMatrix(matrix);
		
		int w = (quarter % 2 == 0 ? PictureController.width : PictureController.height);
		int h = (quarter % 2 == 0 ? PictureController.height : PictureController.width);
		Point center = new Point(w/2, h/2);
		Point lt = turnPoint(0, 0, center), rt = turnPoint(w, 0, center), lb = turnPoint(0, h, center), rb = turnPoint(w, h, center);
		
		rotate_frame.intersectPointLT(new Point(0, 0), center, lt, rt);
		rotate_frame.intersectPointRT(new Point(w, 0), center, lt, rt);
		rotate_frame.intersectPointLB(new Point(0, h), center, lt, lb);
		rotate_frame.intersectPointRB(new Point(w, h), center, rt, rb);
		
		rotate_frame.setDrawFlag(angle != 0);
		rotate_frame.invalidate();
	}
	
	private	Point											turnPoint(int x, int y, Point center)
	{
		double a = Math.toRadians(angle);
		double dx = x - center.x, dy = y - center.y;
		return new Point((int)Math.round(center.x + dx*Math.cos(a) - dy*Math.sin(a)), (int)Math.round(center.y + dx*Math.sin(a) + dy*Math.cos(a)));
	}
	
	public void		rotate_button_left_listener(View v)		{	turnPicture(3);	}
	
	public void		rotate_button_right_listener(View v)	{	turnPicture(1);	}
	
	public void		rotate_button_flip_h_listener(View v)	{	flipPicture(true);	}
	
	public void		rotate_button_flip_v_listener(View v)	{	flipPicture(false);	}
	
	/**
	 * Turns the shown picture clockwise by 1 or 3 quarters and sets the straightening back to 0.
	 */
	private	void											turnPicture(int quarters)
	{
		int w = preview.getWidth(), h = preview.getHeight();
		
		if(quarters == 1)	Juliet.rotate90Index(w, h);
		else				Juliet.rotate270Index(w, h);
		quarter = (quarter+quarters) % 4;
		
		rotate_picture.setImageBitmap(null);
		preview.recycle();
		preview = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888);
		Juliet.getPreviewIndex(h, w, preview);
		rotate_picture.setImageBitmap(preview);
		
		rotate_frame.setResetFlag(true);
		rotate_seekbar.setProgress(45);
		setPicture();
	}
	
	/**
	 * Apply flips the picture before it turns it, so a flip of the picture turned by an odd number
	 * of quarters is kept as the other flip.
	 */
	private	void											flipPicture(boolean horizontal)
	{
		Juliet.flipBitmapIndex(horizontal, !horizontal, preview.getWidth(), preview.getHeight());
		Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
		rotate_picture.invalidate();
		
		if(horizontal == (quarter % 2 == 0))	isFlipH = !isFlipH;
		else									isFlipV = !isFlipV;
	}
	
	public void		rotate_button_apply_listener(View v)
	{
		empty_view.setVisibility(View.VISIBLE);
		empty_text_view.setVisibility(View.VISIBLE);
		
		apply_handler.sendEmptyMessage(0);
	}
	
	public void		rotate_button_cancel_listener(View v)
	{
		onBackPressed();
	}
	
	private final Handler										apply_handler = new Handler()
	{
		public void handleMessage(Message message)
		{
			// Nothing turned, flipped or straightened: nothing to apply, as cancel.
			if(quarter == 0 && angle == 0 && !isFlipH && !isFlipV)
			{
				onBackPressed();
				return;
			}
			
			// The view's enlargement, read before its picture goes.
			float expand = (angle != 0 ? rotate_frame.getExpandRatio() : 1);
			
			removeBitmap();
			
			int w = PictureController.width, h = PictureController.height;
			compare = ScreenSteps.startFullSize(getApplicationContext(), "Rotate");
			
			if(isFlipH || isFlipV)	Juliet.flipBitmapIndex(isFlipH, isFlipV, w, h);
			
			if(quarter == 1)		Juliet.rotate90Index(w, h);
			else if(quarter == 2)	Juliet.rotate180Index(w, h);
			else if(quarter == 3)	Juliet.rotate270Index(w, h);
			
			if(quarter % 2 == 1)	PictureController.sizeChange(h, w);
			
			// The enlarged picture shows the frame inside the turned picture, that is the whole less
			// a side on the left and right and a top side above and below, rounded up so that no
			// empty corner is left.
			if(angle != 0)
			{
				int side = (int)Math.ceil(PictureController.width*(1-1/expand)/2);
				int top_side = (int)Math.ceil(PictureController.height*(1-1/expand)/2);
				Juliet.setCropAllIndex(0, angle, 0, side, top_side);
			}
			
			removeBitmap();
			
			preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
			Juliet.getPreviewIndex(PictureController.width, PictureController.height, preview);
			
			ScreenSteps.keepResult(getApplicationContext(), preview, "Rotate");
			
			removeBitmap();
			
			ScreenSteps.backToMain(Activity_Crop_Rotate.this);
		}
	};
	
	private	void											removeBitmap()
	{
		rotate_picture.setImageBitmap(null);
		
		if(preview != null)	{	preview.recycle();	preview = null;	}
		if(compare != null)	{	compare.recycle();	compare = null;	}
	}
	
	@Override	public void		onBackPressed()
	{
		empty_view.setVisibility(View.VISIBLE);
		empty_text_view.setVisibility(View.VISIBLE);
		
		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(compare);
		
		removeBitmap();
		
		ScreenSteps.backToMain(this);
	}
}
