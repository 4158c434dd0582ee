/*
 * Startup task, run on the main thread, that sets the app-wide AppConstants.DEFAULT_COLOR from the
 * current night-mode state, picking the space-shuttle _2 shade at night and the plain one by day.
 */
package com.briverex.itime.util.boottask

import androidx.core.content.ContextCompat
import com.briverex.itime.R
import com.briverex.itime.util.ext.isNightMode
import app.constants.AppConstants
import startup.StartupTask

class ThemeColorInitTask : StartupTask() {
    override fun runOnMainThread(): Boolean {
        return true
    }

    override fun run() {
        if (context.isNightMode) {
            AppConstants.DEFAULT_COLOR = ContextCompat.getColor(context, R.color.black_space_shuttle_2)
        } else {
            AppConstants.DEFAULT_COLOR = ContextCompat.getColor(context, R.color.black_space_shuttle)
        }
    }
}
