/*
 * Decides whether to show an outer-chain ad and opens its link, reading the on/off flag, the image
 * and the URL from Umeng remote config. init must run before the getters are used: it loads the
 * XML defaults, starts the config client, turns on auto-update and registers the listener that
 * activates fetched values. The time of the last opened link is saved in preferences and hides the
 * ad for three days afterwards.
 */
package com.briverex.itime.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.umeng.cconfig.RemoteConfigSettings
import com.umeng.cconfig.UMRemoteConfig
import com.umeng.cconfig.listener.OnConfigStatusChangedListener
import com.briverex.itime.R
import com.briverex.itime.SharedPrefDelegate
import java.util.Date
import org.joda.time.LocalDateTime

object AdRemoteConfig {

  const val IMAGES_DIR = "images"
  const val OUTER_CHAIN_URL_KEY = "ad_outer_chain_url"
  const val OUTER_CHAIN_IMAGE_KEY = "ad_outer_chain_image"
  const val SHOW_OUTER_CHAIN_KEY = "ad_show_outer_chain"

  /**
   * Epoch millis of the last opened outer link, kept in shared preferences; -1 means it was never
   * opened, which shouldShowOuterChain treats as no cooldown.
   */
  private var lastShowAdDate by SharedPrefDelegate("show_outer_ad_date", -1L)

  private fun initRemoteConfig() {
    UMRemoteConfig.getInstance().setConfigSettings(
      RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(true).build()
    )
    UMRemoteConfig.getInstance().setOnNewConfigfecthed(AdRemoteConfigListener())
  }

  fun getOuterChainImage(): String? =
    UMRemoteConfig.getInstance().getConfigValue(OUTER_CHAIN_IMAGE_KEY)

  fun getOuterChainUrl(): String? =
    UMRemoteConfig.getInstance().getConfigValue(OUTER_CHAIN_URL_KEY)

  fun init(context: Context) {
    val instance = UMRemoteConfig.getInstance()
    // Defaults come from the XML resource and are set before init, so each key has a value before
    // any remote fetch succeeds.
    instance.setDefaults(R.xml.cloud_config_parms)
    instance.init(context)
    initRemoteConfig()
  }

  /**
   * 近 3 天展示过外链时候 [shouldShowOuterChain] 返回 false
   * 否则外链的配置中展示广告时候 [shouldShowOuterChain] 返回 true
   * 外链的配置中不展示广告时候 [shouldShowOuterChain] 返回 false
   */
  fun shouldShowOuterChain(): Boolean {
    val lastShowDate = LocalDateTime(lastShowAdDate)
    val currentDate = LocalDateTime.now()
    val adConfigShow =
      UMRemoteConfig.getInstance().getConfigValue(SHOW_OUTER_CHAIN_KEY).toBoolean()
    if (lastShowAdDate == -1L) {
      return adConfigShow
    } else if (currentDate.minusDays(3) < lastShowDate) {
      return false
    }
    return adConfigShow
  }

  fun openOuterChain(url: String?) {
    if (url == null) return
    // The timestamp is stored before launching, so the three-day cooldown starts however the
    // launch turns out; a null url leaves it unchanged.
    lastShowAdDate = Date().time
    val intent = Intent()
    // 设置动作
    intent.action = Intent.ACTION_VIEW
    // 设置Uri
    intent.data = Uri.parse(url)
    ActivityUtils.startActivity(intent)
    EventLogger.recordOuterChainOpened()
  }

  class AdRemoteConfigListener : OnConfigStatusChangedListener {
    override fun onActiveComplete() {
      LogUtils.i("updateRemoteConfig", "new config actived")
      LogUtils.i("updateRemoteConfig", shouldShowOuterChain().toString())
      LogUtils.i("updateRemoteConfig", getOuterChainImage().toString())
      LogUtils.i("updateRemoteConfig", getOuterChainUrl().toString())
    }

    override fun onFetchComplete() {
      // Fetched values are read by getConfigValue only once they are activated, so activation
      // happens as soon as the fetch finishes.
      UMRemoteConfig.getInstance().activeFetchConfig()
      LogUtils.i("updateRemoteConfig", "onFetchComplete")
    }
  }

}
