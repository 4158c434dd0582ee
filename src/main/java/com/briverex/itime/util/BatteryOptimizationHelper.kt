/*
 * Helps the app get exempted from battery optimization and briefly wakes the device.
 * requestIgnoreBatteryOptimizations opens the system exemption dialog for the package named in its
 * literal. If that launch throws, it falls back to the general battery optimization settings
 * screen.
 */
package com.briverex.itime.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils

object BatteryOptimizationHelper {

    /**
     * Fallback screen that lists the optimization state of all apps. A failure to open it is only
     * logged.
     */
    private fun openBatterySettings(context: Context) {
        try {
            val intent = Intent().apply {
                action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(e.message)
        }
    }

    /**
     * 检查应用是否已经在电池优化白名单中
     */
    fun isIgnoringBatteryOptimizations(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Asks PowerManager about the package named by this literal string.
        return powerManager.isIgnoringBatteryOptimizations("com.example.countdown")
    }

    /**
     * 请求忽略电池优化
     * @param context 上下文
     */
    fun requestIgnoreBatteryOptimizations(context: Context) {
        try {
            val intent = Intent()
            // Launches the request dialog only when the package is not yet exempt; otherwise it
            // does nothing.
            if (!isIgnoringBatteryOptimizations(context)) {
                intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                intent.data = Uri.parse("package:" + "com.example.countdown")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK // 从非Activity上下文启动必须添加
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            openBatterySettings(context)
            LogUtils.e(e.message)
        }
    }

    /**
     * Takes two locks. The first is a 10-second screen lock that turns the screen on when acquired
     * and keeps it lit briefly after release. The second is a 10-second CPU lock. Neither lock
     * object is kept, so only the timeouts release them.
     */
    fun acquireWakeLock(powerManager: PowerManager? = null) {
        val pm = powerManager ?: Utils.getApp().getSystemService(Context.POWER_SERVICE) as PowerManager
        @Suppress("DEPRECATION") val screenLock = pm.newWakeLock(
            PowerManager.FULL_WAKE_LOCK or
                    PowerManager.ACQUIRE_CAUSES_WAKEUP or
                    PowerManager.ON_AFTER_RELEASE,
            "com.briverex.itime:wake_lock"
        )
        screenLock.acquire(10 * 1000L)

        val cpuLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.briverex.itime:cpu_lock")
        cpuLock.acquire(10 * 1000L)
    }

}
