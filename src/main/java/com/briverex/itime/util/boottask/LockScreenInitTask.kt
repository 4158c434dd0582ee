/*
 * Startup task that starts the lock-screen service only when the user has enabled it in shared
 * preferences; the setting defaults to off.
 */
package com.briverex.itime.util.boottask

import com.briverex.itime.SharedPrefDelegate
import com.briverex.itime.ui.lockscreen.LockScreenService
import startup.StartupTask

class LockScreenInitTask : StartupTask() {
    override fun run() {
        val lockScreenEnabled by SharedPrefDelegate("4oBjx2A9", false)
        if (lockScreenEnabled) {
            LockScreenService.start(context)
        }
    }
}
