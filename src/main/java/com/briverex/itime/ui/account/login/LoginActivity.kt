/*
 * Runs WeChat sign-in: the button checks that WeChat is installed, shows the loading dialog and
 * sends an authorization request, and the outcome comes back as a UserSignInEvent on the main
 * thread. The activity is registered with EventBus from onCreate until onDestroy, so it receives
 * these events only while it exists.
 */
package com.briverex.itime.ui.account.login

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import com.briverex.itime.R
import com.briverex.itime.activity.BaseActivity
import com.briverex.itime.bean.model.UserModel
import com.briverex.itime.ui.dialog.LoadingDialogManager
import com.example.countdown.wxapi.WxApiHelper
import com.tencent.mm.opensdk.modelmsg.SendAuth
import event.UserSignInEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

/**
 * 微信登录：授权结果由 WXEntryActivity 换成用户后经 EventBus 送回
 */
class LoginActivity : BaseActivity() {

    private val viewModel: LoginViewModel by viewModels()

    private val userModel: UserModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        ActivityCompat.requireViewById<View>(this, R.id.btn_wechat_login).setOnClickListener { loginWithWeChat() }
        EventBus.getDefault().register(this)
    }

    private fun loginWithWeChat() {
        val api = WxApiHelper.getApi(this)
        if (!api.isWXAppInstalled) {
            Toast.makeText(this, R.string.wechat_not_installed, Toast.LENGTH_SHORT).show()
            // Without WeChat only a toast appears and no loading dialog is shown.
            return
        }
        LoadingDialogManager.show()
        api.sendReq(SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            // The state value is returned with WeChat's authorization response.
            state = "ticker_login"
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserSignIn(event: UserSignInEvent) {
        when (event.type) {
            // A login event with no user is ignored and leaves the loading dialog up; otherwise
            // the shared user model is updated before the view model handles the user.
            UserSignInEvent.TYPE_LOGIN -> event.user?.let {
                userModel.updateUser(it)
                viewModel.handleSignIn(it)
            }
            // Only a sign-in event closes the screen.
            UserSignInEvent.TYPE_SIGN_IN -> finish()
            UserSignInEvent.TYPE_CANCEL -> LoadingDialogManager.dismiss()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
