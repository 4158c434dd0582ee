/*
 * Shows a dialog explaining why calendar access is wanted, with three buttons. Grant starts the
 * CALENDAR permission request with a callback that ignores the outcome. "Don't show again" records
 * the refusal through MainActivity.setCalendarPermissionPrompt and the preference delegate. Cancel
 * only closes the dialog.
 */
package com.briverex.itime.activity

import android.app.AlertDialog
import android.content.DialogInterface
import com.blankj.utilcode.util.PermissionUtils
import com.briverex.itime.R
import com.briverex.itime.SharedPrefDelegate

internal class MainActivityCalendarPermissionRationale(
    private val activity: MainActivity,
    private val ignored: SharedPrefDelegate<Boolean>,
) {

    /**
     * dialog and which are unused; the signature matches the button click lambda.
     */
    private fun requestCalendarPermission(dialog: DialogInterface, which: Int) {
        PermissionUtils.permission("CALENDAR")
            .callback(MainActivityPermissionNoop())
            .request()
    }

    /**
     * The ignored parameter shadows the field of the same name, and show passes that field, so
     * both refer to one delegate.
     */
    private fun ignoreCalendarPermissionRequest(
        ignored: SharedPrefDelegate<Boolean>,
        dialog: DialogInterface,
        which: Int
    ) {
        MainActivity.setCalendarPermissionPrompt(ignored, true)
    }

    fun show() {
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.calenar_permission_request))
            .setMessage(activity.getString(R.string.calenar_permission_request_desc))
            .setPositiveButton(activity.getString(R.string.grant_calendar_permission))
            { dialog, which -> requestCalendarPermission(dialog, which) }
            .setNeutralButton(R.string.dont_show_again)
            { dialog, which -> ignoreCalendarPermissionRequest(ignored, dialog, which) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
