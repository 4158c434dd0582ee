package com.briverex.itime.ui.account

import com.briverex.itime.util.ext.request
import manager.PurchaseManager

class UserFetchCoroutine(private val activity: ProfileActivity) {
    suspend operator fun invoke() {
        request({ activity.getProfileCoroutine() }, {
            // Keep the locally stored token, the fetched profile does not carry it
            val token = PurchaseManager.adFreeState.currentUser()?.accessToken
            // Only the first profile in data is used, and an empty list throws here.
            val user = it.data[0]
            user.accessToken = token
            activity.getUserModel().updateUser(user)
        })
    }
}
