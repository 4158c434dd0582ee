/*
 * Single entry point that asks LockScreenService to start or stop according to the saved setting.
 */
package com.briverex.itime.util

import android.content.Context
import com.briverex.itime.ui.lockscreen.LockScreenService

/**
 * 锁屏功能的初始化。
 */
object LockScreenHelper {

    /**
     * Brings the lock screen service in line with the setting: running while it is on, stopped
     * while it is off.
     */
    fun init(context: Context) {
        LockScreenService.updateState(context)
    }
}
