/*
 * Wraps a LoadingDialog in a DialogFragment marked not cancelable, so back presses and outside
 * taps do not dismiss it.
 */
package com.briverex.itime.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * 加载中对话框（Fragment 版），不能被取消
 */
class LoadingDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return LoadingDialog(requireContext())
    }
}
