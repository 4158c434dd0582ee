/*
 * Handles a failed moment deletion: it toasts the error message, then runs onDone.
 */
package com.briverex.itime.ui.account

import com.blankj.utilcode.util.ToastUtils
import com.briverex.itime.api.result.ResultError

internal class DeleteMomentsError(private val onDone: () -> Unit) : (ResultError) -> Unit {
    override fun invoke(error: ResultError) {
        ToastUtils.showShort(error.message)
        onDone()
    }
}
