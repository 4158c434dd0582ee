/*
 * Paints a solid block of color across the full bitmap width, from the top down to height pixels.
 */
package com.briverex.itime.ui.bitmap

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import com.briverex.itime.util.ext.dp

/**
 * 绘制指定颜色和高度的矩形色块
 */
class ColorBlockBitmap constructor(width: Int = 294,
                                   height: Int = 71) : BaseBitmapDrawable(width, height) {

    var color = Color.BLACK
    /**
     * This is the block's own height and is separate from the bitmap height passed to the base
     * class.
     */
    var height = 40.dp

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(RectF(0f,0f, bitmapWidth().toFloat(), height.toFloat()), createPaint(color))
    }
}
