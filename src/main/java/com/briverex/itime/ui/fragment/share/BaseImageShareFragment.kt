/*
 * Builds a shareable PNG from a bitmap that the subclass draws, then saves or shares it.
 * Subclasses draw the image in createShareBitmap. saveImage asks for media permission, writes that
 * bitmap into the album directory and passes the saved file to a callback, which can hand it to
 * shareImage to send to one platform through a Umeng ShareAction. Only share errors reach the
 * user, as a toast.
 */
package com.briverex.itime.ui.fragment.share

import android.graphics.Bitmap
import android.widget.Toast

import com.blankj.utilcode.util.ToastUtils
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.briverex.itime.R
import com.briverex.itime.ui.fragment.BaseFragment
import com.briverex.itime.util.FileManager
import com.briverex.itime.util.MediaPermissionHelper

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

abstract class BaseImageShareFragment : BaseFragment() {


    /**
     * saveImage calls this only after media permission is granted, and the result is compressed
     * straight away.
     */
    abstract fun createShareBitmap(): Bitmap?

    fun shareImage(
        media: SHARE_MEDIA,
        file: File
    ) {
        val image = UMImage(requireActivity(), file)
        // The app name is used as the share subject and the text is empty, so the image is the
        // only content.
        ShareAction(requireActivity())
            .withMedia(image)
            .setPlatform(media)
            .withSubject(requireActivity().getString(R.string.app_name))
            .withText("")
            .setCallback(object : UMShareListener {
                override fun onStart(platform: SHARE_MEDIA?) {

                }

                override fun onResult(platform: SHARE_MEDIA?) {

                }

                // This is the only callback with a body: the start, result and cancel callbacks
                // are left empty.
                override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                    t?.printStackTrace()
                    ToastUtils.showLong("分享出错")
                }

                override fun onCancel(platform: SHARE_MEDIA?) {

                }

            })
            .share()
    }

    /**
     * action runs only after the PNG is written and its stream is closed. If permission is denied,
     * a storage toast shows instead. If there is no album directory, the failure toast shows and
     * action is never called.
     */
    fun saveImage(action: (File) -> Unit) {
        MediaPermissionHelper.requestMediaPermission({
            val appName = getString(R.string.app_name)
            val dir = FileManager.getAlbumDir(appName)
            if (dir == null) {
                Toast.makeText(
                    requireActivity(),
                    getString(R.string.file_created_failed),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // The name is the current time in milliseconds, so saves made in different
                // milliseconds get different files.
                val file = File(dir, "${System.currentTimeMillis()}.png")
                val fos = FileOutputStream(file)
                try {
                    val bitmap = createShareBitmap()
                    // use closes the stream even when compress throws. The quality value of 100
                    // has no effect for PNG, which is lossless.
                    fos.use { bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    action.invoke(file)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // The event is logged whenever permission was granted, even if the directory could not
            // be found.
            MobclickAgent.onEvent(context, "SAVE_SHARE_IMAGE")
        }, {
            ToastUtils.showLong("请开启存储权限")
        })
    }


}
