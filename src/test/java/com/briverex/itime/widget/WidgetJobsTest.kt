/*
 * WidgetScene starts a server, re-creates the application with a stored preference, clears every
 * widget holder's cached instance and saves two countdown moments; tests then place widgets
 * through Robolectric's AppWidgetManager shadow and read their drawn texts. WidgetJobsTest uses it
 * to check each provider's styles, the config screens and their saved rows, the style and colour
 * pickers' answers to a config screen, the widget list dialog and the preview screen. Kotlin runs
 * property initialisers and init in the order they are declared, so the application is set up
 * before exam and trip are saved. Result round trips are done by hand: take the request from the
 * shadow, build the activity, feed its result back with receiveResult.
 */
package com.briverex.itime.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.briverex.itime.AppHarness
import com.briverex.itime.R
import com.briverex.itime.SharedPrefDelegate
import com.briverex.itime.activity.WidgetPickAssetActivity
import com.briverex.itime.activity.WidgetsPreviewActivity
import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.bean.Huangli
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.db.DBBox
import com.briverex.itime.ui.dialog.WidgetsDialog
import com.briverex.itime.ui.fragment.ColorFragment
import com.briverex.itime.widget.banner.BannerWidgetConfigActivity
import com.briverex.itime.widget.base.WidgetStyleActivity
import com.briverex.itime.widget.large.ListWidgetHolder
import com.briverex.itime.widget.medium.MediumWidgetConfigActivity
import com.briverex.itime.widget.mini.MiniWidgetConfigActivity
import com.briverex.itime.widget.small.SmallWidgetConfigActivity
import com.briverex.itime.widget.widget1x2.Widget1x2ConfigActivity
import com.briverex.itime.widget.widget2x1.Widget2x1ConfigActivity
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import repository.MomentRepository
import repository.WidgetRepository
import server.StandInServer

/** What the widget tests share: the app started with two stored moments, and placed widgets. */
internal class WidgetScene {
    /**
     * Each scene starts its own server; close shuts it down.
     */
    val server: StandInServer = AppHarness.startServer()
    val app = RuntimeEnvironment.getApplication()
    val manager: AppWidgetManager = AppWidgetManager.getInstance(app)
    /**
     * The shadow places widgets and returns the views the providers drew for them.
     */
    val shadow = shadowOf(manager)

    init {
        // A later launch with the consent stored: the application initialises on its own.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(SharedPrefDelegate.PRIVACY_KEY, false).commit()
        // Runs onCreate again so the application initialises with that preference already in
        // place.
        app.onCreate()
        // The holders keep the first context they get, as in one process; each test is a new one.
        ("banner.BannerPicture banner.BannerPureColor large.List medium.MediumHoliday medium.MediumProgress " +
            "medium.MediumRealTime mini.MiniCalendar mini.MiniProgressGradient mini.MiniProgressWave mini.MiniPureColor " +
            "small.SmallCalendar small.SmallCatMeme small.SmallClipboard small.SmallClockRetro small.SmallClockTrump " +
            "small.SmallClock small.SmallFocus small.SmallHoliday small.SmallImage widget1x2.Widget1x2Countdown " +
            "widget2x1.Widget2x1Countdown").split(" ").forEach {
            // Each name forms a class as package, name and "WidgetHolder" (for example
            // mini.MiniCalendar gives com.briverex.itime.widget.mini.MiniCalendarWidgetHolder),
            // and its static instance is set to null so the next getInstance builds it with this
            // test's application; Class.forName throws for a name that does not resolve.
            Class.forName("com.briverex.itime.widget.${it}WidgetHolder").getDeclaredField("instance")
                .apply { isAccessible = true }.set(null, null)
        }
    }

    // In list order Exam comes first; by days left Trip does.
    val exam = moment("Exam", 20, 0, "Bring pens")
    /**
     * Trip is 10 days off and sits at position 1, against Exam's 20 days and position 0.
     */
    val trip = moment("Trip", 10, 1, null)

    /**
     * Saves at once, so the moments have ids before any widget is given them.
     */
    private fun moment(name: String, days: Int, pos: Int, note: String?) = Moment().apply {
        this.name = name; type = MomentType.COUNTDOWN; solarDate = LocalDate.now().plusDays(days); position = pos
        this.note = note
        MomentRepository.save(this)
    }

    /** Places a widget as the launcher does, stores it configured with both moments and redraws it. */
    fun place(type: WidgetType, style: Int = 0): Int {
        // Binds a new widget to the type's provider with the tap-to-config layout; the !! below
        // expects a stored row for it and fails the test if there is none.
        val id = shadow.createWidget(type.provider, R.layout.widget_tap_to_config)
        WidgetRepository.getWidget(id)!!.apply {
            // Marking the row configured with both moments makes onUpdate draw the chosen style
            // rather than the prompt.
            layoutStyle = style; isConfigured = true; setNewMoments(listOf(exam, trip))
            WidgetRepository.save(this)
        }
        // Calls the provider's onUpdate for this id alone, so the drawn views reflect the saved
        // row.
        shadow.getAppWidgetProviderFor(id).onUpdate(app, manager, intArrayOf(id))
        return id
    }

    /** The texts the home screen shows for the widget. */
    fun texts(id: Int) = texts(shadow.getViewFor(id))

    /**
     * Collects texts in child order and skips any view that is not VISIBLE together with
     * everything under it, so layouts hidden inside a widget add nothing.
     */
    fun texts(v: View?): List<String> = when {
        v == null || v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    /**
     * Clicks a view inside the drawn widget, then idles so whatever the click starts is queued.
     */
    fun click(id: Int, viewId: Int) {
        shadow.getViewFor(id).findViewById<View>(viewId).performClick()
        AppHarness.idle()
    }

    /** Lays out a list and taps its item at the position. */
    fun tap(list: RecyclerView, position: Int, childId: Int = View.NO_ID) {
        // Measures and lays the list out at a fixed 1080 by 1920, so positions have holders even
        // where nothing else has laid the list out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val item = list.findViewHolderForAdapterPosition(position)!!.itemView
        (if (childId == View.NO_ID) item else item.findViewById(childId)).performClick()
        AppHarness.idle()
    }

    /**
     * The scene's server is shut down here.
     */
    fun close() = AppHarness.shutDown(server)
}

/** Issue 12, widgets: the home-screen widgets, their config screens and the widget list. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetJobsTest {
    private lateinit var s: WidgetScene

    @Before
    fun setUp() {
        s = WidgetScene()
    }

    @After
    fun tearDown() = s.close()

    /**
     * Builds the type's config activity as the launcher would start it, with the CONFIGURE action
     * and the widget id.
     */
    private fun configure(type: WidgetType, id: Int) = Robolectric.buildActivity(
        type.configActivity,
        Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(s.app, type.configActivity).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
    ).setup().get()

    @Test
    fun everyProviderDrawsItsStylesFromStoredMoments() {
        // A widget with no stored configuration draws only the tap-to-config prompt.
        val unconfigured = s.shadow.createWidget(WidgetType.T2x2.provider, R.layout.widget_2x2_clock)
        assertEquals(listOf(s.app.getString(R.string.widget_tap_to_config)), s.texts(unconfigured))

        // For each type, the holders its config screen offers, one per style; the list widget has
        // a single holder.
        val styles = mapOf(
            WidgetType.T1x1 to MiniWidgetConfigActivity.getHolders(s.app),
            WidgetType.T2x2 to SmallWidgetConfigActivity.getHolders(s.app),
            WidgetType.T4x2 to MediumWidgetConfigActivity.getHolders(s.app),
            WidgetType.T4x1 to BannerWidgetConfigActivity.getHolders(s.app),
            WidgetType.T4x3 to listOf(ListWidgetHolder.getInstance(s.app)),
            WidgetType.T1x2 to Widget1x2ConfigActivity.getHolders(s.app),
            WidgetType.T2x1 to Widget2x1ConfigActivity.getHolders(s.app),
        )
        // Each style that shows moments shows the widget's current one (name or note), the list all of
        // them; the progress, holiday, clock and meme styles show none.
        val shown = styles.flatMap { (type, holders) ->
            holders.map { holder ->
                val style = holder.getConfig().layoutStyle
                // A fresh widget is placed for each style, so each entry is judged on its own
                // widget.
                val texts = s.texts(s.place(type, style)).joinToString("|")
                "$type/$style:" + listOf(s.exam, s.trip).filter { texts.contains(it.name) || it.note != null && texts.contains(it.note) }.joinToString { it.name }
            }
        }.filterNot { it.endsWith(":") }
        // Style numbers come from each holder's config, so this string lists only the styles that
        // showed a moment.
        assertEquals(
            "T1x1/0:Exam T1x1/1:Exam T2x2/0:Exam T2x2/1:Exam T2x2/2:Exam T2x2/6:Exam T4x2/0:Exam " +
                "T4x1/0:Exam T4x1/1:Exam T4x3/0:Exam, Trip T1x2/0:Exam T2x1/0:Exam",
            shown.joinToString(" ")
        )
    }

    @Test
    fun holidayStyleCountsToTheNextVacationDay() {
        // The almanac's days off as synced, the later one stored first.
        listOf(1L to 40, 2L to 12).forEach { (row, days) ->
            DBBox.huangLiBox.put(Huangli().apply { id = row; status = 1; term = "Break"; localDate = LocalDate.now().plusDays(days) })
        }
        // Style 3 of the 2x2 widget is the holiday style.
        val texts = s.texts(s.place(WidgetType.T2x2, 3))
        assertTrue(s.app.getString(R.string.count_holiday_still, "Break") in texts)
        // The widget counts to the nearest day off, 12, and not to the first row stored, 40.
        assertTrue("12" in texts && "40" !in texts)
    }

    @Test
    fun configScreenSavesItsRowAndAnswersOk() {
        for (type in listOf(WidgetType.T1x1, WidgetType.T2x2, WidgetType.T4x2, WidgetType.T4x1, WidgetType.T4x3, WidgetType.T1x2, WidgetType.T2x1)) {
            val id = s.shadow.createWidget(type.provider, R.layout.widget_tap_to_config)
            // A fresh widget id for each type, so every screen saves its own row.
            val screen = configure(type, id)
            screen.findViewById<View>(R.id.btn_save).performClick()
            // The type's name as the message shows which config screen failed.
            assertEquals(type.name, Activity.RESULT_OK, shadowOf(screen).resultCode)
            // The result must carry the same widget id back; the default of 0 turns a missing
            // extra into a mismatch.
            assertEquals(id, shadowOf(screen).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
            val row = WidgetRepository.getWidget(id)!!
            assertTrue(row.isConfigured && row.type == type)
            // After saving, the widget no longer shows the prompt.
            assertFalse(type.name, s.texts(id).contains(s.app.getString(R.string.widget_tap_to_config)))
        }
        // The 2x2 screen starts the widget with the first moment of the list.
        assertTrue(s.texts(WidgetRepository.getWidgetsByType(WidgetType.T2x2, 0).single().id.toInt()).contains("Exam"))

        // Built with no intent extras, the config screen has no widget id, so it cancels and
        // finishes.
        val noId = Robolectric.buildActivity(SmallWidgetConfigActivity::class.java).setup().get()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).resultCode)
        assertTrue(noId.isFinishing)
    }

    @Test
    fun styleAndColourScreensAnswerTheConfigScreen() {
        val id = s.shadow.createWidget(WidgetType.T2x2.provider, R.layout.widget_tap_to_config)
        val screen = configure(WidgetType.T2x2, id)

        screen.findViewById<View>(R.id.view_style).performClick()
        // The config screen starts the style screen for a result; its request is taken from the
        // shadow and used to build WidgetStyleActivity.
        val styleRequest = shadowOf(screen).nextStartedActivityForResult.intent
        val styles = Robolectric.buildActivity(WidgetStyleActivity::class.java, styleRequest).setup().get()
        // BACK's word reads against what shows behind it: its fill over the bar's #F5F5F5.
        val back = styles.findViewById<Button>(R.id.btn_back)
        // Blends the tint over the bar, since the tint may be translucent; a state the tint list
        // does not name gives 0, fully transparent, which leaves the bar's own colour.
        val fill = ColorUtils.compositeColors(back.backgroundTintList!!.getColorForState(back.drawableState, 0), 0xFFF5F5F5.toInt())
        assertTrue(ColorUtils.calculateContrast(back.currentTextColor, fill) >= 4.5)
        // Position 1 picks style 1, checked later as layoutStyle.
        s.tap(styles.findViewById(R.id.recycler_view), 1)
        assertTrue(styles.isFinishing)
        // Only this hand-off passes the chosen style to the config screen.
        shadowOf(screen).receiveResult(styleRequest, shadowOf(styles).resultCode, shadowOf(styles).resultIntent)

        screen.findViewById<View>(R.id.btn_pick_background).performClick()
        val colourRequest = shadowOf(screen).nextStartedActivityForResult.intent
        // The same round trip, now for the background picker.
        val picker = Robolectric.buildActivity(WidgetPickAssetActivity::class.java, colourRequest).setup().get()
        AppHarness.idle()
        // The colours sit in a ColorFragment inside the picker; single fails if there is none or
        // more than one.
        val colours = (picker as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<ColorFragment>().single()
        // Position 2 is checked later against the third entry of widget_colors.
        s.tap(colours.requireView().findViewById(R.id.recycler_view), 2)
        assertTrue(picker.isFinishing)
        shadowOf(screen).receiveResult(colourRequest, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        screen.findViewById<View>(R.id.btn_save).performClick()
        val row = WidgetRepository.getWidget(id)!!
        assertEquals(1, row.layoutStyle)
        assertEquals(s.app.resources.getIntArray(R.array.widget_colors)[2], row.bgColor)
        // The clipboard style is drawn: name, days and date.
        assertEquals(3, s.texts(id).size)

        // Without the widget's size the picker has nothing to offer.
        val sizeless = Robolectric.buildActivity(WidgetPickAssetActivity::class.java).setup().get()
        // Built with no intent, the picker has no size to work with and answers RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sizeless).resultCode)
    }

    @Test
    fun widgetsDialogListsTheWidgetsAndOpensAConfig() {
        s.place(WidgetType.T2x2)
        val list = s.place(WidgetType.T4x3)
        // A plain activity hosts the dialog, so whatever the dialog starts is read from the host's
        // shadow.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = WidgetsDialog(host).apply { show() }
        val recycler = dialog.findViewById<RecyclerView>(R.id.recycler_view)
        // The two placed widgets give two rows.
        assertEquals(2, recycler.adapter!!.itemCount)
        // Tapping row 1, the list widget, opens its config activity with that widget's id.
        s.tap(recycler, 1, R.id.overlap)
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(WidgetType.T4x3.configActivity.name, opened.component!!.className)
        assertEquals(list, opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))

        // Bound again (the list changed), each row still shows its widget once.
        recycler.adapter!!.notifyDataSetChanged()
        s.tap(recycler, 0, R.id.overlap)
        // Each row's overlap container holds exactly one child after the rebinding.
        assertEquals(listOf(1, 1), (0..1).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<ViewGroup>(R.id.overlap).childCount })
    }

    @Test
    fun previewOpensTheLinkAndCloses() {
        val preview = Robolectric.buildActivity(WidgetsPreviewActivity::class.java).setup().get()
        preview.findViewById<View>(R.id.btn_open_link).performClick()
        val link = shadowOf(preview).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        // Only the scheme of the link is checked.
        assertEquals("https", link.data!!.scheme)
        preview.findViewById<View>(R.id.btn_close).performClick()
        // Closing finishes the preview.
        assertTrue(preview.isFinishing)
    }
}
