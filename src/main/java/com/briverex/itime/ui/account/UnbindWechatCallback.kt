/*
 * Result handler for unbinding WeChat that ignores the result and only clears the activity's
 * loading state.
 */
package com.briverex.itime.ui.account

import com.briverex.itime.api.result.Result

class UnbindWechatCallback(private val activity: ProfileActivity) : (Result<Any>) -> Unit {
    override fun invoke(result: Result<Any>) {
        activity.setLoading(false)
    }
}
