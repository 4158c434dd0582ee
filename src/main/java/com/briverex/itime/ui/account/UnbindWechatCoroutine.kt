/*
 * Suspending call that asks the activity's weChatApi to unbind WeChat and returns its result.
 */
package com.briverex.itime.ui.account

import com.briverex.itime.api.result.Result

class UnbindWechatCoroutine(private val activity: ProfileActivity) {
    suspend operator fun invoke(): Result<Any> {
        return activity.weChatApi.unbindWeChat()
    }
}
