package com.briverex.itime.ui.account

import com.briverex.itime.util.ext.request
import manager.PurchaseManager

class UserFetchCoroutine(private val activity: ProfileActivity) {
    suspend operator fun invoke() {
        request({ activity.GetProfileCoroutine() }, {
            // Keep the locally stored token, the fetched profile does not carry it
            val token = PurchaseManager.getInstance().user?.accessToken
            // Only the first profile in data is used, and an empty list throws here.
            val user = it.data[0]
            user.accessToken = token
            activity.userModel.updateUser(user)
        })
    }
}
