/*
 * Opens LockScreenActivity when a broadcast arrives, but only if at least one moment is stored and
 * the user is premium. The launch goes through a PendingIntent that is sent at once rather than a
 * direct startActivity call.
 */
package com.briverex.itime.ui.lockscreen

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import purchase.PurchaseManager
import repository.MomentRepository

class LockScreenReceiver : BroadcastReceiver() {

    private fun startLockScreen(context: Context) {
        try {
            val intent = Intent(context, LockScreenActivity::class.java)
            // Limiting the intent to the app's own package keeps it from resolving elsewhere.
            intent.setPackage(AppUtils.getAppPackageName())
            intent.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or
                Intent.FLAG_ACTIVITY_NO_ANIMATION or
                Intent.FLAG_FROM_BACKGROUND
            )

            // FLAG_ONE_SHOT makes this PendingIntent usable for a single send, and request code
            // 809 tells it apart from other activity PendingIntents of the app.
            var flags = (PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE)
            val pendingIntent = PendingIntent.getActivity(
                context, 809,
                intent, flags
            )
            LogUtils.d("pendingIntent.send() " + System.currentTimeMillis())
            // A failure here, such as a cancelled PendingIntent, is rethrown unchanged by the
            // catch below.
            pendingIntent.send()
        } catch (e: Throwable) {
            throw e
        }

    }

    override fun onReceive(context: Context, intent: Intent) {
        if (MomentRepository.count() == 0L) {
            return
        }
        if (PurchaseManager.getInstance().isPremium()) {
            startLockScreen(context)
        }
    }
}
