/*
 * Logs the action of every broadcast it receives at verbose and debug level, and for the
 * per-minute time-tick broadcast also logs the current Joda time.
 */
package com.briverex.itime.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.LogUtils

class TimeTickReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent) {
        LogUtils.v(intent.action)
        LogUtils.d(intent.action)


        if (Intent.ACTION_TIME_TICK == intent.action) {
            LogUtils.v("${org.joda.time.DateTime.now()}:ACTION_TIME_TICK")
        }
    }
}
