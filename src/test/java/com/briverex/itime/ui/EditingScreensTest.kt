/*
 * Tests the screens that edit moments and labels on the started app. setUp starts the server and
 * brings the app to MainActivity, whose context hosts the dialogs and helpers. Helpers find views
 * by type inside the newest dialog, set a date picker's wheels, drive the label dialog and the
 * moment picker, and reach the add form's fields by their position in its layout. The calendar
 * test installs CalendarStore under the calendar authority, so CalendarHelper writes to in-memory
 * tables. The other tests check the repositories, toasts and view texts after each action.
 */
package com.briverex.itime.ui

import android.Manifest
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.CalendarContract.Events
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.briverex.itime.AppHarness
import com.briverex.itime.R
import com.briverex.itime.activity.AddActivity
import com.briverex.itime.activity.MainActivity
import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.bean.Label
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.model.LabelModel
import com.briverex.itime.ui.ScreenSteps.toast
import com.briverex.itime.ui.ScreenSteps.views
import com.briverex.itime.ui.dialog.PickMomentDialog
import com.briverex.itime.ui.dialog.TimePickerHelper
import com.briverex.itime.ui.dialog.TimeUsageFormatDialog
import com.briverex.itime.ui.fragment.share.BirthdayShareFragment
import com.briverex.itime.ui.label.EditLabelDialog
import com.briverex.itime.util.CalendarHelper
import com.briverex.itime.util.ext.applyDefaults
import java.util.Calendar
import java.util.Date
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import repository.LabelRepository
import repository.MomentRepository
import server.StandInServer

/** Issue 13: the screens that edit moments and labels, on the started app. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditingScreensTest {
    private lateinit var server: StandInServer
    /**
     * The activity reached in setUp, used as context for dialogs, helpers and the content
     * resolver.
     */
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        server = AppHarness.startServer()
        main = AppHarness.startToMain()
    }

    @After
    fun tearDown() {
        AppHarness.shutDown(server)
    }

    /**
     * All views of type T under root, in the order ScreenSteps.views yields them; the picker
     * helpers rely on that order.
     */
    private inline fun <reified T : View> all(root: View) = views(root).filterIsInstance<T>()

    /**
     * The newest dialog, idled first so its views and pending work are in place.
     */
    private fun latest(): Dialog = ShadowDialog.getLatestDialog().also { AppHarness.idle() }


    /**
     * Defaults are applied first so the name, type and date set after them win. The date defaults
     * to 6 May 2030, which the calendar and share checks expect.
     */
    private fun moment(name: String, type: MomentType = MomentType.COUNTDOWN, date: LocalDate = LocalDate(2030, 5, 6)) =
        Moment().apply { applyDefaults(); this.name = name; this.type = type; solarDate = date }
            .also { MomentRepository.save(it) }

    /** Sets the open date picker's wheels (day, month, year as shown) and presses OK. */
    private fun pick(year: Int, month: Int, day: Int, lunar: Boolean = false) {
        val root = latest().window!!.decorView
        // The lunar checkbox is ticked before the wheels are set; the dialog must hold exactly one
        // checkbox.
        if (lunar) all<CheckBox>(root).single().isChecked = true
        // The first three number pickers are taken as day, month and year, in that order.
        val (d, m, y) = all<NumberPicker>(root)
        // Sets the wheels in the order year, month, day.
        y.value = year; m.value = month; d.value = day
        root.findViewById<View>(R.id.tv_ok).performClick()
    }

    // CalendarHelper

    /** The device's calendar provider: rows kept in an in-memory SQLite table per path. */
    class CalendarStore : ContentProvider() {
        /**
         * Built on first use as an in-memory database whose calendars and events tables start with
         * only an _id column.
         */
        private val db by lazy {
            SQLiteDatabase.create(null).apply { listOf("calendars", "events").forEach { execSQL("create table $it(_id integer primary key)") } }
        }
        /**
         * The table is the uri's first path segment. Each named column is added if missing, and
         * runCatching swallows the error when it already exists.
         */
        private fun table(uri: Uri, columns: Collection<String>?) = uri.pathSegments[0].also { t ->
            columns?.forEach { runCatching { db.execSQL("alter table $t add column $it") } }
        }
        /**
         * A uri with an id after the table, such as events/5, matches that row alone and ignores
         * the given selection; otherwise the caller's selection is used.
         */
        private fun where(uri: Uri, sel: String?, args: Array<String>?) =
            if (uri.pathSegments.size > 1) "_id = ?" to arrayOf(uri.lastPathSegment!!) else sel to args
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?) =
            ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insert(table(uri, values!!.keySet()), null, values))
        override fun query(uri: Uri, proj: Array<String>?, sel: String?, args: Array<String>?, sort: String?) =
            where(uri, sel, args).let { (s, a) -> db.query(table(uri, proj?.toList()), proj, s, a, null, null, sort) }
        override fun delete(uri: Uri, sel: String?, args: Array<String>?) =
            where(uri, sel, args).let { (s, a) -> db.delete(table(uri, null), s, a) }
        /**
         * Updates change nothing and report zero rows.
         */
        override fun update(uri: Uri, v: ContentValues?, sel: String?, args: Array<String>?) = 0
    }

    /** Start and title of each stored event. */
    private fun events() = main.contentResolver.query(Events.CONTENT_URI, arrayOf(Events.DTSTART, Events.TITLE), null, null, null)!!
        .use { c -> generateSequence { if (c.moveToNext()) LocalDate(c.getLong(0)) to c.getString(1) else null }.toList() }

    @Test
    fun calendarEventsAreInsertedAndDeletedAndNeedPermission() {
        // Registers the store under the calendar authority, so Events.CONTENT_URI reaches it.
        Robolectric.setupContentProvider(CalendarStore::class.java, "com.android.calendar")
        val trip = moment("Trip")
        // Without calendar permissions nothing is inserted, the call returns null, and no calendar
        // is created.
        assertNull(CalendarHelper.insertMomentEvent(main, trip))
        assertEquals(0, CalendarHelper.getCalendarCount(main))
        shadowOf(main.application).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        val tripId = CalendarHelper.insertMomentEvent(main, trip)!!
        CalendarHelper.insertMomentEvent(main, moment("Exam", date = LocalDate(2030, 6, 7)))!!
        // Both events share one calendar, which appears only after the first permitted insert.
        assertEquals(1, CalendarHelper.getCalendarCount(main))
        assertEquals(listOf(LocalDate(2030, 5, 6), LocalDate(2030, 6, 7)), events().map { it.first })
        // Every stored event has a non-blank title.
        assertTrue(events().all { !it.second.isNullOrBlank() })
        // Moments without a time of day are all-day events.
        assertEquals(listOf("1", "1"), main.contentResolver.query(Events.CONTENT_URI, arrayOf(Events.ALL_DAY), null, null, null)!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() })
        // Deleting by the id returned at insert removes exactly one row, leaving the exam event.
        assertEquals(1, CalendarHelper.deleteEvent(main, tripId))
        assertEquals(listOf(LocalDate(2030, 6, 7)), events().map { it.first })
    }

    // Labels

    private fun editLabel(label: Label?, name: String) {
        // A null label opens the dialog for a new label, otherwise for renaming that one. The name
        // is typed, OK is pressed, and idle lets the save or toast take effect.
        EditLabelDialog(main, label).show()
        val dialog = latest() as AlertDialog
        dialog.findViewById<EditText>(R.id.editTagName)!!.setText(name)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHarness.idle()
    }

    /**
     * Sorted so checks ignore storage order.
     */
    private fun labelNames() = LabelRepository.getAll().map { it.name }.sorted()

    @Test
    fun labelDialogAddsAndRenames() {
        editLabel(null, "Work")
        // Spaces are taken out of the entered name, so " Ho me " is stored as "Home".
        editLabel(null, " Ho me ")
        assertEquals(listOf("Home", "Work"), labelNames())
        // Renaming replaces the name in place; there are still two labels.
        editLabel(LabelRepository.getAll().first { it.name == "Work" }, "Job")
        assertEquals(listOf("Home", "Job"), labelNames())
    }

    @Test
    fun labelDialogRefusesEmptyAndExistingNames() {
        editLabel(null, "Home")
        // A blank name is refused with a toast and nothing is saved.
        editLabel(null, "   ")
        assertEquals(main.getString(R.string.err_empty_tag_name), toast())
        // A name already in use is refused too, leaving a single Home.
        editLabel(null, "Home")
        assertEquals(main.getString(R.string.label_exists), toast())
        assertEquals(listOf("Home"), labelNames())
    }

    @Test
    fun labelModelKeepsExistingSelectedLabelsAndCollapsesToAll() {
        // Saves each label, then reads its id back from the repository by name.
        val ids = listOf("Home", "Job").map { name -> LabelRepository.save(Label().apply { this.name = name }); LabelRepository.getAll().first { it.name == name }.id }
        val prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(main)
        val model = GlobalContext.get().get<LabelModel>()
        fun select(vararg id: Long): List<String?> {
            // Writes the selection straight into the preference the model reads, replacing any
            // earlier set.
            prefs.edit().putStringSet("ahVeD9ab", id.map { it.toString() }.toSet()).commit()
            model.getSelectedLabelData()
            // Idles so the model's reload finishes before selectedLabelData is read.
            AppHarness.idle()
            return model.selectedLabelData.value!!.map { it.name }.sorted()
        }
        assertEquals(listOf("Home", "Job"), select(ids[0], ids[1], 999)) // a deleted label drops out
        // An id of 0 in the selection collapses it to the single All entry, and the stored set is
        // rewritten to just "0".
        assertEquals(listOf(main.getString(R.string.all)), select(ids[0], 0))
        assertEquals(setOf("0"), prefs.getStringSet("ahVeD9ab", null))
    }

    // AddActivity

    private fun form(activity: AddActivity) =
        (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout).getChildAt(1) as LinearLayout

    @Test
    fun addActivitySavesNewMomentWithPickedDateAndRefusesEmptyName() {
        // The type arrives as the string extra "type".
        val add = Robolectric.buildActivity(AddActivity::class.java, Intent(main, AddActivity::class.java).putExtra("type", "BIRTHDAY")).setup().get()
        val form = form(add)
        // Child 3 is the save button. With no name it shows a toast and the activity stays open.
        form.getChildAt(3).performClick()
        assertEquals(add.getString(R.string.err_empty_moment_name), toast())
        assertFalse(add.isFinishing)
        (form.getChildAt(0) as EditText).setText(" Mum ")
        // Child 1 opens the date picker, and afterwards its text shows the picked date in the
        // app's date format.
        form.getChildAt(1).performClick()
        pick(2031, 7, 8)
        assertEquals(LocalDate(2031, 7, 8).toString(add.getString(R.string.format_yyyy_mm_dd)), (form.getChildAt(1) as Button).text)
        form.getChildAt(3).performClick()
        // A valid save finishes the activity.
        assertTrue(add.isFinishing)
        val saved = MomentRepository.findAll().single()
        // The name is stored trimmed, and the type comes from the extra.
        assertEquals("Mum" to MomentType.BIRTHDAY, saved.name to saved.type)
        assertEquals(LocalDate(2031, 7, 8), saved.solarDate)
    }

    @Test
    fun addActivityEditsExistingMoment() {
        val trip = moment("Trip")
        moment("Exam")
        // An "id" extra opens the form on that moment for editing.
        val add = Robolectric.buildActivity(AddActivity::class.java, Intent(main, AddActivity::class.java).putExtra("id", trip.id)).setup().get()
        val name = form(add).getChildAt(0) as EditText
        assertEquals("Trip", name.text.toString())
        name.setText("Holiday")
        form(add).getChildAt(3).performClick()
        // Saving changes trip in place: there are still two moments, one renamed.
        assertEquals(listOf("Exam", "Holiday"), MomentRepository.findAll().map { it.name }.sorted())
        assertEquals("Holiday", MomentRepository.getMomentById(trip.id)!!.name)
    }

    // PickMomentDialog

    private fun pickMoments(multi: Boolean, taps: List<Int>): List<String> {
        // The listener overwrites picked with the names the dialog reports when confirmed.
        var picked: List<String> = emptyList()
        // Opens with an empty preselection; multi chooses single or multiple choice.
        PickMomentDialog(main, mutableListOf(), multi, object : PickMomentDialog.MomentPickListener {
            override fun onMomentPicked(moments: List<Moment>) { picked = moments.map { it.name } }
        }).show()
        val root = latest().window!!.decorView
        val list = root.findViewById<RecyclerView>(R.id.recycler_view)
        // Finds a laid-out row by its shown name, so the row must be bound on screen.
        fun row(name: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_name).text == name }
        val names = listOf("Exam", "Trip")
        // Each tap is an index into Exam and Trip and is idled, so the list updates before the
        // next tap.
        taps.forEach { row(names[it]).findViewById<View>(R.id.layout_item).performClick(); AppHarness.idle() }
        root.findViewById<View>(R.id.btn_confirm).performClick()
        return picked
    }

    @Test
    fun pickMomentDialogSingleAndMultipleChoice() {
        moment("Trip"); moment("Exam")
        // Single choice keeps only the latest tap: Exam then Trip yields Trip.
        assertEquals(listOf("Trip"), pickMoments(false, listOf(0, 1)))
        // Tapping the only pick again keeps it: single choice is never emptied.
        assertEquals(listOf("Exam"), pickMoments(false, listOf(0, 0)))
        // Multiple choice keeps both taps; order is not checked.
        assertEquals(setOf("Exam", "Trip"), pickMoments(true, listOf(0, 1)).toSet())
    }

    // Pickers and format dialog

    @Test
    fun birthdayPickerSavesSolarAndLunarBirthdays() {
        TimePickerHelper.showBirthdayPicker(main)
        assertEquals(main.getString(R.string.choose_your_birthday), latest().findViewById<TextView>(R.id.tv_title).text)
        // Solar pick of 4 March 1990, with the month wheel at 3.
        pick(1990, 3, 4)
        TimePickerHelper.showBirthdayPicker(main)
        pick(1990, 0, 1, lunar = true) // first day of the first lunar month: 27 January 1990
        // Sorted by dateType, so the solar birthday (0) comes before the lunar one (1).
        val saved = MomentRepository.findAll().sortedBy { it.dateType }
        assertEquals(listOf(MomentType.BIRTHDAY, MomentType.BIRTHDAY), saved.map { it.type })
        // The picked day is kept as the source date; the shown date moves on to the next birthday.
        assertEquals(listOf(LocalDate(1990, 3, 4), LocalDate(1990, 1, 27)), saved.map { it.sourceSolarDate })
        // Both shown dates are today or later.
        assertTrue(saved.all { !it.solarDate.isBefore(LocalDate.now()) })
        assertEquals(listOf(0, 1), saved.map { it.dateType })
    }

    @Test
    fun timePickerReturnsPickedTimeOrNullWhenIgnored() {
        val times = mutableListOf<Date?>()
        // The callback collects each result, so times holds the OK result first and the ignored
        // one second.
        TimePickerHelper.createTimePicker(main) { date, _ -> times += date }.show()
        val root = latest().window!!.decorView
        // The first two number pickers are hour and minute.
        val (hour, minute) = all<NumberPicker>(root)
        hour.value = 7; minute.value = 45
        root.findViewById<View>(R.id.tv_ok).performClick()
        TimePickerHelper.createTimePicker(main) { date, _ -> times += date }.show()
        // The second picker is dismissed with its ignore button, which reports a null date.
        latest().findViewById<View>(R.id.tv_ignore).performClick()
        val picked = Calendar.getInstance().apply { time = times[0]!! }
        assertEquals(7 to 45, picked.get(Calendar.HOUR_OF_DAY) to picked.get(Calendar.MINUTE))
        assertNull(times[1])
    }

    @Test
    fun timeUsageFormatDialogStoresChosenFormat() {
        val usage = moment("Reading", MomentType.TIME_USAGE)
        moment("Gym", MomentType.TIME_USAGE)
        // The dialog edits only the moment passed in; Gym stays as a control.
        val dialog = TimeUsageFormatDialog.createDialog(usage, main)
        // Selects the entry at position 1, which stores hours shown without minutes.
        dialog.listView.performItemClick(null, 1, 1)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertFalse(dialog.isShowing)
        val stored = MomentRepository.findAll().associate { it.name to it.countdownFormat }
        assertTrue(stored["Reading"]!!.isShowHour && !stored["Reading"]!!.isShowMinute)
        // Gym did not get that format.
        assertFalse(stored["Gym"]!!.isShowHour && !stored["Gym"]!!.isShowMinute)
    }

    // Share card

    @Test
    fun birthdayShareCardShowsMomentAndMakesBitmap() {
        val mum = moment("Mum", MomentType.BIRTHDAY)
        // A plain FragmentActivity hosts the card. The app theme is set before setup so the
        // fragment's views inflate under it.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).apply { get().setTheme(R.style.AppTheme) }.setup().get()
        val card = BirthdayShareFragment.newInstance(mum)
        // commitNow attaches the fragment at once, before the checks.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, card).commitNow()
        AppHarness.idle()
        // Attaching the card shows a tip toast.
        assertEquals(host.getString(R.string.tip_change_pic), toast())
        val content = card.mBinding.shareContent
        assertEquals("Mum", card.mBinding.tvTitle.text)
        // The moment's default date, shown as 2030-05-06.
        assertEquals("2030-05-06", card.mBinding.tvDate.text)
        val bitmap = card.createShareBitmap()!!
        // The share content must be laid out with a nonzero width before a bitmap of its exact
        // size is drawn.
        assertTrue(content.width > 0)
        assertEquals(content.width to content.height, bitmap.width to bitmap.height)
    }
}
