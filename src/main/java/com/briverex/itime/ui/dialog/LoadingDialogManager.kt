package com.briverex.itime.ui.dialog

import com.blankj.utilcode.util.ActivityUtils

object LoadingDialogManager {

    var dialog: LoadingDialog? = null

    fun dismiss() {
        if (dialog != null) {
            dialog?.dismiss()
        }
        dialog = null
    }

    fun show() {
        // Returns early when the top activity is finishing or destroyed.
        if (ActivityUtils.getTopActivity().isFinishing || ActivityUtils.getTopActivity().isDestroyed) return
        if (dialog?.ownerActivity != ActivityUtils.getTopActivity()) {
            // Created with whichever activity is on top at that time and reused until dismiss()
            // clears it or another activity comes on top.
            dialog = LoadingDialog(ActivityUtils.getTopActivity()).apply {
                setOwnerActivity(ActivityUtils.getTopActivity())
            }
        }
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
        }
        if (!ActivityUtils.getTopActivity().isFinishing && !ActivityUtils.getTopActivity().isDestroyed) {
            dialog?.show()
        }
    }
}
