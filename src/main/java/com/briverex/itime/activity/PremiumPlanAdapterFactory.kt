/*
 * Supplies a new PremiumPlanAdapter on every call and holds no state.
 */
package com.briverex.itime.activity

import com.briverex.itime.ui.adapter.PremiumPlanAdapter

internal object PremiumPlanAdapterFactory : () -> PremiumPlanAdapter {
    override fun invoke(): PremiumPlanAdapter = PremiumPlanAdapter()
}
