/*
 * Exercises AppService on the intents that widget taps, the alarm and the tile would send it,
 * using the widgets and moments a WidgetScene sets up. A tap on a drawn widget only queues a
 * service start, so each step clicks, then runs the queued intent through a service built by
 * Robolectric, and only then reads the redrawn widget. Intents can also be built by action name to
 * reach cases a tap cannot, such as a widget that has since been deleted.
 */
package com.briverex.itime.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Vibrator
import com.briverex.itime.R
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.service.AppService
import com.briverex.itime.ui.focus.FocusActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import repository.WidgetRepository

/** Issue 12, widgets: the actions AppService runs for widget taps, the alarm and the tile. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppServiceWidgetTest {
    /**
     * Built anew in setUp; close in tearDown shuts its server down.
     */
    private lateinit var s: WidgetScene

    @Before
    fun setUp() {
        s = WidgetScene()
    }

    @After
    fun tearDown() = s.close()

    /** Runs AppService with the intent Android delivers: the last one started, or the one given. */
    private fun run(intent: Intent = shadowOf(s.app).nextStartedService) {
        // Fails early if the queued intent is not for AppService.
        assertEquals(AppService::class.java.name, intent.component!!.className)
        // Creates the service and delivers the intent once with startId 1, as for a single start.
        Robolectric.buildService(AppService::class.java, intent).create().startCommand(0, 1)
        // Clears the queue, so the next default run sees only services started after this one.
        shadowOf(s.app).clearStartedServices()
    }

    /**
     * An AppService intent carrying only the action; callers add the extras each action needs.
     */
    private fun action(name: String) = Intent(s.app, AppService::class.java).setAction(name)

    @Test
    fun tapShowsTheNextMomentAndWrapsAround() {
        // The 2x1 widget shows one moment at a time, starting with Exam at list position 0.
        val id = s.place(WidgetType.T2x1)
        assertEquals("Exam", s.texts(id).first())
        s.click(id, R.id.bg)
        run()
        assertEquals("Trip", s.texts(id).first())
        s.click(id, R.id.bg)
        run()
        // With two moments, the second tap wraps back to the first.
        assertEquals("Exam", s.texts(id).first())

        // A tap that arrives after the widget was removed changes nothing.
        WidgetRepository.deleteWidget(id)
        // The id is still in the intent but its row is gone, so the widget keeps what was last
        // drawn.
        run(action("ACTION_IMAGE_WIDGET_NEXT_MOMENT").putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        assertEquals("Exam", s.texts(id).first())
        assertNull(WidgetRepository.getWidget(id))
    }

    @Test
    fun refreshRedrawsFromTheStoredRow() {
        // Style 2 of the 1x1 widget shows a progress label chosen by the stored progressType.
        val id = s.place(WidgetType.T1x1, 2)
        assertEquals(s.app.getString(R.string.progress_today), s.texts(id).first())
        // Changes only the stored row; the label changes once the service redraws the widget.
        WidgetRepository.getWidget(id)!!.apply { progressType = 3; WidgetRepository.save(this) }
        s.click(id, R.id.root)
        run()
        // progressType 3 gives the year label, and 1 gives the week label further down.
        assertEquals(s.app.getString(R.string.progress_year), s.texts(id).first())
        assertEquals(s.app.getString(R.string.refreshing), ShadowToast.getTextOfLatestToast())
        // The manual refresh redraws the one widget named.
        WidgetRepository.getWidget(id)!!.apply { progressType = 1; WidgetRepository.save(this) }
        run(action("ACTION_MANUAL_REFRESH").putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        assertEquals(s.app.getString(R.string.progress_week), s.texts(id).first())
    }

    @Test
    fun sortTapReordersTheListByDaysLeft() {
        val id = s.place(WidgetType.T4x3)
        // Keeps only the two moment names, so other texts such as the sort label do not affect the
        // order.
        fun order() = s.texts(id).filter { it == "Exam" || it == "Trip" }
        assertEquals(listOf("Exam", "Trip"), order())
        s.click(id, R.id.tv_sort)
        run()
        // Trip is 10 days off and Exam 20, so sorting by days left puts Trip first.
        assertEquals(listOf("Trip", "Exam"), order())
        assertTrue(s.texts(id).contains(s.app.getString(R.string.sort_by_days)))
    }

    @Test
    fun startFocusOpensTheFocusScreenForTheMoment() {
        // The moment id goes from the action's extra into the extra of the started FocusActivity.
        run(action("ACTION_START_FOCUS_ACTIVITY").putExtra("id", s.trip.id))
        val started = shadowOf(s.app).nextStartedActivity
        assertEquals(FocusActivity::class.java.name, started.component!!.className)
        assertEquals(s.trip.id, started.getLongExtra("id", -1))
    }

    @Test
    fun toastTimeAndVibrate() {
        run(action("ACTION_TOAST_TIME"))
        // Only the shape of the text is checked: a time, then a date followed by a part in
        // parentheses.
        assertTrue(ShadowToast.getTextOfLatestToast().matches(Regex("\\d\\d:\\d\\d .*\\d\\d/\\d\\d\\(.+\\)")))
        run(action("ACTION_ALARM_VIBERATE"))
        val vibrator = shadowOf(s.app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        // The vibrator shadow records the duration last asked for.
        assertEquals(1000L, vibrator.milliseconds)
    }
}
