/*
 * Shows 9:16 videos in a list and gets each onto the device. Imported files are copied into a
 * private folder with a PNG cover, while remote ones are downloaded on tap into another private
 * folder and then played from there. Adapter position 0 is the import tile, and reloadLocalVideos
 * rebuilds the local items from disk right after it, on view creation and after every import. Each
 * item's downloadProgress is shared state: -1 means idle, and ProgressInterceptor feeds
 * ProgressListener, which writes the value back on the main thread. Only one download runs at a
 * time, and a download gated behind an ad is kept in the instance state so it can start again
 * after recreation.
 */
package com.briverex.itime.ui.fragment

import android.content.Context
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import billing.PurchaseManager
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.blankj.utilcode.util.PermissionUtils
import com.umeng.analytics.MobclickAgent
import com.briverex.itime.R
import com.briverex.itime.api.result.Media
import com.briverex.itime.api.result.enums.MediaRatio
import com.briverex.itime.api.result.enums.MediaType
import com.briverex.itime.api.utils.ProgressResponseBody
import com.briverex.itime.util.EventLogger
import com.briverex.itime.util.MediaPermissionHelper
import com.briverex.itime.util.MyUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.buffer
import okio.sink

class MediaVideoFragment : BaseMediaFragment() {
    /**
     * This is 100 MiB, or 104,857,600 bytes. The picker refuses any file of this size or larger,
     * so a file of exactly 104,857,600 bytes is rejected.
     */
    private val MAX_VIDEO_SIZE = 100 * 1024 * 1024

    /**
     * Imported copies live here as <name>.mp4. Context.getDir prefixes the name with "app_", so
     * this folder and appVideoDir ("app_app_videos") are separate, and reloadLocalVideos lists
     * only this one.
     */
    private val videoDir by lazy {
        requireActivity().getDir("videos", Context.MODE_PRIVATE)
    }

    /**
     * Covers take the video's base name, so a.mp4 pairs with a.png. Both reloading and deleting
     * rely on this pairing.
     */
    private val coverDir by lazy {
        requireActivity().getDir("covers", Context.MODE_PRIVATE)
    }

    private val appVideoDir by lazy {
        requireActivity().getDir("app_videos", Context.MODE_PRIVATE)
    }

    /**
     * These are the Media objects that reloadLocalVideos put into the adapter. Keeping them lets
     * the next reload remove exactly those items and leave the rest of the list alone.
     */
    private val localVideos = arrayListOf<Media>()

    /**
     * Any item whose progress is not -1 counts as busy. Progress is set to 0 at once, so a second
     * tap is blocked before the first callback arrives. A Media that is not in the adapter, such
     * as the restored one, finds no row to update but still downloads.
     */
    private fun downloadVideo(media: Media) {
        //已经有下载任务中
        if (adapter.data.any { it.downloadProgress != -1 }) {
            ToastUtils.showShort(getString(R.string.wait_another_download))
            return
        }
        ToastUtils.showShort(getString(R.string.video_downloading))
        val position = adapter.data.indexOf(media)
        if (position != -1) {
            adapter.getItem(position).downloadProgress = 0
            adapter.notifyItemChanged(position)
        }
        // execute() blocks, so the call runs on the IO dispatcher. A fresh client is built for
        // each call because the interceptor is bound to this one media.
        lifecycleScope.launch(Dispatchers.IO) {
            val request = Request.Builder()
                .url(media.url)
                .build()
            try {
                val client = OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .addNetworkInterceptor(ProgressInterceptor(this@MediaVideoFragment, media))
                    .build()
                // The file is stored under media.fileName in appVideoDir, the same path the cover
                // click checks before downloading again; an error status writes nothing.
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                    File(appVideoDir, media.fileName).sink().buffer().use { dest ->
                        dest.writeAll(response.body!!.source())
                    }
                }
                // watchingAdMedia is cleared only after a success, so a failed ad-gated download
                // stays in the saved state.
                withContext(Dispatchers.Main) {
                    watchingAdMedia = null
                    ToastUtils.showLong(getString(R.string.download_completed))
                }
            } catch (error: Exception) {
                // A partial file would be played as if downloaded, so it goes.
                File(appVideoDir, media.fileName).delete()
                MobclickAgent.reportError(requireContext(), error)
                ToastUtils.showLong("出现异常：${error.message}")
            } finally {
                // Runs after success or failure and puts the item back to -1, which lets the next
                // download start. The item is found again, as local videos may have moved it.
                withContext(Dispatchers.Main) {
                    media.downloadProgress = -1
                    val index = adapter.data.indexOf(media)
                    if (index != -1) {
                        adapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    /**
     * This runs on the IO dispatcher after a pick. An older copy with the same base name is
     * deleted and replaced. If no thumbnail can be made, bitmap is null and the PNG is left as an
     * empty file, because FileOutputStream has already created it.
     */
    private fun saveLocalVideo(file: File) {
        val name = file.nameWithoutExtension
        val videoFile = File(videoDir, "$name.mp4")
        if (videoFile.exists()) {
            videoFile.delete()
        }
        FileUtils.copy(file, videoFile)
        //生成缩略图
        val thumb = File(coverDir, "$name.png")
        try {
            FileOutputStream(thumb).use { out ->
                val bitmap = ThumbnailUtils.createVideoThumbnail(videoFile.path, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND)
                bitmap?.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Each file is inserted at index 1, just after the tile, so the order is reversed. For files a
     * and b the list becomes [tile, b, a, ...].
     */
    private fun reloadLocalVideos() {
        localVideos.forEach { adapter.remove(it) }
        localVideos.clear()
        val list = FileUtils.listFilesInDir(videoDir)
        list.forEach {
            val name = it.nameWithoutExtension
            val cover = File(coverDir, "$name.png")
            val media = Media()
            media.url = it.path
            media.coverUrl = cover.path
            media.premiumRequired = false
            media.type = MediaType.VIDEO
            media.isLocal = true
            localVideos.add(media)
            adapter.addData(1, media)
        }
    }

    override fun getRatio(): MediaRatio {
        return MediaRatio.RATIO_9_16
    }

    /**
     * This is set just before the ad is shown for an ad-gated item, and it is cleared when that
     * download succeeds. While it is set, its url goes into the saved state.
     */
    private var watchingAdMedia: Media? = null

    /**
     * Only the url is saved. On restore a new Media is built from it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (watchingAdMedia != null) {
            outState.putString("url", watchingAdMedia!!.url)
            outState.putString("position", watchingAdMedia!!.url)
        }
    }

    /**
     * The rebuilt Media carries only url, type and ratio and goes straight to downloadVideo. It is
     * not in the adapter, so indexOf gives -1 and no row shows its progress.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            val url = savedInstanceState.getString("url")
            if (!url.isNullOrEmpty()) {
                val media = Media()
                media.url = url
                media.type = MediaType.VIDEO
                media.ratio = MediaRatio.RATIO_9_16
                downloadVideo(media)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is the import tile at position 0. Its premiumRequired is fixed at this moment, so a
        // non-premium user who taps it gets the purchase dialog. Once they buy, the isPremium
        // check lets the tap through.
        adapter.addData(
            Media().apply {
                premiumRequired = !PurchaseManager.getInstance().isPremium()
            }
        )
        //默认选中视频
        setMediaType(MediaType.VIDEO)

        //加载本地数据
        reloadLocalVideos()
        // Registered during view creation, which is before the fragment starts, as the Activity
        // Result API requires.
        val videoPickLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            it.data?.data?.let {
                val videoFile = UriUtils.uri2File(it)
                if (videoFile.length() >= MAX_VIDEO_SIZE) {
                    ToastUtils.showShort(getString(R.string.video_size_limited))
                } else {
                    EventLogger.logLocalMedia(requireContext(), MediaType.VIDEO, PurchaseManager.getInstance().isPremium())
                    showLoading()
                    // The copy runs on IO. After it finishes, the list is rebuilt and the loading
                    // view is closed back on the main thread.
                    lifecycleScope.launchWhenCreated {
                        withContext(Dispatchers.IO) {
                            saveLocalVideo(videoFile)
                        }
                        reloadLocalVideos()
                        dismissLoading()
                    }
                }
            }
        }

        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = this@MediaVideoFragment.adapter.getItem(position)
            // This gate applies at every position, the import tile included.
            if (item.premiumRequired && !PurchaseManager.getInstance().isPremium()) {
                purchaseDialog.showDialog()
            } else {
                if (position == 0) {//本地上传
                    if (PermissionUtils.isGranted("STORAGE")) {
                        val pickIntent = MyUtils.pickVideoIntent()
                        videoPickLauncher.launch(pickIntent)
                    } else {
                        MediaPermissionHelper.requestMediaPermission({
                            val pickIntent = MyUtils.pickVideoIntentFor(requireActivity())
                            videoPickLauncher.launch(pickIntent)
                        }, {
                            ToastUtils.showLong("请开启存储权限")
                        })
                    }
                } else {
                    when (view.id) {
                        // The item is dropped from both localVideos and the adapter. Its file and
                        // the cover with the same base name are then deleted.
                        R.id.img_close -> {
                            localVideos.remove(item)
                            this@MediaVideoFragment.adapter.removeAt(position)
                            val file = File(item.url)
                            file.delete()
                            val thumb = File(coverDir, "${file.nameWithoutExtension}.png")
                            thumb.delete()
                        }
                        R.id.img_cover -> {
                            // A file that is already downloaded plays without any further check.
                            // Otherwise premium users download without an ad, and non-premium
                            // users of an ad-required item must watch the ad first.
                            if (!item.isLocal) {
                                val videoFile = File(appVideoDir, item.fileName)
                                if (videoFile.exists()) {
                                    playVideo(videoFile.path, item)
                                } else {
                                    if (PurchaseManager.getInstance().isPremium()) {
                                        downloadVideo(item)
                                    } else if (item.adRequired) {
                                        watchingAdMedia = item
                                        showAdThenDownload(item.fileName) { downloadVideo(item) }
                                    } else if (item.premiumRequired) {
                                        purchaseDialog.showDialog()
                                    } else {
                                        downloadVideo(item)
                                    }
                                }
                            } else {
                                playVideo(item.url, item)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Added as a network interceptor, it wraps the response body so that reading it reports
     * progress. A response without a body is returned unchanged.
     */
    private class ProgressInterceptor(
        private val fragment: MediaVideoFragment,
        private val media: Media
    ) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalResponse = chain.proceed(chain.request())
            originalResponse.body?.let {
                val progressBody = ProgressResponseBody(it, ProgressListener(fragment, media))
                val builder = originalResponse.newBuilder().body(progressBody)
                return builder.build()
            }
            return originalResponse

        }
    }

    private class ProgressListener(
        private val fragment: MediaVideoFragment,
        private val media: Media
    ) : (Int) -> Unit {
        override fun invoke(progress: Int) {
            // Progress arrives on an OkHttp thread, so the adapter is changed from a coroutine on
            // lifecycleScope instead; the item's current position is looked up there.
            fragment.lifecycleScope.launch {
                val index = fragment.adapter.data.indexOf(media)
                if (index != -1) {
                    fragment.adapter.getItem(index).downloadProgress = progress
                    fragment.adapter.notifyItemChanged(index)
                }
            }
        }
    }

    companion object {
        /**
         * Attaches an empty arguments Bundle.
         */
        fun newInstance(): MediaVideoFragment {
            return MediaVideoFragment().apply { arguments = Bundle() }
        }
    }
}
