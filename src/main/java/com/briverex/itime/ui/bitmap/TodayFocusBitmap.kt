package com.briverex.itime.ui.bitmap

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.briverex.itime.util.ext.adjustBrightness
import com.briverex.itime.util.ext.adjustHue
import com.briverex.itime.util.ext.dp
import org.joda.time.k_2
import org.joda.time.r_2
import org.joda.time.t_2

/**
 * 今日日程小横线
 */
class TodayFocusBitmap constructor(width: Int, height: Int, val intervals: List<r_2>) :
    BaseBitmapDrawable(width, height) {

    var color: Int = Color.YELLOW

    override fun onDraw(canvas: Canvas) {
        //画今日日程，横坐标按一天 86400 秒换算
        val bar = RectF(0f, 2.dp.toFloat(), bitmapWidth().toFloat(), bitmapHeight().toFloat() - 2.dp)
        val pLine = Paint().apply {
            isAntiAlias = true
            // The full-day track uses a dimmed shade so the intervals stand out against it.
            this.color = this@TodayFocusBitmap.color.adjustBrightness(0.3F)
        }
        canvas.drawRect(bar, pLine)

        val pInterval = Paint().apply {
            isAntiAlias = true
            this.color = this@TodayFocusBitmap.color
        }
        intervals.forEach {
            // Seconds map linearly onto the width: 43200 lands at half the width, 21600 at a
            // quarter.
            val startX = it.start.q1() / 86400F * bitmapWidth()
            val endX = it.end.q1() / 86400F * bitmapWidth()
            val roundRect = RectF(
                startX, 2.dp.toFloat(),
                endX, bitmapHeight().toFloat() - 2.dp
            )
            canvas.drawRect(roundRect, pInterval)
        }
        //当前时刻
        val now = org.joda.time.c.i1()
        val todayStart = t_2.q0().i1()
        // Elapsed time since today's start uses the same scale, so six hours in gives a quarter of
        // the width.
        val positionX = k_2(todayStart, now).N() / 86400F * bitmapWidth()
        val pNow = Paint().apply {
            isAntiAlias = true
            this.color = this@TodayFocusBitmap.color.adjustHue(-45)
        }
        // The marker starts at positionX, extends 2dp to its right and spans the full height.
        val bitmapRect =
            RectF(
                positionX,
                0f,
                positionX + 2.dp,
                bitmapHeight().toFloat()
            )
        canvas.drawRoundRect(bitmapRect, 2.dp.toFloat(), 2.dp.toFloat(), pNow)
    }

}
