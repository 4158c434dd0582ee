/*
 * Shows one picture in a cropped ImageView and, on share, draws that view at its current size into
 * a new bitmap. The path may be set before or after the view exists: the setter loads it into a
 * live view, and onCreateView loads a path stored earlier.
 */
package com.briverex.itime.ui.fragment.share

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import adapter.loadImage

/**
 * 图片分享卡片：显示选中的图片，分享时把卡片画成位图
 */
class ShareImageFragment : BaseImageShareFragment() {

    private var imageView: ImageView? = null

    /**
     * The picture on the card; setting it shows it at once.
     */
    var imagePath: String? = null
        set(value) {
            field = value
            imageView?.let { loadImage(it, value) }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ImageView(requireContext()).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            adjustViewBounds = true
            imageView = this
            imagePath?.let { loadImage(this, it) }
        }
    }

    override fun onDestroyView() {
        imageView = null
        super.onDestroyView()
    }

    override fun createShareBitmap(): Bitmap? {
        val view = imageView ?: return null
        // Before layout the size is zero and createBitmap would throw, so null is returned; a
        // cleared view gives null too.
        if (view.width <= 0 || view.height <= 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
