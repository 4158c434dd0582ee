/*
 * Glide transformation that rounds the corners through TransformationUtils.roundedCorners; radius
 * goes into the disk cache key, equals and hashCode, so each radius is cached as its own result.
 */
package com.briverex.itime.util.transformation

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Glide 变换：把图片的四个角切成半径 radius（px）的圆角。
 */
class RoundedCornersTransformation(private val radius: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, radius)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
        // Four big-endian bytes of radius follow the ID, so radius 8 and 16 give different keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array())
    }

    override fun equals(other: Any?): Boolean =
        other is RoundedCornersTransformation && other.radius == radius

    /**
     * Matches equals: the same radius gives the same hash.
     */
    override fun hashCode(): Int = ID.hashCode() * 31 + radius

    companion object {
        private const val ID = "com.briverex.itime.util.transformation.RoundedCornersTransformation"
    }
}
