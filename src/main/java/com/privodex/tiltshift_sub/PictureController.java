package com.privodex.tiltshift_sub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.privodex.tiltshift.Juliet;

import java.util.ArrayList;

/**
 * 사진 정보 모음 클래스
 * <p>
 * 프리뷰 사이즈, thumb 사이즈, 사진의 pixel을 다양하게 분석하여 필요한 함수를 적재적소에서 쓰일 수 있게 한다.
 * </p>
 *
 */

public class PictureController {

	/** 사진 사이즈 타입 */
	public static final int
	WIDTH  					= 1,
	HEIGHT 					= 2,
	SQUARE 					= 3;

	/** 현재 사진의 사이즈 타입 */
	public static int viewType = 0;

	/** 사진의 크기 */
	public static int
	width, height;

	/** 사진의 URI경로 */
	public static Uri pictureURI;

	/** bitmap Rotate를 위한 각도 */
	public static int degree = 0;

	/** 사진 파일 경로 */
	public static String path;

	public static boolean isAllow;

	/** flurry저장 카운트 변수 */
	public static int save_count = 0;

	/** 마켓 종류 check 변수 */
	public static int market = -1;

	/** 카메라 or 갤러리 ID 값 */
	public static long id;

	/** 플러리 필터, 취소, 다시하기 구분 값 */
	public static int
	flurry_filter_count  	= 0,
	flurry_undo_count 		= 0,
	flurry_redo_count 		= 0;

	/** 디버깅 용 */
	public static final int TEST = -1;

	/** 원본과 프리뷰 사이즈가 같은지 여부 */
	public static boolean isSameSize = false;
	public static boolean hasBitmap = false;

	/** 마켓 구분 변수 */
	public static final int
	LVL			        = 0,
    TSTORE           	= 1,
    AMAZON         	 	= 2,
	SAMSUNG				= 3,
	LGU                   	= 5,
	KT                       	= 6,
	NAVER                   = 8;

	/** 사진의 픽셀 크기 설정 변수 */
	public static int
	compare_width, compare_height, reset_width,
	reset_height, preview_width, preview_height,
	densityDPI, thumb_w, thumb_h;

	/**
	 * Shared by every decode. After getOriginalSize it is left with inJustDecodeBounds false and
	 * ARGB_8888, so later decodes that use it return full pixels.
	 */
	public static BitmapFactory.Options options = new BitmapFactory.Options();

	/**
	 * 사진첩, 카메라 원본 사진의 크기 분석 코드
	 * @return boolean값으로 원본 사진이 제대로 Decode되었는지 안되었는지 판단한다.
	 */
	public static boolean getOriginalSize(){

		boolean isSuccess = true;

		try {

			// Bounds-only decode reads the size without allocating pixels. An unreadable file does
			// not throw: width and height become -1, and this returns false.
			options.inJustDecodeBounds = true;
			options.inSampleSize = 1;

			BitmapFactory.decodeFile(path, options);
			width = options.outWidth;
			height = options.outHeight;

			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			setPictureType(width, height);
			isSuccess = width > 0 && height > 0;

		} catch (Exception e) {
			Log.e("test","size 획득 실패");
			isSuccess = false;
		}

		return isSuccess;
	}

	/**
	 * 각 사진 타입의 viewType을 초기화 하는 코드
	 * @param w View의 Width를 요청한다
	 * @param h View의 Height를 요청한다.
	 */
	public static void setPictureType(int w, int h){
		// Equal sides count as SQUARE. A SQUARE picture takes the "else" (height) branches in the
		// resizing code.
		if(w > h) viewType = WIDTH;
		else if(h > w) viewType = HEIGHT;
		else viewType = SQUARE;
	}

	/** 불러온 파일의 크기에 따라 프리뷰의 사이즈를 다시 설정해주는 코드 */
	public static void setPreviewSize(int w, int h){

		// viewType must already be set. Both sides under 640 keep the size. Otherwise the longer
		// side becomes 640, e.g. 1280x960 WIDTH: ratio 0.5 gives 640x480.
		if(w < 640 && h < 640) {

			preview_width = w;
			preview_height = h;
			isSameSize = true;

		} else {

			if(viewType == WIDTH){
				float ratio = (float)640/w; //비율 계산
				preview_width = 640;
				preview_height = (int)(h * ratio);
			} else {
				float ratio = (float)640/h; //비율 계산
				preview_width = (int)(w * ratio);
				preview_height = 640;
			}

			isSameSize = false;
		}
	}

	/** Thumb 이미지 사이즈를 설정하는 코드 */
	public static void setThumbnailSize(){

		// The longer preview side becomes 128 unless it is already under 128. For example, 640x480
		// gives a ratio of 1.333 and a thumbnail of 170x128, with the width truncated.
		if(viewType == WIDTH){
			if(preview_width < 128){
				thumb_w = preview_width;
				thumb_h = preview_height;
			}
			else{
				float ratio = (float)preview_width/preview_height; //비율 계산
				thumb_w = (int)(128 * ratio);
				thumb_h = 128;
			}
		} else if(viewType == HEIGHT){
			if(preview_height < 128){
				thumb_w = preview_width;
				thumb_h = preview_height;
			}
			else{
				float ratio = (float)preview_height/preview_width; //비율 계산
				thumb_w = 128;
				thumb_h = (int)(128 * ratio);
			}
		} else {
			if(preview_width < 128 && preview_height < 128){
				thumb_w = preview_width;
				thumb_h = preview_height;
			}
			else{
				thumb_w = 128;
				thumb_h = 128;
			}
		}
	}

	/** orientation에 따른 사이즈 변경 코드 */
	public static void sizeChange(int w, int h){

		// Type and sizes are set before the preview and thumbnail, because both read viewType and
		// the preview size.
		setPictureType(w, h);
		width = w;
		height = h;

		setPreviewSize(w, h);
		setThumbnailSize();
	}

	/** 사이즈 조절 함수 */
	public static ArrayList<Point> getSizeList(){

		// Returns candidate sizes in ascending order. Example 4096x3072: 12,582,912 pixels is over
		// 5,120,000, so work at 2048x1536. That gives 640x480, 1024x768 and 2048x1536. Doubling
		// back to 4096 then adds 2560x1920, computed from the original size.
		ArrayList<Point> size = new ArrayList<Point>();
		// 사진을 1/2로 줄였는지 여부
		boolean isBig = false;

		int
		temp_width = width,
		temp_height = height;

		// 사진의 전체 픽셀 수가 5120000이 넘어가면 1/2로 줄이고 그 다음 판별 할 수 있도록 한다.
		if(width * height > 5120000){
			temp_width = width/2;
			temp_height = height/2;
			isBig = true;
		}

		// width또는 height의 사이즈 중 큰 수를 뽑아낸다.
		int max_size = (viewType == WIDTH ? temp_width : temp_height);

		// max_size가 640이상일때
		if(max_size >= 640) {

			if(viewType == WIDTH){
				float ratio = (float)640/temp_width; //비율 계산

				int new_640_w = 640,
				new_640_h = (int)(temp_height * ratio);

				size.add(new Point(new_640_w, new_640_h));
			} else {
				float ratio = (float)640/temp_height; //비율 계산

				int new_640_w = (int)(temp_width * ratio);
				int new_640_h = 640;

				size.add(new Point(new_640_w, new_640_h));
			}

		} else {

			size.add(new Point(temp_width, temp_height));
		}

		// max_size가 1024이상일때
		if(max_size >= 1024){

			if(viewType == WIDTH){
				float ratio = (float)1024/temp_width; //비율 계산

				int new_1024_w = 1024,
				new_1024_h = (int)(temp_height * ratio);

				size.add(new Point(new_1024_w, new_1024_h));
			} else {
				float ratio = (float)1024/temp_height; //비율 계산

				int new_1024_w = (int)(temp_width * ratio);
				int new_1024_h = 1024;

				size.add(new Point(new_1024_w, new_1024_h));
			}

		} else {

			// 그렇지않고 640보다 큰 경우 기존 사이즈를 add 한다.
			if(max_size > 640 && max_size < 1024){

				// Strict bounds keep a longer side of exactly 640, 1024 or 2048 from being listed
				// twice.
				size.add(new Point(temp_width, temp_height));
			}
		}

		// max_size가 2048이상일때
		if(max_size >= 2048){

			if(viewType == WIDTH){
				float ratio = (float)2048/temp_width; //비율 계산

				int new_2048_w = 2048,
				new_2048_h = (int)(temp_height * ratio);

				size.add(new Point(new_2048_w, new_2048_h));
			} else {
				float ratio = (float)2048/temp_height; //비율 계산

				int new_2048_w = (int)(temp_width * ratio);
				int new_2048_h = 2048;

				size.add(new Point(new_2048_w, new_2048_h));
			}

		} else {

			// 그렇지않고 1024보다 큰 경우 기존 사이즈를 add 한다.
			if(max_size > 1024 && max_size < 2048){

				size.add(new Point(temp_width, temp_height));
			}
		}

		// API 15 이상에서는 원본 기준으로 2560 사이즈까지 추가한다.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){

			// Undoes the halving to approximate the original longer side; an odd original loses 1.
			// The 2560 size below is always computed from the unhalved width and height.
			if (isBig){ max_size = max_size * 2; }

			// max_size가 2560이상일때
			if(max_size >= 2560){

				if(viewType == WIDTH){
					float ratio = (float)2560/width; //비율 계산

					int new_2560_w = 2560,
					new_2560_h = (int)(height * ratio);

					size.add(new Point(new_2560_w, new_2560_h));
				} else {
					float ratio = (float)2560/height; //비율 계산

					int new_2560_w = (int)(width * ratio);
					int new_2560_h = 2560;

					size.add(new Point(new_2560_w, new_2560_h));
				}

			} else {

				// 그렇지않고 2048보다 큰 경우 기존 사이즈를 add 한다.
				if(max_size > 2048 && max_size < 2560){

					size.add(new Point(width, height));
				}
			}

		}

		return size;
	}

	/** 리셋 Bitmap 사이즈 변경 코드 */
	public static void setResizeBitmap(boolean isReset, Bitmap bm){

		// The width or height differs, so the bitmap is rescaled to width/height. Otherwise its
		// pixels are used at their own size.
		if(bm.getWidth() != width || bm.getHeight() != height){

			if(isReset){

				width = reset_width;
				height = reset_height;
			}

			setPictureType(width, height);
			setPreviewSize(width, height);
			setThumbnailSize();

			Juliet.removeAllIndex();

			if(degree != 0){

				// createRotatedBitmap recycles the passed bitmap and returns a rotated copy. For 90 and
				// 270 it also swaps width and height, so the resize calls below use the rotated
				// sizes.
				bm = createRotatedBitmap(bm);

				Juliet.setResizeBilinearIndex(false, width, height, bm);
				Juliet.setResizeBilinearIndex(true, preview_width, preview_height, bm);

			} else {

				Juliet.setResizeBilinearIndex(false, width, height, bm);
				Juliet.setResizeBilinearIndex(true, preview_width, preview_height, bm);
			}

			// Recycles whichever bitmap bm now refers to. The caller must not use its bitmap after
			// this call.
			bm.recycle();
		}
		else {

			Juliet.removeAllIndex();
			setPictureType(width, height);
			setPreviewSize(width, height);
			setThumbnailSize();

			if(preview_width == width){
				if(degree == 0){

					Juliet.setOriginalIndex(bm);
					Juliet.setPreviewIndex(bm);

				} else {

					bm = createRotatedBitmap(bm);

					Juliet.setOriginalIndex(bm);
					Juliet.setPreviewIndex(bm);
				}

			} else {

				if(degree == 0){

					Juliet.setOriginalIndex(bm);
					Juliet.setResizeBilinearIndex(true, preview_width, preview_height, bm);

				} else {

					bm = createRotatedBitmap(bm);

					Juliet.setOriginalIndex(bm);
					Juliet.setResizeBilinearIndex(true, preview_width, preview_height, bm);
				}
			}

			bm.recycle();
		}
	}

	/** 회전된 Source 생성 */
	private static Bitmap createRotatedBitmap(Bitmap bm){

		// Returns null when degree is 0. The only callers run it when degree is not 0.
		Bitmap new_bm = null;

		// 회전 각도가 있으면 회전된 비트맵을 새로 만든다.
		if (degree != 0){

			int
			degree_width  = bm.getWidth(),
			degree_height = bm.getHeight();

			Juliet.setOriginalIndex(bm);

			Juliet.changeBitmapIndex();

			if(degree == 90){

				Juliet.rotate90Index(degree_width, degree_height);

				// A quarter turn swaps the sides. sizeChange sets the type, sizes, preview and
				// thumbnail again for the swapped sizes.
				setPictureType(height, width);
				sizeChange(height, width);

				degree_width  = bm.getHeight();
				degree_height = bm.getWidth();

			} else if(degree == 180){

				Juliet.rotate180Index(degree_width, degree_height);

				setPictureType(width, height);
				sizeChange(width, height);

			} else if(degree == 270){

				Juliet.rotate270Index(degree_width, degree_height);

				setPictureType(height, width);
				sizeChange(height, width);

				degree_width  = bm.getHeight();
				degree_height = bm.getWidth();
			}

			// The source is no longer needed once its pixels are in the Juliet index. Only new_bm
			// leaves this method.
			bm.recycle();

			new_bm = Bitmap.createBitmap(degree_width, degree_height, Bitmap.Config.ARGB_8888);

			Juliet.getPreviewIndex(degree_width, degree_height, new_bm);
			Juliet.removeAllIndex();
		}

		return new_bm;
	}

	/**
	 * Degree값을 Integer해서 정수형으로 변경
	 * @param d 불러온 사진의 degree값.
	 */
	public static void setPictureDegree(String d){

		// Any value other than null, "0", "90", "180" or "270" leaves degree unchanged.
		if(d == null || d.equals("0"))
			degree = 0;
		else if(d.equals("90"))
			degree = 90;
		else if(d.equals("180"))
			degree = 180;
		else if(d.equals("270"))
			degree = 270;
	}

	/**
	 * 사용된 사진의 정보를 초기화함.
	 */
	public static void resetPictureInfo(){

		pictureURI = null;
		path = null;
		id = 0;

		width = 0;
		height = 0;

		preview_width = 0;
		preview_height = 0;

		degree = 0;
		viewType = 0;
	}

	/**
	 * 필터명의 정책.
	 * @param packageName application의 packageName을 요청한다.
	 * @param name application의 Resource 이름을 요청한다.
	 */
	public static String getResourceName(String packageName, String name){
		// replaceAll takes a regex, so the dots in packageName match any character. For example,
		// "com.app:drawable/icon" becomes "icon".
		String newName = name.replaceAll(packageName + ":drawable/", "");
		newName = newName.replaceAll(packageName + ":id/", "");

		return newName;
	}

	/**
	 * Clears the flags and the Juliet indexes only. Sizes, path and degree are reset by
	 * resetPictureInfo.
	 */
	public static void clearAllData(){

		isAllow = false;
		hasBitmap = false;
		isSameSize = false;
		Juliet.removeAllIndex();
	}
}
