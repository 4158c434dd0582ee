/*
 * Suspends while momentApi deletes all the given moments in one call, and returns its Result
 * unchanged.
 */
package com.briverex.itime.ui.account

import com.briverex.itime.api.result.Result
import com.briverex.itime.api.result.WebMoment

internal suspend fun ProfileActivity.DeleteMomentsCoroutine(toDeleteMomentsList: List<WebMoment>): Result<Any> {
    return momentApi.delete(toDeleteMomentsList)
}
