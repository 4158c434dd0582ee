/*
 * View helpers: show and visible, hide and gone are pairs of aliases, and hiding uses GONE, so the
 * view also gives up its layout space. requestPermission only asks; the answer comes back to the
 * activity's permission callback with requestCode.
 */
package com.briverex.itime.util.ext

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * View 显示与隐藏
 */
fun View.show() {
    visibility = View.VISIBLE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * Shown when the condition holds, gone otherwise.
 */
fun View.showIf(condition: Boolean) {
    visibility = if (condition) View.VISIBLE else View.GONE
}

/**
 * Turns the view to the given angle with a short animation.
 */
fun View.rotate(angle: Float) {
    // The angle is absolute, not added to the current rotation, and a new call replaces a running
    // rotation animation of 300 ms.
    animate().rotation(angle).setDuration(300).start()
}

/**
 * Whether this context's configuration is in night mode (the app's own setting included).
 */
val Context.isDarkMode: Boolean
    get() = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES

/**
 * Asks for a runtime permission when it isn't granted yet; a context that is not an activity
 * can't ask, so nothing happens there.
 */
fun Context.requestPermission(permission: String, requestCode: Int = 0) {
    // Already granted: no dialog is shown and no callback follows.
    if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) return
    if (this is Activity) {
        ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
    }
}
