/* libBitmapIO: the buffers behind Juliet and the natives that fill, read, resize and turn them. */
#include <stdlib.h>
#include <string.h>
#include "bitmapio.h"

Buf original, preview, compare, thumbnail, blurred;

void buf_free(Buf *b) {
	free(b->px);
	b->px = NULL;
	b->w = b->h = 0;
}

int buf_alloc(Buf *b, int w, int h) {
	buf_free(b);
	if (w <= 0 || h <= 0) return 0;
	b->px = malloc((size_t) w * h * sizeof(uint32_t));
	if (!b->px) return 0;
	b->w = w;
	b->h = h;
	return 1;
}

static void copy(const Buf *src, Buf *dst) {
	if (src == dst || !src->px) return;
	if (buf_alloc(dst, src->w, src->h)) memcpy(dst->px, src->px, (size_t) src->w * src->h * sizeof(uint32_t));
}

void buf_resize(const Buf *src, Buf *dst, int w, int h) {
	Buf out = {0};
	if (!src->px || !buf_alloc(&out, w, h)) return;
	float sx = w > 1 ? (float) (src->w - 1) / (w - 1) : 0, sy = h > 1 ? (float) (src->h - 1) / (h - 1) : 0;
	for (int y = 0; y < h; y++) {
		float fy = y * sy;
		int y0 = (int) fy, y1 = y0 + 1 < src->h ? y0 + 1 : y0;
		float ty = fy - y0;
		for (int x = 0; x < w; x++) {
			float fx = x * sx;
			int x0 = (int) fx, x1 = x0 + 1 < src->w ? x0 + 1 : x0;
			float tx = fx - x0;
			uint32_t p00 = src->px[y0 * src->w + x0], p01 = src->px[y0 * src->w + x1];
			uint32_t p10 = src->px[y1 * src->w + x0], p11 = src->px[y1 * src->w + x1];
			uint32_t c = 0;
			for (int s = 0; s < 32; s += 8) {
				float top = ((p00 >> s) & 0xff) * (1 - tx) + ((p01 >> s) & 0xff) * tx;
				float bot = ((p10 >> s) & 0xff) * (1 - tx) + ((p11 >> s) & 0xff) * tx;
				c |= (uint32_t) clamp255((int) (top * (1 - ty) + bot * ty + 0.5f)) << s;
			}
			out.px[y * w + x] = c;
		}
	}
	buf_free(dst);
	*dst = out;
}

/* Bitmap.getPixels / setPixels(int[] pixels, int offset, int stride, int x, int y, int w, int h) */
static void pixels(JNIEnv *env, jobject bitmap, const char *name, jintArray array, int w, int h) {
	jclass cls = (*env)->GetObjectClass(env, bitmap);
	jmethodID m = (*env)->GetMethodID(env, cls, name, "([IIIIIII)V");
	(*env)->CallVoidMethod(env, bitmap, m, array, 0, w, 0, 0, w, h);
	(*env)->DeleteLocalRef(env, cls);
}

static int bitmap_size(JNIEnv *env, jobject bitmap, const char *name) {
	jclass cls = (*env)->GetObjectClass(env, bitmap);
	int v = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, name, "()I"));
	(*env)->DeleteLocalRef(env, cls);
	return v;
}

int buf_read(JNIEnv *env, jobject bitmap, Buf *dst) {
	int w = bitmap_size(env, bitmap, "getWidth"), h = bitmap_size(env, bitmap, "getHeight");
	jintArray array = (*env)->NewIntArray(env, w * h);
	if (!array) return 0;
	pixels(env, bitmap, "getPixels", array, w, h);
	if (!(*env)->ExceptionCheck(env) && buf_alloc(dst, w, h))
		(*env)->GetIntArrayRegion(env, array, 0, w * h, (jint *) dst->px);
	(*env)->DeleteLocalRef(env, array);
	return dst->px != NULL;
}

void buf_write(JNIEnv *env, jobject bitmap, const Buf *src, int w, int h) {
	Buf sized = {0};
	if (!src->px) return;
	if (src->w != w || src->h != h) {
		buf_resize(src, &sized, w, h);
		src = &sized;
	}
	jintArray array = (*env)->NewIntArray(env, w * h);
	if (array && src->px) {
		(*env)->SetIntArrayRegion(env, array, 0, w * h, (const jint *) src->px);
		pixels(env, bitmap, "setPixels", array, w, h);
	}
	if (array) (*env)->DeleteLocalRef(env, array);
	buf_free(&sized);
}

JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_setOriginalIndex(JNIEnv *env, jclass cls, jobject bitmap) {
	buf_read(env, bitmap, &original);
}

JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_setPreviewIndex(JNIEnv *env, jclass cls, jobject bitmap) {
	buf_read(env, bitmap, &preview);
}

JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_getOriginalIndex(JNIEnv *env, jclass cls, jint w, jint h, jobject bitmap) {
	buf_write(env, bitmap, &original, w, h);
}

JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_getPreviewIndex(JNIEnv *env, jclass cls, jint w, jint h, jobject bitmap) {
	buf_write(env, bitmap, &preview, w, h);
}

JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_removePreviewIndex(JNIEnv *env, jclass cls) {
	buf_free(&preview);
}

JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_removeAllIndex(JNIEnv *env, jclass cls) {
	buf_free(&original);
	buf_free(&preview);
	buf_free(&thumbnail);
	buf_free(&blurred);
}

JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_changeBitmapIndex(JNIEnv *env, jclass cls) {
	copy(&original, &preview);
}

JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_setResizeBilinearIndex(JNIEnv *env, jclass cls, jboolean toPreview, jint w, jint h, jobject bitmap) {
	Buf in = {0};
	if (buf_read(env, bitmap, &in)) buf_resize(&in, toPreview ? &preview : &original, w, h);
	buf_free(&in);
}

/* Declared (mode, intensity); the app calls it with the compare size. */
JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_setCompareIndex(JNIEnv *env, jclass cls, jint w, jint h) {
	buf_resize(&preview, &compare, w, h);
}

JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_getCompareIndex(JNIEnv *env, jclass cls, jint w, jint h, jobject bitmap) {
	buf_write(env, bitmap, &compare, w, h);
}

JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_removeCompareIndex(JNIEnv *env, jclass cls) {
	buf_free(&compare);
}

/* Declared (new_w, new_h, factor, padding); the app calls it with the preview and thumbnail sizes. */
JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_setResizeBilinearThumbnail(JNIEnv *env, jclass cls, jint pw, jint ph, jint tw, jint th) {
	buf_resize(&preview, &thumbnail, tw, th);
}

JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_changeThumbPreviewIndex(JNIEnv *env, jclass cls) {
	copy(&thumbnail, &preview);
}

/* Turns the w x h preview clockwise by quarter turns (1, 2 or 3). */
static void rotate(int w, int h, int quarters) {
	Buf out = {0};
	if (!preview.px || preview.w != w || preview.h != h) return;
	if (!buf_alloc(&out, quarters == 2 ? w : h, quarters == 2 ? h : w)) return;
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			uint32_t c = preview.px[y * w + x];
			if (quarters == 1) out.px[x * h + (h - 1 - y)] = c;
			else if (quarters == 2) out.px[(h - 1 - y) * w + (w - 1 - x)] = c;
			else out.px[(w - 1 - x) * h + y] = c;
		}
	buf_free(&preview);
	preview = out;
}

JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_rotate90Index(JNIEnv *env, jclass cls, jint w, jint h) {
	rotate(w, h, 1);
}

JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_rotate180Index(JNIEnv *env, jclass cls, jint w, jint h) {
	rotate(w, h, 2);
}

JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_rotate270Index(JNIEnv *env, jclass cls, jint w, jint h) {
	rotate(w, h, 3);
}

/* preview := preview * (255 - opacity) / 255 + bitmap * opacity / 255 */
JNIEXPORT void JNICALL Java_com_privodex_tiltshift_Juliet_setAlphaBlendIndex(JNIEnv *env, jclass cls, jint opacity, jobject bitmap) {
	Buf in = {0};
	if (!preview.px || !buf_read(env, bitmap, &in)) return;
	if (in.w != preview.w || in.h != preview.h) buf_resize(&in, &in, preview.w, preview.h);
	for (int i = 0; in.px && i < preview.w * preview.h; i++) {
		uint32_t p = preview.px[i], q = in.px[i];
		preview.px[i] = ARGB(A(p), (R(p) * (255 - opacity) + R(q) * opacity + 127) / 255,
				(G(p) * (255 - opacity) + G(q) * opacity + 127) / 255, (B(p) * (255 - opacity) + B(q) * opacity + 127) / 255);
	}
	buf_free(&in);
}
