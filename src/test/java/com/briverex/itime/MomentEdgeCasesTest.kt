/*
 * Checks code that meets moments lacking a date, a start time or an image, and alarms whose moment
 * was deleted: the list widget's config screen, the moments list's progress circle, the refresh
 * worker and the premium sync. Each test gets a fresh ObjectBox store in a temporary folder and a
 * test WorkManager, and the Joda clock is restored after. The sync test builds the network client
 * and Koin module as the app does, signs in, makes the user premium, seeds remote rows through the
 * API and local rows in the store, then counts the upload and download work that succeeded.
 */
package com.briverex.itime

import android.app.Activity
import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.briverex.itime.api.Api
import com.briverex.itime.api.result.WebLabel
import com.briverex.itime.api.result.WebMoment
import com.briverex.itime.api.result.WebMomentAlert
import com.briverex.itime.api.result.WebTimeSpan
import com.briverex.itime.api.result.enums.ClientType
import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.api.service.AlertApi
import com.briverex.itime.api.service.LabelApi
import com.briverex.itime.api.service.MomentApi
import com.briverex.itime.api.service.PremiumApi
import com.briverex.itime.api.service.TimeSpanApi
import com.briverex.itime.api.service.WeChatApi
import com.briverex.itime.bean.Alarm
import com.briverex.itime.bean.Label
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.TimeSpan
import com.briverex.itime.bean.model.UserModel
import com.briverex.itime.db.DBBox
import com.briverex.itime.service.worker.RefreshWorker
import com.briverex.itime.service.worker.sync.SyncWorker
import com.briverex.itime.ui.ScreenSteps.texts
import com.briverex.itime.ui.adapter.MomentsListAdapter
import com.briverex.itime.util.PrivacyUtil
import com.briverex.itime.widget.large.LargeWidgetConfigActivity
import com.briverex.itime.widget.large.LargeWidgetProvider
import com.google.android.material.progressindicator.CircularProgressIndicator
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlarmManager
import purchase.PurchaseManager
import repository.AlarmService
import repository.LabelRepository
import repository.MomentRepository
import repository.TimeSpanRepository
import session.UserSessionManager

/** Moments without a date, a time or an image, and alarms whose moment is gone, in the jobs that meet them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MomentEdgeCasesTest {

    /**
     * JUnit creates and deletes the folder around each test, so every test opens an empty store.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Initialises utilcode with the application before any app code runs in the test.
        com.blankj.utilcode.util.Utils.init(app)
        DBBox.open(folder.newFolder("objectbox"))
        // SynchronousExecutor runs WorkManager's internal tasks on the calling thread, so enqueued
        // work records its state without background threads.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
    }

    @After
    fun tearDown() {
        // Restores the system clock that the progress test fixes, so later tests don't see a
        // frozen now.
        DateTimeUtils.setCurrentMillisSystem()
        // Closes this test's store so none stays open once its folder is deleted.
        DBBox.boxStore.close()
    }

    /**
     * Every moment starts as COUNTDOWN; fill runs after, so it may change the type or add a date.
     */
    private fun saved(name: String, fill: Moment.() -> Unit) =
        Moment().apply { this.name = name; type = MomentType.COUNTDOWN; fill() }.also { MomentRepository.save(it) }

    @Test
    fun listWidgetDrawsAnUndatedMomentBesideADatedOneAndSaveFinishes() {
        val date = LocalDate.now().plusDays(10)
        saved("Exam") { solarDate = date }
        saved("Reading") { type = MomentType.TIME_USAGE }
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        // Robolectric creates a widget instance for the provider with the list layout and returns
        // its id.
        val id = manager.createWidget(LargeWidgetProvider::class.java, R.layout.widget_4x3_list)
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
            .setClass(app, LargeWidgetConfigActivity::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        val activity = Robolectric.buildActivity(LargeWidgetConfigActivity::class.java, intent).setup().get()

        activity.findViewById<View>(R.id.btn_save).performClick()

        // RESULT_OK tells the launcher the configuration completed.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        // texts gathers the strings in the widget's views, and the failure message prints them
        // all; the dated moment must show its date as yyyy-MM-dd.
        val shown = texts(manager.getViewFor(id))
        assertTrue(shown.toString(), shown.containsAll(listOf("Exam", date.toString("yyyy-MM-dd"), "Reading")))
    }

    @Test
    fun momentsListShowsATimeProgressMomentsProgress() {
        // A fixed Joda clock makes the progress exact: ten of the twenty days from startDate to
        // solarDate have passed, so the circle must read 50.
        DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 3, 11, 0, 0).millis)
        val term = saved("Term") {
            type = MomentType.TIME_PROGRESS
            startDate = LocalDate(2026, 3, 1)
            solarDate = LocalDate(2026, 3, 21)
        }
        // A bare activity hosts the adapter alone, apart from the app's screens.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adapter = MomentsListAdapter()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)

        // The moment is reread from the store, so the check covers what was saved.
        adapter.setList(listOf(MomentRepository.findById(term.id)!!))
        // Idling lets the RecyclerView lay out and bind its row.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(50, list.findViewById<CircularProgressIndicator>(R.id.progress_circular).progress)
    }

    @Test
    fun refreshSkipsAnAlarmWhoseMomentIsGoneAndReschedulesTheOthers() {
        // Makes canScheduleExactAlarms report true, so exact alarms can be set.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val kept = saved("Kept") { solarDate = LocalDate.now().plusDays(3) }
        val gone = saved("Gone") { solarDate = LocalDate.now().plusDays(5) }
        listOf(kept, gone).forEach { AlarmService.scheduleAlarm(Alarm().apply { moment.target = it; duration = 0L }) }
        // Deleting Gone leaves its alarm behind, and moving Kept to day four makes its alarm for
        // day three stale.
        MomentRepository.delete(gone)
        kept.solarDate = LocalDate.now().plusDays(4)
        MomentRepository.save(kept)

        // startWork returns a future; the loop idles the main looper in 100 ms steps until it is
        // done, so work posted to the main thread can run.
        val run = TestListenableWorkerBuilder<RefreshWorker>(app).build().startWork()
        while (!run.isDone) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        assertEquals(ListenableWorker.Result.success(), run.get())
        // With duration 0 the expected trigger is the start of Kept's new day, four days ahead.
        val keptAt = LocalDate.now().plusDays(4).toDateTimeAtStartOfDay().millis
        assertTrue(alarms.scheduledAlarms.any { it.triggerAtTime == keptAt })
    }

    @Test
    fun premiumSyncSendsLocalRowsUpAndBringsTheServersDown() = runBlocking {
        // runBlocking lets the test call the suspend API methods and sync directly.
        val server = AppHarness.startServer()
        // startClient comes after the server starts; finally stops Koin because startKoin throws
        // while Koin is already running.
        startClient()
        try {
            // Signing in through the WeChat API with code sync gives a user whose access token the
            // server can then mark premium.
            val user = api<WeChatApi>().login("sync", ClientType.ANDROID).data[0]
            GlobalContext.get().get<UserModel>().updateUser(user)
            server.setPremium(user.accessToken, DateTime.now().plusDays(30).millis)
            // The premium is read back from the server, as the app would, before syncing.
            PurchaseManager.getInstance().premium = api<PremiumApi>().getPremiumInfo().data[0]
            // What another device left on the server.
            val remote = WebMoment().apply { uuid = "remote"; name = "Remote"; solarDate = LocalDate.now(); updateAt = DateTime.now() }
            api<MomentApi>().uploadMoments(listOf(remote))
            api<LabelApi>().uploadLabels(listOf(WebLabel().apply { name = "Trips"; moments = listOf(remote) }))
            api<AlertApi>().uploadAlerts(listOf(WebMomentAlert().apply { momentUuid = "remote"; duration = 0L }))
            val span = WebTimeSpan().apply { uuid = "span-r"; momentUuid = "remote"; startAt = DateTime.now(); finishAt = DateTime.now() }
            api<TimeSpanApi>().upload(mutableListOf(span))
            // This device's rows; the moment has no image.
            val local = saved("Local") { uuid = "local"; solarDate = LocalDate.now().plusDays(2); needUpdate = true }
            // attach must come before a new label's moments relation is filled.
            LabelRepository.save(Label().apply { name = "Work"; DBBox.labelBox.attach(this); moments.add(local) })
            AlarmService.scheduleAlarm(Alarm().apply { moment.target = local; duration = 0L })
            TimeSpanRepository.save(TimeSpan().apply { uuid = "span-l"; startAt = DateTime.now(); finishAt = DateTime.now(); moment.target = local })

            // Nine upload and download works succeed on the first sync.
            assertEquals(9, sync())
            assertEquals(setOf("remote", "local"), api<MomentApi>().getMoments().data.map { it.uuid }.toSet())
            assertTrue(api<LabelApi>().downloadLabels().data.any { it.name == "Work" })
            assertTrue(api<AlertApi>().downloadAlerts().data.any { it.momentUuid == "local" })
            assertTrue(api<TimeSpanApi>().get()!!.data.any { it.uuid == "span-l" })
            // The remote moment came down with its label, alarm and time span linked to its local
            // id.
            val down = MomentRepository.findByUuid("remote")!!
            assertEquals(listOf("Trips"), LabelRepository.getLabelsForMoment(down.id).map { it.name })
            assertTrue(AlarmService.getAlarmByMomentId(down.id) != null && TimeSpanRepository.exists("span-r"))
            // The next sync reads the image of the moment that came down without one too.
            assertEquals(18, sync())
        } finally {
            // Runs even if an assertion fails, so Koin and the server never outlive the test.
            stopKoin()
            server.stop()
        }
    }

    /**
     * reified lets Koin resolve the API service by its type T.
     */
    private inline fun <reified T : Any> api(): T = GlobalContext.get().get()

    /** Runs the sync as WorkManager would and waits for its chain; the count of its steps that succeeded so far. */
    private suspend fun sync(): Int {
        // doWork runs the worker's body on this coroutine; the work it enqueues is then found by
        // its upload and download tags.
        TestListenableWorkerBuilder<SyncWorker>(app).build().doWork()
        val works = { listOf("upload", "download").flatMap { WorkManager.getInstance(app).getWorkInfosByTag(it).get() } }
        // Waits until some tagged work exists and all of it has finished.
        assertTrue(AppHarness.waitFor { works().let { it.isNotEmpty() && it.all { w -> w.state.isFinished } } })
        // Finished works from earlier calls stay listed, so the count grows across calls: 18 after
        // the second sync means nine more succeeded.
        return works().count { it.state == WorkInfo.State.SUCCEEDED }
    }

    /** InitApiTask's Api.init, then PrivacyUtil's Koin module, as the app builds its client. */
    private fun startClient() {
        val session = UserSessionManager.getInstance()
        // The callback given to Api.init does nothing.
        Api.init(app, session.token, session.secret, session.deviceId) { _, _ -> }
        @Suppress("UNCHECKED_CAST")
        val module = PrivacyUtil::class.java.getDeclaredField("koinModule\$delegate")
            .apply { isAccessible = true }.get(PrivacyUtil) as Lazy<Module>
        startKoin { androidContext(app); modules(module.value) }
    }
}
