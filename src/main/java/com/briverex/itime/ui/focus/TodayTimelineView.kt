package com.briverex.itime.ui.focus

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.briverex.itime.R
import com.briverex.itime.bean.TimeSpan
import com.briverex.itime.ui.bitmap.TodayFocusBitmap
import org.joda.time.Interval

/**
 * 今天的专注时间轴：全天为一条横线，专注过的时段高亮，竖线标出此刻
 */
class TodayTimelineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var intervals: List<Interval> = emptyList()
    private val color = ContextCompat.getColor(context, R.color.bg_focus_pomo)

    fun setData(timeSpans: List<TimeSpan>) {
        intervals = timeSpans.filter { it.startAt != null && it.finishAt != null && !it.finishAt.isBefore(it.startAt) }
            .map { Interval(it.startAt, it.finishAt) }
        invalidate()
    }

    /**
     * Redraws, so the mark of the present moves on.
     */
    fun refresh() {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (width <= 0 || height <= 0) return
        val bitmap = TodayFocusBitmap(width, height, intervals)
        bitmap.color = color
        bitmap.setRadius(height / 2f)
        canvas.drawBitmap(bitmap.render(), 0f, 0f, null)
    }
}
