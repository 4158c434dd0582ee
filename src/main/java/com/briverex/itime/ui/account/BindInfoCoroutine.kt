/*
 * Suspending call that fetches bind info through the activity's userApi and returns that result
 * unchanged.
 */
package com.briverex.itime.ui.account

import com.briverex.itime.api.result.BindType
import com.briverex.itime.api.result.Result

internal class BindInfoCoroutine(private val activity: ProfileActivity) {
    suspend operator fun invoke(): Result<BindType> {
        return activity.userApi.getBindInfo()
    }
}
