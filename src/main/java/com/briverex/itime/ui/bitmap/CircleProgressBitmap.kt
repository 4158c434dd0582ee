/*
 * Draws a vertical fill gauge into a bitmap. The area is clipped to a rounded shape and filled
 * with a darker or lighter form of color. A bar in color then rises from the bottom in proportion
 * to progress over maxProgress. The bitmap and canvas are reused, so each render call draws over
 * the bitmap that earlier calls returned.
 */
package com.briverex.itime.ui.bitmap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import com.briverex.itime.util.ext.adjustBrightness

/**
 * 圆角进度绘制工具
 */
class CircleProgressBitmap constructor(val width: Int,
                                       val height: Int,
                                       val progress: Int,
                                       val maxProgress: Int) {

    /**
     * Created on the first render and reused after that.
     */
    private var bitmap: Bitmap? = null

    var color: Int = Color.YELLOW

    private val canvas = Canvas()

    fun render(): Bitmap {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }
        canvas.setBitmap(bitmap)

        val paint = Paint()
        paint.isAntiAlias = true

        //size
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val radius = width / 2f
        val path = Path()
        // Every corner radius is half the width, so the top and bottom are fully rounded when the
        // height is at least the width.
        path.addRoundRect(rect, floatArrayOf(radius, radius, radius, radius,
                radius, radius, radius, radius), Path.Direction.CW)
        canvas.clipPath(path)

        //background
        canvas.drawColor(color.adjustBrightness(0.3f))

        //progress
        if ((progress) > 0) {
            // Only the top edge moves. For example, progress 30 of 100 with height 200 gives a top
            // of (1 − 0.3) × 200 = 140, so the bar covers 140 to 200.
            rect.set(rect.left, (1 - progress.toFloat() / maxProgress) * height, rect.right, rect.bottom)
            paint.color = color
            canvas.drawRoundRect(rect, radius, radius, paint)
        }
        return bitmap!!
    }
}
