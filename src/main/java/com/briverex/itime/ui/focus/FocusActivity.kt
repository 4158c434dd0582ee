/*
 * Shows the detail screen for one moment, picked by the "id" extra, and closes itself when that id
 * is absent or the observed moment list comes back empty. onCreate must read the id first, because
 * the repository lookup, the calendar fragment, every view model observer and the chart pages are
 * all keyed by it. Live data from FocusViewModel feeds the moment binding, a refresh of its time
 * spans, and today's summary and timeline. A clipped title strip and a line indicator sit over a
 * three-page chart pager. MotionLayout progress decides the status bar style, and the buttons open
 * the clock, add, calendar and history screens.
 */
package com.briverex.itime.ui.focus

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.R
import com.briverex.itime.activity.AddActivity
import com.briverex.itime.activity.BaseActivity
import com.briverex.itime.bean.Moment
import com.briverex.itime.databinding.ActivityFocusBinding
import com.briverex.itime.ui.fragment.FocusCalendarFragment
import com.briverex.itime.util.GuideHelper
import com.briverex.itime.util.ext.dp2Px
import com.briverex.itime.util.ext.formatDuration
import com.briverex.itime.util.ext.isDarkMode
import com.briverex.itime.util.ext.totalDuration
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import repository.MomentRepository

class FocusActivity : BaseActivity() {

    /**
     * Set to -1 when nothing is known; onCreate treats -1 as no moment and finishes before
     * anything else reads it.
     */
    private var momentId: Long = -1

    private lateinit var binding: ActivityFocusBinding

    /**
     * Supplies one title per entry of the array, so the title strip's length follows this
     * resource.
     */
    private val titleDataList by lazy { resources.getStringArray(R.array.statistics_chart_type) }

    private val viewModel: FocusViewModel by viewModels()

    /**
     * Starts as an empty Moment and is replaced by the repository result once the id is known.
     */
    private var moment: Moment = Moment()

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityFocusBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.viewModel = viewModel

        // Both a missing extras bundle and a missing "id" key give -1.
        momentId = intent.extras?.getLong("id", -1) ?: -1
        if (momentId == -1L) {
            finish()
            return
        }
        // Fills the binding at once, before the first live data emission arrives.
        moment = MomentRepository.getMomentById(momentId)!!
        binding.moment = moment

        val calendarFragment = FocusCalendarFragment.newInstance(momentId)
        replaceFragment(calendarFragment, binding.calendarContainer.id)

        // Only the first row of each emitted list is used. An empty or null list means the moment
        // no longer exists, so the screen closes.
        viewModel.getMomentLiveData(momentId).observe(this) {
            if (it.isNullOrEmpty()) {
                finish()
            } else {
                val data = it[0]
                viewModel.updateMoment(data)
                binding.moment = data
            }
        }

        // The emitted value is ignored, and any change to the spans makes the view model reload
        // them for this moment.
        viewModel.getTimeSpansLiveData(momentId).observe(this) {
            viewModel.refreshTimeSpans(momentId)
        }

        binding.btnStart.setOnClickListener(this::onStartClick)
        binding.btnBack.setOnClickListener(this::onBackClick)
        binding.btnCalendar.setOnClickListener(this::onCalendarClick)
        binding.btnAdd.setOnClickListener(this::onAddClick)
        binding.btnHistory.root.setOnClickListener(this::onHistoryClick)

        viewModel.getTodayTimeSpansLiveData().observe(this) {
            // The same list gives both the formatted total and the count (it.size) for the summary
            // string and is then drawn on the timeline.
            val sum = it.totalDuration()
            binding.tvTodaySummary.text = getString(
                R.string.time_usage_today_summary,
                sum.formatDuration(),
                it.size
            )
            binding.todayTimeline.setData(it)
        }

        val chartAdapter = ChartAdapter(this, momentId)
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the titles across the strip's width.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // Follows the title array, while ChartAdapter fixes the page count at 3 on its own.
            override fun getCount(): Int {
                return titleDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val clipPagerTitleView = ClipPagerTitleView(context)
                clipPagerTitleView.text = titleDataList[index]
                clipPagerTitleView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.black_space_shuttle
                    )
                )
                clipPagerTitleView.clipColor = Color.WHITE
                // Pages change only here and through bindIndicator, because swiping on the pager
                // is turned off below.
                clipPagerTitleView.setOnClickListener { binding.chartPager.currentItem = index }
                return clipPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                val lineDP = 28.dp2Px
                val stroke = UIUtil.dip2px(context, 1.0).toFloat()
                // The pill is drawn one stroke short of the line height at the top and bottom. If
                // both conversions use a density of 2, lineDP is 56 and stroke is 2, which gives a
                // height of 52, a radius of 26 for fully round ends and a 2 px y offset.
                val indicatorHeight = lineDP - 2 * stroke
                indicator.lineHeight = indicatorHeight
                indicator.roundRadius = indicatorHeight / 2
                indicator.yOffset = stroke
                indicator.setColors(Color.parseColor("#FFC455"))
                return indicator
            }
        }

        binding.magicIndicator.navigator = commonNavigator
        binding.chartPager.adapter = chartAdapter
        // Switching charts is left to title clicks, so no swipe can move the pager.
        binding.chartPager.isUserInputEnabled = false
        bindIndicator(binding.magicIndicator, binding.chartPager)

        binding.motionLayout.addTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionStarted(layout: MotionLayout?, startId: Int, endId: Int) {}
            override fun onTransitionChange(layout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
                LogUtils.e("onTransitionChange", progress, endId)
                // The flag passed to BarUtils.setStatusBarLightMode flips at the midpoint of the transition. Below 0.5 it
                // is always false. From 0.5 up it is the inverse of dark mode.
                if (progress < 0.5f) {
                    BarUtils.setStatusBarLightMode(this@FocusActivity, false)
                } else {
                    BarUtils.setStatusBarLightMode(this@FocusActivity, !this@FocusActivity.isDarkMode)
                }
            }

            override fun onTransitionCompleted(layout: MotionLayout?, currentId: Int) {}
            override fun onTransitionTrigger(layout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {}
        })

        // Points the guide at the history button, keyed by the given id string.
        GuideHelper.show(
            this,
            mutableListOf(GuideHelper.GuideItem("eudu2seeV6Sh3", binding.btnHistory.root))
        )
    }

    /**
     * Only one moment's clock can be running. If it belongs to another moment, a dialog names that
     * moment and offers to open its clock, and this moment's clock does not start. If the clock is
     * idle or already running for this moment, the clock screen opens for this id.
     */
    private fun onStartClick(v: View) {
        if (ClockWork.getInstance().isStarted()) {
            val otherMomentId = ClockWork.getInstance().momentId
            if (otherMomentId != momentId) {
                val other = MomentRepository.getMomentById(otherMomentId)!!
                AlertDialog.Builder(this)
                    .setMessage(getString(R.string.time_usage_is_running, other.name))
                    .setPositiveButton(R.string.view) { _, _ -> onRunningDialogViewClick(otherMomentId) }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
                return
            }
        }
        val intent = Intent(this, FocusClockActivity::class.java)
        intent.putExtra("id", momentId)
        startActivity(intent)
    }

    /**
     * Opens the clock screen for the running moment, not for the one shown here.
     */
    private fun onRunningDialogViewClick(otherMomentId: Long) {
        val intent = Intent(this, FocusClockActivity::class.java)
        intent.putExtra("id", otherMomentId)
        startActivity(intent)
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onCalendarClick(v: View) {
        // Waits until the lifecycle is at least STARTED before showing the calendar.
        lifecycleScope.launchWhenStarted { showCalendar() }
    }

    private fun onAddClick(v: View) {
        val intent = Intent(this, AddActivity::class.java)
        intent.putExtra("id", momentId)
        startActivity(intent)
    }

    private fun onHistoryClick(v: View) {
        // Waits until the lifecycle is at least STARTED, in the same way as onCalendarClick.
        lifecycleScope.launchWhenStarted { showHistory() }
    }

    /**
     * ViewPager2 does not feed MagicIndicator by itself, so each scroll, selection and
     * scroll-state callback is passed through unchanged to keep the indicator in step with the
     * current page.
     */
    fun bindIndicator(magicIndicator: MagicIndicator, viewPager: ViewPager2) {
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                magicIndicator.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                magicIndicator.onPageScrollStateChanged(state)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Redraws the timeline each time the screen comes back to the front, for example on return
        // from the clock screen.
        binding.todayTimeline.refresh()
    }

    /**
     * Builds each chart fragment on demand. The page position is passed as the chart index
     * together with the moment id.
     */
    private class ChartAdapter(activity: FragmentActivity, val momentId: Long) :
        FragmentStateAdapter(activity) {

        override fun getItemCount() = 3

        override fun createFragment(position: Int): Fragment {
            return ChartFragment.newInstance(momentId, position)
        }
    }

    companion object {

        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen. Assigning flags
         * replaces any flags already set on the intent.
         */
        fun start(context: Context, momentId: Long) {
            val intent = Intent(context, FocusActivity::class.java)
            intent.putExtra("id", momentId)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
