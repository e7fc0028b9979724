/*
 * Fits a thumbnail into a view while keeping its aspect, records the shown size and scale, and
 * classifies pictures as wide, tall or square. The shown width and height are static and shared by
 * every instance, while the scale and isViewSet belong to one instance.
 */
package com.privodex.tiltshift_sub;

public class ThumbnailController {

	private boolean isViewSet;

	public static final int WIDTH= 1;						//세로사진 : 가로기준
	public static final int HEIGHT = 2;					//가로사진 : 세로기준
	public static final int SQUARE = 3;
	
	public static int viewType = 0;

	private static int shownW;				//보여지고 있는 화면 사이즈
	private static int shownH;
	private float shownViewRatio;
	
	/**
	 * Both scaling branches take the smaller view-to-thumb ratio so the result fits: 2000×1000 in
	 * a 1000×800 view gives 0.5 and 1000×500, and 200×100 gives 5 and the same size. A thumb
	 * matching either view side without exceeding keeps its own size.
	 */
	public void setScaleShownSize(int thumbW, int thumbH, int view_width, int view_height) {
		
		float ratio_w,ratio_h,ratio; 
		
		if (thumbW > view_width || thumbH > view_height) {		// 뷰 사이즈보다 큰 경우
			
			ratio_w = (float) view_width / thumbW;
			ratio_h = (float) view_height / thumbH;
			
			if (ratio_w < ratio_h) ratio = (float) view_width / thumbW;
			else ratio = (float) view_height / thumbH;
			
			shownW = Math.round(thumbW * ratio);
			shownH = Math.round(thumbH * ratio);
			
			shownViewRatio = ratio;
			
		} else if (thumbW != view_width && thumbH != view_height){					//뷰 사이즈보다 작은 경우
			
			ratio_w = (float) view_width / thumbW;
			ratio_h = (float) view_height / thumbH;
			
			if (ratio_w < ratio_h) ratio = (float) view_width / thumbW;
			else ratio = (float) view_height / thumbH;
			
			shownW = Math.round(thumbW * ratio);
			shownH = Math.round(thumbH * ratio);
			
			shownViewRatio = ratio;
			
		} else {
			
			shownW = thumbW;
			shownH = thumbH;
			shownViewRatio = 1;
			
		}
		
		checkShownSetting();
		
	}
	
	private void checkShownSetting() {
		if (shownW != 0 && shownH != 0) {
			isViewSet = true;
		}
	}

	/**
	 * A 1920×1080 picture becomes WIDTH; viewType stays 0 until the first call.
	 */
	public static void setPictureType(int w, int h) {
		
		if (w > h) {						//가로기준 = 세로회전
			viewType = WIDTH;
		} else if (h > w) {									//세로기준 = 가로회전
			viewType = HEIGHT;
		} else {
			viewType = SQUARE;
		}
		
	}
	
	/**
	 * Sets the shown size directly, leaving shownViewRatio and isViewSet unchanged.
	 */
	public static void sizeChange(int width, int height) {
		
		setPictureType(width, height);
		
		shownW = width;
		shownH = height;
		
	}

	public boolean isViewSet() {
		return isViewSet;
	}
	
	public int getShownWidth() {
		return shownW;
	}

	public int getShownHeight() {
		return shownH;
	}

	public float getShownRatio() {
		return shownViewRatio;
	}

}
