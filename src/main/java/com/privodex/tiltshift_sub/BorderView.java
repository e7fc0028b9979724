/*
 * Draws a picture frame over its own area. Each draw fills an offscreen bitmap with a solid
 * colour, a tiled pattern or a grayscale copy of a picture, cuts out a rounded rectangle with
 * DST_OUT so that only the border stays opaque, paints the result onto the view and then strokes a
 * thin outline around the opening. onSizeChanged derives every size from the view's dimensions and
 * creates rect, so it must run before setCurrentBorder or setScaleSize, which resize rect and
 * redraw. Nothing is drawn until isViewSet is true, and the GRAY style needs toGrayscale to have
 * filled gray first.
 */
package com.privodex.tiltshift_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.privodex.tiltshift.R;

public class BorderView extends View {
	
	// mode
	public final int PATTERN_START_NUM = 6;
	/**
	 * Style indexes: values below PATTERN_START_NUM use a solid colour or a special layout, values
	 * from 6 up pick a tiled pattern drawable.
	 */
	public final int POLA = 3;
	public final int FILM = 4;
	public final int GRAY = 5;
	
	// 테두리 종류
	public int selected_border;
	
	// 테두리 사이즈
	public float border_size;
	public float border_max_size;
		
	// 세로 테두리 사이즈
	public float border_vertical_size;
	/**
	 * The upper limit for the top and bottom bands of FILM and the bottom band of POLA, which can
	 * grow much deeper than the plain border.
	 */
	public float border_vertical_max_size;
	
	// 테두리 라운드
	public float border_round;	
	
	/**
	 * For non-pattern styles setCurrentBorder sets this true for indexes 1 and 3 and false for the
	 * others, and onDraw reads it to choose white or black.
	 */
	public boolean isWhite = true;
	public boolean isViewSet;
	
	/**
	 * Pattern tiles are scaled against a 1200 px reference edge: a 600 px width gives 0.5, so a
	 * 200 px tile is drawn at 100 px.
	 */
	public float pattern_ratio;
	
	private RectF rect;
	
	private Paint rectPaint;
	private Paint paint;
	
	private Shader mShader;	
	private Bitmap pattern;
	private Bitmap gray;
	
	private int width;
	private int height;
	
	/**
	 * Indexed by selected_border - PATTERN_START_NUM; its 27 entries cover style indexes 6 to 32.
	 */
	public Integer[] border_idx = new Integer[] {
			R.drawable.border_ptrn_6, R.drawable.border_ptrn_7, R.drawable.border_ptrn_8,
			R.drawable.border_ptrn_9, R.drawable.border_ptrn_10, R.drawable.border_ptrn_11,
			R.drawable.border_ptrn_12, R.drawable.border_ptrn_13, R.drawable.border_ptrn_14, 
			R.drawable.border_ptrn_15, R.drawable.border_ptrn_16, R.drawable.border_ptrn_17,
			R.drawable.border_ptrn_18, R.drawable.border_ptrn_19, R.drawable.border_ptrn_20, 
			R.drawable.border_ptrn_21, R.drawable.border_ptrn_22, R.drawable.border_ptrn_23,
			R.drawable.border_ptrn_24, R.drawable.border_ptrn_25, R.drawable.border_ptrn_26, 
			R.drawable.border_ptrn_27, R.drawable.border_ptrn_28, R.drawable.border_ptrn_29,
			R.drawable.border_ptrn_30, R.drawable.border_ptrn_31, R.drawable.border_ptrn_32, };

	private Paint mPaint;
	
	public BorderView(Context context) {
		super(context);
	}
	
	public BorderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		
		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		// Outline paint for the edge of the opening; onDraw resets its colour, alpha and blur on
		// every draw.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1.5f);
		paint.setAlpha(70);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		width = w;
		height = h;
		
		// The largest border is 9% of width when viewType is WIDTH, otherwise 9% of height. Example: a
		// width of 1080 gives 97.2 px.
		if (PictureController.viewType == PictureController.WIDTH) {
			// Max Border Size
			border_max_size = width * 0.09f;
		} else {
			border_max_size = height * 0.09f;
		}
		
		if (PictureController.viewType == PictureController.WIDTH) {
			pattern_ratio = width / 1200.f;
		} else {
			pattern_ratio = height / 1200.f;
		}
		
		// Max Vertical Border Size
		border_vertical_max_size = height * 0.40f;
		
		// Starts at 20% of each maximum: with a width of 1080 that is 97.2 * 0.2 = 19.44 px.
		border_size = border_max_size * 0.2f;
		border_vertical_size = border_vertical_max_size * 0.2f;
		
		// The opening inside the border; it is created only here, on the first layout.
		rect = new RectF(border_size, border_size, width - border_size, height - border_size);	
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (isViewSet) {
			canvas.save();
			
			// Pattern styles leave the colour alone because the shader set in setCurrentBorder
			// supplies the pixels.
			if (selected_border < PATTERN_START_NUM) {
				if (isWhite) {
					rectPaint.setColor(Color.WHITE);
				} else {
					rectPaint.setColor(Color.BLACK);
				}
			}
			
			// The cut-out needs its own layer with alpha: DST_OUT applied to the view canvas would
			// also erase whatever lies beneath the view. A new bitmap is made on every draw and
			// recycled at the end of it.
			Bitmap border = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvasResult = new Canvas(border);
			
			if (selected_border == GRAY) {
				
				canvasResult.drawBitmap(gray, 0, 0, mPaint);
				
			} else {
				canvasResult.drawRect(0, 0, width, height, rectPaint);
			}
			
			// DST_OUT clears the destination wherever the source is opaque, leaving a rounded
			// hole; the xfermode is cleared afterwards so the next gray fill through mPaint draws
			// normally.
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			
			canvasResult.drawRoundRect(rect, border_round, border_round, mPaint);
			
			mPaint.setXfermode(null);
				
			canvas.drawBitmap(border, 0, 0, rectPaint);
			
			border.recycle();
			
			// setColor also resets the alpha, so each setAlpha must come after its setColor; style
			// 24 gets a soft white line at alpha 50, all others a sharp black line at alpha 70.
			if (selected_border == 24) {
				//Thin Line
				MaskFilter blur = new BlurMaskFilter(0.5f, BlurMaskFilter.Blur.NORMAL);
				paint.setMaskFilter(blur);
				paint.setColor(Color.WHITE);
				paint.setAlpha(50);
			} else {
				paint.setMaskFilter(null);
				paint.setColor(Color.BLACK);
				paint.setAlpha(70);
			}
			
			// Thin Line
			canvas.drawRoundRect(rect, border_round, border_round, paint);
			
			canvas.restore();
		}
	}
	
	/**
	 * Scales the source to w by h and draws it through a zero-saturation colour matrix into an
	 * RGB_565 bitmap held in gray for the GRAY style; removeGray releases it.
	 */
	public void toGrayscale(Bitmap bmpOriginal, int w, int h)
	{
		Bitmap origin = Bitmap.createScaledBitmap(bmpOriginal, w, h, true);
	       
	    gray = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
	      
	    Canvas c = new Canvas(gray);
	       
	    Paint paint = new Paint();
	    ColorMatrix cm = new ColorMatrix();
	    cm.setSaturation(0);
	    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
	    paint.setColorFilter(f);
	    c.drawBitmap(origin, 0, 0, paint);
	    
	    origin.recycle();
	}
	
	public void removeGray() {
		if (gray != null) {
			gray.recycle();
			gray = null;
		}
	}
	
	public void removePattern() {
		if (pattern != null) {
			pattern.recycle();
			pattern = null;
		}
	}
	
	public void setCurrentBorder(int idx) {
		
		selected_border = idx;
		// The shader is cleared first so that a solid style drawn after a pattern style does not
		// keep the old tiles.
		rectPaint.setShader(null);
		
		if (selected_border >= PATTERN_START_NUM) {
			
			removePattern();
			
			final BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		    // Turning off density scaling keeps the drawable at its stored pixel size, so
		    // pattern_ratio alone sets the tile size: a 300 px tile with a ratio of 0.9 becomes
		    // 270 px.
		    options.inScaled = false;
		    pattern = BitmapFactory.decodeResource(getResources(), border_idx[selected_border - PATTERN_START_NUM], options);
		    
		    int w = pattern.getWidth();
		    int h = pattern.getHeight();
			
			w = Math.round(w*pattern_ratio);
			h = Math.round(h*pattern_ratio);
			
			pattern = Bitmap.createScaledBitmap(pattern, w, h, true);

			// REPEAT on both axes tiles the scaled pattern across the whole fill rectangle.
			mShader = new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			rectPaint.setShader(mShader);
			
		} else if (idx == 1 || idx == 3) {
			isWhite = true;
		} else {
			isWhite = false;
		}

		setRectSize();
		invalidate();
	}
	
	/**
	 * FILM spans the full width with equal top and bottom bands; POLA insets the sides and top by
	 * border_size and the bottom by the deeper vertical size; every other style uses an even
	 * inset.
	 */
	private void setRectSize() {
		
		if (selected_border == FILM) {
			rect.set(0, border_vertical_size, width, height-border_vertical_size);
		} else if (selected_border == POLA){
			rect.set(border_size, border_size, width - border_size, height - border_vertical_size);
		} else {
			rect.set(border_size, border_size, width - border_size, height - border_size);
		}
		
	}
	
	public void setScaleSize(int progress) {
		// progress is a percentage of each maximum: 50 with border_max_size 97.2 gives 48.6 px,
		// and a height of 1920 gives a vertical maximum of 768 and a band of 384 px.
		border_size = border_max_size * (progress * 0.01f);
		border_vertical_size = border_vertical_max_size * (progress * 0.01f);
		
		if (selected_border == FILM) {
			rect.set(0, border_vertical_size, width, height-border_vertical_size);
		} else if (selected_border == POLA){
			rect.set(border_size, border_size, width - border_size, height - border_vertical_size);
		} else {
			rect.set(border_size, border_size, width - border_size, height - border_size);
		}
		
		invalidate();
	}

	public void setRoundSize(int progress) {
		// The slider value is used directly as the corner radius in pixels, for both the cut-out
		// and the outline.
		border_round = progress;
		invalidate();
	}

}
