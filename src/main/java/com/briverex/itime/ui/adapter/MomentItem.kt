/*
 * Wraps a Moment with its list position, title and importance flag as a SectionEntity row for a
 * sectioned adapter.
 */
package com.briverex.itime.ui.adapter

import com.chad.library.adapter.base.entity.SectionEntity
import com.briverex.itime.bean.Moment

/**
 * 纪念日自定义item
 */
class MomentItem constructor(
        private val selectable: Boolean,
        val position: Int,
        val title: String,
        val important: Boolean,
        val moment: Moment? = null,
) : SectionEntity {

    /**
     * The header flag comes straight from selectable; no other field affects it.
     */
    override val isHeader: Boolean
        get() = selectable
}
