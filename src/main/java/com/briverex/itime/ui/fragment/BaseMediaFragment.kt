package com.briverex.itime.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.briverex.itime.R
import com.briverex.itime.api.result.Media
import com.briverex.itime.api.result.enums.MediaRatio
import com.briverex.itime.api.result.enums.MediaType
import com.briverex.itime.ui.adapter.MediaAdapter
import com.briverex.itime.ui.dialog.PremiumTipDialog
import com.briverex.itime.util.ad.UtilsTransActivity

/**
 * 素材选择页的基类：三列素材网格；选中的视频或图片作为结果（"url"、"type"）交回页面
 */
abstract class BaseMediaFragment : BaseFragment() {

    val adapter: MediaAdapter by lazy { createAdapter() }

    /**
     * The kind of media the page lists.
     */
    var mediaType: MediaType = MediaType.PICTURE
        private set

    /**
     * Offers premium for media that needs it.
     */
    val purchaseDialog = PurchaseDialog()

    inner class PurchaseDialog {
        fun showDialog() {
            PremiumTipDialog(requireContext(), R.string.premium_media).show()
        }
    }

    abstract fun getRatio(): MediaRatio

    /**
     * Items are a third of the screen wide, as tall as the ratio makes them.
     */
    open fun createAdapter(): MediaAdapter {
        val columnWidth = ScreenUtils.getScreenWidth() / 3
        return when (getRatio()) {
            MediaRatio.RATIO_9_16 -> MediaAdapter(columnWidth * 16 / 9)
            MediaRatio.RATIO_8_5 -> MediaAdapter(columnWidth * 5 / 8)
        }
    }

    fun setMediaType(type: MediaType) {
        mediaType = type
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RecyclerView(requireContext()).apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = this@BaseMediaFragment.adapter
        }
    }

    /**
     * Hands the video back to the page that opened the picker.
     */
    fun playVideo(path: String, media: Media) {
        deliver(path, MediaType.VIDEO)
    }

    /**
     * Runs the download after the ad page has been shown and closed.
     */
    fun showAdThenDownload(fileName: String, download: () -> Unit) {
        UtilsTransActivity.start(requireActivity(), null, ActionCallback(download))
    }

    protected fun deliver(path: String, type: MediaType) {
        val intent = Intent()
        intent.putExtra("url", path)
        intent.putExtra("type", type.name)
        requireActivity().setResult(Activity.RESULT_OK, intent)
        requireActivity().finish()
    }
}
