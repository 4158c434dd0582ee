package com.briverex.itime.activity

import com.blankj.utilcode.util.PermissionUtils

/**
 * Permission callback that does nothing whether access is granted or denied.
 */
class MainActivityPermissionNoop : PermissionUtils.SimpleCallback {
    override fun onDenied() = Unit
    override fun onGranted() = Unit
}
