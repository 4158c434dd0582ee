/*
 * Builds a new LoadingDialog on every call, bound to whichever activity is topmost at that moment.
 */
package com.briverex.itime.ui.account

import com.blankj.utilcode.util.ActivityUtils
import com.briverex.itime.ui.dialog.LoadingDialog

internal object LoadingDialogFactory : () -> LoadingDialog {
    override fun invoke(): LoadingDialog {
        val activity = ActivityUtils.getTopActivity()
        return LoadingDialog(activity)
    }
}
