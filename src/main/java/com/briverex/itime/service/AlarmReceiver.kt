/*
 * Reacts to an alarm broadcast that carries a long "id". It looks up the alarm and its target
 * moment, has NotificationHelper build a notification that AlarmNotificationCallback posts, then
 * rings and vibrates according to the ringer mode.
 */
package com.briverex.itime.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.RingtoneManager
import android.os.PowerManager

import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.util.NotificationHelper
import com.briverex.itime.util.BatteryOptimizationHelper
import com.briverex.itime.util.MyUtils
import repository.AlarmService
import repository.MomentRepository

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        LogUtils.d("OnReceive:${intent.action}")
        if (intent.hasExtra("id")) {
            val alarmId = intent.getLongExtra("id", -1)
            LogUtils.d("OnReceive:$alarmId")
            // -1 is the default from getLongExtra, so an id extra that is not stored as a long
            // ends handling here.
            if (alarmId != -1L) {
                AlarmService.getAlarm(alarmId)?.run {
                    // Since run is inline, this `return` leaves onReceive entirely. An alarm whose
                    // target moment no longer exists shows nothing.
                    val moment = MomentRepository.findMoment(this.moment.targetId) ?: return
                    LogUtils.d("OnReceive:${moment.name}")

                    //Show Notification
                    val helper = NotificationHelper
                    helper.show(moment, AlarmNotificationCallback(context, moment))

                    //Ring & Vibrate
                    try {
                        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        // 铃声
                        if (am.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                            val ring = RingtoneManager.getRingtone(context, helper.getRingtoneUri(context))
                            ring.play()
                        }
                        // 震动
                        if (am.ringerMode != AudioManager.RINGER_MODE_SILENT) {
                            // AppService handles this action by vibrating for 1000 ms.
                            MyUtils.startService(context, "ACTION_ALARM_VIBERATE")
                            val pm: PowerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                            if (!pm.isInteractive) {
                                // A wake lock is taken only when the screen is not interactive.
                                BatteryOptimizationHelper.acquireWakeLock(pm)
                            }
                        }
                    } catch (e: Exception) {
                        // A failure in ringing or vibrating is printed and swallowed, and the
                        // notification posted above stays.
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
