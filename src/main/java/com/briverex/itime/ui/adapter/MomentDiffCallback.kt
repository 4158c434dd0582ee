/*
 * Tells DiffUtil how to compare Moment items: identity by id, and content by a field-by-field
 * check of the values a row shows.
 */
package com.briverex.itime.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import com.briverex.itime.bean.Moment

class MomentDiffCallback : DiffUtil.ItemCallback<Moment>() {
    override fun areItemsTheSame(oldItem: Moment, newItem: Moment): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * A change to a field not listed here will not trigger a rebind on its own, and an item whose
     * position changed counts as changed even if nothing else differs.
     */
    override fun areContentsTheSame(oldItem: Moment, newItem: Moment): Boolean {
        return oldItem.name == newItem.name &&
                oldItem.note == newItem.note &&
                oldItem.dateType == newItem.dateType &&
                oldItem.solarDate == newItem.solarDate &&
                oldItem.sourceSolarDate == newItem.sourceSolarDate &&
                oldItem.image == newItem.image &&
                oldItem.deleteAt == newItem.deleteAt &&
                oldItem.pauseAt == newItem.pauseAt &&
                oldItem.anniversaryMode == newItem.anniversaryMode &&
                oldItem.isExpanded == newItem.isExpanded &&
                oldItem.archivedAt == newItem.archivedAt &&
                oldItem.countdownFormat == newItem.countdownFormat &&
                oldItem.time == newItem.time &&
                oldItem.position == newItem.position
    }
}
