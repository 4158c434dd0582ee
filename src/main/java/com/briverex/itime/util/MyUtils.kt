/*
 * Gathers the app's helpers for opening the Umeng share board, starting and stopping AppService,
 * building image and video picker intents, opening store and help pages, and checking device
 * maker, locale, analytics channel and preference flags. Everything sits on one object with no
 * mutable state. Its only field, shareMediaList, fixes the targets that every share method passes
 * to setDisplayList, and each share method builds the same centered board with circular icons and
 * a cancel button before opening it. Several members only forward to another (rateApp,
 * openFeedback, getCropOptions, getPickImageIntent, pickVideoIntent), so a change to the target
 * changes both.
 */
package com.briverex.itime.util

import android.app.Activity
import android.app.PendingIntent
import android.app.Service
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.umeng.analytics.AnalyticsConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.shareboard.ShareBoardConfig
import com.briverex.itime.R
import com.briverex.itime.SharedPrefDelegate
import com.briverex.itime.activity.MainActivity
import com.briverex.itime.service.AppService
import com.yalantis.ucrop.UCrop
import java.io.File
import java.util.Locale
import org.joda.time.DateTime

object MyUtils {

    /**
     * All four share methods spread this array with the * operator into setDisplayList, which
     * takes varargs, so adding or removing an entry changes every share board at once.
     */
    private val shareMediaList =
        arrayOf(
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE,
            SHARE_MEDIA.EMAIL,
            SHARE_MEDIA.SMS
        )


    /**
     * Shares the given bitmap, or the picture at the R.string.url_screenshot address when bitmap
     * is null, with content as the text and the app name as the subject; listener, when given,
     * receives the share results.
     */
    fun shareImage(
        content: String,
        bitmap: Bitmap?,
        activity: Activity,
        listener: UMShareListener? = null
    ) {
        val shareBoardConfig = ShareBoardConfig()
        shareBoardConfig.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER)
        shareBoardConfig.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR)
        shareBoardConfig.setCancelButtonVisibility(true)


        val screenshot = UMImage(activity, activity.getString(R.string.url_screenshot))

        val image = if (bitmap != null) UMImage(activity, bitmap) else screenshot
        ShareAction(activity)
            .setDisplayList(*shareMediaList)
            .withMedia(image)
            .withSubject(activity.getString(R.string.app_name))
            .withText(content)
            .setCallback(listener)
            .open(shareBoardConfig)

    }

    /**
     * Shares a file with the fixed text and subject strings below, so the caller chooses only the
     * file and the listener.
     */
    fun shareFile(
        activity: Activity,
        file: File,
        listener: UMShareListener? = null
    ) {
        val shareBoardConfig = ShareBoardConfig()
        shareBoardConfig.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER)
        shareBoardConfig.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR)
        shareBoardConfig.setCancelButtonVisibility(true)

        ShareAction(activity)
            .setDisplayList(*shareMediaList)
            .withFile(file)
            .withText("iTime")
            .withSubject("Data")
            .setCallback(listener)
            .open(shareBoardConfig)

    }

    /**
     * Shares plain text only; no media is attached, and the subject is fixed.
     */
    fun shareText(
        activity: Activity,
        text: String,
        listener: UMShareListener? = null
    ) {
        val shareBoardConfig = ShareBoardConfig()
        shareBoardConfig.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER)
        shareBoardConfig.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR)
        shareBoardConfig.setCancelButtonVisibility(true)

        ShareAction(activity)
            .setDisplayList(*shareMediaList)
            .withText(text)
            .withSubject("iTime")
            .setCallback(listener)
            .open(shareBoardConfig)

    }

    /**
     * Start app service
     */
    fun startService(context: Context, action: String = "") {
        // The default empty action is still set, so AppService receives an empty string rather
        // than no action at all.
        val intent = Intent(context, AppService::class.java).apply {
            this.action = action
        }
        // ContextCompat calls startForegroundService on API 26 and later and startService below
        // that; on the newer path the platform expects the service to call startForeground
        // promptly.
        ContextCompat.startForegroundService(context, intent)
    }

    /**
     * Stop the given service
     */
    fun <T : Service> stopService(context: Context, clazz: Class<T>) {
        // Generic over the class, so it can stop any service, not only AppService.
        context.stopService(Intent(context, clazz))
    }

    /**
     * Open the app store page of this app
     */
    fun openAppStore(context: Context) {
        val uri = Uri.parse(String.format("market://details?id=%s", context.applicationContext.packageName))
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)

        // Querying for handlers first means a device with no store app gets a toast instead of an
        // ActivityNotFoundException.
        val intents = context.packageManager.queryIntentActivities(goToMarket, 0)

        if (intents.size > 0) {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK lets this start from a non-activity context such as a service or the
            // application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else {
            ToastUtils.showLong(context.getString(R.string.err_cant_open_app_store))
        }
    }

    /**
     * Same behaviour as openAppStore.
     */
    fun rateApp(context: Context) = openAppStore(context)

    fun openHelp(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.url_help)))
        // No handler check, flag or catch is used here, so a missing handler throws
        // ActivityNotFoundException to the caller.
        context.startActivity(intent)
    }

    /**
     * Same behaviour as openHelp.
     */
    fun openFeedback(context: Context) = openHelp(context)

    /**
     * The help page is Chinese, so the row is hidden for other languages.
     */
    fun shouldHideFeedback(context: Context): Boolean = !isChinese(context)

    /**
     * Does nothing.
     */
    fun initialize() {
    }

    /**
     * White toolbar and status bar, with the cropped output saved as JPEG at quality 50 on the 0
     * to 100 scale.
     */
    fun cropOptions(): UCrop.Options {
        return UCrop.Options().apply {
            this.setToolbarColor(Color.WHITE)
            this.setStatusBarColor(Color.WHITE)
            this.setCompressionFormat(Bitmap.CompressFormat.JPEG)
            this.setCompressionQuality(50)
        }
    }

    fun getCropOptions(): UCrop.Options = cropOptions()

    /**
     * The default flags combine UPDATE_CURRENT, which replaces the extras of a matching existing
     * PendingIntent, with MUTABLE, since API 31 requires every PendingIntent to declare its
     * mutability.
     */
    fun pendingIntent(
        context: Context,
        requestCode: Int,
        intent: Intent,
        flag: Int = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
    ): PendingIntent {
        // isOreoOrLater returns true, so this branch is taken on each call and the intent has to
        // target a service that starts itself in the foreground.
        return if (isOreoOrLater()) {
            PendingIntent.getForegroundService(context, requestCode, intent, flag)
        } else {
            PendingIntent.getService(context, requestCode, intent, flag)
        }
    }

    /**
     * Returns the constant true whatever Build.VERSION reports.
     */
    fun isOreoOrLater(): Boolean {
        return true
    }

    fun isChinese(context: Context): Boolean {
        // language is a lowercase ISO code, so both Simplified and Traditional Chinese locales
        // give "zh" and match.
        return context.resources.configuration.locale.language.startsWith("zh")
    }

    /**
     * The getter returns false on every read.
     */
    val isDisabled: Boolean
        get() = false

    /**
     * Builds for Google Play carry the "GOOGLE_PLAY" analytics channel.
     */
    fun isGooglePlay(): Boolean = "GOOGLE_PLAY" == AnalyticsConfig.getChannel(Utils.getApp())

    /**
     * The privacy dialog stays pending (true) until the user agrees.
     */
    fun hasAgreedPrivacy(context: Context): Boolean =
        !PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(SharedPrefDelegate.PRIVACY_KEY, true)


    /**
     * Lowercases both the manufacturer and the brand and looks for the literal anywhere in either,
     * so a device whose brand alone contains it still matches.
     */
    fun isHuawei(): Boolean {
        return Build.MANUFACTURER.lowercase(Locale.getDefault())
            .contains("huawei") || Build.BRAND.lowercase(Locale.getDefault())
            .contains("huawei")
    }

    fun isHuaweiAfterDays(context: Context): Boolean {
        // Decided by the analytics channel, not the device. The stored millisecond timestamp
        // defaults to now, so with nothing stored begin equals now and the result is false. A
        // value stored 21 days ago gives begin plus 20 days, one day before now, and so true.
        return if ("HUA_WEI" == AnalyticsConfig.getChannel(context)) {
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val now = DateTime.now()
            val time = defaultSharedPreferences.getLong("xih3Sha1Caea", now.millis)
            val begin = DateTime(time)
            begin.plusDays(20).isBefore(now)
        } else {
            false
        }
    }

    /**
     * 根据 android.os.Build.MANUFACTURER 判断是否为VIVO手机
     */
    fun isVivo(): Boolean {
        // equals with ignoreCase set to true accepts any letter case of the maker name.
        return Build.MANUFACTURER.equals("vivo", true)
    }

    fun isVivoAfterDays(context: Context): Boolean {
        // Unlike the method above, this checks the device maker rather than the channel and uses a
        // 30-day window on the same preference key. For example, a timestamp stored 31 days ago
        // gives true, and one stored 10 days ago gives false.
        val isAfterDays = if (isVivo()) {
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val now = DateTime.now()
            val time = defaultSharedPreferences.getLong("xih3Sha1Caea", now.millis)
            val begin = DateTime(time)
            begin.plusDays(30).isBefore(now)
        } else {
            false
        }
        return isAfterDays
    }

    /**
     * 根据 android.os.Build.MANUFACTURER 判断是否为OPPO手机
     */
    fun isOppo(): Boolean {
        return Build.MANUFACTURER.equals("oppo", true)
    }

    /**
     * 根据 android.os.Build.MANUFACTURER 判断是否为三星手机
     */
    fun isSamsung(): Boolean {
        return Build.MANUFACTURER.equals("samsung", true)
    }

    /**
     * 根据 android.os.Build.MANUFACTURER 判断是否为小米手机
     */
    fun isXiaomi(): Boolean {
        return Build.MANUFACTURER.equals("xiaomi", true)
    }

    /**
     * These systems ask for a separate permission before an app may put shortcuts on the desktop.
     */
    fun isShortcutPermissionRequired(): Boolean = isXiaomi() || isOppo() || isVivo()

    /**
     * True on any device that isHuawei matches, by manufacturer or brand.
     */
    fun isShortcutPermissionRestricted(): Boolean = isHuawei()

    /**
     * ShortcutManager exists from Android 7.1 (API 25).
     */
    fun supportsShortcuts(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1

    fun openMain(context: Context) {
        val intent = Intent(context, MainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes every activity in the task before MainActivity
        // starts, so Back does not return to the caller.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun shareAppPicture(
        activity: Activity,
        listener: UMShareListener? = null
    ) {
        // The drawable is decoded into a new bitmap on every call.
        val image = UMImage(activity, BitmapFactory.decodeResource(activity.resources, R.drawable.share_pic))
        val shareBoardConfig = ShareBoardConfig()
        shareBoardConfig.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER)
        shareBoardConfig.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR)
        shareBoardConfig.setCancelButtonVisibility(true)

        ShareAction(activity)
            .setDisplayList(*shareMediaList)
            .withMedia(image)
            .withText("iTime")
            .withSubject("")
            .setCallback(listener)
            .open(shareBoardConfig)

        // Runs as soon as open returns, whatever the listener later reports, so it records boards
        // that were opened rather than shares that succeeded.
        EventLogger.onAppShared(activity)
    }

    /**
     * Gives callers a two-outcome result in place of the four UMShareListener callbacks.
     */
    interface ShareCallback {
        fun onSuccess()
        fun onFailed()
    }

    fun shareApp(activity: Activity, callback: ShareCallback? = null) {
        // A null callback passes a null listener. Otherwise a result calls onSuccess, while both
        // error and cancel call onFailed, and start is ignored.
        shareAppPicture(activity, callback?.let {
            object : UMShareListener {
                override fun onStart(platform: SHARE_MEDIA?) {}
                override fun onResult(platform: SHARE_MEDIA?) = it.onSuccess()
                override fun onError(platform: SHARE_MEDIA?, t: Throwable?) = it.onFailed()
                override fun onCancel(platform: SHARE_MEDIA?) = it.onFailed()
            }
        })
    }

    /**
     * Returns the constant true.
     */
    fun isSupported(): Boolean {
        return true
    }

    /**
     * 启动图片选取Activity.
     */
    @JvmOverloads
    fun startPickImageActivity(activity: Activity, requestCode: Int = 802) {
        // With @JvmOverloads, Java callers get an overload without requestCode that uses 802, and
        // the result comes back to the activity's onActivityResult under that code.
        try {
            activity.startActivityForResult(imagePickerIntent(activity), requestCode)
        } catch (anfe: ActivityNotFoundException) {
            Toast.makeText(activity, R.string.file_picker_not_found, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 启动图片选取Activity.
     */
    @JvmOverloads
    fun pickImageFragment(fragment: Fragment, requestCode: Int = 802) {
        // Builds the same chooser as imagePickerIntent inline, but starts it from the fragment, so
        // the result arrives in the fragment's onActivityResult.
        try {
            val galleryIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "image/*"
                putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png", "image/jpg"))
            }
            val externalImagesIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
                type = "image/*"
                putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png", "image/jpg"))
            }

            val chooserIntent = Intent.createChooser(galleryIntent, fragment.getString(R.string.select_image)).apply {
                putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(externalImagesIntent))
            }

            fragment.startActivityForResult(chooserIntent, requestCode)
        } catch (anfe: ActivityNotFoundException) {
            Toast.makeText(fragment.context, R.string.file_picker_not_found, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * @return 图片选取Intent.
     */
    fun imagePickerIntent(context: Context): Intent? {
        val galleryIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png", "image/jpg"))
        }
        val externalImagesIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png", "image/jpg"))
        }

        // The chooser lists the GET_CONTENT handlers and adds the media-store PICK intent as an
        // extra initial choice.
        return Intent.createChooser(galleryIntent, context.getString(R.string.select_image)).apply {
            putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(externalImagesIntent))
        }
    }

    /**
     * Uses !!, so any null from imagePickerIntent would throw here rather than reach the caller.
     */
    fun getPickImageIntent(context: Context): Intent = imagePickerIntent(context)!!

    /**
     * @return 视频选取Intent.
     */
    fun videoPickIntent(): Intent {
        // A PICK intent on the external video collection, with the type narrowed to MP4 for
        // handlers that honour EXTRA_MIME_TYPES.
        return Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI).apply {
            type = "video/*"
            putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("video/mp4"))
        }
    }

    /**
     * Same intent as videoPickIntent.
     */
    fun pickVideoIntent(): Intent = videoPickIntent()

    /**
     * Asked for once the media permission has been granted from this activity.
     */
    fun pickVideoIntentFor(activity: Activity): Intent = videoPickIntent()
}
