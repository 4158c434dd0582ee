/*
 * Calls userApi.logout and returns its Result to the caller unchanged.
 */
package com.briverex.itime.ui.account

import com.briverex.itime.api.result.Result

internal suspend fun ProfileActivity.LogoutCoroutine(): Result<Any> {
    return userApi.logout()
}
