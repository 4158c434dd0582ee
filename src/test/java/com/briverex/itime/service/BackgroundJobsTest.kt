/*
 * Drives the app's background work under Robolectric as if Android had started the process for a
 * job. setUp starts the server, makes WorkManager run work at once on the enqueuing thread, and
 * stores consent and the daily-reminder choice. It then runs Application.onCreate and waits until
 * the start-up refresh is enqueued. Each test schedules alarms, enqueues workers or delivers
 * broadcasts, then checks the shadow alarm and notification managers, the shortcut manager or
 * WorkManager's work records. Results arrive from other threads, so every check goes through
 * settle, which pumps the main looper and polls.
 */
package com.briverex.itime.service

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Looper
import android.service.quicksettings.Tile
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.briverex.itime.AppHarness
import com.briverex.itime.R
import com.briverex.itime.SharedPrefDelegate
import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.bean.Alarm
import com.briverex.itime.bean.Moment
import com.briverex.itime.service.worker.IconShortcutWorker
import com.briverex.itime.service.worker.NotificationWorker
import com.briverex.itime.service.worker.RefreshWorker
import com.briverex.itime.service.worker.TodayInHistoryWorker
import com.briverex.itime.ui.inhistory.TodayInHistoryActivity
import com.briverex.itime.util.WorkUtils
import java.time.Duration
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowToast
import repository.AlarmService
import repository.MomentRepository
import server.StandInServer

/** Issue 12: the background jobs, in a process that Android starts for them after consent. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BackgroundJobsTest {
    /**
     * Assigned anew in every setUp and shut down in tearDown, so no test reuses another's server.
     */
    private lateinit var server: StandInServer
    /**
     * Read through a getter on each use, so every test sees the application Robolectric made for
     * that test, not one captured earlier.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    /**
     * Read anew on each access, so a settle condition sees notifications posted after the
     * condition was written.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    private val workManager get() = WorkManager.getInstance(app)

    @Before
    fun setUp() {
        server = AppHarness.startServer()
        // Reports to the app that exact alarms may be scheduled, before any code asks.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // WorkManager runs what the app enqueues at once, on the thread that enqueues it.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // A process that Android starts for a job: consent was given and the daily reminder chosen before.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean(SharedPrefDelegate.PRIVACY_KEY, false).putBoolean("key_daily_remind", true).commit()
        // Runs the application start by hand only after the preferences are committed, so start-up
        // reads the consent and reminder choice and enqueues its jobs.
        app.onCreate()
        // The refresh that the start ran waits a second on the main thread before it ends.
        assertTrue(settle { workManager.getWorkInfosForUniqueWork(RefreshWorker::class.java.name).get().single().state == WorkInfo.State.ENQUEUED })
    }

    @After
    fun tearDown() {
        AppHarness.shutDown(server)
    }

    /**
     * Saves a countdown moment dated inDays from today, with uuid "uuid-" plus its name, which the
     * shortcut test compares. setup runs before the save, so any flag it sets is stored. Returns
     * the saved moment.
     */
    private fun moment(name: String, inDays: Int, setup: Moment.() -> Unit = {}) = Moment().apply {
        this.name = name; type = MomentType.COUNTDOWN; uuid = "uuid-$name"; solarDate = LocalDate.now().plusDays(inDays)
        setup()
        MomentRepository.save(this)
    }

    /**
     * Runs the main looper until the condition holds (Glide and the workers' coroutines answer from
     * other threads). Its clock moves on 2 s at most: RefreshWorker waits 1 s on the main thread,
     * and the analytics SDKs start retrying their server some seconds on.
     */
    private fun settle(condition: () -> Boolean): Boolean {
        // At most 400 rounds. The first 20 move the looper clock on 100 ms each, 2 s in all; later
        // rounds only run what is already due.
        for (i in 0 until 400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(if (i < 20) 100L else 0L))
            if (condition()) return true
            // Real sleep lets other threads post to the main looper. 400 rounds of 25 ms give
            // about 10 s of waiting before giving up.
            Thread.sleep(25)
        }
        // Returning false lets the caller's assertTrue fail instead of waiting forever.
        return false
    }

    /** Delivers a broadcast as Android does: to a new instance of each receiver that the manifest declares for it. */
    private fun broadcast(action: String) {
        val intent = Intent(action)
        val receivers = app.packageManager.queryBroadcastReceivers(intent, 0)
        // Fails unless exactly MyReceiver is declared for the action, so a broadcast that reaches
        // no receiver cannot pass unnoticed.
        assertEquals(listOf(MyReceiver::class.java.name), receivers.map { it.activityInfo.name })
        // Each receiver needs a no-argument constructor, and onReceive runs directly on the test
        // thread.
        receivers.forEach { (Class.forName(it.activityInfo.name).getDeclaredConstructor().newInstance() as BroadcastReceiver).onReceive(app, intent) }
    }

    /**
     * Sorted so checks don't depend on posting order; a notification without a title yields the
     * text "null".
     */
    private fun titles() = notifications.map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() }.sorted()

    private fun texts() = notifications.map { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() }.sorted()

    @Test
    fun alarmsRingAsNotificationsUntilCancelled() {
        val exam = moment("exam", 3)
        val trip = moment("trip", 5)
        // One alarm per moment. The test then expects AlarmManager to hold exactly two entries.
        listOf(exam, trip).forEach { AlarmService.scheduleAlarm(Alarm().apply { moment.target = it; duration = 3_600_000L }) }
        // Copied, so the PendingIntents stay at hand after a cancel shrinks the shadow's own list.
        val scheduled = alarms.scheduledAlarms.toList()
        assertEquals(2, scheduled.size)

        // Android fires each alarm by sending its PendingIntent; the app's receiver posts the alert.
        scheduled.forEach { it.operation!!.send() }
        assertTrue(settle { notifications.size == 2 })
        assertEquals(listOf("exam", "trip"), titles())

        // Removing the exam's alarm also cancels it in AlarmManager, which leaves one scheduled
        // entry.
        AlarmService.removeAlarmForMoment(exam.id)
        assertEquals(1, alarms.scheduledAlarms.size)
        // A cancelled alarm that still fires finds no alarm row and posts nothing.
        app.getSystemService(NotificationManager::class.java).cancelAll()
        // Both original PendingIntents are sent again, the cancelled exam one included.
        scheduled.forEach { it.operation!!.send() }
        assertTrue(settle { notifications.size == 1 })
        assertEquals(listOf("trip"), titles())
    }

    @Test
    fun flaggedMomentsArePostedUnderAFoldedSummary() {
        // Two flagged moments plus a group summary make three notifications; the unflagged quiet
        // moment posts none.
        moment("exam", 3) { showNotification = true }
        val trip = moment("trip", 5) { showNotification = true }
        moment("quiet", 4)
        WorkUtils.enqueueDelayed(app, NotificationWorker::class.java)
        assertTrue(settle { notifications.size == 3 })
        assertEquals(listOf("Countdown", "exam", "trip"), titles())
        // The summary text counts the flagged moments: exam and trip give "2 moments".
        assertTrue(texts().contains("2 moments"))

        // With one flagged moment left, a later run takes the summary away.
        MomentRepository.update(trip.apply { showNotification = false })
        WorkUtils.enqueueDelayed(app, NotificationWorker::class.java)
        // Only the summary's removal is awaited; whether trip's own notification stays is not
        // checked.
        assertTrue(settle { "Countdown" !in titles() })
    }

    @Test
    fun dailyReminderCountsTheWeekAndOpensTodayInHistory() {
        moment("exam", 3)
        moment("trip", 6)
        moment("far", 30)
        // Start-up enqueued the daily reminder as unique work named by the worker's TAG; single
        // fails unless there is exactly one record.
        val work = workManager.getWorkInfosForUniqueWork(TodayInHistoryWorker.TAG).get().single()
        // Marks the initial delay as met, so the synchronous executor runs the work now instead of
        // at the reminder time.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(work.id)
        assertTrue(settle { notifications.isNotEmpty() })
        val posted = notifications.single()
        // exam in 3 days and trip in 6 fall inside the week, while far in 30 does not, so the
        // count is 2.
        assertEquals("2 events in the coming week", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // Sending the content intent only records the activity start, so the intent is read back
        // from the shadow and built by hand below.
        posted.contentIntent.send()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(TodayInHistoryActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(TodayInHistoryActivity::class.java, intent).setup().get()
        val shown = activity.findViewById<TextView>(R.id.tv_moments).text.toString()
        // The message argument shows the full text when the check fails.
        assertTrue(shown, shown.contains("exam") && shown.contains("trip") && !shown.contains("far"))
    }

    @Test
    fun bootSchedulesTheRefreshOnlyWhenMomentsAreKept() {
        // Unique refresh work keeps one record, and a re-enqueue that replaces it gives a new id.
        fun refreshId() = workManager.getWorkInfosForUniqueWork(RefreshWorker::class.java.name).get().single().id
        val started = refreshId()
        broadcast(Intent.ACTION_BOOT_COMPLETED)
        // With no moments stored, boot leaves the start-up refresh as it was.
        assertEquals(started, refreshId())

        moment("exam", 3)
        broadcast(Intent.ACTION_BOOT_COMPLETED)
        // Once a moment exists, boot enqueues the refresh again, replacing the record.
        assertNotEquals(started, refreshId())
    }

    @Test
    fun dateChangeRefreshSetsAgainTheAlarmsThatARebootCleared() {
        val exam = moment("exam", 3)
        val trip = moment("trip", 5)
        // A duration of zero makes each expected trigger time the start of the moment's date, as
        // the end of the test checks.
        listOf(exam, trip).forEach { AlarmService.scheduleAlarm(Alarm().apply { moment.target = it; duration = 0L }) }
        // A reboot clears every alarm set with AlarmManager.
        alarms.scheduledAlarms.toList().forEach { app.getSystemService(AlarmManager::class.java).cancel(it.operation!!) }

        broadcast(Intent.ACTION_DATE_CHANGED)
        // Here the unique refresh work is looked up by the name "REFRESH_WORKER", and the test
        // waits for that run to succeed.
        assertTrue(settle { workManager.getWorkInfosForUniqueWork("REFRESH_WORKER").get().single().state == WorkInfo.State.SUCCEEDED })
        val expected = listOf(exam, trip).map { it.solarDate.toDateTimeAtStartOfDay().millis }
        // Sorted trigger times must equal the two start-of-day times, exam's first.
        assertEquals(expected, alarms.scheduledAlarms.map { it.triggerAtTime }.sorted())
    }

    @Test
    fun tileClickRefreshesAndShowsTheTimeOfTheTap() {
        // Builds and creates the tile service; onStartListening must run before onClick so a tile
        // object is present.
        val service = Robolectric.setupService(RefreshTileService::class.java)
        service.onStartListening()
        val before = DateTime.now().toString("HH:mm")
        service.onClick()
        assertEquals(app.getString(R.string.refreshing), ShadowToast.getTextOfLatestToast())
        // The label is the tap time in HH:mm. The minute taken before the click and the minute
        // after are both accepted, in case the clock turns over between them.
        assertTrue(service.qsTile.label.toString() in setOf(before, DateTime.now().toString("HH:mm")))
        assertEquals(Tile.STATE_INACTIVE, service.qsTile.state)
        // Requiring no periodicity info picks out the one-off refresh the tap enqueued, ignoring
        // periodic work under the same tag.
        assertTrue(settle {
            workManager.getWorkInfosByTag(RefreshWorker::class.java.name).get()
                .any { it.periodicityInfo == null && it.state == WorkInfo.State.SUCCEEDED }
        })
    }

    @Test
    fun shortcutsArePublishedForChosenMomentsAndRemovedWhenUnchosen() {
        // Only moments flagged showShortcut get a dynamic shortcut, whose id is the moment's uuid.
        val exam = moment("exam", 3) { showShortcut = true }
        moment("trip", 5) { showShortcut = true }
        moment("quiet", 4)
        val shortcuts = app.getSystemService(ShortcutManager::class.java)
        WorkUtils.enqueueDelayed(app, IconShortcutWorker::class.java)
        assertTrue(settle { shortcuts.dynamicShortcuts.size == 2 })
        assertEquals(listOf("uuid-exam", "uuid-trip"), shortcuts.dynamicShortcuts.map { it.id }.sorted())
        // Short labels show the days left: moments 3 and 5 days ahead give "3d" and "5d".
        assertEquals(listOf("3d", "5d"), shortcuts.dynamicShortcuts.map { it.shortLabel.toString() }.sorted())

        exam.showShortcut = false
        // Stores the cleared flag, so the next worker run removes the exam shortcut and keeps
        // trip's.
        MomentRepository.save(exam)
        WorkUtils.enqueueDelayed(app, IconShortcutWorker::class.java)
        assertTrue(settle { shortcuts.dynamicShortcuts.size == 1 })
        assertEquals(listOf("uuid-trip"), shortcuts.dynamicShortcuts.map { it.id })
    }
}
