package com.briverex.itime.ui.fragment

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.activityViewModels
import com.briverex.itime.R
import com.briverex.itime.bean.TimeSpan
import com.briverex.itime.ui.focus.FocusViewModel
import org.joda.time.Duration
import org.joda.time.LocalDate

/**
 * 本月专注日历：每天一格，专注越久颜色越深
 */
class FocusCalendarFragment : BaseFragment() {

    companion object {
        fun newInstance(momentId: Long): FocusCalendarFragment {
            return FocusCalendarFragment().apply {
                arguments = Bundle().apply { putLong("id", momentId) }
            }
        }
    }

    private val viewModel: FocusViewModel by activityViewModels()
    private lateinit var title: TextView
    private lateinit var grid: GridLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        title = TextView(requireContext()).apply { gravity = Gravity.CENTER }
        grid = GridLayout(requireContext()).apply { columnCount = 7 }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(title, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            addView(grid, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val momentId = requireArguments().getLong("id", -1)
        viewModel.getTimeSpansLiveData(momentId).observe(viewLifecycleOwner) { render(it) }
    }

    private fun render(spans: List<TimeSpan>) {
        val today = LocalDate.now()
        val first = today.withDayOfMonth(1)
        val days = first.dayOfMonth().maximumValue
        title.text = first.toString("yyyy-MM")
        val minutes = IntArray(days + 1)
        spans.forEach { span ->
            val start = span.startAt ?: return@forEach
            val date = start.toLocalDate()
            if (date.year == first.year && date.monthOfYear == first.monthOfYear) {
                val duration = span.duration ?: Duration(start, span.finishAt ?: start)
                minutes[date.dayOfMonth] += duration.standardMinutes.toInt()
            }
        }
        val max = minutes.maxOrNull()?.takeIf { it > 0 } ?: 1
        val color = ContextCompat.getColor(requireContext(), R.color.bg_focus_pomo)
        val cell = (36 * resources.displayMetrics.density).toInt()
        grid.removeAllViews()
        // Empty cells before the 1st, Monday first.
        repeat(first.dayOfWeek - 1) {
            grid.addView(View(requireContext()), GridLayout.LayoutParams().apply {
                width = cell
                height = cell
            })
        }
        for (day in 1..days) {
            val text = TextView(requireContext())
            text.text = day.toString()
            text.gravity = Gravity.CENTER
            if (minutes[day] > 0) {
                text.background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(ColorUtils.setAlphaComponent(color, 64 + 191 * minutes[day] / max))
                }
            }
            grid.addView(text, GridLayout.LayoutParams().apply {
                width = cell
                height = cell
            })
        }
    }
}
