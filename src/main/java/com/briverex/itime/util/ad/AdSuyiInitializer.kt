/*
 * Starts the ADSuyi ad SDK with a fixed configuration and logs whether the start-up succeeded
 * through a private listener. Callers only pass a Context to initAds, and the object holds no
 * state of its own.
 */
package com.briverex.itime.util.ad

import android.content.Context
import cn.admobiletop.adsuyi.ADSuyiSdk
import cn.admobiletop.adsuyi.config.ADSuyiInitConfig
import cn.admobiletop.adsuyi.listener.ADSuyiInitListener
import com.blankj.utilcode.util.LogUtils

/**
 * 初始化 ADSuyi 广告 SDK。
 */
object AdSuyiInitializer {

    fun initAds(context: Context) {
        LogUtils.d("初始化ADSuyi广告SDK")

        // The builder grants privacy consent and allows OAID, Wi-Fi, location and phone-state use
        // up front, so the SDK may read them as soon as init runs.
        ADSuyiSdk.getInstance().init(
            context,
            ADSuyiInitConfig.Builder()
                .appId("YOUR_ADSUYI_APP_ID")
                .debug(false)
                .agreePrivacyStrategy(true)
                .isCanUseOaid(true)
                .isCanUseWifiState(true)
                .isCanUseLocation(true)
                .isCanUsePhoneState(true)
                .filterThirdQuestion(true)
                .floatingAdBlockList(false, "cn.admobiletop.adsuyidemo.activity.ad.SplashAdActivity")
                .setOaidCertPath("com.briverex.itime.cert.pem")
                .build(),
            AdSuyiInitCallback()
        )
    }

    /**
     * Both outcomes are only logged, with nothing retried or rethrown, so a failed start does not
     * affect the caller.
     */
    private class AdSuyiInitCallback : ADSuyiInitListener {
        override fun onSuccess() {
            LogUtils.d("ADSuyi广告SDK已初始化")
        }

        override fun onFailed(error: String?) {
            LogUtils.e("初始化失败")
        }
    }
}
