/*
 * Runs the editor's main screen: six main buttons each open a ViewFlipper submenu, and the submenu
 * entries either fetch a picture through the gallery or camera, or hand the current picture to a
 * tool activity and finish this one. Picture state lives in static members of PictureController
 * and UndoRedo and behind static Juliet calls, so a new instance rebuilds its preview and compare
 * bitmaps and undo badges from them in onCreate. A new picture passes through a media lookup, then
 * setSizePictureBitmap, then bitmap_create_handler, which decodes it and builds both bitmaps.
 * Saving writes a full-size JPEG, registers it in MediaStore and drives save_handler's progress
 * animation, which ends in a share chooser or a review prompt. Until PictureController.isAllow is
 * set, onCreate also runs storage checks and a license check that either lifts the touch blocker
 * or ends the process.
 */
package com.privodex.tiltshift;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StatFs;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.flurry.android.FlurryAgent;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.privodex.tiltshift_sub.Intent_function;
import com.privodex.tiltshift_sub.PictureController;
import com.privodex.tiltshift_sub.UndoRedo;
import com.kt.olleh.protection.ProtectionService;
import com.lgt.arm.LGUArmListener;
import com.lgt.arm.LGUArmManager;
import com.nhn.android.lclient.LicClient;
import com.nhn.android.lclient.LicenseCheckListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 
 * 프로그램 구조를 설명하자면...
 * 
 * 크게 main_pic (이미지를 불러들이는 ImageView)을 기준으로
 * 상단 메뉴와 main menu를 분리할 수 있습니다.
 * 
 * 각 main menu 버튼에 대한 Click Listener는 main_button_listener가
 * 담당합니다.
 * 
 * 즉, main menu의 버튼이 눌렸을 때,
 * 해당 버튼에 대한 sub menu 영역을 넓히는 방법으로 반응합니다.  
 * 
 * </pre>
 */

public class Activity_Main extends Activity implements LGUArmListener
{	
	/** The store this build is sold in; FlurryLogEventCommon picks its analytics key by it. */
	public enum MARKET { LVL, TSTORE, AMAZON, SAMSUNG, LGU, KT, NAVER, TEST, MOBIROO }
	/**
	 * Static, so every instance shares it; the license code below tracks the store separately in
	 * current_store and PictureController.market.
	 */
	public static MARKET market = MARKET.LVL;
	
	/**
	 * Built in setLVL and held as a field because checkAccess answers later through the callback,
	 * after setLVL has returned.
	 */
	private LicenseChecker mChecker;
	private LicenseCheckerCallback mLicenseCheckerCallback;
	
	/**
	 * Set by setLGU, which also registers this activity as the listener; the callback reads its
	 * netState, resCode and resMsg.
	 */
	private LGUArmManager lg_arm;
	
	/**
	 * Public key that setLVL hands to LicenseChecker for checking signed license responses.
	 */
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	
	private static final byte[] SALT = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	
	/*
	 *  GLobal Value
	 */
	private String armMsg;
	
	/**
	 * Step of the save animation run by save_handler, from 0 to 3; the handler puts it back to 0
	 * when the overlay closes.
	 */
	private int page;
	/**
	 * The file URI of the JPEG written by saveImage, attached as EXTRA_STREAM to each share intent
	 * that save_handler builds.
	 */
	private Uri savedFileURI;
	/**
	 * Set at the end of saveImage; save_handler closes the overlay only when this is true and page
	 * has reached 3, so the animation cannot finish before the file work is done.
	 */
	private boolean isSaveFin;
	
	// true이면 Awesome Miniature Pro 폴더에 저장, 아닐경우 DCIM/Camera에 저장
	private boolean isTiltProFolder;
	/**
	 * True from a confirmed reset until bitmap_create_handler runs; the handler passes it to
	 * PictureController.setResizeBitmap and clears it on both its success and failure paths.
	 */
	private boolean isReset;
	/**
	 * Set by the share entry before saveImage; a failed write clears it, and save_handler reads
	 * and clears it to choose between the share chooser and the review check.
	 */
	private boolean isShare;	
	/**
	 * True for three seconds after a first back press; a second press inside that window ends the
	 * app.
	 */
	private boolean isBackPressed;
	
	/**
	 * This is NONE when no main button is selected; otherwise it holds one of CAMERA to SAVE.
	 */
	private int check_main_button_isSelected = NONE;
	/**
	 * Preferences file "pref" holding the keys Version, isNewbie and isTiltProFolder; writes go
	 * through editor and are committed in checkVersion and checkSaveCountForReview.
	 */
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	
	/**
	 * Size picker built by setSizePictureBitmap; a row click in the adapter dismisses it before
	 * queuing the decode.
	 */
	private Dialog mDialog;
	/**
	 * Pixel heights of each submenu's background bitmap, read once in onCreate; check_view_id
	 * copies the chosen one into the flipper's height so the flipper matches that submenu's
	 * background.
	 */
	private int param_height_1, param_height_2, param_height_3, param_height_4, param_height_5, param_height_6;
			
	/**
	 * Ids for createDialog only; their values overlap the main button constants, but the two sets
	 * never go through the same switch.
	 */
	private final int ARM = 0, RESET = 1, SDCARD = 2, MEMORY = 3, REVIEW = 4, NAVER_LOGIN = 5, NAVER_APPSTORE = 6, NAVER_DEFAULT = 7;
		
	/**
	 * CAMERA to SAVE are the main button order, the ViewFlipper child order, and submenu_idx in
	 * sub_menu_action. BACK_BUTTON is used only by reset_main_button to clear every button. NONE
	 * marks that no main button is selected.
	 */
	private static final int CAMERA = 0, CROP = 1, BLUR = 2, COLOR = 3, BORDER = 4,  SAVE = 5, NONE = -1, BACK_BUTTON = 100;
		
	/**
	 * Target of the row insert in saveImage; set_camera_info_forException queries
	 * intent_function.STORAGE_URI instead.
	 */
	private final static Uri STORAGE_URI =
		MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		
	// Various Layout Components for View
	private ImageView image, 
						
		main_button_camera, main_button_crop, main_button_blur, main_button_color, main_button_border, main_button_save,
		
		main_reset, main_undo, main_redo,
		
		main_bar_1, main_bar_2, main_bar_3, main_bar_4, main_bar_5, main_bar_6,
		
		main_camera_load, main_camera_take, main_camera_user, main_camera_setting,
		
		main_crop_rotate, main_crop_crop,
		
		main_blur_basic_blur, main_blur_fx,
		
		main_color_exposure, main_color_color, main_color_wb,
		
		main_border_border, main_border_vignetting,
		
		main_save_save, main_save_share,
		
		main_undo_count, main_redo_count;
		
	/**
	 * main_compare_info reads "Original" while the compare bitmap is shown; save_text carries the
	 * save result message on the overlay.
	 */
	private TextView main_compare_info, save_text;
	
	/**
	 * Builds the gallery and camera intents, and after a camera result its camera_Exception
	 * decides which media lookup runs first.
	 */
	private Intent_function  intent_function;
			
	/**
	 * Touch blocker: none_listener consumes every event on it, so while it is VISIBLE it swallows
	 * taps during loads, saves, license checks and undo or redo.
	 */
	private ImageView empty_view;
	
	/**
	 * Holds one child per main button in CAMERA to SAVE order, switched by index in check_view_id.
	 */
	private ViewFlipper flipper_SubMenu;

	private LinearLayout  main_bar_layout;
	/**
	 * Save overlay: save_img1 and save_img2 show compare and preview while save_bar steps through
	 * save_handler's frames.
	 */
	private RelativeLayout save_layout;
	private ImageView save_bg, save_img1, save_img2, save_bar;
	
	/**
	 * The flipper's own LayoutParams, changed in place by check_view_id and reapplied with
	 * setLayoutParams so the new height takes effect.
	 */
	private ViewGroup.LayoutParams flipper_params;
	
	/*
	 * Mainly Resource of Activity
	 *  Bitmap -  
	 */
	private Bitmap preview, compare;
	
	/**
	 * An instance for calls such as resetImage and changeCurrentIndex, while list and currentIndex
	 * are static on UndoRedo, so the history outlives any one instance of this activity.
	 */
	private UndoRedo urDo = new UndoRedo();
	
	/**
	 * One Toast reused by undo and redo, so quick taps replace its text instead of queuing a
	 * message per tap.
	 */
	private Toast toast;
	
	/**
	 * Undo position recorded from UndoRedo.currentIndex in onCreate and undo_redo_activity_action;
	 * -1 means none was recorded. It is handed to urDo.resetImage before leaving for a tool.
	 */
	private int startIndex = -1;
	
	/**
	 * Candidate picture sizes from PictureController.getSizeList; ListViewDialogAdapter reads it
	 * for its row count and for each row's size.
	 */
	private ArrayList<Point> size;
	
	/**
	 * Count badge drawables for 0 to 9, indexed by the number of steps available; entry 0 is 0, so
	 * setImageResource clears the badge. With a list of 4 states at currentIndex 1, undo shows 1
	 * and redo shows 4 - 1 - 1 = 2.
	 */
	private Integer[] count_index = {
			0,
			R.drawable.main_count_1,
			R.drawable.main_count_2,
			R.drawable.main_count_3,
			R.drawable.main_count_4,
			R.drawable.main_count_5,
			R.drawable.main_count_6,
			R.drawable.main_count_7,
			R.drawable.main_count_8,
			R.drawable.main_count_9			
	};
	/*
	 * public override Methods
	 * custom Listener
	 */	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		
		DisplayMetrics metrics = new DisplayMetrics();
		// Publishes the display density through the static PictureController.densityDPI before the
		// layout is set.
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);		
		PictureController.densityDPI = metrics.densityDpi;
		setContentView(R.layout.activity_main);
		// Keeps the screen on while this activity's window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// preview  Image choice
		image =  findViewById(R.id.main_pic);
		
		// 6개의 Main Menu Button
		main_button_camera = findViewById(R.id.main_button_camera);
		main_button_crop = findViewById(R.id.main_button_crop);
		main_button_blur = findViewById(R.id.main_button_blur);
		main_button_color = findViewById(R.id.main_button_color);
		main_button_border = findViewById(R.id.main_button_border);
		main_button_save = findViewById(R.id.main_button_save);		
		
		// Top Menu Button
		main_reset = findViewById(R.id.main_reset);
		main_undo = findViewById(R.id.main_undo);
		main_redo = findViewById(R.id.main_redo);
		main_undo_count = findViewById(R.id.main_undo_count);
		main_redo_count = findViewById(R.id.main_redo_count);
		
		
		
		// Created once with empty text; undo and redo only change the text and show it again.
		toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		
		// Flipper & Sub-Flipper of Sub menu 
		flipper_SubMenu = findViewById(R.id.flipper_SubMenu);		
		// Kept for check_view_id, which resizes the flipper through this same object.
		flipper_params = flipper_SubMenu.getLayoutParams();
		
		LinearLayout submenu1 = findViewById(R.id.submenu1);
		LinearLayout submenu2 = findViewById(R.id.submenu2);
		LinearLayout submenu3 = findViewById(R.id.submenu3);
		LinearLayout submenu4 = findViewById(R.id.submenu4);
		LinearLayout submenu5 = findViewById(R.id.submenu5);
		LinearLayout submenu6 = findViewById(R.id.submenu6);
		
		// Each submenu consumes touches on its own background, so a tap between its entries stops
		// there and does not reach views underneath.
		submenu1.setOnTouchListener(none_listener);
		submenu2.setOnTouchListener(none_listener);
		submenu3.setOnTouchListener(none_listener);
		submenu4.setOnTouchListener(none_listener);
		submenu5.setOnTouchListener(none_listener);
		submenu6.setOnTouchListener(none_listener);
		
		// Each submenu background must be a BitmapDrawable or this cast throws; the bitmap's pixel
		// height becomes that submenu's flipper height.
		param_height_1 = ((BitmapDrawable) submenu1.getBackground()).getBitmap().getHeight();
		param_height_2 = ((BitmapDrawable) submenu2.getBackground()).getBitmap().getHeight();
		param_height_3 = ((BitmapDrawable) submenu3.getBackground()).getBitmap().getHeight();
		param_height_4 = ((BitmapDrawable) submenu4.getBackground()).getBitmap().getHeight();
		param_height_5 = ((BitmapDrawable) submenu5.getBackground()).getBitmap().getHeight();
		param_height_6 = ((BitmapDrawable) submenu6.getBackground()).getBitmap().getHeight();		
		
		
		// ---------------------------------------------------------------//
		
		
		// main bar
		main_bar_layout = findViewById(R.id.main_bar_layout);
		
		main_bar_1 = findViewById(R.id.main_bar_1);
		main_bar_2 = findViewById(R.id.main_bar_2);
		main_bar_3 = findViewById(R.id.main_bar_3);
		main_bar_4 = findViewById(R.id.main_bar_4);
		main_bar_5 = findViewById(R.id.main_bar_5);
		main_bar_6 = findViewById(R.id.main_bar_6);
		
		
		// camera
		main_camera_load = findViewById(R.id.main_camera_load);
		main_camera_take = findViewById(R.id.main_camera_take);
		main_camera_user = findViewById(R.id.main_camera_user);
		main_camera_setting = findViewById(R.id.main_camera_setting);					
		
				
		// crop Frame control
		main_crop_rotate = findViewById(R.id.main_crop_rotate);
		main_crop_crop = findViewById(R.id.main_crop_crop);
		
		// blur
		main_blur_basic_blur = findViewById(R.id.main_blur_basic_blur);
		main_blur_fx = findViewById(R.id.main_blur_fx);		
		
		// color correction
		main_color_exposure = findViewById(R.id.main_color_exposure);
		main_color_color = findViewById(R.id.main_color_color);
		main_color_wb = findViewById(R.id.main_color_wb);
		
		// boarder
		main_border_border = findViewById(R.id.main_border_border);
		main_border_vignetting = findViewById(R.id.main_border_vignetting);
				
		
		// save
		main_save_save = findViewById(R.id.main_save_save);
		main_save_share = findViewById(R.id.main_save_share);
		empty_view = findViewById(R.id.empty_view);
		
		// Makes empty_view swallow every touch, so its visibility alone decides whether input is
		// blocked.
		empty_view.setOnTouchListener(none_listener);
				
		save_layout = findViewById(R.id.save_layout);		
		save_text = findViewById(R.id.save_text);
		save_bg = findViewById(R.id.save_bg);
		save_img1 = findViewById(R.id.save_img1);
		save_img2 = findViewById(R.id.save_img2);		
		save_bar = findViewById(R.id.save_bar);
		
		// 200 of 255 leaves the save backdrop partly see-through.
		save_bg.setAlpha(200);
		// etc
		main_compare_info = findViewById(R.id.main_compare_info);
		
		// Holding a finger on the picture shows the compare bitmap until release.
		image.setOnTouchListener(compare_listener);
		
		main_reset.setOnClickListener(reset_listener);
		main_undo.setOnClickListener(undo_listener);
		main_redo.setOnClickListener(redo_listener);
		
		main_button_camera.setOnClickListener(main_button_listener);
		main_button_crop.setOnClickListener(main_button_listener);
		main_button_blur.setOnClickListener(main_button_listener);
		main_button_color.setOnClickListener(main_button_listener);
		main_button_border.setOnClickListener(main_button_listener);
		main_button_save.setOnClickListener(main_button_listener);
		
		
		
		// main_button_listener reads each button's selected state to tell whether a tap opens or
		// closes its submenu.
		main_button_camera.setSelected(false);
		main_button_crop.setSelected(false);
		main_button_color.setSelected(false);
		main_button_border.setSelected(false);
		main_button_save.setSelected(false);
		
		
		
		// sub menu button
		main_camera_load.setOnTouchListener(sub_button);
		main_camera_take.setOnTouchListener(sub_button);
		main_camera_user.setOnTouchListener(sub_button);
		main_camera_setting.setOnTouchListener(sub_button);
		
		main_crop_rotate.setOnTouchListener(sub_button);
		main_crop_crop.setOnTouchListener(sub_button);
		
		main_blur_basic_blur.setOnTouchListener(sub_button);
		main_blur_fx.setOnTouchListener(sub_button);		
				
		main_color_exposure.setOnTouchListener(sub_button);
		main_color_color.setOnTouchListener(sub_button);
		main_color_wb.setOnTouchListener(sub_button);
		
		main_border_border.setOnTouchListener(sub_button);
		main_border_vignetting.setOnTouchListener(sub_button);
		
		main_save_save.setOnTouchListener(sub_button);
		main_save_share.setOnTouchListener(sub_button);
		
	
		
		
		// native 카메라를 불러들이는 클래스
		intent_function = new Intent_function(this);

		// 앱의 초기 설정값을 저장하는 pref 인스턴스 생성
		pref = getSharedPreferences("pref", MODE_PRIVATE);
		// One editor is reused for every preference write in this class.
		editor = pref.edit();
		
		// 아직 허가되지 않은 경우 sd card check, free memory check 후
		// ARM(라이센스) 체크와 version 체크를 진행합니다.
		if(!PictureController.isAllow)
		{
			// The memory test only runs on a mounted card, where getAvailableExternalMemorySize
			// reports megabytes, so less than 10 MB free shows the MEMORY dialog. Both dialogs end
			// the process when confirmed, but setARM and checkVersion still run while they are up.
			if(!CheckSDCardState())
				createDialog(SDCARD).show();
			else
			{
				if(getAvailableExternalMemorySize() < 10)
					createDialog(MEMORY).show();
			}
			setARM();
			checkVersion();
		}
		
		removeBitmap();
		removeCompare();
		
		
		// 자신의 App가 선택되었을 경우를 위해 체크 해놓는 flag  
		// 이미지 uri가 없을경우, launcher로 부터 진입 하였다 판단 !
		// 만약에 uri가 있는 경우 1. content:// 2. file:// 등등의 uri형식을 사용합니다.
		// 1. content:// - 기본 gallery 등등의 app에 의해 이미지를 선택한 경우
		// 2. file:// - 사진 경로를 직접 호출
		if(getIntent().hasExtra(Intent.EXTRA_STREAM))
		{
			// A shared picture replaces the current one, so the old undo history is dropped first.
			PictureController.pictureURI = getIntent().getExtras().getParcelable(Intent.EXTRA_STREAM);
			undo_redo_reset();
			
			// A file URI already gives the path, so no media lookup runs and the orientation is
			// taken as 0; other URIs go through set_camera_info and checkLookupFailed, which
			// offers the sizes, and the camera submenu is opened.
			if(PictureController.pictureURI.toString().startsWith("file://"))
			{
				PictureController.path = PictureController.pictureURI.getPath();
				PictureController.degree = 0;
				
				setSizePictureBitmap();
			}
			else
			{
				set_camera_info();
				checkLookupFailed();
				
				main_button_camera.setImageResource(R.drawable.main_bt_camera_on);
				main_button_camera.setBackgroundResource(R.drawable.main_bt_on);
				main_button_camera.setSelected(true);
				// check_view_id also lights the first bar and shows the camera child of the
				// flipper at the camera submenu height.
				check_main_button_isSelected = check_view_id(main_button_camera.getId());
				flipper_SubMenu.setVisibility(View.VISIBLE);
				main_bar_layout.setVisibility(View.VISIBLE);
			}			
		}
		else if(!PictureController.hasBitmap)
		{
			// With no picture loaded, the camera submenu opens at once so the user can load or
			// take one.
			main_button_camera.setImageResource(R.drawable.main_bt_camera_on);
			main_button_camera.setBackgroundResource(R.drawable.main_bt_on);
			main_button_camera.setSelected(true);
			check_main_button_isSelected = check_view_id(main_button_camera.getId());
			flipper_SubMenu.setVisibility(View.VISIBLE);
			main_bar_layout.setVisibility(View.VISIBLE);
		}
		else
		{
			// A picture was loaded before, so new preview and compare bitmaps at the sizes stored
			// in PictureController are passed to Juliet's getPreviewIndex and getCompareIndex; no
			// file is decoded here.
			preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
			Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, preview);
			image.setImageBitmap(preview);
			
			compare = Bitmap.createBitmap(PictureController.compare_width, PictureController.compare_height, Bitmap.Config.ARGB_8888);
			Juliet.getCompareIndex(compare.getWidth(), compare.getHeight(), compare);
			
			main_reset.setImageResource(R.drawable.main_reset_switch);
			
			startIndex = -1;
			// 중요하고 중요합니다.
			// 이전에 불러들여서 수정된 index와 list index 값을 적용하는 부분입니다.
			if(UndoRedo.list.size() > 1)
			{
				// With 5 saved states at currentIndex 2, the undo badge shows 2 and, since 4 > 2,
				// redo is switched on and shows 5 - 1 - 2 = 2. At currentIndex 0 the undo button
				// keeps its layout image.
				startIndex = UndoRedo.currentIndex;
				
				if(count_index[startIndex] != 0)
					main_undo.setImageResource(R.drawable.undo_switch);
				
				main_undo_count.setImageResource(count_index[startIndex]);
				
				if(UndoRedo.list.size() - 1 > startIndex)
				{
					main_redo.setImageResource(R.drawable.redo_switch);
					
					main_redo_count.setImageResource(count_index[UndoRedo.list.size() - 1 - startIndex]);
				}
			}
		}
	}
	
	/**
	 * Flags the user as new again whenever the installed versionName differs from the stored one,
	 * so a first run, with only the default "null" stored, counts as a change; isNewbie lets
	 * checkSaveCountForReview prompt once per version.
	 */
	private void checkVersion()
	{
		//look is new version?
		String version = null;
 
	    try 
	    {
	        // A missing package record leaves version as "error", which is still stored and
	        // compared like any other name.
	        PackageInfo i = this.getPackageManager().getPackageInfo(this.getPackageName(), 0 );
	        version = i.versionName;
	    } 
	    catch(PackageManager.NameNotFoundException e) { version = "error"; }
		 
	    String savedVersion = pref.getString("Version", "null");
	    
	    if(!version.equals(savedVersion))
	    	editor.putBoolean("isNewbie", true);
	    
	    editor.putString("Version", version);
	    // One commit covers both the flag and the new version.
	    editor.commit();
	}
	
	/**
	 * Counts saves in the static PictureController.save_count, so the count carries across
	 * activity instances in one process. The review dialog appears only when the count is exactly
	 * 3 and isNewbie is still true; the flag is then committed false, so later saves do not ask
	 * again until checkVersion sees a new version.
	 */
	private void checkSaveCountForReview()
	{
		PictureController.save_count++;
		
		boolean isNewbie = pref.getBoolean("isNewbie", true);
		
		if(isNewbie)
		{
			if(PictureController.save_count == 3)
			{
				editor.putBoolean("isNewbie", false);
				editor.commit();
				createDialog(REVIEW).show();
			}
		}	
	}

	/**
	 * Returns free external space in whole megabytes, or 0 when storage is not mounted. The
	 * multiply is done in long: 2,000,000 free blocks of 4096 bytes give 8,192,000,000 bytes,
	 * divided by 1,048,576 that is 7812 MB.
	 */
	private long getAvailableExternalMemorySize() 
    {
		long avail = 0;
		if(CheckSDCardState())
		{
	        File path = Environment.getExternalStorageDirectory();
	        StatFs stat = new StatFs(path.getPath());
	        long blockSize = stat.getBlockSize();
	        long availableBlocks = stat.getAvailableBlocks();	 
	        avail = availableBlocks * blockSize / 1048576;
		}
        return avail;
    }
	
	/**
	 * Drops the whole history: urDo.removeFolder runs with the application context, the static
	 * list is cleared, and both buttons and badges are turned off. Used whenever a new picture or
	 * a reset replaces the current one.
	 */
	private void undo_redo_reset()
	{
		urDo.removeFolder(getApplicationContext(), null);
		UndoRedo.list.clear();
		
		main_undo.setImageResource(R.drawable.main_undo_off);
		main_redo.setImageResource(R.drawable.main_redo_off);
		main_undo_count.setImageResource(0);
		main_redo_count.setImageResource(0);
	}
	
	/**
	 * Brings UndoRedo and the bitmaps in line before a save or before leaving for another
	 * activity. With isSave, urDo.resetImage gets -1 and preview and compare are always rebuilt;
	 * otherwise it gets startIndex, and the bitmaps are rebuilt only when
	 * PictureController.hasBitmap says a picture exists. Either way startIndex then takes
	 * UndoRedo.currentIndex.
	 */
	private void undo_redo_activity_action(boolean isSave)
	{
		if(isSave)
		{
			urDo.resetImage(-1);
			
			startIndex = UndoRedo.currentIndex;
			
			preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
			
			Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, preview);
				
			image.setImageBitmap(preview);
			
			compare = Bitmap.createBitmap(PictureController.compare_width, PictureController.compare_height, Bitmap.Config.ARGB_8888);
			Juliet.getCompareIndex(compare.getWidth(), compare.getHeight(), compare);			
		}
		else
		{
			urDo.resetImage(startIndex);
			
			startIndex = UndoRedo.currentIndex;
			
			if(PictureController.hasBitmap)
			{
				preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
				Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, preview);
					
				image.setImageBitmap(preview);
				
				compare = Bitmap.createBitmap(PictureController.compare_width, PictureController.compare_height, Bitmap.Config.ARGB_8888);
				Juliet.getCompareIndex(compare.getWidth(), compare.getHeight(), compare);
			}
		}
	}

		
	/*
	 * Dialog Method & Tsk stack
	 */
	private Dialog createDialog(int id)
	{
		// Builds the dialog for a dialog id without showing it; callers call show() on the result,
		// and an id outside the listed cases returns null.
		Dialog dialog = null;
		
		switch (id) 
		{
			case RESET:
				dialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.main_reset_title))
					.setMessage(getString(R.string.main_reset_msg))
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							Map<String, String> flurry_value  = new HashMap<String, String> ();
							flurry_value.put("Reset value", "Reset"); 
							
							FlurryAgent.logEvent("Reset", flurry_value);
							
							// sendEmptyMessage only queues the message on this main-thread
							// handler, so it runs after this click returns; isReset and the
							// cleared history set just below are already in place when
							// bitmap_create_handler decodes the picture again.
							bitmap_create_handler.sendEmptyMessage(0);
							isReset = true;
							undo_redo_reset();
							dialog.dismiss();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					}).create();
				break;
				
			case SDCARD:
				// SDCARD, MEMORY and ARM are not cancelable, so their only way out is the button
				// that finishes and kills the process; for three of them onKey also lets the menu
				// and search keys finish the activity.
				dialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.main_sdcard_title))
					.setCancelable(false)
					.setMessage(getString(R.string.main_sdcard_msg))
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}).create();
				break;
				
			case MEMORY:
				dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.basic_notice)
					.setMessage(R.string.main_memory)
					.setCancelable(false)
					.setOnKeyListener(onKey)
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}).create();
				break;
				
			case REVIEW:
				dialog = new AlertDialog.Builder(this)
					.setMessage(R.string.main_review_msg)
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{						
							// Picks the store page by PictureController.market, which
							// startArmCheck sets from the store number; a value matching none of
							// the listed stores falls back to the market scheme link.
							Uri market = null;
							if(PictureController.market == PictureController.AMAZON)
								market = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.privodex."+ "tiltshift");
							else if(PictureController.market == PictureController.TSTORE)
								market = Uri.parse("http://www.tstore.co.kr/userpoc/game/viewProduct.omp?t_top=DP000503&dpCatNo=DP03016&insDpCatNo=DP03016&insProdId=0000259521&prodGrdCd=PD004401");
							else if(PictureController.market == PictureController.KT)
								market = Uri.parse("http://market.olleh.com/appDetail?ptype=C&pid=51200006160128");
							else if(PictureController.market == PictureController.LGU)
								market = Uri.parse("http://adp.uplus.co.kr:8002/web/appraisal/appraisal_main.dn?pid=Q04010055769");
							else if(PictureController.market == PictureController.NAVER)
								market = Uri.parse("http://nstore.naver.com/appstore/web/detail.nhn?productNo=510242");
							else	
								market = Uri.parse("market://details?id=com.privodex."+ "tiltshift");
							Intent i = new Intent(Intent.ACTION_VIEW, market);	
							startActivity(i);
							
							dialog.dismiss();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					}).create();
				break;
				
			case ARM:
				dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.basic_notice)
					.setMessage(armMsg)
					.setCancelable(false)
					.setOnKeyListener(onKey)
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{						
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}).create();
				break;
				
			case NAVER_LOGIN:
				dialog = new AlertDialog.Builder(this)
					.setTitle("알림")
					.setMessage(armMsg)
					.setCancelable(false)
					.setOnKeyListener(onKey)
					.setPositiveButton("로그인 하기", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							LicClient.getInstance().requestNaverLogin(getApplicationContext());
						}
					})
					.setNegativeButton("아니오", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}).create();
				break;
				
			case NAVER_APPSTORE:
				dialog = new AlertDialog.Builder(this)
					.setTitle("알림")
					.setMessage(armMsg)
					.setCancelable(false)
					.setOnKeyListener(onKey)
					.setPositiveButton("앱스토어 설치하러 가기", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							LicClient.openAppStoreInstallPage(getApplicationContext());
						}
					})
					.setNegativeButton("나중에", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}).create();
				break;
				
			case NAVER_DEFAULT:
				dialog = new AlertDialog.Builder(this)
					.setTitle("알림")
					.setMessage(armMsg)
					.setCancelable(false)
					.setOnKeyListener(onKey)
					.setPositiveButton("확인", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
						
					}).create();
				break;
				
		}
		
		return dialog;
	}
	
	
	/**
	 * Runs the submenu entry with view id view_idx, read according to the main button now
	 * selected. Camera entries start the gallery or camera for a result, or open the manual or
	 * settings; crop, blur, color and border entries free both bitmaps, sync UndoRedo and finish
	 * into their tool activity; save entries write the file and start the overlay. The entry's
	 * resource name is then logged under the event and key of its menu group.
	 */
	private void sub_menu_action(int view_idx)
	{
		Map<String, String> flurry_value  = new HashMap<String, String> ();
		
		String eventName = null;
		String keyString = null;
		// Turns the full resource name of the touched view into the value logged at the end.
		String valueString = PictureController.getResourceName(getPackageName(), getResources().getResourceName(view_idx));
		
		// sub_button returns false on ACTION_DOWN when no main button is selected, so it gets no
		// ACTION_UP, and this method only runs with one of CAMERA to SAVE selected.
		int submenu_idx = check_main_button_isSelected;
		
		if(submenu_idx == CAMERA)
		{
			eventName = "Camera Menu";
			keyString = "Camera Menu value";
			
			switch(view_idx)
			{
				// 갤러리를 불러들이는 callback
				case R.id.main_camera_load:
					Intent intent_gallery = intent_function.load_gallery();
					// The request codes must match the checks in onActivityResult.
					startActivityForResult(intent_gallery, Intent_function.REQ_IMAGE_SELECT);				
					break;
				// 카메라 container를 불러들이는 callback
				case R.id.main_camera_take:
					Intent intent_camera = intent_function.load_camera();
                    startActivityForResult(intent_camera, Intent_function.REQ_TAKE_PICTURE);
					break;
					
					
				// manual 호출
				case R.id.main_camera_user:
					// Manual and settings free only the preview before leaving;
					// overridePendingTransition must come right after startActivity and finish for
					// the fade to apply.
					removeBitmap();
					undo_redo_activity_action(false);
					Intent intent_manual = new Intent(this, Activity_Main_Manual.class);
					startActivity(intent_manual);
					this.finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					break;
					
					
				// setting 호출
				case R.id.main_camera_setting:
					removeBitmap();
					undo_redo_activity_action(false);
					Intent intent_setting = new Intent(this, Activity_Main_Setting.class);
					startActivity(intent_setting);
					this.finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					break;				
			}			
		}
		//Crop Menu
		else if(submenu_idx == CROP)
		{
			eventName = "Main Menu";
			keyString = "Main Menu value";
			
			// Both bitmaps are recycled before the tool activity starts, and
			// undo_redo_activity_action(false) hands startIndex to UndoRedo first.
			removeBitmap();
			removeCompare();
			undo_redo_activity_action(false);
			switch(view_idx) {

			case R.id.main_crop_rotate:
				Intent intent_rotate = new Intent(this, Activity_Crop_Rotate.class);
				startActivity(intent_rotate);
				this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;

			case R.id.main_crop_crop:
				Intent intent_crop = new Intent(this, Activity_Crop_Crop.class);
				startActivity(intent_crop);
				this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			}

		}
		//Blur Mneu
		else if(submenu_idx == BLUR)
		{
			eventName = "Main Menu";
			keyString = "Main Menu value";
			
			removeBitmap();
			removeCompare();
			undo_redo_activity_action(false);
			switch(view_idx) {
			case R.id.main_blur_basic_blur:
				Intent intent_basic_blur = new Intent(this, Activity_Blur_Live_Blur.class);
				startActivity(intent_basic_blur);
				this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);				
				break;

			case R.id.main_blur_fx:
				Intent intent_fx = new Intent(this, Activity_Blur_Fx.class);
				startActivity(intent_fx);
				this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			}
		}
		//Color menu
		else if(submenu_idx == COLOR)
		{
			eventName = "Main Menu";
			keyString = "Main Menu value";
			
			removeBitmap();
			removeCompare();
			undo_redo_activity_action(false);
			// One intent serves all three entries; the menuID extra tells Activity_Color_Color
			// which of Exposure, Color or White Balance to open.
			Intent intent_color = new Intent(this, Activity_Color_Color.class);
			switch(view_idx) {
			case R.id.main_color_exposure:		
				intent_color.putExtra("menuID", "Exposure");
				startActivity(intent_color);
				this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;

			case R.id.main_color_color:
				intent_color.putExtra("menuID", "Color");
				startActivity(intent_color);
				this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;

			case R.id.main_color_wb:
				intent_color.putExtra("menuID", "White Balance");
				startActivity(intent_color);
				this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);	
				break;
			}			
		}
		
		//Border menu
		else if(submenu_idx == BORDER)
		{
			eventName = "Main Menu";
			keyString = "Main Menu value";
			
			removeBitmap();
			removeCompare();
			undo_redo_activity_action(false);
			switch(view_idx) {

			case R.id.main_border_vignetting:	
				Intent intent_vignetting = new Intent(this, Activity_Border_Vignetting.class);
				startActivity(intent_vignetting);
				this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
				
			case R.id.main_border_border:	
				Intent intent_border = new Intent(this, Activity_Border_LiveBorder.class);
				startActivity(intent_border);
				this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			}			
		}
		
		
		//save menu
		else if(submenu_idx == SAVE)
		{
			eventName = "Save Menu";
			keyString = "Save Menu value";
						
			removeBitmap();
			removeCompare();
			undo_redo_activity_action(true);
			// Blocks touches until save_handler closes the overlay.
			empty_view.setVisibility(View.VISIBLE);
			switch(view_idx)
			{

			case R.id.main_save_save:
				// saveImage runs to its end on this thread, so isSaveFin is already true when the
				// first save_handler message arrives 800 ms later.
				saveImage();
				save_layout.setVisibility(View.VISIBLE);
				save_img1.setImageBitmap(compare);
				save_img2.setImageBitmap(preview);
				save_handler.sendEmptyMessageDelayed(0, 800);				
				break;

			case R.id.main_save_share:
				// Share differs from save only in this flag, which save_handler reads when the
				// animation ends.
				isShare = true;
				saveImage();
				save_layout.setVisibility(View.VISIBLE);
				save_img1.setImageBitmap(compare);
				save_img2.setImageBitmap(preview);
				save_handler.sendEmptyMessageDelayed(0, 800);
				break;
			}
			
		}
		
		// One analytics event per submenu action, keyed by the menu group.
		flurry_value.put(keyString, valueString);
		FlurryAgent.logEvent(eventName, flurry_value);
	}
	
	/*
	 * Activity Result
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Activity 결과가 성공했을 경우
		if(resultCode == RESULT_OK)
		{
			// Any successful result drops the old undo history and blocks touches until
			// checkLookupFailed lifts the blocker.
			undo_redo_reset();
			
			empty_view.setVisibility(View.VISIBLE);
			// 새 이미지를 불러오기 전에 기존의 이미지를 recycle 합니다.
			// 새로운 이미지에 대한 path를 업데이트 함과 동시에, 2개의  texture에 대한 재정의 기능을 수행합니다.
			if(requestCode == Intent_function.REQ_IMAGE_SELECT || requestCode == Intent_function.REQ_TAKE_PICTURE)
			{
				// The old bitmaps and Juliet's indexes are released before the new picture is
				// decoded; System.gc only asks the collector to run.
				removeBitmap();
				removeCompare();
				
				Juliet.removeAllIndex();
				Juliet.removeCompareIndex();
				System.gc();
				
				if(requestCode == Intent_function.REQ_TAKE_PICTURE)	{
					// camera_Exception chooses which lookup runs first; a failure in either one
					// falls back to the other.
					if(intent_function.camera_Exception())	
						set_camera_info_forException();
					else 
						set_camera_info();
				}
				else if(requestCode == Intent_function.REQ_IMAGE_SELECT)	{
					// A gallery result carries the picture URI in getData; file URIs skip the
					// media lookup, as in onCreate.
					PictureController.pictureURI = data.getData();
					if(PictureController.pictureURI.toString().startsWith("file://"))			{
						PictureController.path = PictureController.pictureURI.getPath();
						PictureController.degree = 0;
					}
					else 	{
						set_camera_info();
					}
				}
				
				checkLookupFailed();			
			}
		}
		else
			Log.i("test", "Intent Fail");
	}
	
	/**
	 * Called after every lookup in this class. Example: the media query fails and
	 * set_camera_info_forException then finds the newest row, so the flags end as [0] true and [1]
	 * false, and the size list still appears.
	 */
	private void checkLookupFailed()
	{
		// Sizes are offered unless both flags are set. isLookupFailed[0] marks that a lookup failed,
		// and [1] that the lookup tried after it failed too. Both flags are cleared afterwards, so
		// the next load starts fresh.
		if(!isLookupFailed[0] || !isLookupFailed[1])
			setSizePictureBitmap();
				
		// Lifts the blocker set in onActivityResult; the size dialog, if shown, stays open by
		// itself.
		empty_view.setVisibility(View.INVISIBLE);
		isLookupFailed[0] = isLookupFailed[1] = false;
	}
		
	
	// camera 기능을 이용하여 원본 사진이미지를 불러 들이는 method.
	// media cursor 정보를 이용하여 column의 _id, _data를 가져와
	// 해당 정보의 id와 path를 계산하고,
	// 현재의 orientation 값(degree)를 도출해 냅니다.
	private void set_camera_info()
	{
		// With both flags set this only shows the toast. It is the stop case of the mutual
		// fallback: the first failure calls the fallback, the second failure sets [1] and calls
		// back here, and this third call ends the chain.
		if(isLookupFailed[0] && isLookupFailed[1])		{
			Toast.makeText(this, "Load fail. Plz try again. lol", Toast.LENGTH_SHORT).show();
		}
		else	{
			try {
					String[] proj = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, 
							MediaStore.Images.ImageColumns.ORIENTATION};
					// managedQuery ties the cursor to this activity's lifecycle, which is why it
					// is not closed here, unlike the cursor in set_camera_info_forException.
					Cursor cursor = managedQuery(PictureController.pictureURI, proj, null, null, null);
					cursor.moveToFirst();
					PictureController.id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
					int column_idx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);		
					
					String orientation = "0";
					
					// ORIENTATION stays "0" if reading it fails, as when the provider has no such
					// column.
					try {
						orientation = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
					} catch (RuntimeException e) {}
					
					// bitmap_create_handler later decodes from this PictureController.path.
					PictureController.path = cursor.getString(column_idx);
					
					PictureController.setPictureDegree(orientation);
				}

				catch (RuntimeException e)		{
					// On a failed lookup (a null cursor, no matching row, a missing column), the
					// lookup falls back to set_camera_info_forException, and that one back here on
					// its own failure. The second failure sets isLookupFailed[1], so the next call
					// shows "Load fail" and the calls end.
					if(isLookupFailed[0]) isLookupFailed[1] = true;
					isLookupFailed[0] = true;
					set_camera_info_forException();
				}
		}
	}

	
	/**
	 * Shared by both lookups and cleared only in checkLookupFailed, which both callers here run
	 * right after the lookup.
	 */
	private boolean[] isLookupFailed = new boolean[2];
	
	// Exception 처리를 위한 code.
	// 기존의 set_camera_info의 쿼리 정보 전송이 올바르지 않았을 경우
	// 마지막으로 저장된 이미지 정보를 사용합니다.
	private void set_camera_info_forException()
	{		
		if(isLookupFailed[0] && isLookupFailed[1])		{
			Toast.makeText(this, "Load fail. Plz try again. lol", Toast.LENGTH_SHORT).show();
		}
		else 	{
		
			try {
				Cursor cursor = getContentResolver().query(intent_function.STORAGE_URI, null,
														null, null, MediaStore.Images.ImageColumns._ID);
				// Takes the last row, by _ID the newest, over all columns of
				// intent_function.STORAGE_URI.
				cursor.moveToLast();

				PictureController.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				
				String orientation = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
				PictureController.id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
				PictureController.setPictureDegree(orientation);			
				cursor.close();
				
				} catch (RuntimeException e) 
					{
						if(isLookupFailed[0]) isLookupFailed[1] = true;
						isLookupFailed[0] = true;
						set_camera_info();
					}
		}
	}
	
	
	// 기존의 original size bitmap을 어느 정도 비율로 할것인가를 결정해줍니다.
	// size의 list중 하나를 고르면 inSampleSize를 정한 후 preview bitmap을 생성합니다.
	private void setSizePictureBitmap()
	{
		// PictureController.getOriginalSize decides whether the picture can be read at all; on
		// false only a toast appears and no decode runs. With one size it is taken as is at
		// inSampleSize 1; with several the user picks one in a non-cancelable dialog.
		if(PictureController.getOriginalSize())
		{
			size = PictureController.getSizeList();
			
			if(size.size() > 1)
			{
				// The dialog content is a plain ListView filled by ListViewDialogAdapter from
				// size.
				ListView list = new ListView(this);
				list.setAdapter(new ListViewDialogAdapter(this));
				
				list.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
				list.setScrollingCacheEnabled(false);
				list.setBackgroundColor(Color.WHITE);
				
				list.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						// Every touch that reaches the list's own listener is rewritten to
						// ACTION_UP, and returning false still lets the ListView handle the
						// rewritten event.
						event.setAction(MotionEvent.ACTION_UP);
						return false;
					}
				});
								
				mDialog = new Dialog(this);			
				mDialog.setTitle(R.string.main_load_size_title);
				mDialog.setContentView(list);
				mDialog.setCancelable(false);
				mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
				mDialog.getWindow().setTitleColor(Color.WHITE);
						
				mDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						PictureController.hasBitmap = false;					
					}				
				});
				mDialog.show();				
			} 
			else
			{
				// A single size needs no choice: it becomes both the working and the reset size,
				// is decoded at full scale and is logged as size "0".
				PictureController.width = size.get(0).x;
				PictureController.height = size.get(0).y;
				
				PictureController.reset_width = size.get(0).x;
				PictureController.reset_height = size.get(0).y;
				
				PictureController.options.inSampleSize = 1;
				
				Map<String, String> flurry_value  = new HashMap<String, String> ();
				flurry_value.put("Size value", "0"); 
				
				FlurryAgent.logEvent("Picture Size", flurry_value);		
				
				// The decode runs later, from the message queue, after this method returns.
				bitmap_create_handler.sendEmptyMessage(0);
			}
		}
		else	{ 
			Toast.makeText(this, "사진 획득 실패", Toast.LENGTH_SHORT).show();
		}
	}
		
	/**
	 * Feeds the size picker: one row per entry of size, labelled fast, normal, max and
	 * experimental for positions 0 to 3, and each row's click starts the decode at that size.
	 */
	class ListViewDialogAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		
		public ListViewDialogAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);				
		}
		
		@Override
		public int getCount()
		{
			return size.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			
			// Rows are inflated once and their TextViews kept in a ViewHolder tag, so a recycled
			// row only has its text replaced.
			if(convertView == null)
			{
				convertView = mInflater.inflate(R.layout.dialog_size_text, null);
				
				holder = new ViewHolder();
				holder.dialog_text_title = convertView.findViewById(R.id.dialog_text_title);
				holder.dialog_text_size = convertView.findViewById(R.id.dialog_text_size);
				holder.dialog_text_info = convertView.findViewById(R.id.dialog_text_info);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			int w, h;
			
			// For a picture rotated 90 or 270 degrees the stored x and y are swapped for display,
			// so a 4000 x 3000 entry is listed as 3000 x 4000, the size as seen upright.
			if(PictureController.degree ==  90 || PictureController.degree == 270)
			{
				w = size.get(position).y;
				h = size.get(position).x;
			}
			else
			{
				w = size.get(position).x;
				h = size.get(position).y;
			}
			
			if(position == 0)
			{
				holder.dialog_text_title.setText(getString(R.string.main_load_size_fast));		
				holder.dialog_text_size.setText(w + " x " + h);
				holder.dialog_text_info.setText(getString(R.string.main_load_size_fast_text));								
			}
			else if(position == 1)
			{
				// Rows 1 to 3 are tinted through font tags, and row 3 puts a warning in front of
				// its info text.
				holder.dialog_text_title.setText(Html.fromHtml("<font color=#00aaff>" + getString(R.string.main_load_size_normal) + "</font>"));
				holder.dialog_text_size.setText(Html.fromHtml("<font color=#00aaff>" + w + " x " + h + "</font>"));
				holder.dialog_text_info.setText(getString(R.string.main_load_size_normal_text));
			}
			else if(position == 2)			
			{
				holder.dialog_text_title.setText(Html.fromHtml("<font color=#ffa300>" +  getString(R.string.main_load_size_max) + "</font>"));		
				holder.dialog_text_size.setText(Html.fromHtml("<font color=#ffa300>" +  w + " x " + h + "</font>"));
				holder.dialog_text_info.setText(getString(R.string.main_load_size_max_text));				
			}
			else if(position == 3)	
			{
				holder.dialog_text_title.setText(Html.fromHtml("<font color=#ff5500>" +  getString(R.string.main_load_size_experimental) + "</font>"));		
				holder.dialog_text_size.setText(Html.fromHtml("<font color=#ff5500>" + w + " x " + h + "</font>"));
				holder.dialog_text_info.setText(Html.fromHtml("<font color=#ff5500>" +  getString(R.string.main_load_size_experimental_warn) + "</font>" 
							+ getString(R.string.main_load_size_experimental_text)));								
			}
			
			// The listener is set on every bind, replacing the one from the row's previous
			// position, so a click always uses the position now shown.
			convertView.setOnClickListener(new View.OnClickListener()
			{							
				@Override
				public void onClick(View v)
				{				
					if(mDialog.isShowing()) mDialog.dismiss();					
										
					// setSampleSize must read PictureController.width or height before the next
					// lines overwrite them with the chosen size. WIDTH compares widths; any other
					// viewType compares heights.
					if(PictureController.viewType == PictureController.WIDTH)
						setSampleSize(PictureController.width, size.get(position).x);
					else
						setSampleSize(PictureController.height, size.get(position).y);
					
					PictureController.width = size.get(position).x;
					PictureController.height = size.get(position).y;
					
					PictureController.reset_width = size.get(position).x;
					PictureController.reset_height = size.get(position).y;
										
					Map<String, String> flurry_value  = new HashMap<String, String> ();
					flurry_value.put("Size value", position + ""); 
					
					FlurryAgent.logEvent("Picture Size", flurry_value);		
					
					bitmap_create_handler.sendEmptyMessage(0);
				}
			});
			
			return convertView;
		}
		
		/**
		 * Picks 4, 2 or 1 as BitmapFactory's inSampleSize, the largest of these that still decodes
		 * at least the selected size. With an original of 4000, a selection of 1000 gives 4, 1500
		 * gives 2 (4000 ≥ 3000) and 2500 gives 1; since originalSize ≥ selectedSize × n,
		 * originalSize / n is never below selectedSize.
		 */
		public void setSampleSize(int originalSize, int selectedSize)
		{
			if(originalSize >= selectedSize * 4)
				PictureController.options.inSampleSize = 4;
			else if(originalSize >= selectedSize * 2)
				PictureController.options.inSampleSize = 2;
			else
				PictureController.options.inSampleSize = 1;				
		}
	}
	
	/**
	 * Row cache stored as each row's tag by getView.
	 */
	static class ViewHolder
	{
		TextView dialog_text_title;
		TextView dialog_text_size;
		TextView dialog_text_info;
	}
	
			
	
	
	
	/**
	 * Turns all six indicator bars off; check_view_id then lights the one for the chosen button.
	 */
	private void reset_main_bar()
	{
		main_bar_1.setBackgroundResource(R.drawable.main_bar_off);
		main_bar_2.setBackgroundResource(R.drawable.main_bar_off);
		main_bar_3.setBackgroundResource(R.drawable.main_bar_off);	
		main_bar_4.setBackgroundResource(R.drawable.main_bar_off);
		main_bar_5.setBackgroundResource(R.drawable.main_bar_off);
		main_bar_6.setBackgroundResource(R.drawable.main_bar_off);
	}
	
	
	/**
	 * With BACK_BUTTON everything is cleared, and the order matters: toggle_main_icon(false) runs
	 * while check_main_button_isSelected still names the open button, and only then is the index
	 * set to NONE. Any of CAMERA to SAVE only resets that button's background and selected state
	 * and leaves its icon to toggle_main_icon.
	 */
	private void reset_main_button(int check)
	{		
		if(check == BACK_BUTTON)
		{
			flipper_SubMenu.setVisibility(View.INVISIBLE);
			toggle_main_icon(false);
			
			
			main_button_camera.setBackgroundResource(R.drawable.main_bt_off);
			main_button_crop.setBackgroundResource(R.drawable.main_bt_off);
			main_button_blur.setBackgroundResource(R.drawable.main_bt_off);
			main_button_color.setBackgroundResource(R.drawable.main_bt_off);
			main_button_border.setBackgroundResource(R.drawable.main_bt_off);
			main_button_save.setBackgroundResource(R.drawable.main_bt_off);
			
			
			main_button_camera.setSelected(false);
			main_button_crop.setSelected(false);
			main_button_blur.setSelected(false);
			main_button_color.setSelected(false);
			main_button_border.setSelected(false);
			main_button_save.setSelected(false);
			
			
			check_main_button_isSelected = NONE;
			reset_main_bar();
		}
		else if(check == CAMERA)
		{
			main_button_camera.setBackgroundResource(R.drawable.main_bt_off);
			main_button_camera.setSelected(false);
		}
		else if(check == CROP)
		{
			main_button_crop.setBackgroundResource(R.drawable.main_bt_off);
			main_button_crop.setSelected(false);
		}
		else if(check == BLUR)
		{
			main_button_blur.setBackgroundResource(R.drawable.main_bt_off);
			main_button_blur.setSelected(false);
		}
		else if(check == COLOR)
		{
			main_button_color.setBackgroundResource(R.drawable.main_bt_off);
			main_button_color.setSelected(false);
		}
		else if(check == BORDER)
		{
			main_button_border.setBackgroundResource(R.drawable.main_bt_off);
			main_button_border.setSelected(false);
		}
		else if(check == SAVE)
		{
			main_button_save.setBackgroundResource(R.drawable.main_bt_off);
			main_button_save.setSelected(false);
		}
	}
	
	/**
	 * Called with false before check_main_button_isSelected changes and with true after, so the
	 * old button's icon goes off and the new one's on.
	 */
	private void toggle_main_icon(boolean on)
	{
		// This acts only on the currently selected button; with NONE no icon changes.
		if(on)
		{
			switch(check_main_button_isSelected)
			{
				case CAMERA:
					main_button_camera.setImageResource(R.drawable.main_bt_camera_on);
					break;
					
				case CROP:
					main_button_crop.setImageResource(R.drawable.main_bt_crop_on);
					break;
					
				case BLUR:
					main_button_blur.setImageResource(R.drawable.main_bt_blur_on);
					break;
					
				case COLOR:
					main_button_color.setImageResource(R.drawable.main_bt_color_on);
					break;
					
				case BORDER:
					main_button_border.setImageResource(R.drawable.main_bt_border_on);
					break;
					
				case SAVE:
					main_button_save.setImageResource(R.drawable.main_bt_save_on);
					break;
			}
		}
		else
		{
			switch(check_main_button_isSelected)
			{
				case CAMERA:
					main_button_camera.setImageResource(R.drawable.main_bt_camera);
					break;
					
				case CROP:
					main_button_crop.setImageResource(R.drawable.main_bt_crop);
					break;
					
				case BLUR:
					main_button_blur.setImageResource(R.drawable.main_bt_blur);
					break;
					
				case COLOR:
					main_button_color.setImageResource(R.drawable.main_bt_color);
					break;
					
				case BORDER:
					main_button_border.setImageResource(R.drawable.main_bt_border);
					break;
					
				case SAVE:
					main_button_save.setImageResource(R.drawable.main_bt_save);
					break;
			}
		}
	}
	
	/**
	 * Maps a main button's view id to its constant and, as side effects, lights its bar and
	 * resizes and switches the flipper; callers store the result in check_main_button_isSelected.
	 */
	private int check_view_id(int v_index)
	{
			
		int id = NONE;
		
		// The constants 0 to 5 double as ViewFlipper child indexes, so the child order in the
		// layout must match CAMERA to SAVE. An unmatched id gives NONE, and ViewFlipper shows its
		// last child for a negative index.
		switch(v_index)
		{
			case R.id.main_button_camera:
				id = CAMERA;
				main_bar_1.setBackgroundResource(R.drawable.main_br_on);
				flipper_params.height = param_height_1;
				break;
				
			case R.id.main_button_crop:
				id = CROP;
				main_bar_2.setBackgroundResource(R.drawable.main_br_on);
				flipper_params.height = param_height_2;
				break;
				
			case R.id.main_button_blur:
				id = BLUR;
				main_bar_3.setBackgroundResource(R.drawable.main_br_on);
				flipper_params.height = param_height_3;
				break;
				
			case R.id.main_button_color:
				id = COLOR;
				main_bar_4.setBackgroundResource(R.drawable.main_br_on);
				flipper_params.height = param_height_4;
				break;
				
			case R.id.main_button_border:
				id = BORDER;
				main_bar_5.setBackgroundResource(R.drawable.main_br_on);
				flipper_params.height = param_height_5;
				break;
				
			case R.id.main_button_save:
				id = SAVE;
				main_bar_6.setBackgroundResource(R.drawable.main_br_on);
				flipper_params.height = param_height_6;
				break;
				
			
		}
		flipper_SubMenu.setLayoutParams(flipper_params);
		flipper_SubMenu.setDisplayedChild(id);	

		return id;
	}
	
	/**
	 * Writes the current picture at full size to a new JPEG, registers it in MediaStore, then
	 * rebuilds preview and compare for the overlay and marks the save finished.
	 */
	private void saveImage()
	{		
		// full size image 생성 (Juliet class 이용)
		removeBitmap();
		// Freeing both display bitmaps first leaves room for the full-size one: at 3000 x 2000,
		// ARGB_8888 takes 4 bytes a pixel, 24,000,000 bytes.
		removeCompare();
		
		Bitmap saveImg = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
		Juliet.getOriginalIndex(saveImg.getWidth(), saveImg.getHeight(), saveImg);
				
		// The folder choice defaults to true when the preference was never written.
		isTiltProFolder = pref.getBoolean("isTiltProFolder", true);
			
		String imgPath;
		if(isTiltProFolder)
		{
			imgPath = Environment.getExternalStorageDirectory().toString() + "/Awesome Miniature Pro";
			save_text.setText(getString(R.string.main_save_fx_msg));
		}
		else	
		{
			imgPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
			save_text.setText(getString(R.string.main_save_camera_msg));
		}
		
		
		// A millisecond timestamp keeps file names distinct across saves.
		String imgName = String.format("Awesome_%d.jpg", System.currentTimeMillis());
		String filePath = imgPath + "/" + imgName;
			
		File dir = new File(imgPath);
		// mkdirs also creates missing parents; a folder that cannot be made surfaces as
		// FileNotFoundException below, which leaves isSaved false.
		if(!dir.exists()) dir.mkdirs();
		
		boolean isSaved = false;
		try 
		{
			File file = new File(imgPath, imgName);
			OutputStream outputStream = new FileOutputStream(file);
			
			if(saveImg != null)
				isSaved = saveImg.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
					
			outputStream.close();
			// savedFileURI is updated only when the stream was opened and closed without an
			// exception.
			savedFileURI = Uri.fromFile(file);
			
		} catch (FileNotFoundException e) 
		{
			Log.e("test", "file not found");
		} catch (IOException e)
		{
			Log.e("test", "IO");
			isSaved = false;
		}
			
		// Length of the written JPEG for the SIZE column; length() gives 0 for a missing file.
		long size = new File(imgPath, imgName).length();
			
		ContentResolver cr = getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.ImageColumns.DATA, filePath);			
		values.put(MediaStore.Images.Media.TITLE, "Awesome Miniature Pro");
		values.put(MediaStore.Images.Media.DISPLAY_NAME, imgName);
		values.put(MediaStore.Images.Media.ORIENTATION, 0);
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.SIZE, size);
			
		// Inserting a row with DATA pointing at the file lets gallery apps list the picture
		// without a media scan. A file that was not written gets no row, and nothing is shared.
		if(isSaved)
			cr.insert(STORAGE_URI, values);
		else	{
			save_text.setText(getString(R.string.main_save_fail_msg));
			isShare = false;
		}
		
		// The full-size bitmap is recycled as soon as it is written, before the smaller ones are
		// created.
		saveImg.recycle();
		
		preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
		Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
		image.setImageBitmap(preview);
		
		compare = Bitmap.createBitmap(PictureController.compare_width, PictureController.compare_height, Bitmap.Config.ARGB_8888);
		
		Juliet.getCompareIndex(compare.getWidth(), compare.getHeight(), compare);
		
		// Lets save_handler close the overlay at its next step once page is 3.
		isSaveFin = true;
		
		flurry_save_event();
	}
	
	/**
	 * Reports three counters and then zeroes them, so each save logs the filter, undo and redo
	 * counts since the previous save.
	 */
	private void flurry_save_event()
	{
		Map<String, String> flurry_value  = new HashMap<String, String> ();
		flurry_value.put("Filter count value", PictureController.flurry_filter_count + ""); 
		FlurryAgent.logEvent("Filter count", flurry_value);
		
		Map<String, String> flurry_value2  = new HashMap<String, String> ();
		flurry_value2.put("Undo count value", PictureController.flurry_undo_count + ""); 
		FlurryAgent.logEvent("Undo count", flurry_value2);
		
		Map<String, String> flurry_value3  = new HashMap<String, String> ();
		flurry_value3.put("Redo count value", PictureController.flurry_redo_count + ""); 
		FlurryAgent.logEvent("Redo count", flurry_value3);
		
		PictureController.flurry_filter_count = 0; 
		PictureController.flurry_redo_count = 0;
		PictureController.flurry_undo_count = 0;
	}
	
	/**
	 * Only MEDIA_MOUNTED counts as ready; a read-only mount does not.
	 */
	private boolean CheckSDCardState()
	{
		String state_sd_card = Environment.getExternalStorageState();
		
		return state_sd_card.equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * The ImageView is cleared before recycle so it never draws a recycled bitmap, and preview
	 * becomes null because main_button_listener and compare_listener treat null as no picture.
	 */
	private void removeBitmap()
	{
		if(preview != null)
		{
			image.setImageBitmap(null);
			preview.recycle();
			preview = null;
		}
	}	
	
	/**
	 * Same rule for compare; it also clears the ImageView, whichever bitmap was shown.
	 */
	private void removeCompare()
	{
		if(compare != null)
		{
			image.setImageBitmap(null);
			compare.recycle();
			compare = null;
		}
	}
	
	
	
	
	// 저장 진행 animation을 단계별로 보여주고, 끝나면 공유 또는 review 체크를 진행합니다.
	private Handler save_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Timeline: the first message comes 800 ms after the save tap, then pages 0 to 2 show
			// frames 2 to 4 after 700, 200 and 700 ms, so page is 3 at about 2400 ms. If isSaveFin
			// is set the overlay closes then; if not, frame 5 repeats every 350 ms until it is.
			int delay = 0;
			if(isSaveFin && page == 3)
			{
				page = 0;
				isSaveFin = false;
				
				save_bar.setImageResource(R.drawable.save_1);
				save_layout.setVisibility(View.GONE);
				
				save_img1.setImageBitmap(null);
				save_img2.setImageBitmap(null);
				
				reset_main_button(BACK_BUTTON);
				
				empty_view.setVisibility(View.INVISIBLE);
				
				if(isShare)
				{
					 isShare = false;
					 
					 Intent share = new Intent(Intent.ACTION_SEND);
					// 이미지의 타입을 설정한다.
					 share.setType("image/jpeg");
					
					 List<Intent> targets = new ArrayList<Intent>();

					 PackageManager pm = getPackageManager();
					 // Every activity accepting an image/jpeg ACTION_SEND is listed, then each
					 // gets its own intent fixed to its package with the saved file attached.
					 List<ResolveInfo> channels = pm.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
					 
					
					 for (ResolveInfo res : channels) 
					 {
						 // The two listed package names are left out of the chooser.
						 if(!res.activityInfo.packageName.equals("com.privodex.tiltshift") && !res.activityInfo.packageName.equals("com.privodex.tiltshiftfree"))
						 {
							 Intent intent = new Intent(Intent.ACTION_SEND);
							 
							 intent.setType("image/jpeg");
							 intent.putExtra(Intent.EXTRA_STREAM, savedFileURI);					    					    
							 
							 intent.setPackage(res.activityInfo.packageName);
							 targets.add(intent);
						 }
					 }
					 
					 // The first target becomes the chooser's main intent and the rest go in
					 // EXTRA_INITIAL_INTENTS, so only the filtered targets are offered.
					 Intent chooserIntent = Intent.createChooser(targets.remove(0), getString(R.string.main_save_share_title));
					 chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[]{}));					    
					 startActivity(chooserIntent);
				}
				else	{
					// A plain save counts toward the review prompt; a share does not.
					checkSaveCountForReview();
				}
				return;
			}
			else if(page == 0)
			{
				save_bar.setImageResource(R.drawable.save_2);
				page = 1;
				delay = 700;
			}
			else if(page == 1)
			{
				save_bar.setImageResource(R.drawable.save_3);
				page = 2;
				delay = 200;
			}
			else if(page == 2)
			{
				save_bar.setImageResource(R.drawable.save_4);
				page = 3;
				delay = 700;
			}
			else if(page == 3)
			{
				save_bar.setImageResource(R.drawable.save_5);
				delay = 350;
			}				
			
			// Each step posts the next one; only the closing branch returns without posting, which
			// ends the loop.
			save_handler.sendEmptyMessageDelayed(0, delay);
		}
	};
	
	/**
	 * Consumes every event, so the view it is set on handles nothing itself and passes nothing on.
	 */
	private View.OnTouchListener none_listener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			return true;
		}	
	};
			
	/**
	 * Does nothing until a preview exists. Tapping the open button closes its submenu; tapping
	 * another resets the old button and bars, turns the old icon off while the index still names
	 * it, lets check_view_id switch and size the flipper, then turns the new icon on.
	 */
	private View.OnClickListener main_button_listener = new View.OnClickListener()
	{		
		@Override
		public void onClick(View v)
		{						
			if(preview != null)
			{
				if(v.isSelected())
				{
					toggle_main_icon(false);
					
					v.setBackgroundResource(R.drawable.main_bt_off);
					v.setSelected(false);
					flipper_SubMenu.setVisibility(View.INVISIBLE);
					main_bar_layout.setVisibility(View.INVISIBLE);
					check_main_button_isSelected = NONE;
					
					reset_main_bar();
				}
				else
				{
					v.setBackgroundResource(R.drawable.main_bt_on);
					v.setSelected(true);
					if(check_main_button_isSelected != NONE)
					{
						reset_main_button(check_main_button_isSelected);
						reset_main_bar();
					}
					
					toggle_main_icon(false);
					
					check_main_button_isSelected = check_view_id(v.getId());
					
					toggle_main_icon(true);
					
					flipper_SubMenu.setVisibility(View.VISIBLE);
					main_bar_layout.setVisibility(View.VISIBLE);
				}
			}							
		}
	};
		
	
	/**
	 * Returning true on ACTION_DOWN is what makes ACTION_UP arrive here; with no main button
	 * selected it returns false, so no entry can run.
	 */
	private View.OnTouchListener sub_button = new View.OnTouchListener() 
	{		
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:	
					switch(check_main_button_isSelected)
					{
						case CAMERA:
							v.setBackgroundResource(R.drawable.main_cam_on);
							return true;
							
						case CROP:
							v.setBackgroundResource(R.drawable.main_crp_on);
							return true;
							
						case BLUR:
							v.setBackgroundResource(R.drawable.main_blur_on);
							return true;
							
						case COLOR:
							v.setBackgroundResource(R.drawable.main_cr_on);
							return true;
							
						case BORDER:
							v.setBackgroundResource(R.drawable.main_bd_on);
							return true;
							
						case SAVE:
							v.setBackgroundResource(R.drawable.main_sav_on);
							return true;	
							
						default:
							return false;
					}
					
				case MotionEvent.ACTION_UP:
					// Lifting the finger clears the highlight and runs the entry.
					v.setBackgroundColor(Color.TRANSPARENT);				
					sub_menu_action(v.getId());
					return true;
			}
			return false;
		}
	};	
	

	/**
	 * Reset is offered only once a compare bitmap exists, that is after a picture has been
	 * decoded.
	 */
	private View.OnClickListener reset_listener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{		
			if(compare != null)
			{
				Dialog reset = createDialog(RESET);			
				reset.show();		
			}
		}
	};
	
	/**
	 * Steps UndoRedo back and shows the stored state. With 4 states moving from index 2 to 1, the
	 * undo badge shows 1, redo shows 4 - 1 - 1 = 2, and the toast names state 2, the step just
	 * undone; the preview is decoded from state 1's file with the options urDo.getSize gives for
	 * it.
	 */
	private View.OnClickListener undo_listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			empty_view.setVisibility(View.VISIBLE);
			if(!UndoRedo.list.isEmpty())
			{
				if(urDo.changeCurrentIndex(true))
				{
					if(UndoRedo.currentIndex == 0)
						main_undo.setImageResource(R.drawable.main_undo_off);
					
					main_redo.setImageResource(R.drawable.redo_switch);
					
					main_undo_count.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.count_fade));
					main_redo_count.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.count_fade));
					
					main_undo_count.setImageResource(count_index[UndoRedo.currentIndex]);
					main_redo_count.setImageResource(count_index[UndoRedo.list.size() - 1 - UndoRedo.currentIndex]);
					toast.setText("Undo : " + UndoRedo.list.get(UndoRedo.currentIndex + 1).function);
					toast.show();
					
					
					BitmapFactory.Options options = urDo.getSize(UndoRedo.currentIndex);
					
					// The old preview is recycled before decodeFile allocates the new one.
					removeBitmap();
					
					preview = BitmapFactory.decodeFile(UndoRedo.list.get(UndoRedo.currentIndex).path, options);					
					image.setImageBitmap(preview);
					
					PictureController.flurry_undo_count++;
				}
			}
			
			// Fires when 9 redo steps are available, the highest count count_index can show; it is
			// checked on every tap, including one that changed nothing.
			if(UndoRedo.list.size() - 1 - UndoRedo.currentIndex == 9)
			{
				Map<String, String> flurry_value  = new HashMap<String, String> ();
				flurry_value.put("RedoMax value", ""); 
				FlurryAgent.logEvent("RedoMax", flurry_value);
			}
			empty_view.setVisibility(View.INVISIBLE);
		}
	};
	
	/**
	 * Mirrors undo: the toast names currentIndex itself, the state just reapplied, and the redo
	 * button turns off at the last state.
	 */
	private View.OnClickListener redo_listener = new View.OnClickListener()
	{		
		@Override
		public void onClick(View v) 
		{		
			empty_view.setVisibility(View.VISIBLE);
			if(!UndoRedo.list.isEmpty())
			{
				if(urDo.changeCurrentIndex(false))
				{
					
					
					if(UndoRedo.currentIndex == UndoRedo.list.size() - 1)
						main_redo.setImageResource(R.drawable.main_redo_off);
					
					main_undo.setImageResource(R.drawable.undo_switch);
					
					main_undo_count.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.count_fade));
					main_redo_count.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.count_fade));
					
					main_redo_count.setImageResource(count_index[UndoRedo.list.size() - 1 - UndoRedo.currentIndex]);
					main_undo_count.setImageResource(count_index[UndoRedo.currentIndex]);
					toast.setText("Redo : " + UndoRedo.list.get(UndoRedo.currentIndex).function);
					toast.show();
					
					
					BitmapFactory.Options options = urDo.getSize(UndoRedo.currentIndex);
					
					removeBitmap();
					
					preview = BitmapFactory.decodeFile(UndoRedo.list.get(UndoRedo.currentIndex).path, options);
					image.setImageBitmap(preview);
										
					PictureController.flurry_redo_count++;
				}
			}
			empty_view.setVisibility(View.INVISIBLE);
		}
	};
	
	/**
	 * Returning true on ACTION_DOWN keeps ACTION_UP coming here, so the compare bitmap shows only
	 * while the finger is down; without a preview both return false.
	 */
	private View.OnTouchListener compare_listener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{			
			boolean return_value = false;
			
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					
					if(preview != null)
					{		
						image.setImageBitmap(compare);						
						main_compare_info.setText("Original");						
						main_compare_info.setVisibility(View.VISIBLE);
						return_value = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					if(preview != null)
					{
						image.setImageBitmap(preview);					
						main_compare_info.setVisibility(View.INVISIBLE);
						return_value = true;
					}
					break;
			}
			
			return return_value;				
		}
	};	
	
	/**
	 * Decodes PictureController.path with the inSampleSize chosen earlier, then builds preview and
	 * compare; running from the queue puts it on the main thread after the caller has returned.
	 */
	private Handler bitmap_create_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			empty_view.setVisibility(View.VISIBLE);
			removeBitmap();			
			removeCompare();
			
			Juliet.removeAllIndex();
			Juliet.removeCompareIndex();
			
			// A null decode ends here with a toast and the blocker lifted, leaving no bitmaps and
			// hasBitmap unchanged.
			preview = BitmapFactory.decodeFile(PictureController.path, PictureController.options);
			if(preview == null)	{
				isReset = false;
				empty_view.setVisibility(View.INVISIBLE);
				Toast.makeText(Activity_Main.this, "사진 획득 실패", Toast.LENGTH_SHORT).show();
				return;
			}
			
			Log.i("test", "preview : " +preview.hasAlpha());
			// The decoded bitmap is recycled right after this call, so setResizeBitmap must not
			// keep using it; preview_width and preview_height are read only after it returns.
			PictureController.setResizeBitmap(isReset, preview);
			
			removeBitmap();
			
			// Real Size preview
			preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
			Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
			image.setImageBitmap(preview);
			
			// compare 
			PictureController.compare_width = PictureController.preview_width;
			PictureController.compare_height = PictureController.preview_height;
			
			compare = Bitmap.createBitmap(PictureController.compare_width, PictureController.compare_height, Bitmap.Config.ARGB_8888);
			Juliet.setCompareIndex(compare.getWidth(), compare.getHeight());
			Juliet.getCompareIndex(compare.getWidth(), compare.getHeight(), compare);
			
			isReset = false;
			empty_view.setVisibility(View.INVISIBLE);
			main_reset.setImageResource(R.drawable.main_reset_switch);
			// Marks a loaded picture, which onCreate uses to restore it in a later instance.
			PictureController.hasBitmap = true;
		}
	};
	
	
	private String Naver_AppCode = "YOUR_NAVER_APP_CODE";	
	/**
	 * -1 until startArmCheck runs; onStart reads it to choose the analytics key.
	 */
	private int current_store = -1;
	/**
	 * The blocker stays up until handler_start runs on approval; the LicenseChecker denial and
	 * error paths show the ARM dialog, whose only exit ends the process.
	 */
	private void setARM()
	{
		empty_view.setVisibility(View.VISIBLE);
		startArmCheck(0);
	}	
		
	/**
	 * Records the store number in current_store and PictureController.market, which the review
	 * dialog reads. 0 starts the LicenseChecker check and 8 the LicClient check, whose results
	 * decide; 1 and 2 post handler_start at once.
	 */
	public void startArmCheck(int num)
	{
		switch(num)
		{
			// Google market -> default
			case 0:
				current_store = 0;
				setLVL();
				break;
				
			// T Store
			case 1:
				current_store = 1;
				handler_start.sendEmptyMessage(0);
				break;
			
			// Amazon Store
			case 2:
				current_store = 2;
				handler_start.sendEmptyMessage(0);
				break;
			
			case 3:
				current_store = 3;
				break;
			
			case 5:
				current_store = 5;
				break;
			case 6:
				current_store = 6;
				break;
			// Naver Store
			case 8:
				current_store = 8;
				setNaver();
				break;
		}
		
		PictureController.market = current_store;
	}
		
	private void setLVL()
	{
		mLicenseCheckerCallback = new MyLicenseCheckerCallback();
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		
		mChecker = new LicenseChecker(
				this, 
				new ServerManagedPolicy(
						this,
						new AESObfuscator(SALT, getPackageName(), deviceId)),
						BASE64_PUBLIC_KEY);
		
		// checkAccess returns at once; the answer comes later through MyLicenseCheckerCallback.
		mChecker.checkAccess(mLicenseCheckerCallback);
	}
	
	/**
	 * allow posts handler_start so the approval runs on the main thread; the two failure paths
	 * show the ARM dialog, with one message for a denial and another for an error.
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback 
	{
		@Override
		public void allow(int reason)
		{
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			
			handler_start.sendEmptyMessage(0);
		}
		
		@Override
		public void dontAllow(int reason) 
		{
			if (isFinishing())
				return;
			
			armMsg = getString(R.string.lvl_fail);
			createDialog(ARM).show();
		}
		
		@Override
		public void applicationError(int errorCode)
		{
			armMsg = getString(R.string.lvl_web);
			createDialog(ARM).show();
		}
	}
	
	/**
	 * Any exception from creating or running the manager is only printed, so neither a dialog nor
	 * an approval follows it.
	 */
	private void setLGU()
	{
		try {
			lg_arm = new LGUArmManager(this);
			lg_arm.setArmListener(this);
			lg_arm.ARM_Plugin_ExecuteARM(LG_AID);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private String LG_AID = "YOUR_LG_AID";
	
	/**
	 * ARM 처리 Callback 함수
	 */
	@Override
	public void onArmResult() 
	{
		// netState 1 with resCode 1 approves; netState 1 with another code, or netState 2 or 3,
		// shows resMsg in the ARM dialog; any other netState does nothing.
		switch(lg_arm.netState)
		{
			case 1:
				if(lg_arm.resCode == 1)
					handler_start.sendEmptyMessage(0);
				else	{
					armMsg = lg_arm.resMsg;
					createDialog(ARM).show();
				}
				break;
				
			case 2:
			case 3:
				armMsg = lg_arm.resMsg;
				createDialog(ARM).show();
				break;
		}		
	}
	
	/**
	 * 0 from verifyApp approves; any other code is turned into text for the ARM dialog.
	 */
	private void setKT()
	{
		int ret = verifyApp(this);
		
		if (ret == 0) {
			handler_start.sendEmptyMessage(0);
		} else {
			armMsg = getResultText(ret);
			createDialog(ARM).show();
		}
	}
	
	
	/**
	 * Any Exception or Error thrown by the check becomes -5, so the caller always gets a code.
	 */
	private int verifyApp(Context context) 
    {
		ProtectionService protectionService = ProtectionService.getProtection();
		int ret = -1;
		
		try 
		{
			ret = protectionService.verifyApp(this);
		} catch (Exception e) 
		{
			e.printStackTrace();
			ret = -5;
		} catch (Throwable e) {
			e.printStackTrace();
			ret = -5;
		}
		
		return ret;
	}

	/**
	 * Maps the codes 0 to -5 to fixed messages; any other code gives an empty string.
	 */
	private String getResultText(int ret) 
	{
		String text = "";

		switch (ret) 
		{
		case 0:
			text = "정상";
			break;

		case -1:
			text = "불법 복제 앱";
			break;

		case -2:
			text = "잘못된 Context";
			break;

		case -3:
			text = "올레 마켓 설치 안됨";
			break;
			
		case -4:
			text = "불법 복제 기능 초기화 중";
			break;
			
		case -5:
			text = "알 수 없는 오류";
			break;
		}

		return text;
	}
	
	/**
	 * Receives the result when checkLicense answers later, and sends it through processResult like
	 * a direct one.
	 */
	private LicenseCheckListener checkingListener = new LicenseCheckListener() 
	{
		@Override
		public void onLicenseCheckCompleted(final int resultCode) 
		{
			processResult(resultCode);
		}
	};
	
	private void setNaver()
	{	
		int result = LicClient.getInstance().checkLicense(getApplicationContext(), Naver_AppCode , checkingListener);

		// 1이면 결과를 checkingListener로 받습니다.
		if (result != 1) 
		{ 
			processResult(result);
		}
	}
	
	/**
	 * License Check 결과를 처리한다.
	 * 
	 * @param resultCode resultCode
	 */
	private void processResult(final int resultCode) 
	{
		// 0 approves; the listed codes open the store or login dialog or retry setNaver; any other
		// code shows the library's message for it in an exit-only dialog.
		switch (resultCode) {

		/*
		 * <공통>: Result Code == 정상(라이센스 유효함) 개요: 라이센스가 유효함
		 */
		case 0:
			handler_start.sendEmptyMessage(0);
			break;

		/*
		 * <공통>: Result Code == 앱스토어 설치 필요 개요: 단말에 앱스토어가 설치되어있지 않은 경우입니다. 이 경우, 앱스토어 설치를
		 * 유도하는 팝업을 띄워 주어야 합니다. 방법) LicClient.openAppStoreInstallPage(context); 호출로
		 * 팝업을 띄웁니다.
		 */
		case 15206:

			Log.i("test" , "is app : " + LicClient.isAppStoreInstalled(getApplicationContext()));
			armMsg = "앱스토어 앱이 설치되어 있어야 이용 가능합니다";
			createDialog(NAVER_APPSTORE).show();

			break;

		/*
		 * <공통>: Result Code == 네이버 로그인 필요 개요: 단말에 등록된 계정 확인이 필요합니다.
		 * 
		 * 방법:LicClient.getInstance().requestNaverLogin(this); 호출로 계정 확인을
		 * 위한 로그인 창을 띄웁니다.
		 */
		case 15901:

			armMsg = "네이버 로그인이 필요합니다.\n로그인 하시겠습니까?";
			createDialog(NAVER_LOGIN).show();

			break;

		// 라이센스 확인을 다시 요청합니다.
		case 67108865:
			setNaver();
			break;

		/*
		 * <공통>: Result Code == 기타(정의되지 않은 오류) 개요: 정의되지 않은 오류가 발생한 경우 popup 메시지
		 * 처리
		 */
		default:
			armMsg = LicClient.getResultMessage(getApplicationContext(), resultCode);
			createDialog(NAVER_DEFAULT).show();
			break;
		}
	}
	
	
	/**
	 * Created on the main thread, so approvals from every check run there; it lifts the blocker
	 * and sets the static isAllow, which makes later instances skip the checks for the rest of the
	 * process.
	 */
	public Handler handler_start = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			empty_view.setVisibility(View.INVISIBLE);
			PictureController.isAllow = true;
		}
	};
	
	
	/**
	 * Menu and search keys finish the activity even though the dialog itself cannot be cancelled;
	 * returning false leaves the key to the dialog's normal handling too.
	 */
	DialogInterface.OnKeyListener onKey = new DialogInterface.OnKeyListener()
	{
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			switch(keyCode)
			{
				case KeyEvent.KEYCODE_MENU:
					finish();
					break;
					
				case KeyEvent.KEYCODE_SEARCH :
					   finish();
					   break;
			}
			
			return false;
		}
	};
	
	/**
	 * Back 버튼을 3초 안에 두 번 누르면 종료합니다.
	 * Task stack을 뒤로 보내고 process를 kill 합니다.
	 */
	@Override
	public void onBackPressed()
	{
		if(!isBackPressed)
		{
			isBackPressed = true;
			
			Toast.makeText(this, getText(R.string.alert_exit), Toast.LENGTH_SHORT).show();
			
			// The 3000 ms timer only clears the flag in onFinish; its ticks do nothing.
			new CountDownTimer(3000, 1000) 
			{
				@Override
				public void onTick(long millisUntilFinished) {}
				
				@Override
				public void onFinish() { isBackPressed = false; }
			}.start();
		}
		else
		{			
			// Second press: the analytics session ends before the task moves back, the activity
			// finishes and the process is killed.
			FlurryAgent.onEndSession(this);
			
			System.gc();									
			
			moveTaskToBack(true);
			this.finish();
			
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	/**
	 * Starts the analytics session only while the license is not yet approved, picking the key by
	 * comparing current_store with PictureController's store constants; a value matching none of
	 * them uses the default key.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		
		if(!PictureController.isAllow)
		{
			if(current_store == PictureController.TSTORE)
				FlurryAgent.onStartSession(this, "YOUR_FLURRY_KEY_STORE_1");
			else if(current_store == PictureController.AMAZON)
				// amazon store
				FlurryAgent.onStartSession(this, "YOUR_FLURRY_KEY_STORE_2");
			else if(current_store == PictureController.SAMSUNG)
				FlurryAgent.onStartSession(this, "YOUR_FLURRY_KEY_STORE_3");
			else if(current_store == PictureController.LGU)
				// U PLus Store
				FlurryAgent.onStartSession(this, "YOUR_FLURRY_KEY_STORE_5");
			else if(current_store == PictureController.KT)
				FlurryAgent.onStartSession(this, "YOUR_FLURRY_KEY_STORE_6");
			else
				// Google Play Store
				FlurryAgent.onStartSession(this, "YOUR_FLURRY_KEY_DEFAULT");
		}
	}
}
