/*
 * Drives the app's Flutter method channel as the Dart side would and checks each call's reply and
 * what it leaves behind. Each test starts the local server and the app through AppHarness. call()
 * dispatches a MethodCall to the engine's executor and gathers the one reply, waiting when it
 * arrives asynchronously. Effects are checked through the repositories, the store boxes, the
 * started-activity and broadcast records of Robolectric's shadows, and WorkManager's test builder.
 * tearDown clears the cached engine and the handler singleton, so each test begins at route "/"
 * with no moment chosen.
 */
package com.briverex.itime.flutter

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Environment
import android.provider.Settings
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.briverex.itime.AppHarness
import com.briverex.itime.activity.PremiumActivity
import com.briverex.itime.api.result.enums.ClientType
import com.briverex.itime.api.service.WeChatApi
import com.briverex.itime.bean.model.UserModel
import com.briverex.itime.db.DBBox
import com.briverex.itime.db.repository.KeyValueRepository
import com.briverex.itime.service.MyReceiver
import com.briverex.itime.service.worker.ICalendarWorker
import com.briverex.itime.widget.banner.BannerWidgetConfigActivity
import com.briverex.itime.widget.banner.BannerWidgetProvider
import com.briverex.itime.widget.small.SmallWidgetConfigActivity
import com.briverex.itime.widget.small.SmallWidgetProvider
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSettings
import repository.MomentRepository
import server.StandInServer

/** Issue 12: the Dart side's calls on the app's channel, with the app started as AppStartTest starts it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChannelJobsTest {
    /**
     * Created fresh in setUp; becomePremium grants premium on it, and tearDown shuts it down.
     */
    private lateinit var server: StandInServer
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = AppHarness.startServer()
        AppHarness.startToMain()
    }

    @After
    fun tearDown() {
        // The next test starts like a new process: a new engine and a new handler (route "/", no moment).
        FlutterEngineCache.getInstance().put(MyFlutterActivity.ENGINE_ID, null)
        FlutterMethodHandler._instance = null
        AppHarness.shutDown(server)
    }

    @Test
    fun momentsArePutListedDeduplicatedAndFormatted() {
        put("""{"uuid":"u1","name":"Trip","solarDate":"2027-05-01"}""")
        put("""{"uuid":"u2","name":"Exam","archivedAt":${DateTime.now().millis}}""")
        // A third put with uuid "u1" adds a second row instead of replacing the first, so both
        // names are listed.
        put("""{"uuid":"u1","name":"Trip copy"}""")
        assertEquals(listOf("Trip", "Trip copy"), names(call("moment::getNormalMoments")))
        assertEquals(listOf("Exam"), names(call("moment::getArchivedMoments")))

        // Calls that return no data answer the empty string.
        assertEquals("", call("deleteDuplicateMoments"))
        val trip = json(call("moment::getNormalMoments")).asJsonArray.single().asJsonObject
        // findAll also includes the archived moment, which getNormalMoments leaves out.
        assertEquals(listOf("Trip", "Exam"), MomentRepository.findAll().map { it.name })
        val id = trip["id"].asLong
        assertEquals("2027-05-01", json(call("findMomentById", "id" to id)).asJsonObject["solarDate"].asString)
        // An unknown id answers the string "null", not a null reply.
        assertEquals("null", call("findMomentById", "id" to 999))

        // The moment's screen opens the format page on the cached engine (MomentFunctionsFragment).
        MyFlutterActivity.startDefaultCachedEngine(app, "/moment/$id/format", id)
        assertEquals(MyFlutterActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals("/moment/$id/format", call("getRoute"))
        assertEquals("", call("saveCountdownFormat", "format" to "YMDHms"))
        assertEquals("YMDHms", call("getCountdownFormat"))
        assertEquals("YMDHms", MomentRepository.findById(id)!!.countdownFormat.toString())
    }

    @Test
    fun focusRecordsAreAddedSharedAndDeleted() {
        put("""{"uuid":"u1","name":"Study"}""")
        val id = MomentRepository.findByUuid("u1")!!.id
        val start = DateTime.now().minusHours(3).withMillisOfSecond(0)
        // Duration arrives as an Int here and as a Long in the next call, and both are accepted.
        assertEquals("null", call("addTimeSpan", "id" to id, "startAt" to start.millis, "duration" to 1_800_000))
        call("addTimeSpan", "id" to id, "startAt" to start.plusHours(1).millis, "duration" to 3_600_000L)

        val spans = json(call("findTimeSpanByMomentId", "id" to id)).asJsonArray.map { it.asJsonObject }
        // Latest first: the second span starts an hour later, so its one-hour duration comes
        // first.
        assertEquals(listOf(3_600_000L, 1_800_000L), spans.map { it["duration"].asLong })
        assertEquals(listOf("Study", "Study"), spans.map { it["name"].asString })

        MyFlutterActivity.startDefaultCachedEngine(app, "/focus/share", id)
        val share = json(call("getFocusShareData")).asJsonObject
        assertEquals("Study", share["name"].asString)
        assertEquals(2, share["timeSpans"].asJsonArray.size())
        // Index 1 is the earlier span, and its start is given in seconds since midnight.
        assertEquals(start.secondOfDay, share["timeSpans"].asJsonArray[1].asJsonObject["start"].asInt)

        // spans[0] is the later one-hour span, so only the 30-minute span remains.
        assertEquals("", call("deleteTimeSpan", "id" to spans[0]["id"].asLong))
        assertEquals(listOf(1_800_000L), DBBox.timeSpanBox.all.map { it.duration.millis })
    }

    @Test
    fun keyValuesAreStoredAndRemovedAndRouteStartsAtRoot() {
        assertEquals("/", call("getRoute"))
        call("putKeyValue", "key" to "theme", "value" to "dark")
        call("putKeyValue", "key" to "lang", "value" to "en")
        assertEquals("", call("putKeyValue", "key" to "theme", "value" to "light"))
        assertEquals("", call("deleteKeyValue", "key" to "lang"))
        assertEquals("light", KeyValueRepository["theme"]!!.value)
        assertNull(KeyValueRepository["lang"])
        // Deleting a key that was never stored still answers the empty string.
        assertEquals("", call("deleteKeyValue", "key" to "never-stored"))
    }

    @Test
    fun premiumPageShowsWhatTheServerGrantsTheSignedInUser() {
        // Nobody is signed in yet, so the user is "null" and premium is false.
        assertEquals("null", call("getUserInfo"))
        assertEquals(false, call("isPremium"))
        val expireAt = becomePremium()
        assertEquals("User 1", json(call("getUserInfo")).asJsonObject["nick"].asString)
        assertEquals(expireAt, json(call("getPremiumInfo")).asJsonObject["expireAt"].asLong)
    }

    @Test
    fun shareImageSavesTheCardAndShareTextOpensTheChooser() {
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        assertEquals("", call("shareImage", "imageData" to png, "shareMedia" to "WEIXIN"))
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            app.getString(com.briverex.itime.R.string.app_name) + "/share_-1.jpg")
        // The saved card keeps the bitmap's 40 by 30 size.
        assertEquals(40 to 30, ImageIO.read(saved).let { it.width to it.height })

        assertEquals("", call("shareText", "text" to "Trip in 3 days"))
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // getParcelableExtra(String) is deprecated on newer API levels in favour of the typed
        // overload.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Trip in 3 days", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun deviceCallsAnswerSizeAndOpenSystemPages() {
        val metrics = app.resources.displayMetrics
        val size = json(call("getScreenSize")).asJsonObject
        // The reply reports the display metrics in pixels.
        assertEquals(metrics.widthPixels to metrics.heightPixels, size["width"].asInt to size["height"].asInt)

        // Overlay permission starts ungranted, so the request opens the system overlay page for
        // this package.
        assertEquals(false, call("hasOverlapPermission"))
        call("requestOverlapPermission")
        val overlay = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION to "package:${app.packageName}", overlay.action to overlay.dataString)
        // Granted already: the request opens nothing.
        ShadowSettings.setCanDrawOverlays(true)
        assertEquals(true, call("hasOverlapPermission"))
        call("requestOverlapPermission")
        assertNull(shadowOf(app).nextStartedActivity)

        // The device's settings app shows the app's details page.
        val settings = ComponentName("com.android.settings", "com.android.settings.Details")
        // Robolectric has no settings app, so an activity is registered that matches the
        // details-settings action with a package URI.
        shadowOf(app.packageManager).addActivityIfNotPresent(settings)
        shadowOf(app.packageManager).addIntentFilterForActivity(settings, IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("package")
        })
        call("openAppSettings")
        val details = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS to "package:${app.packageName}", details.action to details.dataString)
    }

    @Test
    fun batteryOptimisationRequestNamesTheApp() {
        assertEquals("", call("requestIgnoreBatteryOptimizations"))
        val battery = shadowOf(app).nextStartedActivity
        // The request names the app through a package: URI.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS to "package:${app.packageName}", battery.action to battery.dataString)
    }

    @Test
    fun pinnedWidgetOpensItsConfigScreen() {
        val manager = AppWidgetManager.getInstance(app)
        // Lets the shadow manager accept pin requests, which requestPinWidget answers with 1.
        shadowOf(manager).setRequestPinAppWidgetSupported(true)
        // Type 3 is paired with the small widget and type 5 with the banner, each with its own
        // config screen.
        for ((type, provider, config) in listOf(
            Triple(3, SmallWidgetProvider(), SmallWidgetConfigActivity::class.java),
            Triple(5, BannerWidgetProvider(), BannerWidgetConfigActivity::class.java),
        )) {
            assertEquals(1, call("widget::requestPinWidget", "widgetType" to type, "layoutStyle" to 2))
            val id = manager.getAppWidgetIds(ComponentName(app, provider.javaClass)).single()
            // The launcher places it (the provider's first update), then Android hands the pin answer to MyReceiver.
            provider.onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
            // The last broadcast is the pin answer that MyReceiver handles.
            val answer = shadowOf(app).broadcastIntents.last()
            // Android adds the placed widget's id to the app's pin answer.
            assertEquals(id, answer.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
            MyReceiver().onReceive(app, answer)
            val started = shadowOf(app).nextStartedActivity
            assertEquals(config.name, started.component!!.className)
            // The config screen receives the placed widget's id and the layout style 2 given in
            // the pin request.
            assertEquals(id to 2, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) to started.getIntExtra("layoutStyle", 0))
        }
    }

    @Test
    fun subscribedCalendarIsImportedForPremiumOnlyAndRemovedOnUnsubscribe() {
        // Builds a calendar with CRLF line endings holding one all-day event and one timed event.
        val ics = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//t//t//EN\r\n" +
            event("ev-1", "DTSTART;VALUE=DATE:20270501", "Trip") + event("ev-2", "DTSTART:20270601T090000Z", "Exam") +
            "END:VCALENDAR\r\n"
        // Binds to loopback on port 0 so the system picks a free port, which the subscribe URL
        // reads back.
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/cal.ics") { ex ->
                val body = ics.toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            start()
        }
        try {
            put("""{"uuid":"own","name":"Mine"}""")
            assertEquals("", call("subscribeICalendar", "url" to "http://127.0.0.1:${http.address.port}/cal.ics"))
            // The worker succeeds but imports nothing while the user is not premium.
            assertEquals(ListenableWorker.Result.success(), runWorker())
            assertEquals(listOf("Mine"), MomentRepository.findAll().map { it.name })

            becomePremium()
            runWorker()
            // Once premium, both events are imported after the existing moment, in file order.
            assertEquals(listOf("Mine", "Trip", "Exam"), MomentRepository.findAll().map { it.name })
            // An all-day DTSTART becomes the moment's solarDate.
            assertEquals("2027-05-01", MomentRepository.findByUid("ev-1")!!.solarDate.toString())

            assertEquals("", call("unsubscribeICalendar"))
            // Unsubscribing removes the imported moments at once and keeps the user's own.
            assertEquals(listOf("Mine"), MomentRepository.findAll().map { it.name })
            runWorker()
            // After unsubscribing, a further worker run imports nothing.
            assertEquals(1L, MomentRepository.count())
        } finally {
            // Stops the calendar server even when an assertion fails.
            http.stop(0)
        }
    }

    private fun event(uid: String, start: String, summary: String) =
        "BEGIN:VEVENT\r\nUID:$uid\r\nDTSTAMP:20260101T000000Z\r\n$start\r\nSUMMARY:$summary\r\nEND:VEVENT\r\n"

    /**
     * Builds the worker with the application context; get() blocks until its Result is ready.
     */
    private fun runWorker() = TestListenableWorkerBuilder<ICalendarWorker>(app).build().startWork().get()

    /** Signs in as the WeChat login does, lets the server grant premium and opens the premium page, which asks for it. */
    private fun becomePremium(): Long {
        // Logs in through the injected API against the local server and takes the first user
        // returned.
        val user = runBlocking { GlobalContext.get().get<WeChatApi>().login("dart", ClientType.ANDROID).data[0] }
        GlobalContext.get().get<UserModel>().updateUser(user)
        val expireAt = DateTime.now().plusDays(30).millis
        // Premium is granted on the server under the user's access token, with an expiry 30 days
        // ahead.
        server.setPremium(user.accessToken, expireAt)
        assertEquals(1, call("activity::startPremiumActivity"))
        val page = shadowOf(app).nextStartedActivity
        assertEquals(PremiumActivity::class.java.name, page.component!!.className)
        // Runs the premium page through its lifecycle; it then asks the server, so isPremium is
        // polled until it turns true.
        Robolectric.buildActivity(PremiumActivity::class.java, page).setup()
        assertTrue(AppHarness.waitFor { call("isPremium") == true })
        return expireAt
    }

    /**
     * Every put must answer the empty string, or the test fails here.
     */
    private fun put(data: String) = assertEquals("", call("moment::put", "data" to data))

    /**
     * Replies that carry data arrive as JSON strings.
     */
    private fun json(reply: Any?) = JsonParser.parseString(reply as String)

    private fun names(reply: Any?) = json(reply).asJsonArray.map { it.asJsonObject["name"].asString }

    /** Delivers the Dart side's call on the app's channel and returns its one reply. */
    private fun call(method: String, vararg args: Pair<String, Any?>): Any? {
        val replies = mutableListOf<Any?>()
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) { replies += result }
            // Errors and unimplemented methods are recorded as strings, so they fail the caller's
            // equality checks instead of being lost.
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { replies += "error:$errorCode" }
            override fun notImplemented() { replies += "notImplemented" }
        }
        // A call with no arguments passes null instead of an empty map.
        val arguments = if (args.isEmpty()) null else mapOf(*args)
        AppHarness.dartExecutor().dispatchMethodCall(MyFlutterActivity.CHANNEL_NAME, MethodCall(method, arguments), result)
        // Replies can arrive after dispatch returns, so the call waits for one; if none ever
        // comes, single() below throws.
        if (replies.isEmpty()) AppHarness.waitFor { replies.isNotEmpty() }
        // single() also fails if the handler replied more than once.
        return replies.single()
    }
}
