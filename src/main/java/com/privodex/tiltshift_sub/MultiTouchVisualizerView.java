package com.privodex.tiltshift_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.privodex.tiltshift.Juliet;

/**
 * Overlay view that draws the blur-area guide (line, circle or oval) and, when isBitmapSet, a live
 * preview, updated from MultiTouchController callbacks. Its state lives in curX/curY, radius,
 * xR/yR, curAngle (radians) and drawAngle (degrees).
 */
public class MultiTouchVisualizerView extends View implements MultiTouchController.MultiTouchObjectCanvas<Object> {
	
	public final int LINEAR = 1, CIRCLE = 2, OVAL = 3;
	public int cur_blur_type = LINEAR;
	
	private MultiTouchController<Object> multiTouchController;
	private MultiTouchController.PointInfo currTouchPoint; 
	
	private Bitmap overlay;
	
	private float max_min;
		
	private Paint mLinePaintSingleTouch = new Paint();
	private Paint mLinePaintTouchedLine = new Paint();

	// multi touch를 위한 변수들
	private boolean isMultiFirst = true;
	private float touchR, savedR;	// 처음 멀티 터치시 두 터치 포인트 사이 거리의 반, 처음 멀티 터치시의 원 반지름
	public float curAngle;
	private float saved_angle; // 타원이 회전한 각도(라디안 단위)
	private float touchFinalAngle, savedTouchAngle;
	private float saved_touchAngle;	// 터치 각도
	public float drawAngle;	// 타원이 회전한 각도(도 단위)
	private float saved_top = 0f, saved_bot = 0f, saved_left = 0f, saved_right = 0f;
	public RectF rect = new RectF();

	// single touch를 위한 변수들
	private float x, y;
	private boolean isSingleFirst;
	private float touchX, touchY, saved_curX, saved_curY;

	// 타원(선)의 가로, 세로 반축 길이
	private float xR = 80.0f, yR = 40.0f;
	private RectF rect_line = new RectF();
	public boolean isFirst = true;
	
	// oval의 길이 조정시에 필요한 정보를 담기 위한 변수..
	private int line;

	// multi touch -> single touch로 바뀔때 쓰는 변수
	private boolean multi_to_single;
	
	// 바깥의 cyclone 선
	public float outsideLine = 40.0f;
	
	// 중심좌표
	public float curX, curY;
	
	// circle 반지름
	public float radius;
	
	// 저장된 반지름(circle)
	private float saved_circleR;
	private float saved_circleX, saved_circleY;
	
	// 저장된 타원
	private float saved_ovalX, saved_ovalY;
	private float saved_ovalAngle, saved_ovalDrawAngle;
	private float saved_ovalXR, saved_ovalYR;

	// 저장된 선
	private float saved_lineX, saved_lineY;
	private float saved_lineAngle, saved_lineDrawAngle;
	private float saved_lineXR, saved_lineYR;
	
	// preview 화면 비율 리사이즈
	private Bitmap live_bitmap;
	private float shownR;
	private int shownW, shownH;
	
	// bitmap이 set 되었는지 안 되었는지 결정하는 변수
	public boolean isBitmapSet;
	
	// juliet이 live bitmap 생성중일때 아닌 때(그리기만 미리 그려진 bitmap에)를 구분짓기 위한 변수
	public boolean isProgress;
	
	public MultiTouchVisualizerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		multiTouchController = new MultiTouchController<Object>(this, getResources());
		currTouchPoint = new MultiTouchController.PointInfo(getResources());
		
		mLinePaintSingleTouch.setColor(Color.WHITE);
		mLinePaintSingleTouch.setStrokeWidth(3.0f);
		mLinePaintSingleTouch.setStyle(Paint.Style.STROKE);
		mLinePaintSingleTouch.setAntiAlias(true);
		
		mLinePaintTouchedLine.setColor(Color.parseColor("#FF8C00"));
		mLinePaintTouchedLine.setStrokeWidth(3.0f);
		mLinePaintTouchedLine.setStyle(Paint.Style.STROKE);
		mLinePaintTouchedLine.setAntiAlias(true);
	}
	
	public MultiTouchVisualizerView(Context context) {
		this(context, null);
	}

	public MultiTouchVisualizerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	// 미리보기 화면 리사이즈 할 때 필요한 정보를 담기 위한 method
	public void setWH(float rate, int w, int h) {
		shownR = rate;
		shownW = w;
		shownH = h;
	}
	
	public void setBitmap(Bitmap overlay) {
		this.overlay = overlay;
	}
	
	public void removeBitmap() {
		if (this.overlay != null) {
			this.overlay.recycle();
			this.overlay = null;
		}
	}
	
	/**
	 * Saves the outgoing type's shape, then loads the incoming one's, so each type keeps its own
	 * shape across switches. An unknown blur_type saves but changes nothing.
	 */
	public void setBlurType(int blur_type) {		
		// 현재 blur_type의 정보 저장
		if(cur_blur_type == CIRCLE) {
			saved_circleX = curX;
			saved_circleY = curY;
			saved_circleR = radius;
		}
		else if(cur_blur_type == OVAL) {
			saved_ovalX = curX;
			saved_ovalY = curY;
			saved_ovalAngle = curAngle;
			saved_ovalDrawAngle = drawAngle;
			saved_ovalXR = xR;
			saved_ovalYR = yR;
		}
		else if(cur_blur_type == LINEAR) {
			saved_lineX = curX;
			saved_lineY = curY;
			saved_lineAngle = curAngle;
			saved_lineDrawAngle = drawAngle;
			saved_lineXR = xR;
			saved_lineYR = yR;
		}
		
		// 바꾸려는 blur_type에 저장된 정보 받음
		if(blur_type == CIRCLE) {
			cur_blur_type = CIRCLE;
			curX = saved_circleX;
			curY = saved_circleY;
			radius = saved_circleR;
		}
		else if(blur_type == OVAL) {
			cur_blur_type = OVAL;
			curX = saved_ovalX;
			curY = saved_ovalY;
			curAngle = saved_ovalAngle;
			drawAngle = saved_ovalDrawAngle;
			xR = saved_ovalXR;
			yR = saved_ovalYR;
		}
		else if(blur_type == LINEAR) {
			cur_blur_type = LINEAR;
			curX = saved_lineX;
			curY = saved_lineY;
			curAngle = saved_lineAngle;
			drawAngle = saved_lineDrawAngle;
			xR = saved_lineXR;
			yR = saved_lineYR;
		}
		
		rect.set(curX - xR, curY - yR, curX + xR, curY + yR);
		
		invalidate();
	}
	
	// 각 blur의 첫 값을 지정해 줌. 첫 값은 이 view의 center를 기준으로 한다
	private void setBlurFirstValue() {	
		saved_circleX = curX;
		saved_circleY = curY;
		saved_circleR = radius;
		
		saved_lineX = curX;
		saved_lineY = curY;
		saved_ovalX = curX;
		saved_ovalY = curY;
		
		saved_lineAngle = saved_ovalAngle = curAngle;
		saved_lineDrawAngle = saved_ovalDrawAngle = drawAngle;
		
		saved_lineXR = saved_ovalXR = xR;
		saved_lineYR = saved_ovalYR = yR;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {	
		super.onSizeChanged(w, h, oldw, oldh);
		
		// view의 중점
		curX = w / 2;
		curY = h / 2;	
		
		// 타원의 장축 길이
		xR = w / 4.0f;
		// With w = 1080: xR = 270, yR = 135, radius = 270.
		yR = xR / 2.0f;
		
		// 원의 반지름
		radius = w / 4.0f;
		
		// 원, 선, 타원 값 초기화
		setBlurFirstValue();
		
		rect.set(curX - xR, curY - yR, curX + xR, curY + yR);
		
		// 선의 길이 결정
		if(PictureController.viewType == PictureController.WIDTH) {
			// Half-length of the LINEAR guide lines, drawn from -max_min to +max_min on the
			// rotated canvas.
			max_min = w * 2;
		}
		else {
			max_min = h * 2;
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_DOWN starts a gesture, so the next single-touch frame re-anchors instead of
		// jumping.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			isSingleFirst = true;
		}		
		if(event.getAction() == MotionEvent.ACTION_UP) {
			multi_to_single = false; 
		}
		else if((event.getAction() == MotionEvent.ACTION_POINTER_UP) || (event.getAction() == MotionEvent.ACTION_POINTER_2_UP)){
			multi_to_single = true; 
		}
		else if((event.getAction() == MotionEvent.ACTION_POINTER_DOWN) || (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN)) {
			isMultiFirst = true;
		}
				
		return multiTouchController.onTouchEvent(event);
	}

	@Override
	public Object getDraggableObjectAtPoint(MultiTouchController.PointInfo pt) {
		// Always returns this, so every touch selects the view.
		return this;
	}
	@Override
	public void getPositionAndScale(Object obj, MultiTouchController.PositionAndScale objPosAndScaleOut) {}
	@Override
	public void selectObject(Object obj, MultiTouchController.PointInfo touchPoint) {
		touchPointChanged(touchPoint);
	}
	@Override
	public boolean setPositionAndScale(Object obj, MultiTouchController.PositionAndScale newObjPosAndScale, MultiTouchController.PointInfo touchPoint) {
		touchPointChanged(touchPoint);
		return true;
	}
	
	private void touchPointChanged(MultiTouchController.PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		boolean isMultiTouch = currTouchPoint.isMultiTouch();
		
		if(currTouchPoint.isDown()) {
			// 멀티터치 되었을 때
			if(isMultiTouch) {
				float distance = currTouchPoint.getMultiTouchDiameter();
				// Half the finger separation; pinch deltas below use changes in this
				// half-distance.
				distance = distance / 2;
				// 처음 멀티터치 한거면
				if(isMultiFirst) {
					// 두 터치 포인트 사이의 거리 저장
					touchR = distance;
					
					// 현재 원 반지름 저장
					savedR = radius;
					
					// 현재 선 위치 저장
					saved_top = rect.top;
					saved_bot = rect.bottom;
					
					// 현재 타원 위치 저장
					saved_left = rect.left;
					saved_right = rect.right;
					
					// 현재 회전 위치 저장(멀티터치 처음에 저장되는 것!!! 회전 중 절대 바뀌면 안됨)
					saved_angle = curAngle;
					
					// Both angles get +π, which cancels in the differences below.
					saved_angle = (float) (saved_angle + Math.PI);
					
					saved_touchAngle = (float) (currTouchPoint.getMultiTouchAngle() + Math.PI);
										
					// 멀티터치 처음에 터치되는 각도(degree 단위) 찾아내는 공식
					if(cur_blur_type == OVAL) {
						savedTouchAngle = saved_angle;
						touchFinalAngle = saved_touchAngle;
						// Angle between the oval's axis and the finger line, in degrees, 0 to 360.
						// For example, oval at 0 rad and fingers at 90° gives 90, which stretches
						// the height.
						touchFinalAngle = savedTouchAngle - touchFinalAngle;
						touchFinalAngle = Math.abs(touchFinalAngle);
						touchFinalAngle = (float) (touchFinalAngle * (180 / Math.PI));
					}
					
					// 멀티터치 처음의 값을 다 저장 했으므로 다음부터는 유지를 해야하니까 멀티터치 첫 화면인지 아닌지 판단하는 bool 변수 바꿔줌
					isMultiFirst = false;
				}

				
				// 멀티터치 중에는 현재 터치 각도로부터 회전 각도를 계속 구해줌
				if(cur_blur_type != CIRCLE) {
					curAngle = currTouchPoint.getMultiTouchAngle();
					
					curAngle = (float) (curAngle + Math.PI);
				
					// 저장된 회전정보로부터 얼만큼 회전했는지 구해줌
					curAngle = saved_angle + (curAngle - saved_touchAngle);
					
					// 각도를 -pi ~ pi 범위로 맞춰줌
					curAngle = (float) (curAngle - Math.PI);
					// Only a single 2π correction is applied.
					if(curAngle < (-Math.PI)) {
						curAngle = (float) ((2 * Math.PI) + curAngle);
					}
					else if(curAngle > Math.PI) {
						curAngle = (float) (curAngle - (2 * Math.PI));
					}
					
					// 계산된 curAngle을 도 단위로 바꾼 drawAngle
					drawAngle = curAngle;
					drawAngle = (float) (drawAngle * (180 / Math.PI));
				}
				
				// circle 반지름 불리기 or 줄이기
				if(cur_blur_type == CIRCLE) {
					// Radius changes by the change in half-distance, with a floor of 50. For
					// example, savedR 200 and fingers going from 200 to 300 apart gives 250.
					radius = savedR + (distance - touchR);
					if(radius < 50) {
						radius = 50;
					}
				}
				// oval 길이 조절
				else if(cur_blur_type == OVAL) {
					// Fingers within 30° of the horizontal axis stretch width only. Those within
					// 30° of the vertical axis stretch height only. Other angles stretch both.
					if( ((touchFinalAngle <= 30) && (touchFinalAngle >= 0)) ||
						((touchFinalAngle <= 210) && (touchFinalAngle >= 150)) ||
						((touchFinalAngle <= 361) && (touchFinalAngle >= 330)) ) {
						// Each edge moves by half the change, so width changes by the full
						// half-distance change. For example, fingers going from 200 to 300 apart
						// move each edge 25 and add 50 to the width.
						rect.left = saved_left - (distance - touchR) / 2;
						rect.right = saved_right + (distance - touchR) / 2;
						xR = rect.width() / 2.0f;
						
						line = 1;
					}				
					else if( ((touchFinalAngle >= 60) && (touchFinalAngle <= 120)) || 
							((touchFinalAngle >= 240) && (touchFinalAngle <= 300)) ) {
						rect.top = saved_top - (distance - touchR) / 2;
						rect.bottom = saved_bot + (distance - touchR) / 2;
						yR = rect.height() / 2.0f;
						
						line = 2;
					}
					else {
						rect.left = saved_left - (distance - touchR) / 2;
						rect.right = saved_right + (distance - touchR) / 2;
						rect.top = saved_top - (distance - touchR) / 2;
						rect.bottom = saved_bot + (distance - touchR) / 2;
						xR = rect.width() / 2.0f;
						yR = rect.height() / 2.0f;
						
						line = 3;
					}
					
					// Minimum 100 per axis, re-centered on curX/curY.
					if(rect.width() < 100) {
						rect.left = curX - 50;
						rect.right = curX + 50;
						xR = rect.width() / 2.0f;
					}
					
					if(rect.height() < 100) {
						rect.top = curY - 50;
						rect.bottom = curY + 50;
						yR = rect.height() / 2.0f;
					}				
				}
				// linear 길이 조절
				else if(cur_blur_type == LINEAR) {
					rect.top = saved_top - (distance - touchR) / 2;
					rect.bottom = saved_bot + (distance - touchR) / 2;
					yR = rect.height() / 2.0f;
					
					// Minimum band height 50, re-centered on curY.
					if(rect.height() < 50) {
						rect.top = curY - 25;
						rect.bottom = curY + 25;
						yR = rect.height() / 2.0f;
					}
				}
			} 
			// 싱글 터치일때 움직임에 따라 circle의 중심 좌표 계산 및 화면 밖에 나가는 것 방지
			else {
				// Drag moves the center by the finger's offset from its anchor, not to the finger.
				// For example, center (300,400), anchor (100,100) and finger at (150,90) gives
				// (350,390).
				x = currTouchPoint.getX();
				y = currTouchPoint.getY();
				
				// 처음 싱글터치 하면 터치좌표와 중심좌표 저장함
				if(isSingleFirst) {
					touchX = x;
					touchY = y;
					saved_curX = curX;
					saved_curY = curY;
				}
				
				// 멀티터치에서 싱글터치로 바뀌었을 때, up 후 하지 않고 바로 싱글 터치할 때도 저장해줌! 왜냐면 이거 해줘야 중심좌표 계속 안바뀜
				if(multi_to_single) {
					touchX = x;
					touchY = y;
					saved_curX = curX;
					saved_curY = curY;
					
					// 멀터 터치시 현재 타원높이로 설정
					yR = rect.height() / 2.0f;

					multi_to_single = false;
				}
				
				// 처음 터치 좌표와 다음번 터치좌표 차이를 고려한 새로운 중심좌표 계산
				curX = saved_curX + (x - touchX);
				curY = saved_curY + (y - touchY);
				
				// 화면 밖에 나가지 못하도록 제한두기
				if(curX < 0) {
					curX = 0;
				}
				else if(curX > getWidth()) {
					curX = getWidth();
				}
				
				if(curY < 0) {
					curY = 0;
				}
				else if(curY > getHeight()) {
					curY = getHeight();
				}
			}
			
			// 처음 싱글터치 하면 그리지 않고 다시 그리기만 요청함
			if(isSingleFirst) {
				line = 0;
				
				isSingleFirst = false;
					
				invalidate();
			}
			// single / multi touch 에 따른 타원(선) 길이 변화
			else {
				// Rebuilds rect symmetrically around the new center from xR/yR, replacing the
				// pinch-edited edges. The circle draws from radius only.
				if(cur_blur_type != CIRCLE) {
					rect.set(curX - xR, curY - yR, curX + xR, curY + yR);
				}
				
				// bitmap이 set 되었을 때 touch됨과 동시에 juliet에서 만들어진 결과물 눈으로 보여줌
				if(isBitmapSet) {

					// 이전 bitmap recycle 시도
					if(live_bitmap != null) {
						live_bitmap.recycle();
					}
					
					// Sized by PictureController.preview_width/height; geometry below is divided
					// by shownR to convert view coordinates to that size.
					live_bitmap = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);

					// juliet api에 필요한 파라미터 넘겨줌
					if(cur_blur_type == CIRCLE) {
						// The angle is passed negated. LINEAR sends width * 3 as its first extent.
						Juliet.setLiveBitmap(curX / shownR, curY / shownR, radius / shownR, radius / shownR, -curAngle, live_bitmap);
					}
					else if(cur_blur_type == OVAL) {
						Juliet.setLiveBitmap(curX / shownR, curY/ shownR, rect.width() / 2.0f / shownR, rect.height() / 2.0f / shownR, -curAngle, live_bitmap);
					}
					else if(cur_blur_type == LINEAR) {
						Juliet.setLiveBitmap(curX / shownR, curY / shownR, rect.width() * 3.0f / shownR, rect.height() / 2.0f / shownR, -curAngle, live_bitmap);
					}
					
					// preview 화면 비율에 맞춰서 bitmap 크기 리사이즈
					Bitmap full_bitmap = live_bitmap;
					live_bitmap = Bitmap.createScaledBitmap(full_bitmap, shownW, shownH, false);
					if(full_bitmap != live_bitmap) full_bitmap.recycle();
					canvas.drawBitmap(live_bitmap, 0, 0, null);			
				}
				
				// canvas에 그리기 작업해줌(touch에 따른 선 길이 변화), 대각선 길이 최대로 하여 무한한 원처럼 보이게 함		
				canvas.rotate(drawAngle, curX, curY);
				
				if(cur_blur_type == CIRCLE) {
					canvas.drawCircle(curX, curY, radius, mLinePaintSingleTouch);
					canvas.drawCircle(curX, curY, radius + outsideLine, mLinePaintSingleTouch);
				}
				else if(cur_blur_type == OVAL) {
					rect_line.set(rect.left - outsideLine, rect.top - outsideLine, rect.right + outsideLine, rect.bottom + outsideLine);
					
					canvas.drawOval(rect, mLinePaintSingleTouch);
					canvas.drawOval(rect_line, mLinePaintSingleTouch);
					
					if(line == 1) {
						canvas.drawLine(curX, rect_line.top, curX, rect_line.bottom,  mLinePaintSingleTouch);
						canvas.drawLine(rect_line.left, curY, rect_line.right, curY, mLinePaintTouchedLine);
					}
					else if(line == 2) {
						canvas.drawLine(rect_line.left, curY, rect_line.right, curY, mLinePaintSingleTouch);
						canvas.drawLine(curX, rect_line.top, curX, rect_line.bottom,  mLinePaintTouchedLine);
					}
					else if(line == 3) {
						canvas.drawLine(rect_line.left, curY, rect_line.right, curY, mLinePaintTouchedLine);
						canvas.drawLine(curX, rect_line.top, curX, rect_line.bottom,  mLinePaintTouchedLine);					
					}
					else {
						canvas.drawLine(rect_line.left, curY, rect_line.right, curY, mLinePaintSingleTouch);
						canvas.drawLine(curX, rect_line.top, curX, rect_line.bottom,  mLinePaintSingleTouch);
					}
				}
				else if(cur_blur_type == LINEAR) {
					canvas.drawLine(-max_min, rect.top, max_min, rect.top, mLinePaintSingleTouch);
					canvas.drawLine(-max_min, rect.bottom, max_min, rect.bottom, mLinePaintSingleTouch);
					canvas.drawLine(-max_min, rect.top - outsideLine, max_min, rect.top - outsideLine, mLinePaintSingleTouch);
					canvas.drawLine(-max_min, rect.bottom + outsideLine, max_min, rect.bottom + outsideLine, mLinePaintSingleTouch);
					canvas.drawCircle(curX, curY, 10.0f, mLinePaintSingleTouch);
				}
			}
		}
		else {
			// Idle drawing only happens while isFirst is set.
			if(isFirst) {
				// bitmap이 set 되었을 때 touch됨과 동시에 juliet에서 만들어진 결과물 눈으로 보여줌
				if(isBitmapSet) {
					// While isProgress is true, the last live_bitmap is redrawn without
					// regenerating, so one must already exist.
					if(!isProgress) {
						// 이전 bitmap recycle 시도
						if(live_bitmap != null) {
							live_bitmap.recycle();
						}
						
						live_bitmap = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
	
						// juliet api에 필요한 파라미터 넘겨줌
						if(cur_blur_type == CIRCLE) {
							Juliet.setLiveBitmap(curX / shownR, curY / shownR, radius / shownR, radius / shownR, -curAngle, live_bitmap);
						}
						else if(cur_blur_type == OVAL) {
							Juliet.setLiveBitmap(curX / shownR, curY/ shownR, rect.width() / 2.0f / shownR, rect.height() / 2.0f / shownR, -curAngle, live_bitmap);
						}
						else if(cur_blur_type == LINEAR) {
							Juliet.setLiveBitmap(curX / shownR, curY / shownR, rect.width() * 3.0f / shownR, rect.height() / 2.0f / shownR, -curAngle, live_bitmap);
						}
						
						// preview 화면 비율에 맞춰서 bitmap 크기 리사이즈
						Bitmap full_bitmap = live_bitmap;
						live_bitmap = Bitmap.createScaledBitmap(full_bitmap, shownW, shownH, false);
						if(full_bitmap != live_bitmap) full_bitmap.recycle();
					}
					canvas.drawBitmap(live_bitmap, 0, 0, null);	
				}
				
				// canvas에 그리기 작업해줌(touch에 따른 선 길이 변화), 대각선 길이 최대로 하여 무한한 원처럼 보이게 함		
				canvas.rotate(drawAngle, curX, curY);
				
				if(cur_blur_type == CIRCLE) {
					canvas.drawCircle(curX, curY, radius, mLinePaintSingleTouch);
					canvas.drawCircle(curX, curY, radius + outsideLine, mLinePaintSingleTouch);
				}
				else if(cur_blur_type == OVAL) {
					rect_line.set(rect.left - outsideLine, rect.top - outsideLine, rect.right + outsideLine, rect.bottom + outsideLine);
					
					canvas.drawOval(rect, mLinePaintSingleTouch);
					canvas.drawOval(rect_line, mLinePaintSingleTouch);
					
					canvas.drawLine(rect_line.left, curY, rect_line.right, curY, mLinePaintSingleTouch);
					canvas.drawLine(curX, rect_line.top, curX, rect_line.bottom,  mLinePaintSingleTouch);
				}
				else if(cur_blur_type == LINEAR) {
					canvas.drawLine(-max_min, rect.top, max_min, rect.top, mLinePaintSingleTouch);
					canvas.drawLine(-max_min, rect.bottom, max_min, rect.bottom, mLinePaintSingleTouch);
					canvas.drawLine(-max_min, rect.top - outsideLine, max_min, rect.top - outsideLine, mLinePaintSingleTouch);
					canvas.drawLine(-max_min, rect.bottom + outsideLine, max_min, rect.bottom + outsideLine, mLinePaintSingleTouch);
					canvas.drawCircle(curX, curY, 10.0f, mLinePaintSingleTouch);
				}
			}
		}
	}
}
