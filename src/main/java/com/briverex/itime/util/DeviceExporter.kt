/*
 * Builds a device snapshot and exports the app's stored data as a Base64 text file, then asks
 * another app to open it. shareDeviceData calls getDeviceInfo, bundles the result with the user,
 * moments, widgets, labels and premium flag, and serializes it all to JSON with Gson. It writes
 * the encoded text to the external cache and passes it out through a FileProvider content URI with
 * an ACTION_VIEW intent.
 */
package com.briverex.itime.util

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.FileProvider
import androidx.preference.PreferenceManager
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncodeUtils
import com.umeng.analytics.AnalyticsConfig
import com.umeng.socialize.utils.DeviceConfigInternal
import com.briverex.itime.api.result.DeviceInfo
import com.briverex.itime.api.utils.GsonUtil
import java.io.File
import java.io.IOException
import purchase.PurchaseManager
import repository.LabelRepository
import repository.MomentRepository
import repository.WidgetRepository

object DeviceExporter {
    /**
     * Fills a new DeviceInfo from a default-preferences string, the analytics channel, hardware
     * identifiers and Build fields, with os fixed to "0". Width and height come from ScreenUtils,
     * which reads system display metrics rather than any activity window.
     */
    fun getDeviceInfo(context: Context): DeviceInfo {
        val info = DeviceInfo()
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        info.oaid = sp.getString("ub1xaiS8pee7", "")
        info.channel = AnalyticsConfig.getChannel(context)
        info.os = "0"
        info.mac = DeviceUtils.getMacAddress()
        info.androidId = DeviceUtils.getAndroidID()
        info.model = Build.MODEL
        info.manufacturer = DeviceUtils.getManufacturer()
        info.product = Build.PRODUCT
        info.device = Build.DEVICE
        info.width = ScreenUtils.screenWidth
        info.height = ScreenUtils.screenHeight
        return info
    }

    @Throws(IOException::class)
    fun shareDeviceData(context: Context) {
        val dataDir =
            File(context.externalCacheDir, "data").apply { if (!exists()) mkdirs() }
        // The file name is fixed, so each export replaces the previous one in the same directory.
        val itimeFile = File(dataDir, "itime.txt")
        val moments = MomentRepository.getAllMoments()
        val purchaseManager = PurchaseManager.getInstance()
        // Bundles the user, the device snapshot, moments, widgets, labels and premium state into
        // one object for serialization.
        val userData = UserData(
            purchaseManager.user, getDeviceInfo(context),
            moments, WidgetRepository.getAllWidgets(), LabelRepository.getAll(), purchaseManager.isPremium()
        )
        val json = GsonUtil.getGson().toJson(userData)
        // 导出内容为 JSON 的 Base64 编码
        val base64Content = EncodeUtils.base64Encode2String(json.toByteArray())
        // writeText overwrites the whole file and throws IOException on failure, which the @Throws
        // annotation passes to the caller.
        itimeFile.writeText(base64Content)
        //获取uri
        val uri = FileProvider.getUriForFile(
            DeviceConfigInternal.context,
            "com.example.countdown.fileprovider", itimeFile
        )

        // The MIME type is whatever the content resolver reports for this provider URI.
        val mime = context.contentResolver.getType(uri)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.apply {
            // Without this flag the receiving app could not read a file that is private to this
            // app's storage.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)//授权临时读取
            setDataAndType(uri, mime)//设置类型
        }
        // If no installed app handles the intent, startActivity throws ActivityNotFoundException.
        context.startActivity(intent)
    }
}
