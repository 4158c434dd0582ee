/*
 * Holds the current premium state and loads it from one of two sources: the server outside Google
 * Play, or the Play purchase list parsed by GoogleHelper. Both paths end in updatePremium, which
 * copies the value to PurchaseManager, persists it under the premium key, posts it to observers
 * and notifies the Flutter channel.
 */
package com.briverex.itime.bean.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import billing.PurchaseManager
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.api.result.Premium
import com.briverex.itime.api.result.Result
import com.briverex.itime.api.service.PremiumApi
import com.briverex.itime.db.repository.KeyValueRepository
import com.briverex.itime.flutter.MyFlutterActivity
import com.briverex.itime.util.CalendarSubscribeConfig
import com.briverex.itime.util.GoogleHelper
import com.briverex.itime.util.MyUtils
import com.briverex.itime.util.ext.request

class PremiumModel(val premiumApi: PremiumApi) : ViewModel() {

    private val _liveData = MutableLiveData<Premium?>()

    val premium: LiveData<Premium?>
        get() = _liveData

    suspend fun queryPremiumInfo(
        success: () -> Unit = {},
        failure: () -> Unit = {}
    ) {
        // Outside Google Play the premium state comes from the server
        if (!MyUtils.isGooglePlay()) {
            request({
                premiumApi.getPremiumInfo()
            }, { rep: Result<Premium> ->
                if (rep.data.isNullOrEmpty()) {
                    updatePremium(null)
                } else {
                    val premium = rep.data!![0]
                    if (premium == null) {
                        updatePremium(premium)
                    } else {
                        // Server-sourced premium records are tagged with this billService value
                        // before being stored.
                        premium.billService = "wechat"
                        updatePremium(premium)
                    }
                }
                // The success callback runs only after updatePremium, so callers see the new state
                // already stored.
                success()
            }, {
                failure()
            })
            return
        }
        // On Google Play the state is rebuilt from the current purchases, and only the success
        // callback is ever called here.
        val googleHelper = GoogleHelper.getInstance(Utils.getApp())
        val purchases = googleHelper.queryPurchases()
        val premium = googleHelper.parsePremium(purchases)
        LogUtils.d("premium", GsonUtils.toJson(premium))
        updatePremium(premium)
        success()
    }

    fun updatePremium(premium: Premium?) {
        PurchaseManager.getInstance().premium = premium
        KeyValueRepository.putObject(CalendarSubscribeConfig.premiumKey(), premium)
        // postValue is used because this can run off the main thread.
        _liveData.postValue(premium)
        // With no Flutter channel open, the notification is skipped.
        MyFlutterActivity.channel?.invokeMethod("updateUserData", "")
    }
}
