/*
 * Calls userApi.deleteAccount and then, on the main thread, toasts the returned message. On
 * success it finishes through onAccountDeleted(true); otherwise it only dismisses loading.
 */
package com.briverex.itime.ui.account

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProfileActivity.DeleteAccountCoroutine() {
    val result = userApi.deleteAccount()
    withContext(Dispatchers.Main) {
        showToast(result.message)
        if (result.isOK()) {
            onAccountDeleted(true)
        } else {
            dismissLoading()
        }
    }
}
