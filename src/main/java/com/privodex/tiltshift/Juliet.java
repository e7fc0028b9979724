/*
 * Declares the Java entry points into the native library "BitmapIO": almost every method is a
 * static native with no Java body, so the image work is done by native code on the Bitmaps and
 * numbers passed in. The library loads once, when the class is first initialized, and every native
 * call depends on that. Several calls take no arguments and return nothing, so they act on state
 * the library keeps between calls, and the outcome depends on the order of the calls. Only
 * histogramGraph and getPercentValue run in Java.
 */
package com.privodex.tiltshift;

import android.graphics.Bitmap;

public class Juliet {
    static {
        // Runs once, on the class's first use; on Android the name maps to libBitmapIO.so, and if
        // it cannot be found an UnsatisfiedLinkError is thrown there and the class can't be used.
        System.loadLibrary("BitmapIO");
    }

    /**
     * JNI binds each native method by its package, class and method name, so renaming or moving
     * this class or any of these methods breaks the link, which shows up only when the method is
     * first called, as UnsatisfiedLinkError.
     */
    public static native void setOriginalIndex(Bitmap bitmap);
    public static native void setPreviewIndex(Bitmap bitmap);
    public static native void setLiveIndex(Bitmap bitmap);
    public static native void setLiveBitmap(float x, float y, float radiusX, float radiusY, float angle, Bitmap bitmap);

    /**
     * The returned int array is created on the native side; Java adds no check on its length or
     * contents.
     */
    public static native int[] setUserStamp(Bitmap bitmap);
    public static native void setScaleStamp(int midX, int midY, int scaleX, int scaleY, int rotation, int percentage, Bitmap bitmap);

    /**
     * These void methods have no inputs, so their only effect is on state held inside the library,
     * and that state comes from earlier calls; the Java class keeps no fields of its own.
     */
    public static native void removePreviewIndex();
    public static native void removeTiltIndex();

    public static native void getOriginalIndex(int reqWidth, int reqHeight, Bitmap bitmap);
    public static native void getPreviewIndex(int reqWidth, int reqHeight, Bitmap bitmap);
    public static native void getCompareIndex(int reqWidth, int reqHeight, Bitmap bitmap);
    /**
     * Java does not check that any set, get or remove call has a matching partner; any required
     * order is enforced only by the library.
     */
    public static native void removeCompareIndex();

    public static native void getTextureIndex(int reqWidth, int reqHeight, Bitmap bitmap);
    public static native void removeTextureIndex();

    public static native void setTextureIndex(int mode, int intensity, Bitmap bitmap);
    public static native void setCompareIndex(int width, int height);

    public static native void setBlurIndex(Bitmap bitmap);

    public static native void changePreTextureToBlurIndex();
    public static native void changeOriTextureToBlurIndex();

    public static native void rotate90Index(int w, int h);
    public static native void rotate180Index(int w, int h);
    public static native void rotate270Index(int w, int h);

    public static native void flipBitmapIndex(boolean h, boolean v, int w, int h1);


    public static native void getBlurIndex(Bitmap bitmap);

    public static native void changeBitmapIndex();



    public static native void setResizeBilinearIndex(boolean toPreview, int width, int height, Bitmap bitmap);


    public static native int[] getHistogramGraphIndex(int reqWidth, int reqHeight);
    /**
     * A Java-side wrapper that passes the requested size to the native histogram call unchanged
     * and returns its array as is.
     */
    public static int[] histogramGraph(int reqWidth, int reqHeight){
        return getHistogramGraphIndex(reqWidth, reqHeight);
    }

    public static native void setResizeBicubic(Bitmap original, Bitmap resized);

    public static native void setAlphaBlendIndex(int intensity, Bitmap bitmap);
    public static native void setAlphaBlendIndexForPainting(Bitmap bitmap);



    public static native void removeThumnailIndex();
    public static native void setThumbTextureIndex(int mode, int intensity, Bitmap bitmap);
    public static native void changeThumbPreviewIndex();

    public static native void setBorderToPicture( boolean isWhite,  Bitmap bitmap);

    public static native void setResizeBilinearThumbnail(final int preview_w, final int preview_h ,final int thumb_w, final int thumb_h);
    /**
     * Takes no arguments, so like the other remove calls it can act only on what the library
     * retains, not on any Bitmap passed in earlier.
     */
    public static native void removeAllIndex();

    public static native void setStackBlurFilter(int radius, int width, int height);
    public static native void setStackBlurAllIndex(int radius, int mode, int kind);
    public static native void setOutfocusMaskAllIndex(int mode, int kind, int w, int h, float x, float y);
    public static native void setEllipseOutfocusMaskAllIndex(int mode, int kind, int radius, int pow, float x, float y, float ex, float ey);
    public static native void setEllipseVignettingWithColorAllIndex(int mode, int kind, int color, int alpha, int radius, float x, float y, float ex, float ey);
    public static native void setVignettingWithColorAllIndex(float intensity, int mode, int kind, int color);
    public static native void setVignettingWithAlphaAllIndex(float intensity, int mode, int kind);
    public static native void setMiniatureMaskAllIndex(int mode, int kind, int w, int h, float x, float y, float radius);
    public static native void removeStackBlur();

    public static native void setNewHDR(int brightness, int contrast);
    public static native void setCurvesIndexRGBIndex(int mode, int[] curve, int intensity, int kind, boolean isRGB);
    public static native void setChannelSwap(int mode, int intensity, int ch);
    public static native void setOverlaySelf(int mode, int intensity);
    public static native void setOverlayRAllIndex(int mode, int intensity);
    public static native void setOverlayAllIndex(int mode, int intensity);
    public static native void setGrayScaleAllIndex(int mode, int kind);
    public static native void setGrayChannelAllIndex(int kind, int mode, int kind2);
    public static native void setMakeUpAllIndex(int mode, int kind);
    public static native void setHalfAllIndex(int mode, int kind, int color, int type, int x, int y, float intensity, float brightness, int w, int h);
    public static native void setInvertIndex(int mode, int intensity);

    public static native void setHueSaturationAllIndex(float alpha, float saturation, int mode, int kind);
    public static native void setSelectiveColorAllIndex(float hue, float saturation, int mode, int kind);
    public static native void setColorizeIndex(float hue, int mode, int kind);
    public static native void setWhiteBalanceAllIndex(float warm, int mode, int kind);
    public static native void setTintAllIndex(float tint, int mode, int kind);
    public static native void setContrastBrightnessAllIndex(int mode, float alpha, int contrast, int brightness);
    public static native void setHistogramWithPercentAllIndex(int mode, int black, int mid, int white, int shadow);
    public static native void setExclusionIndex(int mode, int intensity, int r, int g, int b);
    public static native void setColorDodgeBlurIndex(int mode, int blur);
    public static native void setScreenRGB(int mode, int intensity, int r, int g, int b);
    public static native void setScreenAllIndex(int mode, int intensity);
    public static native void setOverlayRGB(int mode, int intensity, int r, int g, int b);
    public static native void setHighPassAllIndex(int mode, int radius);

    public static native void setCropAllIndex(int mode, int rotate, int kind, int side, int top_side);

    /**
     * Gives where intensity sits between black and white as a percentage, truncated toward zero:
     * black 16, white 235 and intensity 125 give max 219 and value 109, and 109/219*100 = 49.77
     * becomes 49. Nothing is clamped, so an intensity below black gives a negative result and one
     * above white gives more than 100.
     */
    public static int getPercentValue(int intensity, int black, int white){
        int max = white - black;
        int value = intensity-black;
        // The float cast is needed because int division would give 0 for any value below max. If
        // white equals black, the division gives NaN, which becomes 0, or an infinity, which
        // becomes Integer.MAX_VALUE or MIN_VALUE.
        return (int)(((float)value/max)*100.0f);
    }
}
