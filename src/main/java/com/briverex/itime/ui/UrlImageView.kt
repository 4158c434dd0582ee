/*
 * Loads the image for an address into itself with center cropping, skipping the load when the
 * address equals the one last set.
 */
package com.briverex.itime.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.briverex.itime.util.ImageLoader

/**
 * 按地址加载图片的 ImageView，同一地址不重复加载
 */
class UrlImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var url: String? = null

    fun setUrl(url: String?) {
        // A first call with null matches the initial null and does nothing.
        if (url == this.url) return
        this.url = url
        ImageLoader.with(this).load(url).centerCrop().into(this)
    }
}
