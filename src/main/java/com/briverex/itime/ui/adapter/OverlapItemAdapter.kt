/*
 * Shows pinned moments as compact cards, each with a small rounded image and a short countdown
 * text. The list is filled from MomentRepository.getPins() once, when the adapter is constructed,
 * so pins changed later are not picked up by that step.
 */
package com.briverex.itime.ui.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.briverex.itime.R
import com.briverex.itime.bean.Moment
import com.briverex.itime.databinding.ItemOverlapMomentBinding
import com.briverex.itime.util.CountdownCalculator
import com.briverex.itime.util.getMomentImage
import com.briverex.itime.util.transformation.RoundedCornersTransformation
import repository.MomentRepository

class OverlapItemAdapter :
    BaseQuickAdapter<Moment, BaseDataBindingHolder<ItemOverlapMomentBinding>>(R.layout.item_overlap_moment) {

    init {
        data.addAll(MomentRepository.getPins())
    }

    override fun convert(
        holder: BaseDataBindingHolder<ItemOverlapMomentBinding>,
        item: Moment
    ) {
        holder.dataBinding?.apply {
            moment = item
            // A fresh calculator is built on every bind; the value returned by setCompact supplies
            // the text set below.
            val calculator = CountdownCalculator(context).setMoment(item)
            val countdown = calculator.setCompact(true)
            val image = item.getMomentImage(context)
            Glide.with(context)
                .asBitmap()
                .load(image)
                .override(100, 50)
                .transform(RoundedCornersTransformation(5))
                .into(img)
            text1.text = countdown.format()
        }
    }
}
