/*
 * Draws today's timeline. A dimmed bar spans the width, each interval is filled in color, and a
 * thin marker in a hue-shifted colour shows the current time.
 */
package com.briverex.itime.ui.bitmap

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.briverex.itime.util.ext.adjustBrightness
import com.briverex.itime.util.ext.adjustHue
import com.briverex.itime.util.ext.dp
import org.joda.time.DateTimeConstants
import org.joda.time.Duration
import org.joda.time.Interval
import org.joda.time.LocalDate

/**
 * 今日日程小横线
 */
class TodayFocusBitmap constructor(width: Int, height: Int, val intervals: List<Interval>) :
    BaseBitmapDrawable(width, height) {

    var color: Int = Color.YELLOW

    override fun onDraw(canvas: Canvas) {
        //画今日日程，横坐标按一天 86400 秒换算
        val bar = RectF(0f, 2.dp.toFloat(), bitmapWidth().toFloat(), bitmapHeight().toFloat() - 2.dp)
        val pLine = Paint().apply {
            isAntiAlias = true
            this.color = this@TodayFocusBitmap.color.adjustBrightness(0.3F)
        }
        canvas.drawRect(bar, pLine)

        val pInterval = Paint().apply {
            isAntiAlias = true
            this.color = this@TodayFocusBitmap.color
        }
        intervals.forEach {
            // Only the time of day counts. For example, 06:00 to 12:00 on a 300px bitmap gives
            // 21600/86400 × 300 = 75 and 43200/86400 × 300 = 150.
            val startX = it.start.secondOfDay / DateTimeConstants.SECONDS_PER_DAY.toFloat() * bitmapWidth()
            val endX = it.end.secondOfDay / DateTimeConstants.SECONDS_PER_DAY.toFloat() * bitmapWidth()
            val roundRect = RectF(
                startX, 2.dp.toFloat(),
                endX, bitmapHeight().toFloat() - 2.dp
            )
            canvas.drawRect(roundRect, pInterval)
        }
        //当前时刻
        val now = org.joda.time.DateTime.now()
        val todayStart = LocalDate.now().toDateTimeAtStartOfDay()
        // Counts the seconds since today's start. For example, 18:00 is 64800 seconds, which gives
        // 0.75 × width.
        val positionX = Duration(todayStart, now).standardSeconds / DateTimeConstants.SECONDS_PER_DAY.toFloat() * bitmapWidth()
        val pNow = Paint().apply {
            isAntiAlias = true
            this.color = this@TodayFocusBitmap.color.adjustHue(-45)
        }
        val bitmapRect =
            RectF(
                positionX,
                0f,
                positionX + 2.dp,
                bitmapHeight().toFloat()
            )
        // The marker is 2dp wide and starts at positionX, so it sits just to the right of the
        // exact time.
        canvas.drawRoundRect(bitmapRect, 2.dp.toFloat(), 2.dp.toFloat(), pNow)
    }

}
