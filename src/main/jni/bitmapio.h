/* Shared by the C files of libBitmapIO, the native side of com.privodex.tiltshift.Juliet: the pixel
 * buffers it keeps (ARGB, one int a pixel) and the helpers that move pixels in and out of a Bitmap. */
#ifndef BITMAPIO_H
#define BITMAPIO_H

#include <jni.h>
#include <stdint.h>
#include "com_privodex_tiltshift_Juliet.h"

typedef struct {
	uint32_t *px;
	int w, h;
} Buf;

/* The working picture every effect works on, the full-size picture, the picture as loaded
 * (compare), the strip's thumbnail and the blurred copy of the preview used by the live blur. */
extern Buf original, preview, compare, thumbnail, blurred;

#define A(c) ((c) >> 24)
#define R(c) (((c) >> 16) & 0xff)
#define G(c) (((c) >> 8) & 0xff)
#define B(c) ((c) & 0xff)
#define ARGB(a, r, g, b) (((uint32_t)(a) << 24) | ((uint32_t)(r) << 16) | ((uint32_t)(g) << 8) | (uint32_t)(b))

static inline int clamp255(int v) { return v < 0 ? 0 : v > 255 ? 255 : v; }

void buf_free(Buf *b);
/* Makes b an uninitialised w x h buffer; returns 0 when memory runs out. */
int buf_alloc(Buf *b, int w, int h);
/* dst := src resized bilinearly to w x h. */
void buf_resize(const Buf *src, Buf *dst, int w, int h);
/* dst := the bitmap's pixels, at the bitmap's size. */
int buf_read(JNIEnv *env, jobject bitmap, Buf *dst);
/* The bitmap's w x h pixels := src, resized when src has another size. */
void buf_write(JNIEnv *env, jobject bitmap, const Buf *src, int w, int h);

#endif
