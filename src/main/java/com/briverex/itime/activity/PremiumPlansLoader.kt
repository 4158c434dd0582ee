/*
 * Fetches premium plans through the activity's premiumApi and returns the Result unchanged for a
 * handler.
 */
package com.briverex.itime.activity

import com.briverex.itime.api.result.PremiumPlan
import com.briverex.itime.api.result.Result

internal class PremiumPlansLoader(
    private val activity: PremiumActivity,
) {
    suspend fun load(): Result<PremiumPlan> = activity.premiumApi.getPremiumPlans()
}
