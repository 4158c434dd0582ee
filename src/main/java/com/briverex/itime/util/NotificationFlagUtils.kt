/*
 * Keeps the PendingIntent flags in one place so every notification intent is built the same way.
 */
package com.briverex.itime.util

import android.app.PendingIntent

object NotificationFlagUtils {
    /**
     * Flags for the app's PendingIntents: a newer intent replaces the extras of an existing one
     * with the same request code, and the intent can't be changed by whoever sends it.
     */
    fun pendingIntentFlags(): Int = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
}
