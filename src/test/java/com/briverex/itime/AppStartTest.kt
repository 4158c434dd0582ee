package com.briverex.itime

import android.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.work.WorkInfo
import com.briverex.itime.activity.SplashActivity
import com.briverex.itime.db.DBBox
import com.briverex.itime.db.repository.HuangLiRepository
import com.briverex.itime.flutter.FlutterMethodHandler
import com.briverex.itime.flutter.MyFlutterActivity
import com.briverex.itime.ui.dialog.AgreeLicenseDialog
import com.briverex.itime.ui.dialog.AppVersionDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.StandInServer

/** Issue 6: the app's start, consent first, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = AppHarness.startServer()
    }

    @After
    fun tearDown() {
        AppHarness.shutDown(server)
    }

    @Test
    fun firstLaunchShowsConsentAndInitialisesNothing() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val dialog = ShadowDialog.getLatestDialog()
        // The consent dialog must be the latest dialog and on screen; the checks after it show
        // that the database, Koin and WorkManager stay untouched while it waits.
        assertTrue(dialog is AgreeLicenseDialog && dialog.isShowing)
        assertFalse(AppHarness.dbOpen())
        assertFalse(AppHarness.koinStarted())
        assertFalse(AppHarness.workManagerStarted())
    }

    @Test
    fun agreeingInitialisesAndOpensMain() {
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Agreeing is what triggers all initialisation; the checks below would fail if it waited
        // for anything else.
        AppHarness.agree(ShadowDialog.getLatestDialog())
        assertTrue(AppHarness.dbOpen())
        assertTrue(AppHarness.koinStarted())
        // Each unique work must have exactly one entry, still ENQUEUED; single throws if a name
        // holds two, and the name is the failure message.
        AppHarness.uniqueWorks(app).forEach { (name, infos) ->
            assertEquals(name, WorkInfo.State.ENQUEUED, infos.single().state)
        }
        // The splash closes itself after agreeing; followToMain then opens the activity it
        // started.
        assertTrue(splash.isFinishing)
        AppHarness.followToMain(splash)
        // Once main is up, the method channel's handler must be a FlutterMethodHandler.
        assertTrue(AppHarness.channelHandler() is FlutterMethodHandler)
    }

    @Test
    fun secondLaunchSkipsConsent() {
        // Storing PRIVACY_KEY as false is the stored consent the app reads on start; commit writes
        // it synchronously before onCreate reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean(SharedPrefDelegate.PRIVACY_KEY, false).commit()
        // A new process with the consent stored: the application initialises on its own.
        RuntimeEnvironment.getApplication().onCreate()
        assertTrue(AppHarness.dbOpen() && AppHarness.koinStarted())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // No dialog at all was shown, since consent is already stored.
        assertNull(ShadowDialog.getLatestDialog())
        AppHarness.followToMain(splash)
    }

    @Test
    fun resumeStoresAlmanacAndOffersNewerVersion() {
        // versionCode 200 must rank above the installed build, as the update dialog is expected
        // below.
        server.offer("app/version", JsonArray().apply {
            add(JsonObject().apply {
                addProperty("versionCode", 200)
                addProperty("versionName", "2.0.0")
                addProperty("updateLog", "new")
                addProperty("fileUrl", server.baseUrl() + "/files/app.apk")
            })
        })
        val day = LocalDate(2026, 1, 2)
        // One almanac day; findByDate later looks it up by the same date.
        server.offer("moments/public/calendar", JsonArray().apply {
            add(JsonObject().apply {
                addProperty("year", day.year)
                addProperty("month", day.monthOfYear)
                addProperty("dayOfMonth", day.dayOfMonth)
                addProperty("festival", "F")
                addProperty("status", 1)
            })
        })
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        AppHarness.agree(ShadowDialog.getLatestDialog())
        AppHarness.followToMain(splash)
        // The fetch runs after the main screen opens, so the test polls until the single row
        // lands.
        assertTrue(AppHarness.waitFor { DBBox.huangLiBox.count() == 1L })
        assertEquals("F", HuangLiRepository.findByDate(day)!!.festival)
        assertTrue(AppHarness.waitFor { ShadowDialog.getShownDialogs().any { it is AppVersionDialog && it.isShowing } })
        // The calendar permission rationale is shown too (no permission granted).
        assertTrue(ShadowDialog.getShownDialogs().any { it is AlertDialog })
    }

    @Test
    fun dartCallsReachSubHandlersAndUnknownPrefixIsNotImplemented() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        AppHarness.agree(ShadowDialog.getLatestDialog())
        AppHarness.followToMain(splash)
        val replies = mutableListOf<String>()
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) { replies += "success:$result" }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { replies += "error:$errorCode" }
            override fun notImplemented() { replies += "notImplemented" }
        }
        val executor = AppHarness.dartExecutor()
        // The part before :: picks the sub-handler: moment answers count with 0 on an empty
        // database, while an unknown prefix answers notImplemented.
        executor.dispatchMethodCall(MyFlutterActivity.CHANNEL_NAME, MethodCall("moment::count", null), result)
        executor.dispatchMethodCall(MyFlutterActivity.CHANNEL_NAME, MethodCall("nosuch::count", null), result)
        // Both replies arrive before this assertion, in the order they were dispatched.
        assertEquals(listOf("success:0", "notImplemented"), replies)
    }
}
