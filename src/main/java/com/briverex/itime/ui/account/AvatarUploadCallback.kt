/*
 * Reports an avatar upload back to ProfileActivity. On success it writes the uploaded file's URL
 * into the current user's avatar and saves that user through userModel. On failure it logs the
 * exception and toasts the error. Both paths dismiss loading on the UI thread.
 */
package com.briverex.itime.ui.account

import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.api.Api
import com.briverex.itime.api.oss.OssFile
import com.briverex.itime.api.result.ResultError

class AvatarUploadCallback(

    /** 回调所在的 Activity */
    private val activity: ProfileActivity

) : Api.ResultCallback<OssFile> {


    override fun onSuccess(ossFile: OssFile) {
        LogUtils.d(ossFile.url)
        val currentUser = activity.currentUser
        // With no current user, the safe call skips setting the avatar.
        currentUser?.avatar = ossFile.url
        activity.userModel.updateUser(currentUser)
        activity.runOnUiThread(this::dismissLoadingOnUi)
    }


    private fun dismissLoadingOnUi() {
        activity.dismissLoading()
    }


    override fun onFailure(error: ResultError) {
        activity.runOnUiThread { showErrorAndDismiss(error) }
    }


    private fun showErrorAndDismiss(error: ResultError) {
        LogUtils.e(error.exception)
        activity.apply {
            showToast(error.message)
            dismissLoading()
        }
    }
}
