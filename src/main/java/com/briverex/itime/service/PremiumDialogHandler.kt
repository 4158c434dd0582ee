/*
 * Implements the billing provider by passing a purchase straight to WxApiHelper with the calling
 * activity, while plan selection and destroy do nothing here.
 */
package com.briverex.itime.service

import androidx.appcompat.app.AppCompatActivity
import com.example.countdown.wxapi.WxApiHelper
import com.briverex.itime.api.result.PremiumPlan
import com.briverex.itime.ui.dialog.LoadingDialogFragment
import provider.BillProvider

class PremiumDialogHandler : BillProvider {

    override fun purchase(activity: AppCompatActivity) {
        WxApiHelper.startPurchase(activity)
    }

    override fun onPlanSelected(premiumPlan: PremiumPlan, activity: AppCompatActivity) {
    }

    var loadingDialog: LoadingDialogFragment = LoadingDialogFragment()

    override fun destroy() {

    }
}
