/*
 * Fetches the profile through userApi and returns its Result unchanged to the caller.
 */
package com.briverex.itime.ui.account

import com.briverex.itime.api.result.Result
import com.briverex.itime.api.result.User

internal suspend fun ProfileActivity.GetProfileCoroutine(): Result<User> {
    return userApi.getProfile()
}
