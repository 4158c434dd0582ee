/*
 * Shows one row per widget style, with its preview image and name, working on its own mutable copy
 * of the list passed in.
 */
package com.briverex.itime.widget.base

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.briverex.itime.R

/**
 * 小组件样式列表：预览图、名称，需要会员的样式带会员标记。
 */
class StylePreviewAdapter(styles: List<WidgetLayoutStyleConfig>) :
    BaseQuickAdapter<WidgetLayoutStyleConfig, BaseViewHolder>(R.layout.item_widget_style, styles.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: WidgetLayoutStyleConfig) {
        holder.setImageResource(R.id.iv_preview, item.previewImage)
        holder.setText(R.id.tv_name, item.name)
        // The badge is hidden when no membership is needed, so it appears only on premium styles.
        holder.setGone(R.id.tv_premium, !item.premiumRequired)
    }
}
