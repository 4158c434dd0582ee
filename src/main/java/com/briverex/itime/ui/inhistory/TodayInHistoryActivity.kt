/*
 * Fills two text views once in onCreate: today's date in the R.string.format_date pattern, and the
 * moments one per line as name and target date, or a fixed message when there are none.
 */
package com.briverex.itime.ui.inhistory

import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.briverex.itime.R
import com.briverex.itime.activity.BaseActivity
import java.util.Date
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 每日提醒通知打开的页面：今天的日期和最近一周的时刻。
 */
class TodayInHistoryActivity : BaseActivity() {

    private val viewModel: TodayInHistoryViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_today_in_history)
        val date = TimeUtils.getSafeDateFormat(getString(R.string.format_date)).format(Date())
        findViewById<TextView>(R.id.tv_today)!!.text = getString(R.string.today_is, date)
        // Lazy in the view model, so the list is queried once and reused after rotation.
        val moments = viewModel.moments
        findViewById<TextView>(R.id.tv_moments)!!.text = if (moments.isEmpty()) {
            getString(R.string.no_moments_this_week)
        } else {
            moments.joinToString("\n") { "${it.name}  ${it.targetDate}" }
        }
    }
}
