/*
 * Lets the user pick one of the filters held by a FilterAdapter, preview it on the current
 * picture, set its strength with a slider, and then apply it or leave. onCreate runs every filter
 * on a small thumbnail to build the strip of choices, then hands the compare bitmap back to
 * Juliet. A thumbnail click runs that filter on compare and shows the result, and the compare
 * gesture hides the result so the original shows. Apply reruns the chosen filter at full size, may
 * blend it with the original, saves undo steps and passes the result to Juliet. Every exit path
 * recycles the bitmaps and starts Activity_Main.
 */
package com.privodex.tiltshift;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.privodex.tiltshift_sub.FilterAdapter;
import com.privodex.tiltshift_sub.PictureController;
import com.privodex.tiltshift_sub.UndoRedo;

import java.util.ArrayList;
import java.util.HashMap;

public class Activity_Blur_Fx extends Activity{
	
	private	ImageView												fx_original_picture, fx_effected_picture, fx_button_sub, fx_button_compare, empty_view;
	private	TextView												fx_compare_info, empty_text_view, fx_value;
	private	LinearLayout											filter_layout, fx_sub;
	private SeekBar													fx_seekbar;
	private	Bitmap													thumbnail, preview, compare;
	/**
	 * pastID holds the id of the selected thumbnail, which is also its filter index; -1 means no
	 * filter has been picked yet. opacity is set only by the slider and stays 0 until the slider
	 * moves.
	 */
	private int														pastID = -1, opacity;
	private	final	int												SELECT_OFFSET = 100;
	/**
	 * isFirstSelect stops thumbnail clicks from showing the slider panel again once it has been
	 * shown or toggled. isSubOff records that the user closed the panel, so a compare release does
	 * not reopen it.
	 */
	private boolean													isFirstSelect, isSubOff;
	private	FilterAdapter											filterAdapter = new FilterAdapter();
	private ArrayList<Bitmap>										thumbnail_list = new ArrayList<Bitmap>();
	
	/**
	 * Consumes every touch, so touches on the slider panel and the busy overlay do not reach the
	 * views beneath them.
	 */
	private View.OnTouchListener									none_listener = new View.OnTouchListener()
	{
		@Override	public boolean		onTouch(View v, MotionEvent event)	{		return true;	}
	};
	
	private View.OnClickListener									thumbnail_listener = new View.OnClickListener()
	{
		@Override	public void		onClick(View v)
		{
			if(!fx_sub.isShown() && !isFirstSelect)
			{
				fx_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
				fx_sub.setVisibility(View.VISIBLE);
				fx_button_sub.setImageResource(R.drawable.fx_sub_bar_on);
			}
			isFirstSelect = true;
			
			// A click on the thumbnail that is already selected does nothing, so the filter is not
			// run again.
			if(pastID != v.getId())
			{
				empty_view.setVisibility(View.VISIBLE);
				empty_text_view.setVisibility(View.VISIBLE);
				
				// Each thumbnail's view id is its filter index and its selection marker's id is
				// that index plus SELECT_OFFSET (100). Ids stay distinct only while there are at most
				// 100 filters.
				if(pastID != -1)	Activity_Blur_Fx.this.findViewById(pastID+SELECT_OFFSET).setVisibility(View.INVISIBLE);	
				Activity_Blur_Fx.this.findViewById(v.getId()+SELECT_OFFSET).setVisibility(View.VISIBLE);
				pastID = v.getId();
				
				// The old preview is recycled before a new one is made. Only one filtered preview
				// bitmap is kept at a time.
				removePreviewBitmap();
				
				// compare is given to Juliet again before process(), so each filter starts from
				// the unfiltered picture rather than from the last filter's output.
				Juliet.removePreviewIndex();
				Juliet.setPreviewIndex(compare);
				
				filterAdapter.total.get(v.getId()).setSize(compare.getWidth(), compare.getHeight());
				filterAdapter.total.get(v.getId()).process();
				
				preview = Bitmap.createBitmap(compare.getWidth(), compare.getHeight(), Bitmap.Config.ARGB_8888);
				Juliet.getPreviewIndex(compare.getWidth(), compare.getHeight(), preview);
				fx_effected_picture.setImageBitmap(preview);
				
				empty_view.setVisibility(View.INVISIBLE);
				empty_text_view.setVisibility(View.INVISIBLE);
			}
		}
	};
	
	private	SeekBar.OnSeekBarChangeListener							seekbar_listener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override 	public void		onStopTrackingTouch(SeekBar seekBar)
		{
			fx_value.setVisibility(View.INVISIBLE);
			fx_value.setText("");
		}
		
		@Override 	public void		onStartTrackingTouch(SeekBar seekBar)
		{
			fx_value.setVisibility(View.VISIBLE);
		}
		
		@Override 	public void		onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// The slider value is the alpha of the filtered image drawn over the original. opacity
			// keeps the remainder for the blend on apply. For example, progress 128 gives opacity
			// 127 and a label of 128/255*100 = 50.196, which rounds to 50.
			fx_effected_picture.setAlpha(progress);
			opacity = 255-progress;
			float round_value = (float)progress/255*100;
			int count_opacity = Math.round(round_value);
			fx_value.setText(getString(R.string.fx_progress_text) + " : " + count_opacity);
		}
	};
	
	private View.OnTouchListener									compare_listener = new View.OnTouchListener()
	{
		@Override
		public boolean											onTouch(View v, MotionEvent event)
		{
			// Only down and up are handled. Any other action returns false and is not consumed.
			boolean event_onTouch = true;
			
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN :
					// While the finger is down, the filtered image is hidden, the compare label is
					// shown, and an open slider panel fades out.
					fx_button_compare.setImageResource(R.drawable.fx_sub_compare_on);
					fx_effected_picture.setVisibility(View.INVISIBLE);
					fx_compare_info.setVisibility(View.VISIBLE);
					
					if(fx_sub.isShown())
					{
						fx_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
						fx_sub.setVisibility(View.INVISIBLE);
					}
					
					break;
				
				case MotionEvent.ACTION_UP :
					fx_button_compare.setImageResource(R.drawable.fx_sub_compare);
					fx_effected_picture.setVisibility(View.VISIBLE);
					fx_compare_info.setVisibility(View.INVISIBLE);
					
					// On release, the panel comes back only if a filter was picked or the bar
					// button was used, and the user has not turned the panel off.
					if(!isSubOff && isFirstSelect)
					{
						fx_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
						fx_sub.setVisibility(View.VISIBLE);
					}
					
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
		
		// With no picture loaded, the shared data is cleared and Activity_Main is started instead
		// of building this screen.
		if(PictureController.hasBitmap)
		{
			setContentView(R.layout.activity_blur_fx);
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			fx_original_picture	=	findViewById(R.id.fx_original_picture);
			fx_effected_picture	=	findViewById(R.id.fx_effected_picture);
			fx_compare_info		=	findViewById(R.id.fx_compare_info);
			fx_value			=	findViewById(R.id.fx_value);
			
			fx_original_picture.setOnTouchListener(compare_listener);
			fx_effected_picture.setOnTouchListener(compare_listener);
			
			fx_sub				=	findViewById(R.id.fx_sub);
			fx_sub.setOnTouchListener(none_listener);
			
			fx_seekbar			=	findViewById(R.id.fx_seekbar);
			fx_seekbar.setOnSeekBarChangeListener(seekbar_listener);
			fx_seekbar.setThumbOffset(0);
			
			fx_button_compare	=	findViewById(R.id.fx_button_compare);
			fx_button_compare.setOnTouchListener(compare_listener);
			
			filter_layout		=	findViewById(R.id.filter_layout);
			empty_view			=	findViewById(R.id.empty_view);
			empty_text_view		=	findViewById(R.id.empty_text_view);
			empty_view.setAlpha(150);
			empty_text_view.setText(getString(R.string.basic_process));
			empty_view.setOnTouchListener(none_listener);
			empty_text_view.setOnTouchListener(none_listener);
			
			fx_sub.setVisibility(View.INVISIBLE);
			fx_button_sub		=	findViewById(R.id.fx_button_sub);
			
			// compare is read from Juliet at preview size. It is the base image that every filter
			// preview and the compare gesture use.
			compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
			Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, compare);
			fx_original_picture.setImageBitmap(compare);
			
			// The thumbnail is made at thumb size through Juliet. Juliet's current image is then
			// swapped for that thumbnail before it is read into the thumbnail bitmap.
			thumbnail = Bitmap.createBitmap(PictureController.thumb_w, PictureController.thumb_h, Bitmap.Config.ARGB_8888);
			Juliet.setResizeBilinearThumbnail(PictureController.preview_width, PictureController.preview_height, PictureController.thumb_w, PictureController.thumb_h);
			Juliet.changeThumbPreviewIndex();
			Juliet.getPreviewIndex(PictureController.thumb_w, PictureController.thumb_h, thumbnail);
			LayoutInflater mInflater = LayoutInflater.from(this);
			
			for(int i=0;i<filterAdapter.total.size();i++)
			{
				// Each pass loads the same plain thumbnail, sizes and runs filter i, and reads the
				// result into a new bitmap. That bitmap is kept in thumbnail_list until it is
				// recycled on exit.
				Juliet.removePreviewIndex();
				Juliet.setPreviewIndex(thumbnail);
				filterAdapter.total.get(i).setSize(thumbnail.getWidth(), thumbnail.getHeight());
				filterAdapter.total.get(i).process();
				
				thumbnail_list.add(Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(), Bitmap.Config.ARGB_8888));
				
				Juliet.getPreviewIndex(thumbnail.getWidth(), thumbnail.getHeight(), thumbnail_list.get(i));
				
				View view = mInflater.inflate(R.layout.filter_adapter_layout, null);
				ViewHolder holder = new ViewHolder();
				holder.iv		=		view.findViewById(R.id.filter_img);
				holder.iv_select	=	view.findViewById(R.id.filter_select);
				holder.text		=		view.findViewById(R.id.filter_txt);
				
				// The view id is the filter index, which the click listener uses both to find the
				// filter and to find the selection marker.
				view.setId(i);
				holder.iv_select.setId(i+SELECT_OFFSET);
				
				view.setTag(holder);
				view.setOnClickListener(thumbnail_listener);
				
				holder.iv.setImageBitmap(thumbnail_list.get(i));
				holder.text.setText(filterAdapter.total.get(i).filterName);
				
				filter_layout.addView(view);
			}
			
			// Once all thumbnails are built, Juliet is given the preview-size compare again, so a
			// later click filters at preview size.
			Juliet.removePreviewIndex();
			Juliet.setPreviewIndex(compare);
		}
		
		else
		{
			PictureController.clearAllData();
			startActivity	(new Intent(getApplicationContext(),Activity_Main.class));
			finish			();
		}
	}
	
	/**
	 * Holds one thumbnail's image, selection marker and label, and is stored as the view's tag.
	 */
	static class	ViewHolder
	{
		ImageView	iv;
		ImageView	iv_select;
		TextView	text;
	}
	
	public void		fx_button_sub_listener(View v)
	{
		// Using the bar button counts as a first selection, so later thumbnail clicks leave the
		// panel as the user set it.
		isFirstSelect = true;
		
		if(fx_sub.isShown())
		{
			isSubOff = true;
			
			fx_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
			fx_sub.setVisibility(View.INVISIBLE);
			((ImageView) v).setImageResource(R.drawable.fx_sub_bar_off);
		}
		
		else
		{
			isSubOff = false;
			
			fx_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
			fx_sub.setVisibility(View.VISIBLE);
			((ImageView) v).setImageResource(R.drawable.fx_sub_bar_on);
		}
	}
	
	public void		fx_button_apply_listener(View v)
	{
		// The overlay is shown first. The work is then posted to apply_handler, so this click
		// returns before the processing runs on the main thread.
		empty_view.setVisibility(View.VISIBLE);
		empty_text_view.setVisibility(View.VISIBLE);
		
		apply_handler.sendEmptyMessage(0);
	}
	
	public void		fx_button_cancel_listener(View v)
	{
		empty_view.setVisibility(View.VISIBLE);
		empty_text_view.setVisibility(View.VISIBLE);
		
		// compare is given back to Juliet before it is recycled, and nothing from the chosen
		// filter is kept.
		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(compare);
		
		removeBitmap();
		
		filter_layout.removeAllViews();
		for(int i=0;i<thumbnail_list.size();i++)	{	thumbnail_list.get(i).recycle();	}
		thumbnail_list.clear();
		thumbnail_list = null;
		
		Intent intent_main = new Intent(this, Activity_Main.class);
		startActivity(intent_main);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * 핸들러 이벤트
	 **/
	
	private final Handler										apply_handler = new Handler()
	{
		public void handleMessage(Message message)
		{
			// With no filter chosen, apply behaves like cancel: it cleans up and starts
			// Activity_Main without changing the picture.
			if(pastID == -1)
			{
				Juliet.removePreviewIndex();
				Juliet.setPreviewIndex(compare);
				
				removeBitmap();
				
				filter_layout.removeAllViews();
				for(int i=0;i<thumbnail_list.size();i++)	{	thumbnail_list.get(i).recycle();	}
				thumbnail_list.clear();
				thumbnail_list = null;
				
				Intent intent_main = new Intent(getApplicationContext(), Activity_Main.class);
				startActivity(intent_main);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
			
			else
			{
				/** 필터 삽입 **/
				
				HashMap<String, String> flurry_value = new HashMap<String, String>();
				flurry_value.put("Filter value", filterAdapter.total.get(pastID).filterName);
				FlurryAgent.logEvent("Filter", flurry_value);
				
				/** 적용 이벤트 삽입 	**/
				
				HashMap<String, String> flurry_value3 = new HashMap<String, String>();
				flurry_value3.put("Apply value", "Apply");
				FlurryAgent.logEvent("Apply", flurry_value3);
				
				/** process **/
				
				removeBitmap();															//이전 이미지 가비지 컬렉션
				
				Juliet.removePreviewIndex();											//프리뷰 이미지 삭제
				Juliet.changeBitmapIndex();												//프리뷰 이미지를 베이스 이미지로 변경
				
				filter_layout.removeAllViews();
				for(int i=0;i<thumbnail_list.size();i++)	{	thumbnail_list.get(i).recycle();	}
				thumbnail_list.clear();
				thumbnail_list = null;
				
				// compare is now read from Juliet at full size, PictureController.width by height,
				// not preview size.
				compare = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
				Juliet.getPreviewIndex(compare.getWidth(), compare.getHeight(), compare);
				
				/** undo redo **/
				
				UndoRedo urDo = new UndoRedo();
				
				// Only when the undo list is empty is the unfiltered picture saved first, so the
				// first undo step can return to it.
				if(UndoRedo.list.size() == 0){	urDo.saveUnReImage(getApplicationContext(), compare, filterAdapter.total.get(pastID).filterName);	}		// 원본 저장
				
				/** 필터별 적용 **/
				
				filterAdapter.total.get(pastID).setSize(PictureController.width, PictureController.height);
				// The chosen filter runs at full size. If the slider moved off its top value, the
				// result is then blended with compare using opacity. For example, progress 255
				// gives opacity 0, which skips the blend.
				filterAdapter.total.get(pastID).process();
				
				//알파값 적용
				if(opacity != 0)	{	Juliet.setAlphaBlendIndex(opacity, compare);	}
				
				// This recycles compare after the blend. preview is already null here.
				removeBitmap();															//이전 이미지 가비지 컬렉션
				
				preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
				Juliet.getPreviewIndex(PictureController.width, PictureController.height, preview);
				
				/** undo redo **/
				
				urDo.removeRedoList(getApplicationContext());
				urDo.saveUnReImage(getApplicationContext(), preview, filterAdapter.total.get(pastID).filterName);		// 적용 후 저장
				
				/** 인덱스 삭제 및 재설정 변경 **/
				
				Juliet.removeAllIndex();
				Juliet.setOriginalIndex(preview);
				
				preview = Bitmap.createScaledBitmap(preview, PictureController.preview_width, PictureController.preview_height, true);
				Juliet.setPreviewIndex(preview);
					
				/** 끝 **/
				
				removeBitmap();															//이전 이미지 가비지 컬렉션
				
				Intent intent_main = new Intent(getApplicationContext(), Activity_Main.class);
				startActivity(intent_main);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
	};
	
	/** 사진 리사이클 함수 **/
	
	private	void											removeBitmap()
	{
		// Both ImageViews are cleared before their bitmaps are recycled, so neither view keeps a
		// recycled bitmap to draw.
		fx_original_picture.setImageBitmap(null);
		fx_effected_picture.setImageBitmap(null);
		
		if(preview != null)	{	preview.recycle();	preview = null;	}
		if(compare != null)	{	compare.recycle();	compare = null;	}
		if(thumbnail != null)	{	thumbnail.recycle();	thumbnail = null;	}
	}
	
	/**
	 * Drops only the filtered preview, and keeps compare and the thumbnails for the next
	 * selection.
	 */
	private	void											removePreviewBitmap()
	{
		fx_effected_picture.setImageBitmap(null);
		if(preview != null)	{	preview.recycle();	preview = null;	}
	}
	
	/**
	 * 백버튼 처리 
	 **/
	@Override	public void		onBackPressed()
	{
		// Back does the same cleanup as cancel and starts Activity_Main with the picture
		// unchanged.
		empty_view.setVisibility(View.VISIBLE);
		empty_text_view.setVisibility(View.VISIBLE);
		
		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(compare);
		
		removeBitmap();
		
		filter_layout.removeAllViews();
		for(int i=0;i<thumbnail_list.size();i++)	{	thumbnail_list.get(i).recycle();	}
		thumbnail_list.clear();
		thumbnail_list = null;
		
		Intent intent_main = new Intent(this, Activity_Main.class);
		startActivity(intent_main);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
