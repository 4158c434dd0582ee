package com.briverex.itime.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.p0_2

/**
 * Logs every broadcast it receives; only minute ticks get the extra call.
 */
class TimeTickReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent) {
        p0_2.s(intent.action)
        p0_2.l(intent.action)


        // Only ACTION_TIME_TICK, sent by the system each minute, gets this extra call.
        if (Intent.ACTION_TIME_TICK == intent.action) {
            p0_2.s("${org.joda.time.c.i1()}:ACTION_TIME_TICK")
        }
    }
}
