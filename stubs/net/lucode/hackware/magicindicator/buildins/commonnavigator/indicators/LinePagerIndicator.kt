// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves:
// a rounded bar lineHeight tall, yOffset above the bottom, under the current title, sliding with
// the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator

class LinePagerIndicator(context: Context) : View(context), IPagerIndicator {

    var lineHeight: Float = 3 * context.resources.displayMetrics.density
    var roundRadius: Float = 0f
    var yOffset: Float = 0f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK }
    private var titles: List<RectF> = emptyList()
    private val line = RectF()
    private var position = 0
    private var offset = 0f

    fun setColors(vararg colors: Int) {
        // Only the first color is used; the library's indicator picks colors by position and
        // blends neighbours as the pager scrolls.
        if (colors.isNotEmpty()) paint.color = colors[0]
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (titles.isEmpty()) return
        val current = titles[position.coerceIn(0, titles.size - 1)]
        val next = titles[(position + 1).coerceIn(0, titles.size - 1)]
        val left = current.left + (next.left - current.left) * offset
        val right = current.right + (next.right - current.right) * offset
        line.set(left, height - yOffset - lineHeight, right, height - yOffset)
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        this.position = position
        offset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        this.position = position
        offset = 0f
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPositionDataProvide(titleBounds: List<RectF>) {
        titles = titleBounds
        invalidate()
    }
}
