/*
 * Startup task that registers the social-sharing keys and file providers, starts Umeng analytics
 * with automatic page tracking, prepares the Google helper and remote ad configuration, and logs
 * the install channel.
 */
package com.briverex.itime.util.boottask

import com.blankj.utilcode.util.LogUtils
import com.umeng.analytics.AnalyticsConfig
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.briverex.itime.util.AdRemoteConfig
import com.briverex.itime.util.GoogleHelper
import startup.StartupTask

class ThirdPartySdkInitTask : StartupTask() {
    /**
     * 初始化第三方sdk
     */
    override fun run() {
        //微信
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        PlatformConfig.setWXFileProvider("com.example.countdown.fileprovider")
        //QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
        PlatformConfig.setQQFileProvider("com.example.countdown.fileprovider")
        // Arguments after the context are app key, channel, device type (1 for phone) and push
        // secret; logging is switched off only after init.
        UMConfigure.init(
            context,
            "YOUR_UMENG_APP_KEY",
            "",
            1,
            ""
        )
        UMConfigure.setLogEnabled(false)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        GoogleHelper.getInstance(context)
        AdRemoteConfig.init(context)
        LogUtils.d("App Channel", AnalyticsConfig.getChannel(context))
    }
}
