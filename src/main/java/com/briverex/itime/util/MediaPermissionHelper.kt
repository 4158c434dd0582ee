/*
 * Requests image read access suited to the running Android version and reports the outcome through
 * the given lambdas. Below Android 13 it asks for PermissionUtils' STORAGE group; from Android 13
 * on it asks for READ_MEDIA_IMAGES.
 */
package com.briverex.itime.util

import android.annotation.SuppressLint
import android.os.Build

import com.blankj.utilcode.util.PermissionUtils

object MediaPermissionHelper {

    fun requestMediaPermission(onGranted: () -> Unit, onDenied: () -> Unit) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            PermissionUtils.permission("STORAGE").callback(StorageGrantCallback(onGranted, onDenied)).request()
        } else {
            PermissionUtils.permission("android.permission.READ_MEDIA_IMAGES")
                .callback(MediaGrantCallback(onGranted, onDenied)).request()
        }
    }

    /**
     * Adapts the two lambdas to PermissionUtils.SimpleCallback. MediaGrantCallback does the same
     * for the Android 13 path.
     */
    class StorageGrantCallback(private val granted: () -> Unit,private val denied: () -> Unit) : PermissionUtils.SimpleCallback {

        override fun onDenied() {
            denied()
        }

        @SuppressLint("MissingPermission")
        override fun onGranted() {
            granted()
        }
    }

    class MediaGrantCallback(private val granted: () -> Unit,private val denied: () -> Unit) : PermissionUtils.SimpleCallback {

        override fun onDenied() {
            denied()
        }

        @SuppressLint("MissingPermission")
        override fun onGranted() {
            granted()
        }
    }

}
