package com.briverex.itime.activity

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import cn.admobiletop.adsuyi.ad.ADSuyiSplashAd
import cn.admobiletop.adsuyi.ad.data.ADSuyiAdInfo
import cn.admobiletop.adsuyi.ad.error.ADSuyiError
import cn.admobiletop.adsuyi.ad.listener.ADSuyiSplashAdListener
import com.blankj.utilcode.util.LogUtils

/**
 * 开屏广告页：应用从后台回到前台时打开（AdSplashTask），广告结束或加载失败即关闭。
 */
class AdSplashActivity : AppCompatActivity(), ADSuyiSplashAdListener {

    private lateinit var splashAd: ADSuyiSplashAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        setContentView(container)
        splashAd = ADSuyiSplashAd(this, container)
        splashAd.setListener(this)
        splashAd.loadAd("YOUR_SPLASH_AD_ID")
    }

    override fun onAdReceive(adInfo: ADSuyiAdInfo?) {
    }

    override fun onAdExpose(adInfo: ADSuyiAdInfo?) {
    }

    override fun onAdClick(adInfo: ADSuyiAdInfo?) {
    }

    override fun onAdSkip(adInfo: ADSuyiAdInfo?) {
        finish()
    }

    override fun onAdClose(adInfo: ADSuyiAdInfo?) {
        finish()
    }

    override fun onAdFailed(error: ADSuyiError?) {
        LogUtils.d("splash ad failed: $error")
        finish()
    }
}
