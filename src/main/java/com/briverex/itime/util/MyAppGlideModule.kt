/*
 * Sets Glide's app-wide defaults, which Glide reads once through applyOptions when it first builds
 * its singleton. Every request then decodes to RGB_565, caches both source and transformed images
 * on disk, and shows default_picture while loading or on failure. Images are stored in a 200 MiB
 * disk cache and a 30 MiB in-memory bitmap pool.
 */
package com.briverex.itime.util

import android.content.Context
import android.util.Log
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.briverex.itime.R

@GlideModule
class MyAppGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // 日志等级
        builder.setLogLevel(Log.DEBUG)
        // 默认选项
        builder.setDefaultRequestOptions(
            RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_picture)
                .error(R.drawable.default_picture)
        )
        // 缓存大小 200 * 1024 * 1024 = 200 MiB
        val diskCacheSize: Long = 200 * 1024 * 1024
        // The disk cache sits in the app's internal cache directory, so the system may clear it
        // when storage runs low.
        builder.setDiskCache(
            InternalCacheDiskCacheFactory(
                context,
                diskCacheSize
            )
        )
        // 31,457,280 bytes fits easily in an Int, and it is widened to Long only because
        // LruBitmapPool takes a Long size.
        val bitmapPoolSizeBytes = 30 * 1024 * 1024
        // 缓存大小：30 * 1024 * 1024 = 30 MiB
        builder.setBitmapPool(LruBitmapPool(bitmapPoolSizeBytes.toLong()))
    }
}
