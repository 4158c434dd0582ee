/*
 * Wraps a no-argument action so it runs after the superclass handles an ad's dismissal.
 */
package com.briverex.itime.ui.fragment

import com.briverex.itime.util.ad.UtilsTransActivity

class ActionCallback(private val action: () -> Unit) :
    UtilsTransActivity.LifecycleCallback() {
    override fun onAdDismissed() {
        super.onAdDismissed()
        action()
    }
}
