/*
 * Receives the WeChat SDK's auth response in onResp and turns it into a login, an account binding
 * or an error message. On success, a bind command type is passed to the superclass's handler. Any
 * other successful response uses its state extra to choose a coroutine login through weChatApi or
 * a callback-based bind through UserApi. Both of those flows post a UserSignInEvent on EventBus
 * and then close the screen. Error responses show a toast, then log the response and close.
 */
package com.example.countdown.wxapi

import android.content.Intent
import android.widget.Toast
import com.blankj.utilcode.util.LogUtils
import com.example.countdown.R
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.weixin.view.WXCallbackActivity
import com.briverex.itime.api.Api
import com.briverex.itime.api.UserApi
import com.briverex.itime.api.result.ResultError
import com.briverex.itime.api.result.enums.ClientType
import com.briverex.itime.api.service.WeChatApi
import com.briverex.itime.util.ext.request
import event.UserSignInEvent
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

/**
 * WeChat auth callback: handles login and account binding responses.
 */
class WXEntryActivity : WXCallbackActivity() {
    /**
     * Intent extra keys read in onResp; the token value is passed on as the code for login or
     * binding.
     */
    private val stateKey = "_wxapi_sendauth_resp_state"
    private val tokenKey = "_wxapi_sendauth_resp_token"
    private val typeKey = "_wxapi_command_type"

    /**
     * Set from the type extra on each successful response, falling back to -1 when the extra is
     * absent.
     */
    private var commandType: Int = -1

    private val weChatApi: WeChatApi by inject()

    /**
     * Runs the login request and is cancelled in onDestroy, so a request still running when the
     * activity is destroyed stops with it.
     */
    private val mainScope = MainScope()

    private fun bindWeChat(intent: Intent, code: String?) {
        LogUtils.d("绑定开始")
        // The returned list is ignored: success only posts a bind event, and failure shows the
        // server's message; both close the screen.
        UserApi.getInstance().bindWechat(this, code, object : Api.ResultsCallback<Any>() {
            override fun onSuccess(list: List<Any>) {
                EventBus.getDefault().post(UserSignInEvent(UserSignInEvent.TYPE_BIND))
                LogUtils.d("绑定成功")
                finish()
            }

            override fun onFailure(error: ResultError) {
                Toast.makeText(application, error.message, Toast.LENGTH_SHORT)
                    .show()
                finish()
            }

        })
    }

    private fun login(intent: Intent, code: String?) {
        LogUtils.i(intent.extras?.keySet().toString())
        mainScope.launch {
            // A user is signed in only when the result holds data; an empty list posts no event.
            request({
                weChatApi.login(code.orEmpty(), ClientType.ANDROID)
            }, { result ->
                if (result.data.isNotEmpty()) {
                    // The first entry is treated as the signed-in user, and its id becomes the
                    // analytics profile id.
                    val user = result.data[0]
                    MobclickAgent.onEvent(application, "USER_SIGN_IN")
                    MobclickAgent.onProfileSignIn("WeChat", user.id.toString())
                    EventBus.getDefault().post(
                        UserSignInEvent(
                            user = user,
                            type = UserSignInEvent.TYPE_LOGIN
                        )
                    )
                }
            })
            // Called whether or not a user came back.
            finish()
        }

    }

    override fun onResp(baseResp: BaseResp) {
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // Requires the intent to carry extras.
                commandType = intent.extras!!.getInt(typeKey, -1)
                // Bind-type responses are left to the superclass; returning skips the finish at
                // the end of this method.
                if (commandType == TYPE_BIND) {
                    super.onResp(baseResp)
                    return
                }
                val state = intent.extras!!.getString(stateKey)
                val token: String? = intent.extras!!.getString(tokenKey)
                LogUtils.d("WeChat OAuth:state-%s", state)

                // The state string picks the flow; any state other than these two starts no
                // request and closes the screen.
                if (state == "ticker_login") {
                    login(intent, token)
                } else if (state == "ticker_bind") {
                    bindWeChat(intent, token)
                } else {
                    finish()
                }
                // Skips the trailing log and finish, because the login and bind flows close the
                // screen themselves.
                return
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                Toast.makeText(this, R.string.denied_auth, Toast.LENGTH_SHORT).show()
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                Toast.makeText(this, R.string.cancel_login, Toast.LENGTH_SHORT).show()
                // Only cancellation posts an event; denial and other errors just show a toast.
                EventBus.getDefault().post(
                    UserSignInEvent(type = UserSignInEvent.TYPE_CANCEL)
                )
            }
            else -> {
                Toast.makeText(this, baseResp.errStr, Toast.LENGTH_SHORT).show()
            }
        }
        // Reached only for error codes, since the success branch always returns.
        LogUtils.d(
            "WechatLogin:openId-%s,type-%s,errStr-%s,code-%s",
            baseResp.openId, baseResp.type, baseResp.errStr, baseResp.errCode
        )
        finish()
    }

    companion object {

        private const val TAG = "WX ENTRY"

        /**
         * Values of the type extra; only TYPE_BIND is checked in this class.
         */
        const val TYPE_LOGIN = 1
        const val TYPE_BIND = 2
    }

    override fun onDestroy() {
        super.onDestroy()
        mainScope.cancel()
    }
}
