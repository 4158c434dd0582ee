/*
 * Serves Flutter MethodChannel calls for the Android host, mostly as one shared instance. Names of
 * the form "prefix::method" are passed to the moment, activity or widget sub-handler. Flat names
 * are answered here by reading or writing the moment, time-span and key-value repositories,
 * reading purchase state, starting share or settings screens, or asking for overlay and
 * battery-optimization permission. Replies are Gson JSON strings, plain values, or an empty string
 * that only acknowledges the call. The mutable momentId and route fields are shared state that
 * several calls read rather than taking them as arguments.
 */
package com.briverex.itime.flutter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.PermissionUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.briverex.itime.R
import com.briverex.itime.api.adapter.DateTimeAdapter
import com.briverex.itime.api.utils.GsonUtil
import com.briverex.itime.bean.CountdownFormat
import com.briverex.itime.bean.TimeSpan
import com.briverex.itime.bean.adapter.CountdownFormatAdapter
import com.briverex.itime.db.repository.KeyValueRepository
import com.briverex.itime.flutter.data.FocusShareData
import com.briverex.itime.flutter.data.SimpleInterval
import com.briverex.itime.flutter.handler.ActivityMethodHandler
import com.briverex.itime.flutter.handler.WidgetMethodHandler
import com.briverex.itime.util.BatteryOptimizationHelper
import com.briverex.itime.util.DeviceExporter
import com.briverex.itime.util.FileManager
import com.briverex.itime.util.ScreenUtils
import com.briverex.itime.util.CalendarSubscribeConfig
import com.briverex.itime.util.calendar.ICalendarSync
import com.briverex.itime.util.ext.DurationSumUtils
import com.briverex.itime.util.ext.formatDuration
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.Duration
import overlay.OverlayPermissionHelper
import purchase.PurchaseManager
import repository.MomentRepository
import repository.TimeSpanRepository
import uuid.UuidUtils

class FlutterMethodHandler : MethodChannel.MethodCallHandler {
    //region Argument keys
    private val ARGUMENT_KEY_IMAGE_DATA = "imageData"
    private val ARGUMENT_KEY_SHARE_MEDIA = "shareMedia"
    private val ARGUMENT_KEY_FORMAT = "format"
    private val ARGUMENT_KEY_TEXT = "text"
    private val ARGUMENT_KEY_DATA = "data"
    private val ARGUMENT_KEY_KEY = "key"
    private val ARGUMENT_KEY_VALUE = "value"
    private val ARGUMENT_KEY_ID = "id"
    private val ARGUMENT_KEY_START_AT = "startAt"
    private val ARGUMENT_KEY_DURATION = "duration"
    private val ARGUMENT_KEY_ROUTE = "shareMedia"
    //endregion Argument keys

    //region Method names
    private val METHOD_SHARE_IMAGE = "shareImage"
    private val METHOD_GET_FOCUS_SHARE_DATA = "getFocusShareData"
    private val METHOD_GET_ROUTE = "getRoute"
    private val METHOD_GET_COUNTDOWN_FORMAT = "getCountdownFormat"
    private val METHOD_GET_USER_INFO = "getUserInfo"
    private val METHOD_FIND_MOMENT_BY_ID = "findMomentById"
    private val METHOD_FIND_TIME_SPAN_BY_MOMENT_ID = "findTimeSpanByMomentId"
    private val METHOD_GET_PREMIUM_INFO = "getPremiumInfo"
    private val METHOD_SAVE_COUNTDOWN_FORMAT = "saveCountdownFormat"
    private val METHOD_ADD_TIME_SPAN = "addTimeSpan"
    private val METHOD_DELETE_DUPLICATE_MOMENTS = "deleteDuplicateMoments"
    private val METHOD_IS_PREMIUM = "isPremium"
    private val METHOD_GET_SCREEN_SIZE = "getScreenSize"
    private val METHOD_GO_PREMIUM_PAGE = "goPremiumPage"
    private val METHOD_SHARE_TEXT = "shareText"
    private val METHOD_SHARE_DEBUG_FILE = "shareDebugFile"
    private val METHOD_DELETE_TIME_SPAN = "deleteTimeSpan"
    private val METHOD_DELETE_KEY_VALUE = "deleteKeyValue"
    private val METHOD_PUT_KEY_VALUE = "putKeyValue"
    private val METHOD_UNSUBSCRIBE_ICALENDAR = "unsubscribeICalendar"
    private val METHOD_SUBSCRIBE_ICALENDAR = "subscribeICalendar"
    //endregion Method names

    //region Method handler
    private val momentMethodHandler = MomentMethodHandler()
    private val activityMethodHandler = ActivityMethodHandler()
    private val widgetMethodHandler = WidgetMethodHandler()
    //endregion Method handler

    var momentId: Long = -1L
    /**
     * Returned unchanged by getRoute; it stays "/" until something assigns it.
     */
    var route: String = "/"

    /**
     * Application context from Utils, used for string resources and the album directory, so it
     * does not depend on any activity being alive.
     */
    fun getContext(): Context = Utils.getApp()

    companion object {
        var _instance: FlutterMethodHandler? = null

        // The first call creates the instance and later calls return that same object. Because
        // _instance is a public var, assigning it replaces what callers get from here.
        fun getInstance(): FlutterMethodHandler {
            if (_instance == null) {
                _instance = FlutterMethodHandler()
            }
            return _instance!!
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        LogUtils.d("call: ${call.method}")

        // For example, "moment::save" splits into ["moment", "save"]; the sub-handler gets the call
        // as "save". Any name containing "::" skips the flat when below; a prefix that matches no
        // handler is answered notImplemented.
        call.method.split("::").let {
            if (it.size > 1) {
                // Only the part after the first "::" is forwarded, with the original arguments. In
                // "a::b::c" the part "c" is dropped, because only index 1 is used.
                val subCall = MethodCall(it[1], call.arguments)
                when (it[0]) {
                    "moment" -> {
                        momentMethodHandler.onMethodCall(subCall, result)
                    }
                    // The activity and widget prefixes come from each sub-handler's name property,
                    // while the moment prefix is a fixed string.
                    activityMethodHandler.name -> {
                        activityMethodHandler.onMethodCall(subCall, result)
                    }
                    widgetMethodHandler.name -> {
                        widgetMethodHandler.onMethodCall(subCall, result)
                    }
                    else -> {
                        result.notImplemented()
                    }
                }
                return
            }
        }

        // Every branch answers through result exactly once. A required argument that is missing
        // throws at its !! before any reply is sent.
        when (call.method) {
            // Reads momentId from the field, not from the call's arguments.
            METHOD_GET_FOCUS_SHARE_DATA -> result.success(getFocusShareData(momentId))
            METHOD_GET_ROUTE -> {
                LogUtils.d("getRoute: $route")
                result.success(route)
            }
            METHOD_DELETE_TIME_SPAN -> {
                // Read as Number like the other id arguments.
                val timeSpanId = call.argument<Number>(ARGUMENT_KEY_ID)!!
                TimeSpanRepository.deleteById(timeSpanId.toLong())
                result.success("")
            }
            METHOD_FIND_TIME_SPAN_BY_MOMENT_ID -> {
                // Dart ints can arrive as Integer or Long depending on their size, and reading
                // them as Number and then calling toLong accepts both.
                val momentId = call.argument<Number>(ARGUMENT_KEY_ID)!!.toLong()
                val timeSpanList = TimeSpanRepository.findByMomentId(momentId)
                // The DateTimeAdapter controls how the DateTime fields of each span are written.
                // Without it, Gson would serialize DateTime's internal fields.
                val jsonString = GsonUtil.getGsonBuilder()
                    .registerTypeAdapter(DateTime::class.java, DateTimeAdapter())
                    .create()
                    .toJson(timeSpanList)

                LogUtils.json(jsonString)
                result.success(jsonString)
            }
            METHOD_PUT_KEY_VALUE -> {
                // Both key and value must be strings. A value under an existing key replaces the
                // old one, or fails, as KeyValueRepository.put decides.
                val key = call.argument<String>(ARGUMENT_KEY_KEY)!!
                val value = call.argument<String>(ARGUMENT_KEY_VALUE)!!

                KeyValueRepository.put(key, value)
                result.success("")
            }
            METHOD_DELETE_KEY_VALUE -> {
                val key = call.argument<String>(ARGUMENT_KEY_KEY)!!

                KeyValueRepository.remove(key)
                result.success("")
            }
            METHOD_UNSUBSCRIBE_ICALENDAR -> {
                ICalendarSync.reset()
                result.success("")
            }
            METHOD_FIND_MOMENT_BY_ID -> {
                val momentId = call.argument<Number>(ARGUMENT_KEY_ID)!!.toLong()
                val moment = MomentRepository.findById(momentId)
                // CountdownFormatAdapter sets how the moment's format field is serialized. If no
                // moment has that id, Gson turns the null into the string "null".
                val jsonString = GsonUtil.getGsonBuilder()
                    .registerTypeAdapter(CountdownFormat::class.java, CountdownFormatAdapter())
                    .create()
                    .toJson(moment)

                result.success(jsonString)
            }
            METHOD_GET_USER_INFO -> {
                // Same JSON shape that addTimeSpan returns.
                val jsonString = GsonUtil.getGson().toJson(PurchaseManager.getInstance().user)
                result.success(jsonString)
            }
            METHOD_GET_PREMIUM_INFO -> {
                val jsonString = GsonUtil.getGsonBuilder()
                    .create()
                    .toJson(PurchaseManager.getInstance().premium)
                result.success(jsonString)
            }
            METHOD_SUBSCRIBE_ICALENDAR -> {
                // The argument name comes from CalendarSubscribeConfig rather than the local key
                // constants. The URL is stored under its key before the reply is scheduled.
                val url = call.argument<String>(CalendarSubscribeConfig.argumentKey())!!
                KeyValueRepository.put(CalendarSubscribeConfig.key(), url)
                // The launch does not block, so onMethodCall returns before the reply is posted to
                // the main thread.
                GlobalScope.launch {
                    // Flutter results must be delivered on the main thread
                    withContext(Dispatchers.Main) {
                        result.success("")
                    }
                }
            }
            METHOD_IS_PREMIUM -> {
                result.success(PurchaseManager.getInstance().isPremium())
            }
            METHOD_ADD_TIME_SPAN -> {
                // All three values are required. startAt is epoch milliseconds and duration is
                // milliseconds.
                val momentId = call.argument<Number>(ARGUMENT_KEY_ID)!!.toLong()
                val startAt = call.argument<Number>(ARGUMENT_KEY_START_AT)!!.toLong()
                val duration = call.argument<Number>(ARGUMENT_KEY_DURATION)!!.toLong()

                val timeSpan = TimeSpan()
                // The moment is looked up before anything is written. An unknown id throws at
                // moment!! below, so no span is inserted.
                val moment = MomentRepository.findById(momentId)
                timeSpan.startAt = DateTime(startAt)
                timeSpan.duration = Duration.millis(duration)
                // finishAt is derived, not passed in. For example, startAt 1,000,000 ms plus
                // duration 1,800,000 ms gives finishAt 2,800,000 ms.
                timeSpan.finishAt = timeSpan.startAt.plus(timeSpan.duration)
                // The span copies the moment's name at insert time and also links to the moment
                // through the relation target.
                timeSpan.name = moment!!.name
                timeSpan.moment.target = moment
                timeSpan.uuid = UuidUtils.generate()
                TimeSpanRepository.insert(timeSpan)
                // 返回 User
                result.success(GsonUtil.getGson().toJson(PurchaseManager.getInstance().user))
            }
            METHOD_DELETE_DUPLICATE_MOMENTS -> {
                MomentRepository.deleteDuplicates()
                result.success("")
            }
            METHOD_SHARE_TEXT -> {
                val text = call.argument<String>(ARGUMENT_KEY_TEXT)!!
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, text)
                    type = "text/plain"
                }

                // A null title gives the chooser no custom heading. The reply is sent as soon as
                // the chooser is started, not when the user picks a target.
                val shareIntent = Intent.createChooser(sendIntent, null)
                ActivityUtils.getTopActivity().startActivity(shareIntent)
                result.success("")
            }
            METHOD_SHARE_DEBUG_FILE -> {
                DeviceExporter.shareDeviceData(ActivityUtils.getTopActivity())
                result.success("")
            }
            METHOD_GET_SCREEN_SIZE -> {
                val width = ScreenUtils.screenWidth
                val height = ScreenUtils.screenHeight
                // Replies with a JSON object holding integer width and height keys, for example
                // {"width":1080,"height":2340}.
                val jsonString = GsonUtil.getGson().toJson(HashMap<String, Int>().apply {
                    put("width", width)
                    put("height", height)
                })

                LogUtils.d(jsonString)
                result.success(jsonString)
            }
            METHOD_SAVE_COUNTDOWN_FORMAT -> {
                // Parsed by CountdownFormat.fromString and stored on the moment named by momentId.
                val format = call.argument<String>(ARGUMENT_KEY_FORMAT)!!
                LogUtils.i(format)
                saveCountdownFormat(momentId, format)
                result.success("")
            }
            METHOD_GET_COUNTDOWN_FORMAT -> {
                // Returns the stored format's toString(), the same text form that
                // saveCountdownFormat parses.
                result.success(getCountdownFormat(momentId))
            }
            METHOD_SHARE_IMAGE -> {
                val imageData = call.argument<ByteArray>(ARGUMENT_KEY_IMAGE_DATA)!!
                // The string must exactly match a SHARE_MEDIA constant name, or valueOf throws
                // IllegalArgumentException.
                val shareMedia =
                    SHARE_MEDIA.valueOf(call.argument<String>(ARGUMENT_KEY_SHARE_MEDIA)!!)
                // The bytes are decoded to a Bitmap and written as JPEG at quality 95 to
                // "share_<momentId>.jpg". Repeated shares of one moment therefore reuse the same
                // file name. If the bytes cannot be decoded, decodeByteArray returns null, which
                // fails at the non-null Bitmap parameter before any file is written.
                val file = saveCacheImage(
                    BitmapFactory.decodeByteArray(imageData, 0, imageData.size),
                    95,
                    "share_$momentId"
                )

                // The image is built from the saved file rather than from the decoded bitmap,
                // which saveCacheImage recycles.
                val image = UMImage(Utils.getApp(), file)
                ShareAction(ActivityUtils.getTopActivity())
                    .withMedia(image)
                    .setPlatform(shareMedia)
                    .withSubject(getContext().getString(R.string.app_name))
                    .withText("")
                    .setCallback(object : UMShareListener {
                        override fun onStart(platform: SHARE_MEDIA?) {
                        }

                        override fun onResult(platform: SHARE_MEDIA?) {
                        }

                        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                        }

                        override fun onCancel(platform: SHARE_MEDIA?) {
                        }
                    })
                    .share()


                // Sent once share() has been called. Nothing from the UMShareListener callbacks
                // reaches Flutter.
                result.success("")
            }
            "hasOverlapPermission" -> {
                result.success(
                    OverlayPermissionHelper.hasPermission(
                        Utils.getApp()
                    )
                )
            }
            "requestOverlapPermission" -> {
                // The callback passed here is empty, and success is sent right away, so Flutter
                // learns the outcome only by calling hasOverlapPermission again.
                OverlayPermissionHelper.requestPermission(
                    ActivityUtils.getTopActivity()
                ) { }
                result.success("")
            }
            "openAppSettings" -> {
                PermissionUtils.launchAppDetailsSettings()
                result.success("")
            }
            "requestIgnoreBatteryOptimizations" -> {
                // Like openAppSettings, this answers before the user acts on the system screen.
                BatteryOptimizationHelper.requestIgnoreBatteryOptimizations(Utils.getApp())
                result.success("")
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * The reply gathers figures for one moment from three repository queries. Totals use
     * findAllByMomentId, the 30-day figure uses findRecentByMomentId, and the remaining figure and
     * remindCount use findByMomentId. The user may be null, and then nick and avatar are
     * serialized as null.
     */
    private fun getFocusShareData(momentId: Long): String {
        val user = PurchaseManager.getInstance().user
        val moment = MomentRepository.findById(momentId)!!
        val timeSpansWithoutName = TimeSpanRepository.findAllByMomentId(momentId)
        // Each span becomes start and finish as seconds since midnight, with the date dropped. For
        // example, 09:00–10:30 gives (32400, 37800), and a span from 23:00 to 01:00 gives (82800,
        // 3600).
        val timeSpans = timeSpansWithoutName.map {
            SimpleInterval(it.startAt.secondOfDay, it.finishAt.secondOfDay)
        }
        // The duration sum is computed from the same list used for the intervals, so both describe
        // the same spans.
        val totalDuration = DurationSumUtils.sum(timeSpansWithoutName)
        val last30DaysDuration =
            DurationSumUtils.sum(TimeSpanRepository.findRecentByMomentId(momentId))
        val futureTimeSpans = TimeSpanRepository.findByMomentId(momentId)
        val futureDuration = DurationSumUtils.sum(futureTimeSpans)
        // Only the size of this list is used, so remindCount equals the number of spans
        // findByMomentId returned.
        val reminds = futureTimeSpans.map { timeSpan -> timeSpan.startAt.toLocalDate() }.toList()

        // Each summed duration goes through formatDuration and is then converted to Float for the
        // payload.
        return GsonUtil.getGson().toJson(
            FocusShareData(
                user?.nick,
                user?.avatar,
                duration = formatDuration(totalDuration).toFloat(),
                recent30Days = formatDuration(last30DaysDuration).toFloat(),
                remains = formatDuration(futureDuration).toFloat(),
                id = moment.id,
                name = moment.name,
                note = moment.note,
                image = moment.image,
                remindCount = reminds.size,
                timeSpans = timeSpans
            )
        )
    }

    /**
     * Throws if momentId names no stored moment, because of the !!.
     */
    private fun getCountdownFormat(momentId: Long): String {
        val moment = MomentRepository.findById(momentId)!!
        return moment.countdownFormat.toString()
    }

    /**
     * Loads the moment, replaces only its countdownFormat and writes the whole entity back with
     * update.
     */
    private fun saveCountdownFormat(momentId: Long, format: String) {
        val moment = MomentRepository.findById(momentId)!!
        moment.countdownFormat = CountdownFormat.fromString(format)
        MomentRepository.update(moment)
    }

    /**
     * The file goes into the album directory named after the app's name resource, as "<name>.jpg",
     * replacing any earlier file with that name.
     */
    private fun saveCacheImage(bitmap: Bitmap, quality: Int, name: String): File {
        val appDir =
            FileManager.getAlbumDir(getContext().getString(R.string.app_name))
        val file = File(appDir, "$name.jpg")
        try {
            val fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)
            fos.flush()
            fos.close()
            // The bitmap is recycled here, after it has been compressed and the stream closed. The
            // caller must not use the bitmap after this call.
            bitmap.recycle()
        } catch (ignored: IOException) {
        }
        return file
    }
}
