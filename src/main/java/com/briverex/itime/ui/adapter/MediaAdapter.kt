/*
 * Shows media items as tiles of an adjustable height, bound through data binding with a cover
 * image, a placeholder state and a progress indicator. Pictures load their own url; other media
 * types load their coverUrl. The close and cover views report child clicks.
 */
package com.briverex.itime.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.briverex.itime.BR
import com.briverex.itime.R
import com.briverex.itime.api.result.Media
import com.briverex.itime.api.result.enums.MediaType
import com.briverex.itime.databinding.ItemMediaBinding
import com.briverex.itime.util.ImageLoader
import com.briverex.itime.util.ext.gone
import com.briverex.itime.util.ext.show

class MediaAdapter(var height: Int) :
    BaseQuickAdapter<Media, BaseDataBindingHolder<ItemMediaBinding>>(R.layout.item_media) {

    init {
        addChildClickViewIds(R.id.img_close, R.id.img_cover)
    }

    override fun convert(holder: BaseDataBindingHolder<ItemMediaBinding>, item: Media) {
        val binding = holder.dataBinding ?: return
        binding.apply {
            setVariable(BR.media, item)
            // Applied on each bind, so a new height takes effect as rows are rebound.
            imgCover.layoutParams.height = height
            val data = if (item.type == MediaType.PICTURE) item.url else item.coverUrl
            if (data.isNullOrEmpty()) {
                setVariable(BR.isPlaceholder, true)
                // Clears any image left over from a recycled row.
                imgCover.setImageBitmap(null)
            } else {
                setVariable(BR.isPlaceholder, false)
                ImageLoader.with(imgCover)
                    .load(data)
                    .placeholder(R.drawable.default_picture)
                    .into(imgCover)
            }

            // A downloadProgress of -1 or less means no download is running; 0 and above shows the
            // progress view.
            if (item.downloadProgress > -1) {
                binding.progress.show()
            } else {
                binding.progress.gone()
            }
        }
    }
}
