/*
 * Shows premium plans and highlights the one whose id equals checkedPlan's id with the checked
 * background and a gold title and price. Every other row gets the plain background and dark text.
 */
package com.briverex.itime.ui.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.briverex.itime.R
import com.briverex.itime.api.result.PremiumPlan
import com.briverex.itime.databinding.ItemPremiumPlanBinding

class PremiumPlanAdapter :
    BaseQuickAdapter<PremiumPlan, BaseDataBindingHolder<ItemPremiumPlanBinding>>(R.layout.item_premium_plan) {

    /**
     * Assigning a plan rebinds every row, so the previously highlighted row is reset and the new
     * one is highlighted.
     */
    var checkedPlan = PremiumPlan()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseDataBindingHolder<ItemPremiumPlanBinding>, item: PremiumPlan) {
        val binding = holder.dataBinding!!
        binding.setPlan(item)
        binding.tvPrice.text = item.formattedPrice

        // Both branches set the background and both text colours, so a recycled row never keeps
        // another row's highlight.
        if (item.id == checkedPlan.id) {
            binding.layoutPlan.setBackgroundResource(R.drawable.bg_premium_plan_checked)
            val color = ContextCompat.getColor(context, R.color.premium_gold)
            binding.tvPrice.setTextColor(color)
            binding.tvTitle.setTextColor(color)
        } else {
            binding.layoutPlan.setBackgroundResource(R.drawable.bg_premium_plan)
            val color = ContextCompat.getColor(context, R.color.black_space_shuttle)
            binding.tvPrice.setTextColor(color)
            binding.tvTitle.setTextColor(color)
        }
    }
}
