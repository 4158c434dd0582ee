/*
 * Lets the user pick a picture, crops it with UCrop to the width and height given in the fragment
 * arguments, and returns the cropped file's path to the hosting activity. A local pick goes to the
 * inherited handleLocalMedia. A remote pick is first downloaded into the cache, then cropped into
 * a new file in the private pictures/widgets directory. bgFile is set before the download starts
 * and is read when the crop launches. onActivityResult takes the crop output and finishes the
 * activity.
 */
package com.briverex.itime.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.net.toFile
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ScreenUtils
import com.briverex.itime.R
import com.briverex.itime.api.result.Media
import com.briverex.itime.api.result.enums.MediaRatio
import com.briverex.itime.ui.adapter.MediaAdapter
import com.briverex.itime.util.FileManager
import com.briverex.itime.util.ImageLoader
import com.yalantis.ucrop.UCrop
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WidgetPictureBackgroundFragment : MediaPictureFragment() {

    companion object {
        private val widthKey = "width"
        private val heightKey = "height"
        fun getWidthKey(): String {
            return widthKey
        }
        fun getHeightKey(): String {
            return heightKey
        }
        /**
         * Width and height set both the crop aspect ratio and the maximum output size; for
         * example, 800 and 500 give an 8:5 crop of at most 800×500 pixels.
         */
        fun newInstance(width: Int, height: Int): WidgetPictureBackgroundFragment {
            val fragment = WidgetPictureBackgroundFragment()
            fragment.arguments = Bundle().apply {
                putInt(widthKey, width)
                putInt(heightKey, height)
            }
            return fragment
        }
    }


    /**
     * 下载网络资源需要存储本地
     * 剪切网络资源也需要存储本地，以便剪切
     */
    private var bgFile: File? = null

    /**
     * The cache file is named after the URL's last path segment, so "…/x/pic.jpg" becomes
     * "pic.jpg". If that file already exists it is returned without downloading, so two URLs
     * ending in the same segment share one file.
     */
    private suspend fun downloadImage(url: String): File? {
        val name = url.substring(url.lastIndexOf('/') + 1)
        val cacheDir = requireContext().cacheDir
        val file = File(cacheDir, name)
        // The bitmap request's get() blocks, so the load and save run on the IO dispatcher.
        if (!file.exists()) return withContext(Dispatchers.IO) {
            try {
                val bitmap = ImageLoader.with(requireActivity())
                    .asBitmap()
                    .load(url)
                    .submit()
                    .get()
                FileManager.saveBitmap(bitmap, cacheDir, name)
            } catch (e: Exception) {
                e.printStackTrace()
                // Toasts must be shown on the main thread. After the toast, null is returned and
                // no crop starts.
                withContext(Dispatchers.Main) {
                    ToastUtils.showLong(getString(R.string.image_download_failed))
                }
                null
            }
        } else {
            return file
        }
    }

    private fun getWidgetDirectory(): File {
        val storageDir = requireContext().getDir("pictures", Context.MODE_PRIVATE)
        val file = File(storageDir, "widgets")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    override fun getRatio(): MediaRatio {
        return MediaRatio.RATIO_8_5
    }

    /**
     * This builds the same private pictures/widgets directory as getWidgetDirectory.
     */
    override fun getOutputDirectory(): File {
        val storageDir = requireActivity().getDir("pictures", Context.MODE_PRIVATE)
        val file = File(storageDir, "widgets")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    override fun onSelectMedia(media: Media) {
        if (media.isLocal) {
            handleLocalMedia(media.url, media)
        } else {
            showLoading()
            // Each remote pick gets a new timestamped destination, so earlier crops are not
            // overwritten.
            bgFile = File(getWidgetDirectory(), "${System.currentTimeMillis()}.png")
            // The download and crop wait until the fragment is resumed, because the crop is
            // started from this fragment.
            lifecycleScope.launchWhenResumed {
                val downloaded = downloadImage(media.url)
                // The loading indicator is dismissed whether or not the download succeeded.
                dismissLoading()
                downloaded?.also {
                    UCrop
                        .of(Uri.fromFile(it), Uri.fromFile(bgFile!!))
                        .withAspectRatio(
                            requireArguments().getInt(widthKey).toFloat(),
                            requireArguments().getInt(heightKey).toFloat()
                        )
                        .withMaxResultSize(
                            requireArguments().getInt(widthKey),
                            requireArguments().getInt(heightKey)
                        )
                        .start(requireContext(), this@WidgetPictureBackgroundFragment)
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed crop leaves the activity open with nothing returned.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            UCrop.REQUEST_CROP -> {
                val uri = UCrop.getOutput(data!!)
                val intent = Intent()
                // The caller reads the cropped file's path under the "url" extra.
                intent.putExtra("url", uri!!.toFile().path)
                requireActivity().setResult(Activity.RESULT_OK, intent)
                requireActivity().finish()
            }
        }
    }

    override fun createAdapter(): MediaAdapter {
        // This passes five-eighths of a third of the screen width, matching the 8:5 ratio; a
        // 1080-pixel screen gives 360, then 225.
        val columnWidth = ScreenUtils.getScreenWidth() / 3
        return MediaAdapter(columnWidth * 5 / 8)
    }
}
