/*
 * Orders premium plans by feeInFen, so the smallest fee comes first.
 */
package com.briverex.itime.activity

import com.briverex.itime.api.result.PremiumPlan

internal class PremiumPlanFeeComparator : Comparator<PremiumPlan> {
    override fun compare(o1: PremiumPlan, o2: PremiumPlan): Int = compareValues(o1.feeInFen, o2.feeInFen)
}
