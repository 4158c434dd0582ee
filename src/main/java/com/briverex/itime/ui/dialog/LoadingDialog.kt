/*
 * Shows an indeterminate ProgressBar as the whole content of a dialog that uses the
 * TransparentDialog style.
 */
package com.briverex.itime.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.widget.ProgressBar
import com.briverex.itime.R

class LoadingDialog(context: Context) : Dialog(context, R.style.TransparentDialog) {

    init {
        val content = ProgressBar(context)
        content.isIndeterminate = true
        setContentView(content)
    }

    /**
     * The three listener setters do nothing, so cancel, dismiss and show listeners given by
     * callers are never registered.
     */
    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) = Unit

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) = Unit

    override fun setOnShowListener(listener: DialogInterface.OnShowListener?) = Unit
}
