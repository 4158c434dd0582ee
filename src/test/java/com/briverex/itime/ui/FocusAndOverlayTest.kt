/*
 * Exercises the focus timer, the floating moment overlay and the lock screen on an app brought to
 * MainActivity. The overlay and lock-screen tests pass the settings screen's paid gate with
 * settingsPastGate. They then toggle a row and read either the window views that
 * ShadowWindowManagerImpl holds or the lock screen activity. The focus test starts, pauses,
 * resumes and stops the timer, builds FocusService from the intents the app started, and follows
 * the stored span into the history dialog. ScreenSteps.stop ends each test together with the
 * server.
 */
package com.briverex.itime.ui

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.briverex.itime.AppHarness
import com.briverex.itime.R
import com.briverex.itime.activity.CommonFragmentActivity
import com.briverex.itime.activity.PremiumActivity
import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.service.FocusService
import com.briverex.itime.ui.ScreenSteps.app
import com.briverex.itime.ui.ScreenSteps.click
import com.briverex.itime.ui.ScreenSteps.moment
import com.briverex.itime.ui.ScreenSteps.open
import com.briverex.itime.ui.ScreenSteps.texts
import com.briverex.itime.ui.ScreenSteps.views
import com.briverex.itime.ui.focus.FocusActivity
import com.briverex.itime.ui.focus.FocusClockActivity
import com.briverex.itime.ui.focus.FocusViewModel
import com.briverex.itime.ui.lockscreen.LockScreenActivity
import com.briverex.itime.ui.lockscreen.LockScreenService
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import repository.MomentRepository
import repository.TimeSpanRepository
import server.StandInServer

/** Issue 13: the focus timer, the moment overlay and the lock screen, with the app started. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FocusAndOverlayTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = AppHarness.startServer()
        AppHarness.startToMain()
    }

    @After
    fun tearDown() {
        ScreenSteps.stop(server)
    }

    /**
     * Opens the focus screen for the moment whose id is passed as the "id" extra.
     */
    private fun focus(id: Long) =
        open(FocusActivity::class.java, Intent(app, FocusActivity::class.java).putExtra("id", id))

    /** The settings screen with overlay permission; a row tapped while unpaid opens the premium screen. */
    private fun settingsPastGate(row: Int): View {
        // Grants overlay permission before the settings screen opens.
        ShadowSettings.setCanDrawOverlays(true)
        // Settings screen type 1 holds both the overlay row and the lock-screen row.
        val settings = open(CommonFragmentActivity::class.java, Intent(app, CommonFragmentActivity::class.java).putExtra("type", 1))
        val view = settings.findViewById<View>(row)
        view.performClick()
        // The first tap must open the premium screen. ScreenSteps.premium then runs with the
        // server, and the row is returned for the real toggle.
        assertNotNull(ScreenSteps.started(PremiumActivity::class.java))
        ScreenSteps.premium(server)
        return view
    }

    /**
     * The views currently added to the window manager, overlay windows included.
     */
    private fun windows() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views

    /** The moment names the windows show. */
    private fun overlayTexts(): List<String> {
        AppHarness.idle()
        // Keeps only the two test moment names, so other text in the windows is ignored.
        return windows().flatMap { texts(it) }.filter { it == "Trip" || it == "Exam" }
    }

    @Test
    fun overlayShowsPinnedMomentNextOnTapAndStops() {
        moment("Trip") { isOverlap = true }
        moment("Exam", 20) { isOverlap = true }
        val row = settingsPastGate(R.id.linear_overlap)
        // Passing the gate alone shows no overlay.
        assertEquals(emptyList<String>(), overlayTexts())

        row.performClick()
        // The overlay's own settings panel opens with it (listing both); the user closes it.
        click(windows().last(), app.getString(R.string.close))
        // The card shows one moment at a time.
        val first = overlayTexts().single()
        val card = windows().first { first in texts(it) }
        val now = SystemClock.uptimeMillis()
        // A down and an up at the same point 50 ms apart count as a tap. Idling 500 ms lets the
        // card move on to the next moment.
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS)
        // After the tap the other moment is shown, so together the two reads give both names.
        assertEquals(setOf("Trip", "Exam"), setOf(first) + overlayTexts())

        // Tapping the row again removes the overlay windows.
        row.performClick()
        assertEquals(emptyList<String>(), overlayTexts())
    }

    @Test
    fun lockScreenSettingStartsServiceAndScreenOffShowsItsMoments() {
        moment("Trip") { showInLockScreen = true }
        moment("Hidden")
        moment("Exam", 20) { showInLockScreen = true }
        val row = settingsPastGate(R.id.ll_lock_screen)
        // The service is not started until the row is toggled.
        assertNull(ScreenSteps.service(LockScreenService::class.java))

        row.performClick()
        // Robolectric only records the started service, so it is built and created here from that
        // intent to receive the screen-off broadcast.
        Robolectric.buildService(LockScreenService::class.java, ScreenSteps.service(LockScreenService::class.java)!!).create()
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        AppHarness.idle()
        val lock = open(LockScreenActivity::class.java).window.decorView
        // Only moments flagged for the lock screen appear, in this order; Hidden is left out.
        assertEquals(listOf("Trip", "Exam"), texts(lock).filter { it in listOf("Trip", "Hidden", "Exam") })
    }

    @Test
    fun focusStartPauseResumeStopStoresSpanThatHistoryListsAndDeletes() {
        val id = moment("Reading") { type = MomentType.TIME_USAGE }
        val other = moment("Piano") { type = MomentType.TIME_USAGE }
        focus(id).findViewById<View>(R.id.btn_start).performClick()
        val clock = open(FocusClockActivity::class.java).window.decorView
        click(clock, app.getString(R.string.start))
        // Builds the service from the start the app recorded and runs it with start id 1.
        val service = Robolectric.buildService(FocusService::class.java, ScreenSteps.service(FocusService::class.java)!!).create().startCommand(0, 1)
        click(clock, app.getString(R.string.pause))
        click(clock, app.getString(R.string.resume))
        // After resuming, the button reads pause again.
        assertTrue(app.getString(R.string.pause) in texts(clock))

        // Another moment can't start while this one is timed: the app says which one runs.
        focus(other).findViewById<View>(R.id.btn_start).performClick()
        // The dialog's text names the moment already being timed.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).any { "Reading" in it })

        click(clock, app.getString(R.string.stop))
        // Stopping sends a second command to the same service, start id 2, after which the span is
        // stored under the moment's name.
        service.withIntent(ScreenSteps.service(FocusService::class.java)!!).startCommand(0, 2)
        assertEquals(listOf("Reading"), TimeSpanRepository.findByMomentId(id).map { it.name })

        val screen = focus(id)
        screen.findViewById<View>(R.id.btn_history).performClick()
        AppHarness.idle()
        val history = ShadowDialog.getLatestDialog().window!!.decorView
        // The span lasted under a minute and is listed as 0 minutes.
        assertTrue(app.getString(R.string.how_many_minuts, "0") in texts(history))
        views(history).first { it.id == R.id.btn_delete }.performClick()
        assertEquals(0, TimeSpanRepository.findByMomentId(id).size)
        // Deleting removes the stored span and empties the dialog's list.
        assertEquals(0, views(history).filterIsInstance<RecyclerView>().single().adapter!!.itemCount)

        // The screen's model follows an edit of its moment.
        MomentRepository.update(MomentRepository.findById(id)!!.apply { name = "Reading more" })
        // The update reaches the model later, so waitFor polls until its moment shows the new
        // name.
        assertTrue(AppHarness.waitFor { ViewModelProvider(screen)[FocusViewModel::class.java].moment?.name == "Reading more" })
    }
}
