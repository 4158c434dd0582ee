/*
 * Handles a successful logout: it ignores the Result and only writes a debug log line.
 */
package com.briverex.itime.ui.account

import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.api.result.Result

internal object LogoutSuccess : (Result<Any>) -> Unit {
    override fun invoke(result: Result<Any>) {
        LogUtils.d("Log out success")
    }
}
