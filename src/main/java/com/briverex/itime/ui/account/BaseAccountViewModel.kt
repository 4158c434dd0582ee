/*
 * Shared base for account view models that turns a sign-in API result into app-wide signed-in
 * state. On success, the first returned user goes through handleSignIn. That method records
 * analytics, stores the user on PurchaseManager, asks the Flutter channel to refresh user data and
 * posts a UserSignInEvent. The loading dialog is dismissed on failure, on an empty result and on
 * success.
 */
package com.briverex.itime.ui.account

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import com.umeng.analytics.MobclickAgent
import com.briverex.itime.api.Api
import com.briverex.itime.api.result.ResultError
import com.briverex.itime.api.result.User
import com.briverex.itime.flutter.MyFlutterActivity
import com.briverex.itime.ui.dialog.LoadingDialogManager
import org.greenrobot.eventbus.EventBus
import event.UserSignInEvent
import purchase.PurchaseManager

abstract class BaseAccountViewModel(application: Application) : AndroidViewModel(application) {
    //微信登陆回调
    var loginCall: Api.ResultsCallback<User> =
        object : Api.ResultsCallback<User>() {
            override fun onFailure(error: ResultError) {
                Toast.makeText(getApplication(), error.message, Toast.LENGTH_SHORT).show()
                LoadingDialogManager.dismiss()
            }

            override fun onSuccess(list: List<User>) {
                // An empty list is treated as no user, so only the dialog is closed.
                if (list.isEmpty()) {
                    LoadingDialogManager.dismiss()
                    return
                }
                val user = list[0]
                handleSignIn(user)
                LoadingDialogManager.dismiss()
            }
        }

    /**
     * Resolves a string resource id through the application context, so subclasses can write
     * R.string.x.getStringById().
     */
    fun Int.getStringById(): String = getApplication<Application>().getString(this)

    fun handleSignIn(user: User) {
        MobclickAgent.onEvent(getApplication(), "USER_SIGN_IN")
        MobclickAgent.onProfileSignIn("WeChat", user.id.toString())
        PurchaseManager.getInstance().user = user
        // Skipped when no Flutter channel is set.
        MyFlutterActivity.channel?.invokeMethod("updateUserData", "")
        EventBus.getDefault().post(
            UserSignInEvent(
                UserSignInEvent.TYPE_SIGN_IN,
                user
            )
        )
        // Dismisses the dialog itself, so direct callers also close it.
        LoadingDialogManager.dismiss()
    }
}
