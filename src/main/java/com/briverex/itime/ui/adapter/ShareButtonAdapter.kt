/*
 * Shows ShareItem entries as rows built from ItemShareItemBinding in a BaseQuickAdapter.
 * onCreateViewHolder inflates the binding and keeps it in a DefaultViewHolder, and convert reads
 * it back to set the title, the icon and the icon's background tint, then hooks up click handling
 * for the row.
 */
package com.briverex.itime.ui.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.umeng.socialize.bean.SHARE_MEDIA
import com.briverex.itime.databinding.ItemShareItemBinding

/**
 * The layout id 0 is not used for inflation, because onCreateViewHolder inflates the binding
 * itself.
 */
class ShareButtonAdapter :
    BaseQuickAdapter<ShareButtonAdapter.ShareItem, ShareButtonAdapter.DefaultViewHolder>(0) {

    override fun convert(holder: DefaultViewHolder, item: ShareItem) {
        // The cast holds because onCreateViewHolder is the only shown place that creates holders,
        // and it always passes an ItemShareItemBinding.
        val binding = holder.binding as ItemShareItemBinding

        binding.txtTitle.text = item.title
        binding.imgIcon.setImageResource(item.iconRes)
        // Tinting the background lets one icon drawable appear in each item's own colour.
        binding.imgIcon.backgroundTintList = ColorStateList.valueOf(item.color)

        // Runs on every bind, so a recycled holder is hooked up again for its new item.
        bindViewClickListener(holder, 0)
    }

    /**
     * 默认view holder
     */
    inner class DefaultViewHolder constructor(val binding: ViewBinding) :
        BaseViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DefaultViewHolder {
        val itemBinding =
            ItemShareItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return DefaultViewHolder(itemBinding)
    }

    /**
     * 分享信息
     */
    class ShareItem(
        val title: String,
        @DrawableRes
        val iconRes: Int,
        @ColorInt
        val color: Int,
        val media: SHARE_MEDIA? = null
    )
}
