/* libBitmapIO: the white balance and tint of the colour screen. Each works on the preview buffer;
 * mode and kind name that buffer. */
#include <math.h>
#include "bitmapio.h"

/* warm -100..100: red gains warm / 2 percent of itself and blue loses as much (cooler below 0). */
JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_setWhiteBalanceAllIndex(JNIEnv *env, jclass cls, jfloat warm, jint mode, jint kind) {
	float r = 1.0f + warm / 200.0f, b = 1.0f - warm / 200.0f;
	for (int i = 0; i < preview.w * preview.h; i++) {
		uint32_t c = preview.px[i];
		preview.px[i] = ARGB(A(c), clamp255((int) lroundf(R(c) * r)), G(c), clamp255((int) lroundf(B(c) * b)));
	}
}

/* tint -100..100: green loses tint / 2 percent of itself, toward magenta (toward green below 0). */
JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_setTintAllIndex(JNIEnv *env, jclass cls, jfloat tint, jint mode, jint kind) {
	float g = 1.0f - tint / 200.0f;
	for (int i = 0; i < preview.w * preview.h; i++) {
		uint32_t c = preview.px[i];
		preview.px[i] = ARGB(A(c), R(c), clamp255((int) lroundf(G(c) * g)), B(c));
	}
}
