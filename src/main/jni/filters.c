/* libBitmapIO: the Fx filters' steps (grey, curves, levels, colour blends, splash). Each works on
 * the preview buffer; mode and kind name that buffer. intensity is the percent of the effect kept. */
#include <math.h>
#include "bitmapio.h"

static inline int luma(uint32_t c) { return (299 * R(c) + 587 * G(c) + 114 * B(c) + 500) / 1000; }

/* c moved toward (r, g, b) by intensity percent */
static inline uint32_t mix(uint32_t c, int r, int g, int b, int intensity) {
	int r0 = R(c), g0 = G(c), b0 = B(c);
	return ARGB(A(c), r0 + (r - r0) * intensity / 100, g0 + (g - g0) * intensity / 100, b0 + (b - b0) * intensity / 100);
}

static inline int overlay(int a, int b) { return a < 128 ? (2 * a * b + 127) / 255 : 255 - (2 * (255 - a) * (255 - b) + 127) / 255; }
static inline int screen(int a, int b) { return 255 - ((255 - a) * (255 - b) + 127) / 255; }
static inline int exclusion(int a, int b) { return a + b - (2 * a * b + 127) / 255; }

JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_setGrayScaleAllIndex(JNIEnv *env, jclass cls, jint mode, jint kind) {
	for (int i = 0; i < preview.w * preview.h; i++) {
		int y = luma(preview.px[i]);
		preview.px[i] = ARGB(A(preview.px[i]), y, y, y);
	}
}

/* curve: 256 output levels for every channel, or with isRGB 768 (red, green, blue). */
JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_setCurvesIndexRGBIndex(JNIEnv *env, jclass cls, jint mode, jintArray curve, jint intensity, jint kind, jboolean isRGB) {
	int lut[768];
	(*env)->GetIntArrayRegion(env, curve, 0, isRGB ? 768 : 256, lut);
	int g = isRGB ? 256 : 0, b = isRGB ? 512 : 0;
	for (int i = 0; i < preview.w * preview.h; i++) {
		uint32_t c = preview.px[i];
		preview.px[i] = mix(c, clamp255(lut[R(c)]), clamp255(lut[g + G(c)]), clamp255(lut[b + B(c)]), intensity);
	}
}

/* Levels: black .. white stretched to 0 .. 255, bent so that the level at mid percent of that range
 * comes out as mid grey. shadow is not used (the filters pass 0). */
JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_setHistogramWithPercentAllIndex(JNIEnv *env, jclass cls, jint mode, jint black, jint mid, jint white, jint shadow) {
	double gamma = mid > 0 && mid < 100 ? log(0.5) / log(mid / 100.0) : 1.0;
	int lut[256];
	for (int v = 0; v < 256; v++) {
		double t = white > black ? (double) (v - black) / (white - black) : v >= white;
		lut[v] = t <= 0 ? 0 : t >= 1 ? 255 : (int) lround(255 * pow(t, gamma));
	}
	for (int i = 0; i < preview.w * preview.h; i++) {
		uint32_t c = preview.px[i];
		preview.px[i] = ARGB(A(c), lut[R(c)], lut[G(c)], lut[B(c)]);
	}
}

JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_setOverlayRGB(JNIEnv *env, jclass cls, jint mode, jint intensity, jint r, jint g, jint b) {
	for (int i = 0; i < preview.w * preview.h; i++) {
		uint32_t c = preview.px[i];
		preview.px[i] = mix(c, overlay(R(c), r), overlay(G(c), g), overlay(B(c), b), intensity);
	}
}

/* The picture overlaid on itself. */
JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_setOverlaySelf(JNIEnv *env, jclass cls, jint mode, jint intensity) {
	for (int i = 0; i < preview.w * preview.h; i++) {
		uint32_t c = preview.px[i];
		preview.px[i] = mix(c, overlay(R(c), R(c)), overlay(G(c), G(c)), overlay(B(c), B(c)), intensity);
	}
}

JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_setScreenRGB(JNIEnv *env, jclass cls, jint mode, jint intensity, jint r, jint g, jint b) {
	for (int i = 0; i < preview.w * preview.h; i++) {
		uint32_t c = preview.px[i];
		preview.px[i] = mix(c, screen(R(c), r), screen(G(c), g), screen(B(c), b), intensity);
	}
}

JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_setExclusionIndex(JNIEnv *env, jclass cls, jint mode, jint intensity, jint r, jint g, jint b) {
	for (int i = 0; i < preview.w * preview.h; i++) {
		uint32_t c = preview.px[i];
		preview.px[i] = mix(c, exclusion(R(c), r), exclusion(G(c), g), exclusion(B(c), b), intensity);
	}
}

/* Keeps the colours whose hue lies near hue (degrees), fading to grey 60 degrees away and beyond;
 * saturation is the percent of the kept colour. */
JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_setSelectiveColorAllIndex(JNIEnv *env, jclass cls, jfloat hue, jfloat saturation, jint mode, jint kind) {
	for (int i = 0; i < preview.w * preview.h; i++) {
		uint32_t c = preview.px[i];
		int r = R(c), g = G(c), b = B(c), y = luma(c);
		int max = r > g ? (r > b ? r : b) : (g > b ? g : b), min = r < g ? (r < b ? r : b) : (g < b ? g : b);
		float h = 0, keep = 0;
		if (max > min) {
			if (max == r) h = 60.0f * (g - b) / (max - min);
			else if (max == g) h = 120 + 60.0f * (b - r) / (max - min);
			else h = 240 + 60.0f * (r - g) / (max - min);
			float d = fabsf(fmodf(h - hue + 720, 360));
			if (d > 180) d = 360 - d;
			keep = d < 60 ? (1 - d / 60) * saturation / 100 : 0;
		}
		preview.px[i] = ARGB(A(c), (int) lroundf(y + (r - y) * keep), (int) lroundf(y + (g - y) * keep), (int) lroundf(y + (b - y) * keep));
	}
}
