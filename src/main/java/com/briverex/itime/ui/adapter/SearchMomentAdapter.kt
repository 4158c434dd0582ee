/*
 * Lists search results in sections, binding header items to item_search_result_header and moment
 * items to item_search_moment. Headers vary text size and spacing by importance. Moment rows show
 * the name, a month-day date, the day distance as a bold bare number, a bookmark icon for moments
 * without a uuid or archived ones, and the moment image.
 */
package com.briverex.itime.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.briverex.itime.R
import com.briverex.itime.bean.CountdownFormat
import com.briverex.itime.util.CountdownCalculator
import com.briverex.itime.util.ext.DensityExt
import com.briverex.itime.util.ImageLoader
import com.briverex.itime.util.getMomentImage
import com.briverex.itime.util.ext.hide
import com.briverex.itime.util.ext.show
import com.briverex.itime.util.ext.showIf

class SearchMomentAdapter(
    data: MutableList<MomentItem>
) : BaseSectionQuickAdapter<MomentItem, BaseViewHolder>(
    R.layout.item_search_result_header,
    R.layout.item_search_moment, data
) {

    override fun convertHeader(helper: BaseViewHolder, item: MomentItem) {
        val textView = helper.getView<TextView>(R.id.tv_search_header)
        textView.text = item.title
        // Important headers use 24sp text with 2dp bottom padding, and others use 14sp with 16dp,
        // which leaves a larger gap before the rows.
        if (item.important) {
            textView.setPadding(0, 0, 0, DensityExt.dpToPx(2))
            textView.textSize = 24f
        } else {
            textView.textSize = 14f
            textView.setPadding(0, 0, 0, DensityExt.dpToPx(16))
        }
    }

    override fun convert(holder: BaseViewHolder, item: MomentItem) {
        val name = holder.getView<TextView>(R.id.tv_name)
        val date = holder.getView<TextView>(R.id.tv_date)
        val tvDistance = holder.getView<TextView>(R.id.tv_days)
        val ivMoment = holder.getView<ImageView>(R.id.iv_moment)
        val imgBookmark = holder.getView<ImageView>(R.id.img_bookmark)
        // Non-header items must carry a moment, because a null here throws.
        val moment = item.moment!!
        name.text = moment.name

        val solarDate = moment.solarDate
        date.text = solarDate.toString(context.getString(R.string.format_mm_dd))

        // The days-only format is written onto the moment object itself before it goes to the
        // calculator, so it stays set on that object after binding.
        moment.countdownFormat = CountdownFormat.getDaysOnly()
        // Unit, sign and suffix are turned off so only the count of days shows.
        tvDistance.text = CountdownCalculator(context)
            .setMoment(moment)
            .setShowUnit(false)
            .setNumberSize(32)
            .setShowSign(false)
            .setBoldNumber(true)
            .setShowSuffix(false)
            .build()

        val uuid = moment.uuid
        imgBookmark.showIf(uuid.isNullOrEmpty() || moment.isArchived)
        // The uuid check comes first, so a moment without a uuid shows the cloud icon even when it
        // is archived.
        if (uuid.isNullOrEmpty()) {
            imgBookmark.show()
            imgBookmark.setImageResource(R.drawable.ic_bookmark_cloud)
        } else if (moment.isArchived) {
            imgBookmark.show()
            imgBookmark.setImageResource(R.drawable.ic_bookmark_archived)
        } else {
            imgBookmark.hide()
        }

        ImageLoader.with(ivMoment)
            .asBitmap()
            .load(moment.getMomentImage(context))
            .into(ivMoment)
    }
}
