/*
 * Draws the 4x3 list widget into RemoteViews. It shows the widget's label, or the repository's
 * normal moments when there is no label, and keeps only the enabled moments. It orders them by the
 * current sort mode and adds at most six item rows. The sort mode is a single preference shared by
 * all list widgets. updateSort flips it and redraws every list widget through LargeWidgetProvider.
 * Tapping the sort text sends ACTION_LIST_WIDGET_SORT_CLICK to AppService.
 */
package com.briverex.itime.widget.large

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import com.briverex.itime.R
import com.briverex.itime.SharedPrefDelegate
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.service.AppService
import com.briverex.itime.util.CountdownCalculator
import com.briverex.itime.util.LabelUtils
import com.briverex.itime.util.MyUtils
import com.briverex.itime.util.ext.formatDate
import com.briverex.itime.util.ext.setTextColors
import com.briverex.itime.util.ext.setWidgetBackground
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetLayoutStyleConfig
import java.lang.ref.WeakReference
import repository.LabelRepository
import repository.MomentRepository

/**
 * 4x3 列表：标签下的事件（最多 MAX_ITEMS 个），按列表顺序或按剩余天数排序，点排序按钮切换。
 */
class ListWidgetHolder(context: Context) : BaseWidgetHolder(context) {

    companion object {
        private const val MAX_ITEMS = 6

        /**
         * Held weakly, so getInstance reuses the holder while something else keeps it alive, and
         * builds a new one after it has been collected.
         */
        private var instance: WeakReference<ListWidgetHolder>? = null

        fun getInstance(context: Context): ListWidgetHolder {
            instance?.get()?.let { return it }
            return ListWidgetHolder(context).also { instance = WeakReference(it) }
        }
    }

    /** true：按剩余天数排序；false：按列表顺序 */
    private var sortByDays: Boolean by SharedPrefDelegate("list_widget_sort_by_days", false)

    /**
     * label is on and momentSelect is off, so the widget's content comes from a label rather than
     * from picked moments.
     */
    override fun getConfig(): WidgetLayoutStyleConfig = WidgetLayoutStyleConfig(
        previewImage = R.drawable.preview_widget_large_list,
        name = context.getString(R.string.widget_list),
        layoutStyle = 0,
        background = true,
        bgSupport = WidgetLayoutStyleConfig.BG_ALL_SUPPORT,
        textColor = true,
        cornerRadius = true,
        bgAlpha = true,
        bgBlur = true,
        label = true,
        momentSelect = false
    )

    override fun getType(): WidgetType = WidgetType.T4x3

    /**
     * 切换排序方式并重绘所有列表小组件。
     */
    fun updateSort() {
        // The flag is flipped before the redraw, so every buildRemoteView call made by updateAll
        // reads the new mode.
        sortByDays = !sortByDays
        LargeWidgetProvider.updateAll(context)
    }

    override fun buildRemoteView(widget: Widget): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_4x3_list)
        widget.setWidgetBackground(views, R.id.bg)

        val labelId = widget.labelId
        // An id below 1 counts as no label, and the default label's name is shown instead.
        val label = if (labelId == null || labelId < 1) null else LabelRepository.getById(labelId)
        views.setTextViewText(R.id.tv_label, label?.name ?: LabelUtils.defaultLabel().name)
        views.setTextViewText(
            R.id.tv_sort,
            context.getString(if (sortByDays) R.string.sort_by_days else R.string.sort_by_position)
        )

        // With no label, all normal moments from the repository are used. They still go through
        // the enabled filter and the sort.
        val moments = moments(label?.enabledMoments ?: MomentRepository.getNormalMoments())
        // Removes any children the container already has, so only the rows added below are shown.
        views.removeAllViews(R.id.layout_list)
        // All enabled moments are sorted first, and only then are the first MAX_ITEMS taken. This
        // means the six rows are the top six in the chosen order.
        moments.take(MAX_ITEMS).forEach { moment ->
            val item = RemoteViews(context.packageName, R.layout.widget_4x3_list_item)
            item.setTextViewText(R.id.tv_title, moment.name)
            item.setTextViewText(R.id.tv_date, moment.formatDate())
            item.setTextViewText(
                R.id.tv_days,
                CountdownCalculator(context).setMoment(moment).setCompact(true).setShowSuffix(false).build()
            )
            item.setTextColors(listOf(R.id.tv_title, R.id.tv_date, R.id.tv_days), widget.textColor)
            views.addView(R.id.layout_list, item)
        }
        // The empty text depends on the whole filtered list, not only on the rows shown.
        views.setViewVisibility(R.id.tv_empty, if (moments.isEmpty()) View.VISIBLE else View.GONE)
        views.setTextColors(listOf(R.id.tv_label, R.id.tv_sort, R.id.tv_empty), widget.textColor)

        val sortIntent = Intent(context, AppService::class.java).apply {
            action = "ACTION_LIST_WIDGET_SORT_CLICK"
        }
        // Each widget passes its own id, narrowed to Int, to MyUtils.pendingIntent along with the
        // sort intent.
        views.setOnClickPendingIntent(R.id.tv_sort, MyUtils.pendingIntent(context, widget.id.toInt(), sortIntent))
        return views
    }

    private fun moments(list: List<Moment>): List<Moment> {
        // Disabled moments are dropped in both sort modes.
        val enabled = list.filter { it.isEnabled }
        return if (sortByDays) {
            // Past events have a negative day count. They are mapped to Int.MAX_VALUE so they sink
            // to the end. For example, days 5, -2 and 0 sort as 0, 5, then the past one. sortedBy
            // is stable, so ties keep their list order.
            enabled.sortedBy { CountdownCalculator(context).setMoment(it).getDays().let { days -> if (days < 0) Int.MAX_VALUE else days } }
        } else {
            enabled
        }
    }
}
