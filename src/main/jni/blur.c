/* libBitmapIO: the live (tilt-shift) blur. The blurred copy of the preview, and the preview sharp
 * inside an ellipse and blurred outside it. */
#include <math.h>
#include "bitmapio.h"

/* One box pass of the given radius along rows (step 1) or columns (step w), edges repeated. */
static void box(const uint32_t *src, uint32_t *dst, int n, int lines, int step, int line_step, int r) {
	for (int l = 0; l < lines; l++) {
		const uint32_t *s = src + (size_t) l * line_step;
		uint32_t *d = dst + (size_t) l * line_step;
		int sum[3] = {0, 0, 0}, div = 2 * r + 1;
		for (int i = -r; i <= r; i++) {
			uint32_t c = s[(size_t) (i < 0 ? 0 : i >= n ? n - 1 : i) * step];
			sum[0] += R(c); sum[1] += G(c); sum[2] += B(c);
		}
		for (int i = 0; i < n; i++) {
			d[(size_t) i * step] = ARGB(A(s[(size_t) i * step]), sum[0] / div, sum[1] / div, sum[2] / div);
			uint32_t in = s[(size_t) (i + r + 1 >= n ? n - 1 : i + r + 1) * step], out = s[(size_t) (i - r < 0 ? 0 : i - r) * step];
			sum[0] += R(in) - R(out); sum[1] += G(in) - G(out); sum[2] += B(in) - B(out);
		}
	}
}

/* blurred := preview blurred by two box passes each way of the given radius (a stack blur's
 * triangle); mode and kind name the preview buffer, the only one blurred here. */
JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_setStackBlurAllIndex(JNIEnv *env, jclass cls, jint radius, jint mode, jint kind) {
	Buf tmp = {0};
	int w = preview.w, h = preview.h;
	if (!preview.px || !buf_alloc(&blurred, w, h) || !buf_alloc(&tmp, w, h)) return;
	int r = radius < 1 ? 1 : radius;
	box(preview.px, tmp.px, w, h, 1, w, r);
	box(tmp.px, blurred.px, h, w, w, 1, r);
	box(blurred.px, tmp.px, w, h, 1, w, r);
	box(tmp.px, blurred.px, h, w, w, 1, r);
	buf_free(&tmp);
}

/* bitmap := preview inside the ellipse at (x, y) with half axes rx, ry turned by angle, blurred
 * outside; the edge softens from the ellipse out to 1.25 times its size. */
JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_setLiveBitmap(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat rx, jfloat ry, jfloat angle, jobject bitmap) {
	Buf out = {0};
	if (!preview.px || !blurred.px || blurred.w != preview.w || blurred.h != preview.h) return;
	if (!buf_alloc(&out, preview.w, preview.h)) return;
	float cs = cosf(angle), sn = sinf(angle);
	rx = rx < 1 ? 1 : rx;
	ry = ry < 1 ? 1 : ry;
	for (int j = 0; j < out.h; j++)
		for (int i = 0; i < out.w; i++) {
			float dx = i - x, dy = j - y, u = (cs * dx - sn * dy) / rx, v = (sn * dx + cs * dy) / ry;
			float t = (sqrtf(u * u + v * v) - 1.0f) * 4.0f;
			int k = t <= 0 ? 0 : t >= 1 ? 256 : (int) (t * 256);
			uint32_t p = preview.px[j * out.w + i], q = blurred.px[j * out.w + i];
			out.px[j * out.w + i] = ARGB(A(p), (R(p) * (256 - k) + R(q) * k) >> 8,
					(G(p) * (256 - k) + G(q) * k) >> 8, (B(p) * (256 - k) + B(q) * k) >> 8);
		}
	buf_write(env, bitmap, &out, out.w, out.h);
	buf_free(&out);
}

JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_removeStackBlur(JNIEnv *env, jclass cls) {
	buf_free(&blurred);
}
