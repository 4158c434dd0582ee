// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves:
// a centred title drawn in textColor, or in clipColor while it is the selected tab.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class ClipPagerTitleView(context: Context) : View(context), IPagerTitleView {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 16 * context.resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }
    private var textColor = Color.BLACK
    private var selected = false

    var text: String = ""
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    var clipColor: Int = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }

    fun setTextColor(color: Int) {
        textColor = color
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val padding = (10 * resources.displayMetrics.density).toInt()
        val w = paint.measureText(text).toInt() + padding * 2
        val h = (paint.fontMetrics.bottom - paint.fontMetrics.top).toInt() + padding
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // The whole text switches color at selection; the library's ClipPagerTitleView paints
        // clipColor over a clipped part that grows with the scroll.
        paint.color = if (selected) clipColor else textColor
        val y = height / 2f - (paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2
        canvas.drawText(text, width / 2f, y, paint)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        selected = true
        invalidate()
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        selected = false
        invalidate()
    }
}
