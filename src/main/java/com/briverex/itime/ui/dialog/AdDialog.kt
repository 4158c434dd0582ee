/*
 * Hosts a native express ad in a single container: bindAd clears any earlier ad view, adds the
 * ad's view, renders it and shows the dialog, so one dialog can be reused for successive ads.
 */
package com.briverex.itime.ui.dialog

import android.app.Dialog
import android.content.Context
import android.widget.FrameLayout
import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeAdInfo

/**
 * Shows one native ad.
 */
class AdDialog(context: Context) : Dialog(context) {

    private val container = FrameLayout(context)

    init {
        setContentView(container)
    }

    /**
     * Puts the ad's view in the dialog, renders it and shows the dialog.
     */
    fun bindAd(adInfo: ADSuyiNativeAdInfo) {
        container.removeAllViews()
        container.addView(adInfo.getNativeExpressAdView(container))
        adInfo.render(container)
        show()
    }
}
