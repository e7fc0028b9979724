/*
 * Draws a crop guide over the image for a straighten tool: a dimmed band, a white frame and
 * rule-of-thirds lines, all shrunk about the shown image's center by ratio times viewScale.
 * Callers pass each corner, the center and one rotated edge to the intersectPoint methods, which
 * store per-corner distances and shrink ratios. onDraw then takes the tighter of two corners.
 * Nothing is drawn until setControlViewSize and setDrawFlag(true) have both run, and getRatio or
 * getExpandRatio hand the chosen ratio on.
 */
package com.privodex.tiltshift_sub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("DrawAllocation")
public class StraightenView extends ImageView {
	
	public StraightenView(Context context) {
		super(context);
	}

	public StraightenView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StraightenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private RectF mRect;	//90도 회전 시물이미지 변형 사각형
	
	public RectF getRect() {
		return mRect;
	}

	/**
	 * Distance from the center to where the corner-to-center line meets the rotated edge; stays 0
	 * until the matching intersectPoint method runs.
	 */
	private float intersectPointToCenterPointDistanceLT;
	private float intersectPointToCenterPointDistanceRT;
	private float intersectPointToCenterPointDistanceLB;
	private float intersectPointToCenterPointDistanceRB;
  	
	/**
	 * Each ratio is that corner's meeting distance over its corner-to-center distance, so 1 means
	 * no shrink.
	 */
	private float reductionRatioLT = 1;		//줌 비율
	private float reductionRatioRT = 1;
	private float reductionRatioLB = 1;
	private float reductionRatioRB = 1;
	
	private float vertexPointToCenterPointDistance;

	/**
	 * Only w and h are kept; onDraw compares them to choose the top or the bottom corner pair.
	 */
	public void setControlViewSize(int viewW, int viewH , int w, int h) {
		ratioApplyImage_width = w;
		ratioApplyImage_height = h;
		isViewSet = true;
	}

	private float viewScale = 1;
	private int ratioApplyImage_width;
	private int ratioApplyImage_height;
	/**
	 * Example: a limiting side of 80 is under 2 × 50, so resetMinSize lowers this to 40; nothing
	 * raises it again.
	 */
	private float MIN_SIZE = 50;
	private float rectWidth;
	private float rectHeight;
	private float onethirdWidth;
	private float twothirdsWidth;
	private float onethirdHeight;
	private float twothirdsHeight;
	private boolean pointsSet = false;

	private float ratio;

	/**
	 * Its shown width and height read static fields, so they follow whatever size any
	 * ThumbnailController or sizeChange last set.
	 */
	private ThumbnailController tc = new ThumbnailController();
	private boolean isViewSet;	//화면체크
	
	public void setPoints () {	//좌표 설정
		// Both branches build the same rectangle. WIDTH and SQUARE differ only in limiting
		// MIN_SIZE by the height instead of the width.
		if (PictureController.viewType == PictureController.WIDTH || PictureController.viewType == PictureController.SQUARE) {
			mRect = new RectF(0, 0, tc.getShownWidth(), tc.getShownHeight());
			resetMinSize(mRect.height());
		} else {
			mRect = new RectF(0, 0, tc.getShownWidth(), tc.getShownHeight());
			resetMinSize(mRect.width());
		}
		// mRect starts at the origin, so these equal the shown size and the thirds below are
		// canvas coordinates.
		rectWidth = mRect.right - mRect.left;
		rectHeight = mRect.bottom - mRect.top;
		
		onethirdWidth = rectWidth / 3;
		twothirdsWidth = (rectWidth * 2) / 3;
		
		onethirdHeight = rectHeight / 3;
		twothirdsHeight = (rectHeight * 2) / 3;
		pointsSet = true;
	}

	private void resetMinSize(float size) {
		if (size < (MIN_SIZE * 2)) {
			MIN_SIZE = size / 2;
		}
	}
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {	//뷰 좌표 설정
		super.onSizeChanged(w, h, oldw, oldh);
		// If the size arrives before setControlViewSize, onDraw sets the points instead.
		if (isViewSet) {
			setPoints();
		}
		
	}
	
	private boolean drawFlag;
	
	/**
	 * LT and RT use the rotated top edge, LB the left edge and RB the right edge; a corner equal
	 * to the center gives a zero divisor and a NaN ratio.
	 */
	public void intersectPointLT(Point leftTopPoint, Point centerPoint,
			Point rotateLeftTopPoint, Point rotateRightTopPoint) {
		
		intersectPointToCenterPointDistanceLT = getIntersectPointToCenterPointDistance(leftTopPoint, centerPoint, rotateLeftTopPoint, rotateRightTopPoint);
		reductionRatioLT = intersectPointToCenterPointDistanceLT / vertexPointToCenterPointDistance;
		
	}

	public void intersectPointRT(Point rightTopPoint, Point centerPoint,
			Point rotateLeftTopPoint, Point rotateRightTopPoint) {

		intersectPointToCenterPointDistanceRT = getIntersectPointToCenterPointDistance(rightTopPoint, centerPoint, rotateLeftTopPoint, rotateRightTopPoint);
		reductionRatioRT = intersectPointToCenterPointDistanceRT / vertexPointToCenterPointDistance;
		
	}
	
	public void intersectPointLB(Point leftBottomPoint, Point centerPoint,
			Point rotateLeftTopPoint, Point rotateLeftBottomPoint) {
		
		intersectPointToCenterPointDistanceLB = getIntersectPointToCenterPointDistance(leftBottomPoint, centerPoint, rotateLeftTopPoint, rotateLeftBottomPoint);
		reductionRatioLB = intersectPointToCenterPointDistanceLB / vertexPointToCenterPointDistance;
		
	}

	public void intersectPointRB(Point rightBottomPoint, Point centerPoint,
			Point rotateRightTopPoint, Point rotateRightBottomPoint) {
		
		intersectPointToCenterPointDistanceRB = getIntersectPointToCenterPointDistance(rightBottomPoint, centerPoint, rotateRightTopPoint, rotateRightBottomPoint);
		reductionRatioRB = intersectPointToCenterPointDistanceRB / vertexPointToCenterPointDistance;
		
	}
	
	/**
	 * Line A runs from the corner (beta 0) to the center (beta 1); under is the cross product of
	 * the two line directions, and beta becomes where line B crosses A. Example: corner (0,0),
	 * center (100,100), edge (0,20) to (200,20): under = -20000, beta = 0.2, meeting point
	 * (20,20), distance about 113.1 against a corner distance of about 141.4, ratio about 0.8.
	 * Parallel lines make under 0 and the result infinite or NaN.
	 */
	public float getIntersectPointToCenterPointDistance(Point vertexPoint, Point centerPoint, Point rotateVertexPoint1, Point rotateVertexPoint2){

		Point AP1 = vertexPoint;
		Point AP2 = centerPoint;
		Point BP1 = rotateVertexPoint1;
		Point BP2 = rotateVertexPoint2;
		
		float under;	//AABB교차점 계산수식 AP2.x - AP1.x : A, AP2.y - AP1.y : B, -(BP2.x - BP1.x) : C , -(BP2.y - BP1.y) : D
					 // E : BP1.x - AP1.x F : BP1.y - AP1.y
					 // under 나누면 두선 중 하나에 대한 비율 비율구해서 그 점계산
		float beta;	//	CE - AF 대입해서 구한 비율 BP1.x P1.x	BP1.y P1.y

		float intersectPoint_x;
		float intersectPoint_y;

		float intersectPointToCenterPointDistance;
		
		under = (BP2.y - BP1.y) * (AP2.x - AP1.x) - (BP2.x - BP1.x) * (AP2.y - AP1.y);
		beta = (BP2.x - BP1.x) * (AP1.y - BP1.y) - (BP2.y - BP1.y) * (AP1.x - BP1.x);

		beta = beta / under;
		
		intersectPoint_x = AP1.x + (AP2.x - AP1.x) * beta;
		intersectPoint_y = AP1.y + (AP2.y - AP1.y) * beta;

		intersectPointToCenterPointDistance = (float) Math.sqrt(Math.pow(AP2.x - intersectPoint_x, 2) + Math.pow(AP2.y - intersectPoint_y, 2));	// 교차점과 센터
		// Stored as a side effect; each intersectPoint method divides by it right after its own
		// call.
		vertexPointToCenterPointDistance = (float) Math.sqrt(Math.pow(AP2.x - AP1.x, 2) + Math.pow(AP2.y - AP1.y, 2));					// 모서리와 센터

		return intersectPointToCenterPointDistance;
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		if (isViewSet && drawFlag) {
			
			if (!pointsSet) {
				setPoints();
			}
					
			// Square images take this branch. Before any intersectPoint call both distances are 0,
			// so the else branch picks RT or RB, whose ratio is still 1.
			if (ratioApplyImage_width >= ratioApplyImage_height) {
				
				// 가로 길이 긴 사진 = 세로길이 회전
				if (intersectPointToCenterPointDistanceLT < intersectPointToCenterPointDistanceRT) {
					// LT에 대한 ratio 연산
					ratio = reductionRatioLT;
				} else {
					// RT에 대한 ratio 연산
					ratio = reductionRatioRT;	
				}
				
			} else {
				
				// 가로 사진 회전 = 가로길이 회전									
				if (intersectPointToCenterPointDistanceLB < intersectPointToCenterPointDistanceRB) {
					// LB에 대한 ratio 연산
					ratio = reductionRatioLB;
				} else {
					// RB에 대한 ratio 연산
					ratio = reductionRatioRB;
				}
				
			}
			
			Paint p = new Paint();
			p.setColor(Color.BLACK);
			p.setAntiAlias(true);
			p.setAlpha(100);
			
			//창마스크 연산
			canvas.save();
			canvas.clipRect(mRect, Region.Op.INTERSECT);
			// The pivot uses integer halves, so a width of 1001 pivots at 500.
			canvas.scale(ratio * viewScale, ratio * viewScale, (tc.getShownWidth() / 2), (tc.getShownHeight() / 2));	
			canvas.clipRect(mRect, Region.Op.DIFFERENCE);	
			canvas.drawPaint(p);
			canvas.restore();
			
			p.setStyle(Paint.Style.STROKE);
			// Width 0 is a one-pixel hairline whatever the canvas scale.
			p.setStrokeWidth(0);
			p.setColor(Color.WHITE);
			canvas.save();
			canvas.scale(ratio * viewScale, ratio * viewScale, (tc.getShownWidth() / 2), (tc.getShownHeight() / 2));
			canvas.drawRect(mRect, p);	
			canvas.restore();
			
			// The lines are laid out in unscaled frame coordinates and take the same scale, so
			// they split the shrunk frame into thirds.
			canvas.save();
			canvas.scale(ratio * viewScale, ratio * viewScale, (tc.getShownWidth() / 2), (tc.getShownHeight() / 2));
			Path onethirdWidthInnerPath = new Path();
			Path twothirdsWidthInnerPath = new Path();
			Path onethirdHeightInnerPath = new Path();
			Path twothirdsHeightInnerPath = new Path();
			
			onethirdHeightInnerPath.moveTo(onethirdWidth, 0);
			onethirdHeightInnerPath.lineTo(onethirdWidth, rectHeight);

			twothirdsHeightInnerPath.moveTo(twothirdsWidth, 0);
			twothirdsHeightInnerPath.lineTo(twothirdsWidth, rectHeight);
			
			onethirdWidthInnerPath.moveTo(0, onethirdHeight);
			onethirdWidthInnerPath.lineTo(rectWidth, onethirdHeight);

			twothirdsWidthInnerPath.moveTo(0, twothirdsHeight);
			twothirdsWidthInnerPath.lineTo(rectWidth, twothirdsHeight);
			
			canvas.drawPath(onethirdWidthInnerPath, p);
			canvas.drawPath(twothirdsWidthInnerPath, p);
			canvas.drawPath(onethirdHeightInnerPath, p);
			canvas.drawPath(twothirdsHeightInnerPath, p);
			
			canvas.restore();
			
			// Requesting another draw here keeps the overlay redrawing while drawFlag is set, so
			// new ratios show without an outside invalidate.
			invalidate();
			
		}
		
	}

	public void setViewScale(float scale) {
		viewScale = scale;
	}

	/**
	 * One-shot: the next getRatio or getExpandRatio forces ratio to 1 and clears the flag, until
	 * onDraw computes it again.
	 */
	private boolean resetFlag;	//90도 초기화
	
	public void setResetFlag(boolean flag) {
		resetFlag = flag;
	}

	public void setDrawFlag(boolean flag) {
		
		drawFlag = flag;
		
	}

	public float getRatio() {
		
		if (resetFlag) {
			ratio = 1;
			resetFlag = false;
		}
		return ratio;
		
	}

	/**
	 * Reciprocal of the shrink, e.g. ratio 0.8 gives 1.25.
	 */
	public float getExpandRatio() {
		
		if (resetFlag) {
			ratio = 1;
			resetFlag = false;
		}
		return 1 / ratio;
		
	}

}
