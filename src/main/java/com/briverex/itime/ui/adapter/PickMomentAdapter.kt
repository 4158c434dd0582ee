/*
 * Binds each Moment row of a pick list and keeps the user's selection in checkedMoments, where
 * rows are matched by id rather than by object. convert draws the image and the name, then shows
 * either summed time usage or a countdown. It sets the check mark from checkedMoments and installs
 * a click handler that edits that list and then rebinds. single chooses between replace-one and
 * toggle behaviour, and allowEmpty decides whether the last checked item can be cleared in single
 * mode.
 */
package com.briverex.itime.ui.adapter

import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.briverex.itime.R
import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.bean.Moment
import com.briverex.itime.databinding.ItemPickMomentBinding
import com.briverex.itime.util.CountdownCalculator
import com.briverex.itime.util.ext.DurationSumUtils
import com.briverex.itime.util.getMomentImage
import com.briverex.itime.util.transformation.RoundedCornersTransformation
import com.briverex.itime.util.ext.formatDuration
import com.briverex.itime.util.ext.hide
import com.briverex.itime.util.ext.show
import repository.TimeSpanRepository

class PickMomentAdapter :
    BaseQuickAdapter<Moment, BaseDataBindingHolder<ItemPickMomentBinding>>(R.layout.item_pick_moment) {

    /**
     * Only read in single mode: when false, tapping the sole checked moment leaves it checked, so
     * the selection never drops from one to zero there.
     */
    var allowEmpty = false

    var single = true

    /**
     * Entries are compared to rows by id, so a different Moment instance with the same id still
     * shows as checked.
     */
    val checkedMoments: MutableList<Moment> = mutableListOf()

    override fun convert(holder: BaseDataBindingHolder<ItemPickMomentBinding>, item: Moment) {
        val binding = holder.dataBinding as ItemPickMomentBinding
        Glide.with(Utils.getApp())
            .asBitmap()
            .load(item.getMomentImage(context))
            .override(100, 50)
            .transform(RoundedCornersTransformation(5))
            .into(binding.imgMoment)
        val calculator = CountdownCalculator(context).setMoment(item)
        val countdownFormat = calculator.setShowLabel(true)
            .setLabelSize(12)
            .setNumberSize(14)
            .setUnitSize(12)
            .setBoldNumber(true)

        binding.tvName.text = item.name
        // TIME_USAGE moments show the total of their recorded time spans instead of a countdown,
        // and the span lookup runs on every bind.
        if (item.type == MomentType.TIME_USAGE) {
            val duration =
                DurationSumUtils.sum(TimeSpanRepository.findByMomentId(item.id))
            binding.tvDays.text = duration.formatDuration(true, 14, 12, true)
        } else {
            binding.tvDays.text = countdownFormat.build()
        }

        if (checkedMoments.any { it.id == item.id }) {
            binding.imgCheck.show()
        } else {
            binding.imgCheck.hide()
        }
        binding.layoutItem.setOnClickListener {
            if (single) {
                // Example: with only moment A checked, tapping B clears the list and adds B, while
                // tapping A again takes the branch below.
                val index = checkedMoments.indexOfFirst { it.id == item.id }
                // Tapping the only checked item unchecks it only when an empty selection is allowed
                if (checkedMoments.size == 1 && index > -1) {
                    if (allowEmpty) {
                        checkedMoments.clear()
                        notifyItemChanged(holder.layoutPosition)
                    }
                    return@setOnClickListener
                }
                // Clearing before adding keeps at most one moment checked in single mode.
                checkedMoments.clear()
                checkedMoments.add(item)
            } else {
                if (checkedMoments.any { it.id == item.id }) {
                    // Removing by id also drops any duplicate entries of the same moment.
                    checkedMoments.removeAll { it.id == item.id }
                } else {
                    checkedMoments.add(item)
                }
            }
            // A full refresh is used because the row that loses its check may be anywhere in the
            // list.
            notifyDataSetChanged()
        }
    }
}
