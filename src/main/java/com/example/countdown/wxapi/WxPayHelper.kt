/*
 * Copies every field of the server's order into a PayReq and sends it through the shared api
 * object.
 */
package com.example.countdown.wxapi

import com.blankj.utilcode.util.Utils
import com.briverex.itime.api.result.WxPayAppOrderResult
import com.tencent.mm.opensdk.modelpay.PayReq

/**
 * 用服务器返回的订单调起微信支付，结果回到 WXPayEntryActivity
 */
object WxPayHelper {

    fun handleOrder(order: WxPayAppOrderResult) {
        val req = PayReq().apply {
            appId = order.appId
            partnerId = order.partnerId
            prepayId = order.prepayId
            packageValue = order.packageValue
            nonceStr = order.nonceStr
            timeStamp = order.timeStamp
            sign = order.sign
        }
        // No activity is passed in, so the application context is used; getApi creates and
        // registers the api if it does not exist yet.
        WxApiHelper.getApi(Utils.getApp()).sendReq(req)
    }
}
