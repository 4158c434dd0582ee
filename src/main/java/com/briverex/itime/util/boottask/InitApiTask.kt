/*
 * Startup task that configures the Api client with the stored session token, secret and device id,
 * and installs one error handler for API failures. needWait returns true, marking this task as one
 * the startup sequence waits for. The handler lives in the companion and receives the task so it
 * can reach its context and user model.
 */
package com.briverex.itime.util.boottask

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.briverex.itime.R
import com.briverex.itime.api.Api
import com.briverex.itime.api.result.ResultError
import com.briverex.itime.bean.model.UserModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import purchase.PurchaseManager
import session.UserSessionManager
import startup.StartupTask

class InitApiTask : StartupTask(), KoinComponent {
    companion object {
        private fun handleApiError(task: InitApiTask, error: ResultError, showToast: Boolean) {
            LogUtils.e("${error.code}:${error.message}")

            var message = error.message
            when {
                // Codes 1003 and 401 mean the session is no longer valid, so purchase state is
                // reset and the user is cleared before the expiry message is shown.
                error.code == 1003 || error.code == 401 -> {
                    message = task.context.getString(R.string.user_info_expired)
                    PurchaseManager.getInstance().reset()
                    task.userModel.updateUser(null)
                }

                error.code == ResultError.UNKNOWN_HOST -> {
                    message = task.context.getString(R.string.check_your_connection)
                }

                // Permission-denied errors return early, so they get no toast and no replacement
                // message; they are still logged above.
                error.code == ResultError.CODE_PERMISSION_DENY -> {
                    return
                }
            }

            // Any other code keeps the server's own message, e.g. a 500 shows error.message
            // unchanged when showToast is true.
            if (showToast) {
                ToastUtils.showLong(message)
            }
        }
    }

    override fun needWait(): Boolean {
        return true
    }

    /**
     * Koin's inject is lazy, so the model is resolved on first use inside the error handler, not
     * when the task is built.
     */
    private val userModel: UserModel by inject()

    override fun run() {
        val session = UserSessionManager.getInstance()
        Api.init(
            context,
            session.token,
            session.secret,
            session.deviceId
        ) { error: ResultError, showToast: Boolean ->
            handleApiError(this, error, showToast)
        }
    }
}
