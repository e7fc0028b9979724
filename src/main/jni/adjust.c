/* libBitmapIO: the tone and colour adjustments shared by the Fx filters and the colour and
 * vignetting screens. Each works on the preview buffer; mode and kind name that buffer. */
#include <math.h>
#include "bitmapio.h"

/* contrast -100..100 scales the distance from mid grey by (100 + contrast) / 100; brightness is
 * added; alpha (0..1) is how much of the change is kept. */
JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_setContrastBrightnessAllIndex(JNIEnv *env, jclass cls, jint mode, jfloat alpha, jint contrast, jint brightness) {
	float f = (100.0f + contrast) / 100.0f;
	int lut[256];
	for (int v = 0; v < 256; v++) {
		float out = (v - 128) * f + 128 + brightness;
		lut[v] = clamp255((int) lroundf(v + (out - v) * alpha));
	}
	for (int i = 0; i < preview.w * preview.h; i++) {
		uint32_t c = preview.px[i];
		preview.px[i] = ARGB(A(c), lut[R(c)], lut[G(c)], lut[B(c)]);
	}
}

/* hue turns the colours by that many degrees about the grey axis; saturation -100..100 moves them
 * away from (or toward) their grey by that percent. */
JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_setHueSaturationAllIndex(JNIEnv *env, jclass cls, jfloat hue, jfloat saturation, jint mode, jint kind) {
	double a = hue * M_PI / 180.0, cs = cos(a), sn = sin(a), s = 1.0 + saturation / 100.0;
	/* the luminance-keeping hue rotation matrix */
	double m[9] = {
		0.213 + cs * 0.787 - sn * 0.213, 0.715 - cs * 0.715 - sn * 0.715, 0.072 - cs * 0.072 + sn * 0.928,
		0.213 - cs * 0.213 + sn * 0.143, 0.715 + cs * 0.285 + sn * 0.140, 0.072 - cs * 0.072 - sn * 0.283,
		0.213 - cs * 0.213 - sn * 0.787, 0.715 - cs * 0.715 + sn * 0.715, 0.072 + cs * 0.928 + sn * 0.072};
	for (int i = 0; i < preview.w * preview.h; i++) {
		uint32_t c = preview.px[i];
		double r = R(c), g = G(c), b = B(c);
		double r2 = m[0] * r + m[1] * g + m[2] * b, g2 = m[3] * r + m[4] * g + m[5] * b, b2 = m[6] * r + m[7] * g + m[8] * b;
		double gray = 0.299 * r2 + 0.587 * g2 + 0.114 * b2;
		preview.px[i] = ARGB(A(c), clamp255((int) lround(gray + (r2 - gray) * s)),
				clamp255((int) lround(gray + (g2 - gray) * s)), clamp255((int) lround(gray + (b2 - gray) * s)));
	}
}

/* Darkens toward the corners: a pixel keeps 1 - intensity * d^2 of itself, d being its distance
 * from the centre (1 at the corners), so the centre is left as it was. */
JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_setVignettingWithAlphaAllIndex(JNIEnv *env, jclass cls, jfloat intensity, jint mode, jint kind) {
	float cx = (preview.w - 1) / 2.0f, cy = (preview.h - 1) / 2.0f;
	for (int y = 0; y < preview.h; y++)
		for (int x = 0; x < preview.w; x++) {
			float dx = cx > 0 ? (x - cx) / cx : 0, dy = cy > 0 ? (y - cy) / cy : 0;
			float k = 1.0f - intensity * (dx * dx + dy * dy) / 2.0f;
			if (k < 0) k = 0;
			uint32_t c = preview.px[y * preview.w + x];
			preview.px[y * preview.w + x] = ARGB(A(c), (int) lroundf(R(c) * k), (int) lroundf(G(c) * k), (int) lroundf(B(c) * k));
		}
}
