/*
 * Drives a full app start under Robolectric and gathers the steps for it that every test class
 * shares. Tests call startServer in setUp and shutDown in tearDown, so each test begins with fresh
 * Koin, database, WorkManager and utilcode state but keeps one server port. Between those calls,
 * startToMain (or buildActivity, then agree and followToMain) walks the launcher activity through
 * the consent dialog to MainActivity. idle and waitFor pump the main looper so posted work and
 * network answers are applied. The remaining helpers read process-wide state, some by reflection,
 * to report what start-up left behind.
 */
package com.briverex.itime

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.blankj.utilcode.util.Utils
import com.google.gson.JsonArray
import com.briverex.itime.activity.MainActivity
import com.briverex.itime.activity.SplashActivity
import com.briverex.itime.db.DBBox
import com.briverex.itime.flutter.FlutterMethodHandler
import com.briverex.itime.flutter.MyFlutterActivity
import com.briverex.itime.service.worker.ICalendarWorker
import com.briverex.itime.service.worker.RefreshWorker
import com.briverex.itime.service.worker.sync.SyncWorker
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.FileOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.StandInServer

/**
 * Starts the app as Android would: the stand-in server on a free local port, the launcher
 * activity, the consent dialog answered with agree, then the main activity it opens. Prints what
 * started and saves a screenshot of the main activity to target/start/main-activity.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * Assigned again in every setUp and stopped in tearDown through shutDown.
     */
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        // Runs before any activity is built, so the server property and the process name are in
        // place when SplashActivity starts.
        server = AppHarness.startServer()
    }

    @After
    fun tearDown() {
        AppHarness.shutDown(server)
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // setup() runs create, start, resume and visible, so whatever dialog the splash showed is
        // already the latest one when the next line asks for it.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val consent = ShadowDialog.getLatestDialog()
        AppHarness.agree(consent)
        // Fails unless the activity that SplashActivity started after agreement is MainActivity.
        val main = AppHarness.followToMain(splash)
        // A null handler, meaning no handler on the channel, fails the assertion below; if the
        // engine itself is missing from the cache, dartExecutor throws instead.
        val handler = AppHarness.channelHandler()
        assertTrue(handler is FlutterMethodHandler)

        println("application: ${app.javaClass.name}")
        println("activity: ${splash.javaClass.name} (consent dialog ${consent.javaClass.name}, agreed)")
        println("activity: ${main.javaClass.name}")
        // nextStartedService removes one recorded service intent per call and returns null when
        // none remain, which ends the sequence, so each started service is printed once.
        val services = generateSequence { shadowOf(app).nextStartedService }.map { it.component?.className }.toList()
        println("started services: ${services.ifEmpty { listOf("none") }.joinToString()}")
        // One entry per worker class name. An empty state list means nothing was enqueued under
        // that unique name.
        AppHarness.uniqueWorks(app).forEach { (name, infos) ->
            println("unique work: $name ${infos.map { it.state }}")
        }
        // The !! cannot fail here, because the is-check above already required a non-null handler.
        println("method channel: ${MyFlutterActivity.CHANNEL_NAME} -> ${handler!!.javaClass.name}")
        println("server: ${server.baseUrl()}")

        // The path is relative to the test's working directory; screenshot creates the missing
        // directories.
        val png = File("target/start/main-activity.png")
        AppHarness.screenshot(main, png)
        println("screenshot: ${png.path}")
    }
}

/** What the start and the start-up tests share. */
internal object AppHarness {
    /**
     * The unique work names that uniqueWorks queries, one per worker class, each its class's full
     * name.
     */
    val workNames = listOf(SyncWorker::class.java.name, ICalendarWorker::class.java.name, RefreshWorker::class.java.name)

    // PrivacyUtil builds its Retrofit clients once, with the first address: every test's stand-in
    // serves on the port the first one found free.
    private var port = 0

    /**
     * On the first call port is 0. The server's actual port is stored afterwards, so every later
     * call reopens on that same port.
     */
    fun startServer(): StandInServer {
        val server = StandInServer.start(port)
        port = server.port()
        // Set again on every call. After the first call the value stays the same, because the port
        // does.
        System.setProperty("itime.server", server.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        // Android names the app's process after its id. Under Robolectric the app's own info keeps
        // no process name once the manifest has application meta-data, and WorkManager then takes
        // the app for a secondary process and runs no work.
        app.applicationInfo.processName = app.packageName
        // Binds utilcode's global application to this test's application; shutDown clears it
        // again.
        Utils.init(app)
        return server
    }

    /** Undoes what start-up made process-wide, so the next test starts like a new process. */
    fun shutDown(server: StandInServer) {
        // Clears the global Koin context, so koinStarted reports false and a later startKoin does
        // not meet an existing context.
        stopKoin()
        // Any exception from closing the store is swallowed, so the remaining resets still run.
        runCatching { DBBox.boxStore.close() }
        // Both static WorkManagerImpl instances are set to null by reflection, so
        // workManagerStarted reads false until start-up initializes WorkManager again.
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        // utilcode would hand the next test this application (and its preferences).
        Utils::class.java.getDeclaredField("sApp").apply { isAccessible = true }.set(null, null)
        // Stopped last, after the state that was built around it has been reset.
        server.stop()
    }

    /**
     * Runs every task queued on the main looper that is due now, without moving the looper's
     * clock.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds (network answers come in on other threads). */
    fun waitFor(timeoutMs: Long = 20000, condition: () -> Boolean): Boolean {
        // Polls every 50 ms, draining the main looper before each check. With the default of 20000
        // ms that is at most about 400 rounds. The final check after the deadline still counts a
        // condition that became true during the last sleep.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle()
            if (condition()) return true
            Thread.sleep(50)
        }
        return condition()
    }

    fun agree(consent: Dialog) {
        // Clicks the dialog's agree button, then idles so whatever the click posted has run before
        // followToMain looks for a started activity.
        consent.findViewById<View>(R.id.btn_agree).performClick()
        idle()
    }

    /** The launcher activity, consent agreed, then the main activity it opens. */
    fun startToMain(): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        agree(ShadowDialog.getLatestDialog())
        return followToMain(splash)
    }

    fun followToMain(from: Activity): MainActivity {
        // Removes the most recently recorded activity start. If nothing was started, the null
        // fails the non-null Intent declaration at once.
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        // MainActivity is built from that same intent, so it receives any extras the splash put
        // into it.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /**
     * Reads false both when the store is closed and when reaching it throws, so a store that was
     * never opened also counts as not open.
     */
    fun dbOpen() = runCatching { !DBBox.boxStore.isClosed }.getOrDefault(false)

    fun koinStarted() = GlobalContext.getOrNull() != null

    /**
     * The no-argument getInstance returns the static instance, which shutDown sets back to null.
     */
    fun workManagerStarted() = WorkManagerImpl.getInstance() != null

    /**
     * Blocks on each future in turn. A name under which nothing was enqueued maps to an empty
     * list.
     */
    fun uniqueWorks(app: Application): Map<String, List<WorkInfo>> =
        workNames.associateWith { WorkManager.getInstance(app).getWorkInfosForUniqueWork(it).get() }

    /**
     * Throws on the !! when no engine is cached under ENGINE_ID.
     */
    fun dartExecutor(): DartExecutor =
        FlutterEngineCache.getInstance().get(MyFlutterActivity.ENGINE_ID)!!.dartExecutor

    /** The handler registered on the app's channel of the cached engine. */
    fun channelHandler(): MethodChannel.MethodCallHandler? {
        // DartExecutor's private handlers map is keyed by channel name, so a channel with no
        // handler gives null.
        val field = DartExecutor::class.java.getDeclaredField("handlers").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (field.get(dartExecutor()) as Map<String, MethodChannel.MethodCallHandler>)[MyFlutterActivity.CHANNEL_NAME]
    }

    /**
     * Idles first so pending layout runs and the decor view has a size; a zero width or height
     * would make createBitmap throw.
     */
    fun screenshot(activity: Activity, png: File) {
        val decor = activity.window.decorView
        idle()
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // Creates the target/start directories. The path has a directory part, so parentFile is
        // not null.
        png.parentFile!!.mkdirs()
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
