/*
 * Shows one image full-screen from a URL and can save it as a JPEG in the public Pictures/itime
 * folder. start packs the URL and file name as extras, and onCreate reads them back and loads the
 * preview. The save button first asks for media permission. Once it is granted, a coroutine shows
 * a loading indicator, logs the save, fetches the bitmap and writes it on the IO dispatcher. It
 * then shows either the saved path or a failure toast, and hides the loading indicator in both
 * cases.
 */
package com.briverex.itime.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.briverex.itime.R
import com.briverex.itime.databinding.ActivityPhotoViewerBinding
import com.briverex.itime.util.EventLogger
import com.briverex.itime.util.ImageLoader
import com.briverex.itime.util.MediaPermissionHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PhotoViewerActivity : BaseActivity() {

    companion object {
        /**
         * These keys are shared by start and onCreate, so renaming one means changing both.
         */
        val urlExtraKey = "url"
        val nameExtraKey = "name"

        fun start(context: Context, url: String, name: String) {
            val intent = Intent(context, PhotoViewerActivity::class.java)
            intent.putExtra(urlExtraKey, url)
            intent.putExtra(nameExtraKey, name)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityPhotoViewerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_photo_viewer)

        // Missing extras become empty strings, so url and name are never null later; an empty name
        // saves a file called ".jpg".
        val url = intent.extras?.getString(urlExtraKey) ?: ""
        val name = intent.extras?.getString(nameExtraKey) ?: ""
        ImageLoader.with(this).load(url).into(binding.photoView)

        binding.btnSave.setOnClickListener {
            // The second lambda is empty, so a denied permission does nothing visible.
            MediaPermissionHelper.requestMediaPermission({
                // launchWhenStarted runs the block only while the activity is at least STARTED and
                // suspends it otherwise.
                lifecycleScope.launchWhenStarted {
                    showLoading()
                    try {
                        // Everything inside runs on the IO dispatcher because submit().get()
                        // blocks until Glide has the bitmap, and writing the file is blocking too.
                        val path = withContext(Dispatchers.IO) {
                            EventLogger.logPhotoSaved(this@PhotoViewerActivity, url)
                            val bitmap = Glide.with(this@PhotoViewerActivity)
                                .asBitmap()
                                .load(url)
                                .placeholder(android.R.drawable.progress_indeterminate_horizontal)
                                .error(android.R.drawable.stat_notify_error)
                                .submit().get()
                            // A null result means the folder could not be made; throwing here
                            // sends that case to the same catch as a failed download or write.
                            saveBitmapToGallery(name, bitmap) ?: throw IOException("no folder for $name")
                        }
                        ToastUtils.showShort(getString(R.string.saved_in, path))
                    } catch (e: Exception) {
                        ToastUtils.showLong(getString(R.string.error_load_failed))
                    }
                    dismissLoading()
                }
            }, {})
        }
        binding.btnBack.setOnClickListener {
            finish()
        }
    }

    /**
     * Returns the absolute path of the written file, or null when the folder is missing and cannot
     * be created. For example, name "sunset" becomes Pictures/itime/sunset.jpg, and an existing
     * file with that name is overwritten.
     */
    private fun saveBitmapToGallery(fileName: String, bitmap: Bitmap): String? {
        val imageNameWithSuffix = "$fileName.jpg"
        val appDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            .toString() + "/itime")
        if (appDir.exists() || appDir.mkdirs()) {
            val imageFile = File(appDir, imageNameWithSuffix)
            val path = imageFile.absolutePath
            // A failed write is printed and thrown on, so the caller shows the error, not the path.
            try {
                val fos: OutputStream = FileOutputStream(imageFile)
                // A quality of 100 gives the highest JPEG quality and the largest file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.close()
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }

            // 通知图库更新
            scanMediaFile(path)
            return path
        }
        return null
    }

    /**
     * The broadcast asks the media scanner to index the file so gallery apps list it; a null path
     * sends nothing.
     */
    private fun scanMediaFile(path: String?) {
        if (path != null) {
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            mediaScanIntent.data = Uri.fromFile(File(path))
            sendBroadcast(mediaScanIntent)
        }
    }
}
