package com.briverex.itime.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toFile
import com.blankj.utilcode.util.UriUtils
import com.briverex.itime.api.result.Media
import com.briverex.itime.api.result.enums.MediaRatio
import com.briverex.itime.api.result.enums.MediaType
import com.briverex.itime.util.FileManager
import com.briverex.itime.util.MyUtils
import com.yalantis.ucrop.UCrop
import java.io.File

/**
 * 图片背景：第一格从相册选图，其余是裁剪过的图片；选中的图片按目标宽高裁剪后交回页面
 */
open class MediaPictureFragment : BaseMediaFragment() {

    companion object {
        fun newInstance(width: Int, height: Int): MediaPictureFragment {
            return MediaPictureFragment().apply {
                arguments = Bundle().apply {
                    putInt("width", width)
                    putInt("height", height)
                }
            }
        }
    }

    private val pickLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        it.data?.data?.let { uri ->
            val file = UriUtils.uri2File(uri)
            if (file != null) {
                handleLocalMedia(file.path, Media().apply {
                    url = file.path
                    type = MediaType.PICTURE
                    isLocal = true
                })
            }
        }
    }

    override fun getRatio(): MediaRatio = MediaRatio.RATIO_9_16

    /**
     * Where cropped pictures are kept.
     */
    open fun getOutputDirectory(): File {
        val dir = File(requireActivity().getDir("pictures", Context.MODE_PRIVATE), "backgrounds")
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Position 0 is the tile that opens the gallery.
        adapter.addData(Media().apply { type = MediaType.PICTURE })
        getOutputDirectory().listFiles()?.sortedByDescending { it.lastModified() }?.forEach { file ->
            adapter.addData(Media().apply {
                url = file.path
                type = MediaType.PICTURE
                isLocal = true
            })
        }
        adapter.setOnItemChildClickListener { _, _, position ->
            if (position == 0) {
                pickLauncher.launch(MyUtils.getPickImageIntent(requireContext()))
            } else {
                onSelectMedia(adapter.getItem(position))
            }
        }
    }

    open fun onSelectMedia(media: Media) {
        handleLocalMedia(media.url, media)
    }

    /**
     * Crops the picture at the path to the target size; the result arrives in onActivityResult.
     */
    fun handleLocalMedia(url: String, media: Media) {
        val args = arguments
        val width = args?.getInt("width", 0)?.takeIf { it > 0 } ?: 9
        val height = args?.getInt("height", 0)?.takeIf { it > 0 } ?: 16
        val output = File(getOutputDirectory(), "${System.currentTimeMillis()}.png")
        UCrop.of(Uri.fromFile(File(url)), Uri.fromFile(output))
            .withOptions(MyUtils.getCropOptions())
            .withAspectRatio(width.toFloat(), height.toFloat())
            .withMaxResultSize(width, height)
            .start(requireContext(), this)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != UCrop.REQUEST_CROP || data == null) return
        if (resultCode == Activity.RESULT_OK) {
            UCrop.getOutput(data)?.let { deliver(it.toFile().path, MediaType.PICTURE) }
        } else {
            FileManager.handleCropError(requireContext(), data)
        }
    }
}
