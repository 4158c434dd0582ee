/*
 * Handles a successful moment deletion: it ignores the result and just runs onDone.
 */
package com.briverex.itime.ui.account

import com.briverex.itime.api.result.Result

internal class DeleteMomentsSuccess(private val onDone: () -> Unit) : (Result<Any>) -> Unit {
    override fun invoke(result: Result<Any>) {
        onDone()
    }
}
