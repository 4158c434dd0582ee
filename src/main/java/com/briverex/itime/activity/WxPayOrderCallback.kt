/*
 * Handles the reply to a WxPayAppOrderResult request: both outcomes first dismiss loading, and
 * success also hands the order to WxPayHelper and logs the purchase.
 */
package com.briverex.itime.activity

import com.example.countdown.wxapi.WxPayHelper
import com.briverex.itime.api.Api
import com.briverex.itime.api.result.ResultError
import com.briverex.itime.api.result.WxPayAppOrderResult
import com.briverex.itime.util.EventLogger
import purchase.PurchaseManager

internal class WxPayOrderCallback(
    private val activity: PremiumActivity,
) : Api.ResultCallback<WxPayAppOrderResult> {
    override fun onSuccess(entity: WxPayAppOrderResult) {
        activity.dismissLoading()
        WxPayHelper.handleOrder(entity)
        // A plan must be selected here, or the !! throws after the order has already gone to
        // WxPayHelper.
        EventLogger.logPlanPurchase(activity.activity, PremiumActivity.selectedPlan(activity)!!, PurchaseManager.getInstance().isAdFree())
    }

    override fun onFailure(error: ResultError) {
        activity.dismissLoading()
    }
}
