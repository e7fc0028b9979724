/* libBitmapIO: the rotate screen's flip and straighten, on the preview buffer. */
#include <math.h>
#include "bitmapio.h"

/* Mirrors the w x h preview left to right (h) and/or top to bottom (v). */
JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_flipBitmapIndex(JNIEnv *env, jclass cls, jboolean h, jboolean v, jint w, jint h1) {
	Buf out = {0};
	if (!preview.px || preview.w != w || preview.h != h1 || !buf_alloc(&out, w, h1)) return;
	for (int y = 0; y < h1; y++)
		for (int x = 0; x < w; x++) out.px[y * w + x] = preview.px[(v ? h1 - 1 - y : y) * w + (h ? w - 1 - x : x)];
	buf_free(&preview);
	preview = out;
}

/* Turns the preview by rotate degrees (clockwise) about its centre and stretches the frame inset by
 * side on the left and right and top_side on the top and bottom back to the whole size; what falls
 * outside the turned picture stays empty (0). mode and kind name the preview buffer. */
JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_setCropAllIndex(JNIEnv *env, jclass cls, jint mode, jint rotate, jint kind, jint side, jint top_side) {
	Buf out = {0};
	int w = preview.w, h = preview.h;
	if (!preview.px || !buf_alloc(&out, w, h)) return;
	double a = rotate * M_PI / 180.0, cs = cos(a), sn = sin(a);
	double fw = (double) (w - 2 * side) / w, fh = (double) (h - 2 * top_side) / h;
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			double dx = side + (x + 0.5) * fw - w / 2.0, dy = top_side + (y + 0.5) * fh - h / 2.0;
			double sx = dx * cs + dy * sn + w / 2.0 - 0.5, sy = -dx * sn + dy * cs + h / 2.0 - 0.5;
			uint32_t c = 0;
			if (sx >= -0.5 && sx <= w - 0.5 && sy >= -0.5 && sy <= h - 0.5) {
				int x0 = (int) floor(sx), y0 = (int) floor(sy);
				double tx = sx - x0, ty = sy - y0;
				int xa = x0 < 0 ? 0 : x0, xb = x0 + 1 < w ? x0 + 1 : w - 1;
				int ya = y0 < 0 ? 0 : y0, yb = y0 + 1 < h ? y0 + 1 : h - 1;
				uint32_t p00 = preview.px[ya * w + xa], p01 = preview.px[ya * w + xb];
				uint32_t p10 = preview.px[yb * w + xa], p11 = preview.px[yb * w + xb];
				for (int s = 0; s < 32; s += 8) {
					double top = ((p00 >> s) & 0xff) * (1 - tx) + ((p01 >> s) & 0xff) * tx;
					double bot = ((p10 >> s) & 0xff) * (1 - tx) + ((p11 >> s) & 0xff) * tx;
					c |= (uint32_t) clamp255((int) (top * (1 - ty) + bot * ty + 0.5)) << s;
				}
			}
			out.px[y * w + x] = c;
		}
	buf_free(&preview);
	preview = out;
}
