/*
 * Checks whether the app may draw overlay windows and, if it may not, sends the user to the system
 * settings page that grants it.
 */
package overlay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * 悬浮窗权限：检查与申请
 */
object OverlayPermissionHelper {

    /**
     * Settings.canDrawOverlays exists from API level 23.
     */
    fun hasPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

    /**
     * With the permission already granted the callback gets true at once; otherwise the system
     * page for it opens and the callback gets false (the caller checks again on its return).
     */
    fun requestPermission(activity: Activity, callback: (Boolean) -> Unit) {
        if (hasPermission(activity)) {
            callback(true)
            return
        }
        // The package: uri opens the settings page on this app's own entry instead of the full
        // list.
        activity.startActivity(
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:${activity.packageName}")
            )
        )
        callback(false)
    }
}
