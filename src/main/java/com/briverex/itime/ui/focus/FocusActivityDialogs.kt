package com.briverex.itime.ui.focus

import android.widget.CalendarView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briverex.itime.R
import com.briverex.itime.bean.TimeSpan
import com.briverex.itime.ui.focus.history.FocusHistoryAdapter
import com.briverex.itime.util.ext.formatDuration
import com.briverex.itime.util.ext.totalDuration
import org.joda.time.LocalDate
import repository.TimeSpanRepository

/**
 * A calendar of this moment's focus: picking a day shows the time focused on it.
 */
internal fun FocusActivity.showCalendar() {
    val momentId = intent.getLongExtra("id", -1)
    val spans = TimeSpanRepository.findByMomentId(momentId)
    val padding = (16 * resources.displayMetrics.density).toInt()
    val summary = TextView(this).apply { setPadding(padding, 0, padding, padding) }
    fun showDay(day: LocalDate) {
        val ofDay = spans.filter { it.startAt?.toLocalDate() == day }
        summary.text = getString(R.string.focus_on_day, day.toString(), ofDay.totalDuration().formatDuration())
    }
    val calendar = CalendarView(this)
    calendar.setOnDateChangeListener { _, year, month, dayOfMonth ->
        showDay(LocalDate(year, month + 1, dayOfMonth))
    }
    showDay(LocalDate.now())
    val content = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        addView(calendar)
        addView(summary)
    }
    AlertDialog.Builder(this)
        .setView(content)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}

/**
 * This moment's focus records, newest first; a record can be deleted.
 */
internal fun FocusActivity.showHistory() {
    val momentId = intent.getLongExtra("id", -1)
    val adapter = FocusHistoryAdapter()
    adapter.setList(TimeSpanRepository.findByMomentId(momentId).sortedByDescending { it.startAt })
    adapter.setOnItemChildClickListener { _, _, position ->
        val span: TimeSpan = adapter.getItem(position)
        TimeSpanRepository.delete(span)
        adapter.removeAt(position)
    }
    val list = RecyclerView(this).apply {
        layoutManager = LinearLayoutManager(this@showHistory)
        this.adapter = adapter
    }
    AlertDialog.Builder(this)
        .setTitle(R.string.focus_history)
        .setView(list)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}
