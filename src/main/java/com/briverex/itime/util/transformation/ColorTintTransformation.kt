/*
 * Glide transformation that keeps each pixel's alpha and replaces its colour with color. The disk
 * key, equals and hashCode all combine the class ID with color, so Glide caches each tint
 * separately and reuses matching requests.
 */
package com.briverex.itime.util.transformation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Glide 变换：保留图片的透明度，把所有像素染成 color（用于给图标着色）。
 */
class ColorTintTransformation(private val color: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The output matches the input size; outWidth and outHeight are not used. Glide's get
        // returns a bitmap cleared to transparent.
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // SRC_IN keeps the filter colour only where the source has alpha.
            colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
        Canvas(result).drawBitmap(toTransform, 0f, 0f, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
        messageDigest.update(ByteBuffer.allocate(4).putInt(color).array())
    }

    override fun equals(other: Any?): Boolean =
        other is ColorTintTransformation && other.color == color

    override fun hashCode(): Int = ID.hashCode() * 31 + color

    companion object {
        private const val ID = "com.briverex.itime.util.transformation.ColorTintTransformation"
    }
}
