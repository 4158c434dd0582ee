/*
 * A foreground service whose job is to hold a receiver for screen-off broadcasts while it lives:
 * registered in onCreate, unregistered in onDestroy, tracked by a flag. updateState starts or
 * stops it to match a stored boolean, and START_STICKY asks the system to recreate it after its
 * process is killed.
 */
package com.briverex.itime.ui.lockscreen

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.briverex.itime.R
import com.briverex.itime.SharedPrefDelegate

/**
 * 锁屏服务：常驻前台，屏幕关闭时由 LockScreenReceiver 打开锁屏页面
 */
class LockScreenService : Service() {

    companion object {
        private const val CHANNEL_ID = "lock_screen"
        private const val NOTIFICATION_ID = 810

        fun start(context: Context) {
            // A service started this way must call startForeground soon after, which onCreate does
            // before anything else.
            ContextCompat.startForegroundService(context, Intent(context, LockScreenService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, LockScreenService::class.java))
        }

        /**
         * Runs the service while the lock screen setting is on, stops it otherwise.
         */
        fun updateState(context: Context) {
            val enabled by SharedPrefDelegate("4oBjx2A9", false)
            if (enabled) start(context) else stop(context)
        }
    }

    private val receiver = LockScreenReceiver()
    private var registered = false

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        startForeground(NOTIFICATION_ID, buildNotification())
        // Screen-off broadcasts reach only receivers registered at runtime, so this one cannot be
        // declared in the manifest; not exported, so other apps cannot deliver to it.
        ContextCompat.registerReceiver(
            this, receiver, IntentFilter(Intent.ACTION_SCREEN_OFF),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        registered = true
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; the
        // flag prevents a second unregister.
        if (registered) {
            unregisterReceiver(receiver)
            registered = false
        }
        super.onDestroy()
    }

    private fun buildNotification(): Notification {
        // Channels exist from Android 8; creating one with an id that already exists keeps that
        // channel, so this may run on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.lock_screen), NotificationManager.IMPORTANCE_MIN)
            )
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_lock_small)
            .setContentTitle(getString(R.string.lock_screen))
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .build()
    }
}
