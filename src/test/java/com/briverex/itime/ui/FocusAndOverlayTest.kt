package com.briverex.itime.ui

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.briverex.itime.AppHarness
import com.briverex.itime.R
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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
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
        ScreenSteps.startApp()
    }

    @After
    fun tearDown() {
        AppHarness.shutDown(server)
    }

    private fun focus(id: Long) =
        open(FocusActivity::class.java, Intent(app, FocusActivity::class.java).putExtra("id", id))

    @Test
    fun focusStartPauseResumeStopStoresSpanThatHistoryListsAndDeletes() {
        val id = moment("Reading") { type = MomentType.TIME_USAGE }
        val other = moment("Piano") { type = MomentType.TIME_USAGE }
        focus(id).findViewById<View>(R.id.btn_start).performClick()
        val clock = open(FocusClockActivity::class.java).window.decorView
        click(clock, app.getString(R.string.start))
        val service = Robolectric.buildService(FocusService::class.java, ScreenSteps.service(FocusService::class.java)).create().startCommand(0, 1)
        click(clock, app.getString(R.string.pause))
        click(clock, app.getString(R.string.resume))
        assertTrue(app.getString(R.string.pause) in texts(clock))

        // Another moment can't start while this one is timed: the app says which one runs.
        focus(other).findViewById<View>(R.id.btn_start).performClick()
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).any { "Reading" in it })

        click(clock, app.getString(R.string.stop))
        service.withIntent(ScreenSteps.service(FocusService::class.java)).startCommand(0, 2)
        assertEquals(listOf("Reading"), TimeSpanRepository.findByMomentId(id).map { it.name })

        val screen = focus(id)
        screen.findViewById<View>(R.id.btn_history).performClick()
        AppHarness.idle()
        val history = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(app.getString(R.string.how_many_minuts, "0") in texts(history))
        views(history).first { it.id == R.id.btn_delete }.performClick()
        assertEquals(0, TimeSpanRepository.findByMomentId(id).size)
        assertEquals(0, views(history).filterIsInstance<RecyclerView>().single().adapter!!.itemCount)
    }
}
