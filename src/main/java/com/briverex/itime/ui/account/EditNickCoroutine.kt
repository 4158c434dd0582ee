/*
 * Shows loading and sends the new nick through request. On success it stores the nick on the
 * current user, saves that user and refreshes the nick label.
 */
package com.briverex.itime.ui.account

import com.briverex.itime.util.ext.request

internal suspend fun ProfileActivity.EditNickCoroutine(nick: String) {
    showLoading()
    request({
        userApi.updateNick(nick)
    }, {
        val user = currentUser!!
        user.nick = nick
        userModel.updateUser(user)
        binding.nickText.text = currentUser!!.nick
        loadingDialog.dismiss()
    })
    dismissLoading()
}
