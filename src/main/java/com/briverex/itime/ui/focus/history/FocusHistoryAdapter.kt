/*
 * Binds TimeSpan entries into history list rows, showing each span's length in minutes and its
 * start time. The delete button is registered for child-click events, which are handled by whoever
 * sets the adapter's listener.
 */
package com.briverex.itime.ui.focus.history

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.briverex.itime.R
import com.briverex.itime.bean.TimeSpan
import com.briverex.itime.databinding.ItemFoucusHistoryBinding

class FocusHistoryAdapter : BaseQuickAdapter<TimeSpan, BaseDataBindingHolder<ItemFoucusHistoryBinding>>(R.layout.item_foucus_history) {

  init {
    addChildClickViewIds(R.id.btn_delete)
  }

  override fun convert(holder: BaseDataBindingHolder<ItemFoucusHistoryBinding>, item: TimeSpan) {
    // standardMinutes counts whole minutes only, so a span of 90 seconds shows as 1.
    holder.dataBinding?.tvDuration?.text = context.getString(R.string.how_many_minuts, item.duration.standardMinutes.toString())
    holder.setText(R.id.tv_date, TimeUtils.getSafeDateFormat(context.getString(R.string.format_date_hh_mm)).format(item.startAt.toDate()))
  }
}
