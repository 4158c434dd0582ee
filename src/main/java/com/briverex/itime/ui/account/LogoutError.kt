/*
 * Receives the ResultError from a failed logout, and neither logs nor shows anything.
 */
package com.briverex.itime.ui.account

import com.briverex.itime.api.result.ResultError

/** Logout errors are ignored. */
internal object LogoutError : (ResultError) -> Unit {
    override fun invoke(error: ResultError) {
    }
}
