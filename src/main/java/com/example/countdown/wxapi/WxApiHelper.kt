/*
 * Keeps the single WeChat SDK api object and starts a purchase. The plan chosen in PremiumActivity
 * is ordered through that activity's premiumApi inside the activity's lifecycle scope. The reply
 * or the error is then handed to WxPayOrderCallback.
 */
package com.example.countdown.wxapi

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.briverex.itime.activity.PremiumActivity
import com.briverex.itime.activity.WxPayOrderCallback
import com.briverex.itime.util.ext.request
import com.example.countdown.R
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.launch

/**
 * 微信 SDK 的入口：IWXAPI 实例与微信支付下单
 */
object WxApiHelper {

    private const val APP_ID = "YOUR_WECHAT_APP_ID"

    private var api: IWXAPI? = null

    fun getApi(context: Context): IWXAPI {
        // The api is created once from the application context and registered with the same id, so
        // later calls reuse it without holding any activity.
        return api ?: WXAPIFactory.createWXAPI(context.applicationContext, APP_ID, true).also {
            it.registerApp(APP_ID)
            api = it
        }
    }

    /**
     * 为 PremiumActivity 选中的方案下单，结果交给 WxPayOrderCallback 调起微信支付
     */
    fun startPurchase(activity: AppCompatActivity) {
        // Any other activity, or having no selected plan, ends the call without a message.
        val premiumActivity = activity as? PremiumActivity ?: return
        val plan = PremiumActivity.selectedPlan(premiumActivity) ?: return
        if (!getApi(activity).isWXAppInstalled) {
            Toast.makeText(activity, R.string.wechat_not_installed, Toast.LENGTH_SHORT).show()
            return
        }
        premiumActivity.showLoading()
        val callback = WxPayOrderCallback(premiumActivity)
        // The lifecycle scope cancels the request if the activity is destroyed before it
        // completes.
        activity.lifecycleScope.launch {
            request({
                premiumActivity.premiumApi.createWxPayOrder(plan.id)
            }, {
                callback.onSuccess(it.data[0])
            }, {
                callback.onFailure(it)
            })
        }
    }
}
