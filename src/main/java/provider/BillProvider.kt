/*
 * Contract for a purchase backend: start a purchase, react to the chosen plan, and release its
 * resources when done.
 */
package provider

import androidx.appcompat.app.AppCompatActivity
import com.briverex.itime.api.result.PremiumPlan

/**
 * 购买高级版
 */
interface BillProvider {
    fun purchase(activity: AppCompatActivity)

    fun onPlanSelected(premiumPlan: PremiumPlan, activity: AppCompatActivity)

    fun destroy()
}
