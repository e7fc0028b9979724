/*
 * Shows a picker of frame styles over the preview picture and applies the chosen one to the
 * full-size picture. onCreate copies the preview into compare, shows it and fills border_layout
 * with one tile per style; a tile click marks that tile and sets the style on border_view, while
 * the two sliders set its size and corner. Apply, run through apply_handler, draws the same style
 * onto the full-size picture with a new BorderView and stores it. Cancel and back instead put
 * compare back as the preview, and both paths free compare and empty the tile row first.
 */
package com.privodex.tiltshift;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.privodex.tiltshift_sub.BorderView;
import com.privodex.tiltshift_sub.PictureController;

import java.util.HashMap;

/**
 * Frame screen: a BorderView over the picture shows the picked frame style (0-5 plain, POLA, FILM
 * and GRAY, 6-32 patterns); apply draws the same frame over the full-size picture.
 */
public class Activity_Border_LiveBorder extends Activity{
	
	private	ImageView												border_picture, empty_view;
	private	TextView												empty_text_view;
	private	LinearLayout											border_layout;
	private SeekBar													border_size_seekbar, border_round_seekbar;
	private	BorderView												border_view;
	private	Bitmap													compare;
	/**
	 * Id of the picked style, which is also its tile's view id; it stays -1 until a tile is
	 * clicked, and apply reads -1 as nothing picked.
	 */
	private int														pastID = -1;
	/**
	 * Marker ids are the style number plus SELECT_OFFSET, so style 32's marker is 132;
	 * BORDER_COUNT tiles are built, with ids 0 to 32.
	 */
	private	final	int												SELECT_OFFSET = 100, BORDER_COUNT = 33;
	
	/**
	 * Given to the busy overlay and its text in onCreate so that, while they show, taps do not
	 * reach the tiles or sliders beneath.
	 */
	private View.OnTouchListener									none_listener = new View.OnTouchListener()
	{
		@Override	public boolean		onTouch(View v, MotionEvent event)	{		return true;	}
	};
	
	private View.OnClickListener									border_listener = new View.OnClickListener()
	{
		@Override	public void		onClick(View v)
		{
			// Clicking the tile that is already picked does nothing, so a GRAY copy is not rebuilt
			// for the same style.
			if(pastID != v.getId())
			{
				// As in Fx, each style's view id is its style number and its marker's id that
				// number plus SELECT_OFFSET.
				if(pastID != -1)	Activity_Border_LiveBorder.this.findViewById(pastID+SELECT_OFFSET).setVisibility(View.INVISIBLE);
				Activity_Border_LiveBorder.this.findViewById(v.getId()+SELECT_OFFSET).setVisibility(View.VISIBLE);
				pastID = v.getId();
				
				// GRAY fills the frame with the picture in grey, made at the view's size.
				if(pastID == border_view.GRAY)
				{
					// The old grey copy is dropped before a new one is made at border_view's
					// current size.
					border_view.removeGray();
					border_view.toGrayscale(compare, border_view.getWidth(), border_view.getHeight());
				}
				
				// isViewSet lets border_view draw its frame; removeBitmap clears it again.
				border_view.isViewSet = true;
				border_view.setCurrentBorder(pastID);
			}
		}
	};
	
	private	SeekBar.OnSeekBarChangeListener							seekbar_listener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override 	public void		onStopTrackingTouch(SeekBar seekBar)	{}
		@Override 	public void		onStartTrackingTouch(SeekBar seekBar)	{}
		
		@Override 	public void		onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// Both sliders share this listener; any seek bar that is not the size slider is taken
			// as the corner slider.
			if(seekBar == border_size_seekbar)	border_view.setScaleSize(progress);
			else								border_view.setRoundSize(progress);
		}
	};
	
	@Override	protected void	onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if(PictureController.hasBitmap)
		{
			setContentView(R.layout.activity_border_liveborder);
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			border_picture		=	findViewById(R.id.border_picture);
			border_view			=	findViewById(R.id.border_view);
			
			border_size_seekbar	=	findViewById(R.id.border_size_seekbar);
			border_round_seekbar	=	findViewById(R.id.border_round_seekbar);
			border_size_seekbar.setOnSeekBarChangeListener(seekbar_listener);
			border_round_seekbar.setOnSeekBarChangeListener(seekbar_listener);
			
			border_layout		=	findViewById(R.id.border_layout);
			empty_view			=	findViewById(R.id.empty_view);
			empty_text_view		=	findViewById(R.id.empty_text_view);
			empty_view.setAlpha(150);
			empty_text_view.setText(getString(R.string.basic_process));
			empty_view.setOnTouchListener(none_listener);
			empty_text_view.setOnTouchListener(none_listener);
			
			// compare holds the preview at preview size; it is what the screen shows and what back
			// puts back as the preview.
			compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
			Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, compare);
			border_picture.setImageBitmap(compare);
			
			String[] border_names = getResources().getStringArray(R.array.border_names);
			LayoutInflater mInflater = LayoutInflater.from(this);
			
			for(int i=0;i<BORDER_COUNT;i++)
			{
				View view = mInflater.inflate(R.layout.filter_adapter_layout, null);
				ImageView iv = view.findViewById(R.id.filter_img);
				
				// Patterns show their tile; the plain styles their fill colour and name.
				if(i >= border_view.PATTERN_START_NUM)	iv.setImageResource(border_view.border_idx[i - border_view.PATTERN_START_NUM]);
				else
				{
					// Plain tiles: GRAY is grey, style 1 and POLA are white, the rest black.
					iv.setBackgroundColor(i == border_view.GRAY ? Color.GRAY : (i == 1 || i == border_view.POLA) ? Color.WHITE : Color.BLACK);
					((TextView) view.findViewById(R.id.filter_txt)).setText(border_names[i]);
				}
				
				// border_listener reads the style number back from this id and finds the tile's
				// marker at that number plus SELECT_OFFSET.
				view.setId(i);
				view.findViewById(R.id.filter_select).setId(i+SELECT_OFFSET);
				view.setOnClickListener(border_listener);
				
				border_layout.addView(view);
			}
		}
		
		else
		{
			PictureController.clearAllData();
			startActivity	(new Intent(getApplicationContext(),Activity_Main.class));
			finish			();
		}
	}
	
	public void		border_button_apply_listener(View v)
	{
		empty_view.setVisibility(View.VISIBLE);
		empty_text_view.setVisibility(View.VISIBLE);
		
		apply_handler.sendEmptyMessage(0);
	}
	
	public void		border_button_cancel_listener(View v)
	{
		onBackPressed();
	}
	
	/**
	 * Apply work is queued as a message, so it runs after the click handler that showed the
	 * overlay has returned.
	 */
	private final Handler										apply_handler = new Handler()
	{
		public void handleMessage(Message message)
		{
			// With no style picked there is nothing to apply, and this behaves like cancel.
			if(pastID == -1)
			{
				onBackPressed();
				return;
			}
			
			HashMap<String, String> flurry_value = new HashMap<String, String>();
			flurry_value.put("Apply value", "Apply");
			FlurryAgent.logEvent("Apply", flurry_value);
			
			// compare and the tile row are freed before the full-size picture is loaded;
			// border_view keeps its size, which the corner scaling below still reads.
			removeBitmap();
			
			Bitmap picture = ScreenSteps.startFullSize(getApplicationContext(), "Border");
			
			// A BorderView of the picture's full size takes the same style, size and corner (the
			// corner is in pixels, so it is scaled from the view's width) and is drawn onto it.
			BorderView border_full = new BorderView(getApplicationContext(), null);
			border_full.layout(0, 0, picture.getWidth(), picture.getHeight());
			if(pastID == border_full.GRAY)	border_full.toGrayscale(picture, picture.getWidth(), picture.getHeight());
			border_full.setCurrentBorder(pastID);
			border_full.setScaleSize(border_size_seekbar.getProgress());
			// Integer maths: corner 20 on a 1080-wide view over a 4320-wide picture gives 20 *
			// 4320 / 1080 = 80.
			border_full.setRoundSize(border_round_seekbar.getProgress() * picture.getWidth() / border_view.getWidth());
			border_full.isViewSet = true;
			// Drawing through a Canvas over picture writes the frame into picture's own pixels
			// before it is stored.
			border_full.draw(new Canvas(picture));
			border_full.removeGray();
			border_full.removePattern();
			
			ScreenSteps.keepResult(getApplicationContext(), picture, "Border");
			
			picture.recycle();
			
			ScreenSteps.backToMain(Activity_Border_LiveBorder.this);
		}
	};
	
	/**
	 * compare is nulled after recycling, so a second call skips it.
	 */
	private	void											removeBitmap()
	{
		border_picture.setImageBitmap(null);
		border_layout.removeAllViews();
		border_view.removeGray();
		border_view.removePattern();
		border_view.isViewSet = false;
		
		if(compare != null)	{	compare.recycle();	compare = null;	}
	}
	
	/**
	 * The preview is reset from compare before removeBitmap recycles it; in the other order
	 * setPreviewIndex would get a recycled bitmap.
	 */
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
