/*
 * Refreshes home-screen widgets at most once a day per preference key, comparing today's
 * start-of-day millis with the stored value; the default 0 means the first call always refreshes.
 */
package com.briverex.itime.util

import android.app.Activity
import android.view.View
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.briverex.itime.widget.WidgetTools
import org.joda.time.LocalDate

/**
 * 回到设置页时刷新桌面小组件。
 */
object WidgetRefresher {

    /**
     * key：记录上次刷新日期的偏好键；view：在它完成布局后再刷新，不拖慢页面显示。
     */
    class Target(val key: String, val view: View)

    /**
     * 每天最多刷新一次：清掉已不在桌面上的记录并重绘其余小组件。
     */
    fun refresh(activity: Activity, target: Target) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        val today = LocalDate.now().toDateTimeAtStartOfDay().millis
        if (preferences.getLong(target.key, 0L) == today) return
        /**
         * Saved before posting, so a repeat call today returns early even while the posted refresh
         * is still pending.
         */
        preferences.edit { putLong(target.key, today) }
        val context = activity.applicationContext
        target.view.post {
            WidgetTools.removeInvalidWidgets(context)
            WidgetTools.updateAllWidget(context)
        }
    }
}
