/*
 * Handles callbacks from the WeChat SDK for this app's WeChat Pay flow. The intent passed to
 * onCreate or onNewIntent goes to WxApiHelper's API object, which calls back into onReq or onResp.
 * A successful pay response shows a loading dialog and starts a coroutine on mainScope that
 * fetches premium info through premiumApi. On success it posts a sign-in event and shows a
 * thank-you toast; on error it shows the error message. The dialog is then dismissed and the
 * activity finishes, and every other response finishes it at once.
 */
package com.example.countdown.wxapi

import account.PurchaseManager
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.LogUtils
import com.example.countdown.R
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.briverex.itime.api.service.PremiumApi
import com.briverex.itime.ui.dialog.LoadingDialogFragment
import com.briverex.itime.util.EventLogger
import com.briverex.itime.util.ext.request
import event.UserSignInEvent
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {


    private val KEY_TRANSACTION = "_wxapi_baseresp_transaction"
    private val KEY_TYPE = "_wxapi_command_type"
    private val KEY_TOKEN = "_wxapi_sendauth_resp_token"
    private val KEY_STATE = "_wxapi_sendauth_resp_state"

    /**
     * Command type read from the launch extras, or -1 if the key is missing; it is only logged.
     */
    private var type = -1

    private val premiumApi: PremiumApi by inject()
    private val mainScope = MainScope()
    private val loadingDialogFragment = LoadingDialogFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils.i("WX onCreate")
        super.onCreate(savedInstanceState)
        type = intent.extras!!.getInt(KEY_TYPE, -1)
        LogUtils.i("WX Command Type:%d", type)
        WxApiHelper.getApi(this).handleIntent(intent, this)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops a pending premium request from running its callbacks after
        // the activity is gone.
        mainScope.cancel()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return the newest intent, not the first one.
        setIntent(intent)
        WxApiHelper.getApi(this).handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {
        LogUtils.i("WX onReq")
    }

    override fun onResp(baseResp: BaseResp) {
        Log.d(TAG, "WX onResp")
        Log.d(TAG, "onResp,errCode=")
        // Only pay responses are handled; any other response type just closes the activity.
        if (baseResp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            when (baseResp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    // The user is read before the request starts, so the event and log get the
                    // same user.
                    val user = PurchaseManager.getInstance().user
                    loadingDialogFragment.show(supportFragmentManager, "LOADING")
                    mainScope.launch {
                        // Refresh the premium state after a successful payment
                        request({
                            premiumApi.getPremiumInfo()
                        }, {
                            // The user is posted as a sign-in event so listeners pick up the new
                            // premium state.
                            EventBus.getDefault().post(UserSignInEvent(UserSignInEvent.TYPE_SIGN_IN, user))
                            Toast.makeText(this@WXPayEntryActivity, R.string.thanks_for_your_support, Toast.LENGTH_SHORT).show()
                            EventLogger.logWeChatPaySuccess(this@WXPayEntryActivity, user!!)
                        }, {
                            Toast.makeText(this@WXPayEntryActivity, it.message, Toast.LENGTH_SHORT).show()
                        })
                        // This runs once request returns, whether the callback taken was the
                        // success or the error one.
                        loadingDialogFragment.dismiss()
                        finish()
                    }
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    Toast.makeText(this, R.string.cancel_pay, Toast.LENGTH_SHORT).show()
                    finish()
                }
                else -> finish()
            }
        }else{
            finish()
        }
    }

    companion object{
        private const val TAG = "WX ENTRY"
    }
}
