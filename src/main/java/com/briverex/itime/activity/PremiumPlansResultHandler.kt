/*
 * Passes the fetched plans, cheapest first, to PremiumActivity.updatePlans for this activity.
 */
package com.briverex.itime.activity

import com.briverex.itime.api.result.PremiumPlan
import com.briverex.itime.api.result.Result

internal class PremiumPlansResultHandler(
    private val activity: PremiumActivity,
) : (Result<PremiumPlan>) -> Unit {
    override fun invoke(result: Result<PremiumPlan>) {
        // sortedWith builds a new stable-sorted list, so plans with equal fees keep their received
        // order.
        val sortedPlans = result.data.sortedWith(PremiumPlanFeeComparator())
        PremiumActivity.updatePlans(activity, sortedPlans)
    }
}
