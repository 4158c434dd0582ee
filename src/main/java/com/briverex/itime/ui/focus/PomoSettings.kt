package com.briverex.itime.ui.focus

import com.briverex.itime.PrefDelegate
import org.joda.time.Duration

/**
 * 番茄钟设置：专注与短休息的分钟数，以及休息后是否自动开始下一个番茄
 */
class PomoSettings(
    var pomoMinutes: Int = 25,
    var shortBreakMinutes: Int = 5,
    var autoNext: Boolean = false
) {
    fun newPomo(): Duration = Duration.standardMinutes(pomoMinutes.toLong())

    fun newShortBreak(): Duration = Duration.standardMinutes(shortBreakMinutes.toLong())

    fun isAutoNext(): Boolean = autoNext

    companion object {
        /**
         * The saved settings, or the defaults before any were saved.
         */
        fun getInstance(): PomoSettings {
            val settings by PrefDelegate("eHaew9EoPhee4", PomoSettings::class.java, PomoSettings())
            return settings
        }
    }
}
