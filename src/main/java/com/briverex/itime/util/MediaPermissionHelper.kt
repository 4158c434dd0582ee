package com.briverex.itime.util

import android.annotation.SuppressLint
import android.os.Build

import com.blankj.utilcode.util.x0_2

object MediaPermissionHelper {

    /**
     * Below Android 13 the STORAGE group is requested. From 13 on, image access needs
     * READ_MEDIA_IMAGES instead.
     */
    fun requestMediaPermission(onGranted: () -> Unit, onDenied: () -> Unit) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            x0_2.E("STORAGE").r(StorageGrantCallback(onGranted, onDenied)).I()
        } else {
            x0_2.E("android.permission.READ_MEDIA_IMAGES")
                .r(MediaGrantCallback(onGranted, onDenied)).I()
        }
    }

    /**
     * Both callback classes only forward to the lambdas they were built with.
     */
    class StorageGrantCallback(private val granted: () -> Unit,private val denied: () -> Unit) : x0_2.f_2 {

        override fun onDenied() {
            denied()
        }

        @SuppressLint("MissingPermission")
        override fun onGranted() {
            granted()
        }
    }

    class MediaGrantCallback(private val granted: () -> Unit,private val denied: () -> Unit) : x0_2.f_2 {

        override fun onDenied() {
            denied()
        }

        @SuppressLint("MissingPermission")
        override fun onGranted() {
            granted()
        }
    }

}
