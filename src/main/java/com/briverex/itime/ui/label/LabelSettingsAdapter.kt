/*
 * Holds no state; the companion makes a new Label on each call, named from a string resource
 * through the application context and given a fixed id.
 */
package com.briverex.itime.ui.label

import com.blankj.utilcode.util.Utils
import com.briverex.itime.R
import com.briverex.itime.bean.Label

/**
 * 标签设置里的内置标签：0 为全部，负数 id 为按日子类型筛选的标签
 */
class LabelSettingsAdapter {

    companion object {
        /**
         * Nothing is cached: every call looks the name up again.
         */
        private fun builtIn(id: Long, name: Int): Label =
            Label(Utils.getApp().getString(name), id)

        fun all(): Label = builtIn(0L, R.string.all)

        fun countdown(): Label = builtIn(-1L, R.string.countdown)

        fun counting(): Label = builtIn(-2L, R.string.counting)

        fun birthday(): Label = builtIn(-3L, R.string.birthday)

        fun memorialDay(): Label = builtIn(-4L, R.string.memorial_day)

        fun timeProgress(): Label = builtIn(-5L, R.string.time_progress)

        fun timeUsage(): Label = builtIn(-6L, R.string.time_usage)
    }
}
