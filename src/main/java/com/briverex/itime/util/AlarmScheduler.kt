/*
 * Schedules and cancels AlarmManager broadcasts along two separate routes. createPendingIntent,
 * cancelAlarm and setAlarm target AlarmReceiver with the ACTION_ALARM action and a request code
 * taken from the id. scheduleAlarm targets TimeTickReceiver and picks one AlarmManager call from
 * its flags. setAlarm also records each alarm as JSON in the "app_alarm" preferences, keyed by the
 * id.
 */
package com.briverex.itime.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.AlarmManagerCompat

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.JsonObject
import com.briverex.itime.service.AlarmReceiver
import com.briverex.itime.service.TimeTickReceiver

object AlarmScheduler {

    /**
     * Builds the broadcast PendingIntent that setAlarm and cancelAlarm share. The request code is
     * id.toInt(), which keeps only the low 32 bits of the Long, so ids that are equal in those
     * bits share one request code.
     */
    private fun createPendingIntent(context: Context, id: Long, time: Long, extra: String): PendingIntent {
        val intent = Intent(context, AlarmReceiver::class.java).apply {
            action = "com.briverex.itime.ACTION_ALARM"
            putExtra("id", id)
            putExtra("time", time)
            putExtra("extra", extra)
        }
        return PendingIntent.getBroadcast(
            context,
            id.toInt(),
            intent,
            NotificationFlagUtils.pendingIntentFlags()
        )
    }


    private fun getAlarmManager(context: Context): AlarmManager {
        return context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    /**
     * PendingIntent matching ignores extras. So time and extra only fill extras here, and the
     * alarm that gets cancelled is chosen by the id alone.
     */
    fun cancelAlarm(context: Context, id: Long, time: Long, extra: String) {
        val pendingIntent = createPendingIntent(context, id, time, extra)
        getAlarmManager(context).cancel(pendingIntent)
    }

    /**
     * Picks the AlarmManager call from the flags in priority order: alarmClock first, then exact,
     * then inexact. Inside the exact and inexact branches, isRepeating wins over allowWhileIdle.
     * For example, alarmClock=false, exact=true, isRepeating=false and allowWhileIdle=true lead to
     * setExactAndAllowWhileIdle at startMillis. intervalMillis is read only by the two repeating
     * calls, and payload reaches the receiver as callbackHandle.
     */
    fun scheduleAlarm(
        context: Context,
        id: Int,
        alarmClock: Boolean,
        allowWhileIdle: Boolean,
        isRepeating: Boolean,
        exact: Boolean,
        wakeup: Boolean,
        startMillis: Long,
        intervalMillis: Long,
        payload: Long,
    ) {
        // The component and action differ from createPendingIntent. So this PendingIntent never
        // matches one from setAlarm, even when the request codes are equal.
        val intent = Intent(context, TimeTickReceiver::class.java).apply {
            action = "scheduleAlarm"
            putExtra("id", id)
            putExtra("callbackHandle", payload)
        }
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            id,
            intent,
            NotificationFlagUtils.pendingIntentFlags(),
        )
        // RTC_WAKEUP wakes the device when the alarm fires. RTC is delivered only once the device
        // is next awake. The alarmClock branch ignores this value.
        val alarmType = if (!wakeup) AlarmManager.RTC else AlarmManager.RTC_WAKEUP
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (alarmClock) {
            // From Android 12, exact and alarm-clock alarms need the SCHEDULE_EXACT_ALARM
            // permission. When it is revoked, the request is only logged and nothing is scheduled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !manager.canScheduleExactAlarms()) {
                LogUtils.d("Can`t schedule exact alarm due to revoked SCHEDULE_EXACT_ALARM permission")
            } else {
                LogUtils.d(startMillis.toString())
                // The same PendingIntent serves as both the show intent and the operation.
                AlarmManagerCompat.setAlarmClock(manager, startMillis, pendingIntent, pendingIntent)
            }
        } else if (exact) {
            LogUtils.d("exact")
            if (isRepeating) {
                manager.setRepeating(alarmType, startMillis, intervalMillis, pendingIntent)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !manager.canScheduleExactAlarms()) {
                LogUtils.d("Can`t schedule exact alarm due to revoked SCHEDULE_EXACT_ALARM permission")
            } else {
                if (allowWhileIdle) {
                    LogUtils.d("allowWhileIdle")
                    AlarmManagerCompat.setExactAndAllowWhileIdle(
                        manager,
                        alarmType,
                        startMillis,
                        pendingIntent
                    )
                } else {
                    AlarmManagerCompat.setExact(
                        manager,
                        alarmType,
                        startMillis,
                        pendingIntent
                    )
                }
            }
        } else {
            if (isRepeating) {
                manager.setInexactRepeating(alarmType, startMillis, intervalMillis, pendingIntent)
            } else {
                if (allowWhileIdle) {
                    AlarmManagerCompat.setAndAllowWhileIdle(
                        manager,
                        alarmType,
                        startMillis,
                        pendingIntent
                    )
                } else {
                    manager.set(alarmType, startMillis, pendingIntent)
                }
            }
        }
    }

    /**
     * Schedules an exact wake-up alarm at the absolute epoch time in milliseconds, then stores it.
     * On Android 12 and later without exact-alarm permission, it returns before both steps, so
     * nothing is scheduled or stored.
     */
    fun setAlarm(id: Long, time: Long, extra: String) {
        val context = Utils.getApp()
        val alarmManager = getAlarmManager(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            LogUtils.d("没有权限")
            return
        }
        val pendingIntent = createPendingIntent(context, id, time, extra)
        // 设置精确闹钟
        AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager,
            AlarmManager.RTC_WAKEUP,
            time,
            pendingIntent
        )

        // 持久化保存闹钟数据
        val prefs = context.getSharedPreferences("app_alarm", Context.MODE_PRIVATE)
        val json = JsonObject().apply {
            addProperty("id", id)
            addProperty("alarmTime", time)
            addProperty("extra", extra)
        }
        // Keyed by the id, so setting the same id again overwrites the stored JSON. apply() writes
        // to disk asynchronously.
        prefs.edit().putString(id.toString(), json.toString()).apply()
    }


}
