package com.briverex.itime.ui.focus

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.briverex.itime.R
import com.briverex.itime.bean.TimeSpan
import org.joda.time.Duration
import org.joda.time.LocalDate

/**
 * 专注统计图：index 0 为最近 7 天、1 为最近 30 天（按天），2 为最近 12 个月（按月）的专注分钟数
 */
class ChartFragment : Fragment() {

    companion object {
        fun newInstance(momentId: Long, index: Int): ChartFragment {
            return ChartFragment().apply {
                arguments = Bundle().apply {
                    putLong("id", momentId)
                    putInt("index", index)
                }
            }
        }
    }

    private val viewModel: FocusViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return BarChartView(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val momentId = requireArguments().getLong("id", -1)
        val index = requireArguments().getInt("index", 0)
        viewModel.getTimeSpansLiveData(momentId).observe(viewLifecycleOwner) {
            (view as BarChartView).setValues(minutesPerBucket(it, index))
        }
    }

    /**
     * Focus minutes in each day (or month) of the chart, oldest first; a span counts toward the
     * day it started on.
     */
    private fun minutesPerBucket(spans: List<TimeSpan>, index: Int): List<Float> {
        val today = LocalDate.now()
        val byDay = index != 2
        val count = when (index) {
            0 -> 7
            1 -> 30
            else -> 12
        }
        val values = FloatArray(count)
        spans.forEach { span ->
            val start = span.startAt ?: return@forEach
            val minutes = (span.duration ?: Duration(start, span.finishAt ?: start)).standardSeconds / 60f
            val date = start.toLocalDate()
            val bucket = if (byDay) {
                count - 1 - org.joda.time.Days.daysBetween(date, today).days
            } else {
                count - 1 - ((today.year - date.year) * 12 + today.monthOfYear - date.monthOfYear)
            }
            if (bucket in 0 until count) values[bucket] += minutes
        }
        return values.toList()
    }

    private class BarChartView(context: Context) : View(context) {
        private var values: List<Float> = emptyList()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.bg_focus_pomo)
        }
        private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.button_secondary)
        }
        private val bar = RectF()

        fun setValues(values: List<Float>) {
            this.values = values
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            if (values.isEmpty()) return
            val max = values.maxOrNull()?.takeIf { it > 0f } ?: 1f
            val slot = width / values.size.toFloat()
            val barWidth = slot * 0.6f
            val radius = barWidth / 2
            values.forEachIndexed { i, value ->
                val left = i * slot + (slot - barWidth) / 2
                bar.set(left, 0f, left + barWidth, height.toFloat())
                canvas.drawRoundRect(bar, radius, radius, track)
                bar.top = height - height * value / max
                if (value > 0f) canvas.drawRoundRect(bar, radius, radius, paint)
            }
        }
    }
}
