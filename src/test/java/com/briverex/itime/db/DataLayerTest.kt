/*
 * Tests the ObjectBox repositories, alarm scheduling and countdown maths under Robolectric, each
 * test against a fresh store. openStore opens a new store in a per-test temporary folder, and
 * closeStore shuts it and hands Joda's clock back to the system, so a day pinned by fixToday never
 * leaks into the next test. The helpers build Moment entities and either keep them unsaved for
 * pure calculations or save them first for repository queries. The first group checks whole app
 * jobs: finding, labelling, key values, focus spans, widgets and alarms. The second checks the
 * rules beneath them: cloud sync fields, alarm timing and repeating-date arithmetic.
 */
package com.briverex.itime.db

import android.app.AlarmManager
import android.content.Context
import com.blankj.utilcode.util.Utils
import com.briverex.itime.SharedPrefDelegate
import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.bean.Alarm
import com.briverex.itime.bean.CountdownFormat
import com.briverex.itime.bean.Label
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.TimeSpan
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.db.repository.KeyValueRepository
import com.briverex.itime.util.CountdownCalculator
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import repository.AlarmService
import repository.LabelRepository
import repository.MomentRepository
import repository.TimeSpanRepository
import repository.WidgetRepository

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * A getter rather than a stored value, so each access reads the application of the test now
     * running.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun openStore() {
        // Robolectric makes a new application for each test; the utils must not keep an old one.
        Utils.init(RuntimeEnvironment.getApplication())
        // A new folder per test gives every test an empty store, so ids, counts and findAll
        // results start from nothing.
        DBBox.open(folder.newFolder("objectbox"))
    }

    @After
    fun closeStore() {
        // Undoes any fixToday call; without it, later tests would see a frozen DateTime.now() and
        // LocalDate.now().
        DateTimeUtils.setCurrentMillisSystem()
        // JUnit runs @After inside the TemporaryFolder rule, so the store is closed before its
        // folder is deleted.
        DBBox.boxStore.close()
    }

    /**
     * Builds an unsaved Moment; period 0 is the non-repeating case, which the countdown test
     * expects to give a plain day difference.
     */
    private fun moment(name: String, type: MomentType = MomentType.COUNTDOWN, date: LocalDate? = null, period: Int = 0) =
        Moment().apply { this.name = name; this.type = type; solarDate = date; periodType = period }

    /**
     * Returns the same instance that was put, so callers can read the id the store assigned to it.
     */
    private fun saved(name: String, type: MomentType = MomentType.COUNTDOWN, date: LocalDate? = null) =
        moment(name, type, date).also { MomentRepository.save(it) }

    /** Saves a label the way the label editor does: attached, relation cleared, then filled. */
    private fun saveLabel(label: Label, name: String, moments: List<Moment>) {
        label.name = name
        DBBox.labelBox.attach(label)
        // Clearing first makes the relation hold exactly the given list, which is what drops a
        // moment when a label is saved again with fewer.
        label.moments.clear()
        label.moments.addAll(moments)
        LabelRepository.save(label)
    }

    private fun fixToday(date: LocalDate) = DateTimeUtils.setCurrentMillisFixed(date.toDateTimeAtStartOfDay().millis)

    // ========== The app's jobs ==========

    @Test
    fun momentsAreFoundByTypeAndByLabel() {
        val exam = saved("exam")
        val birthday = saved("mum", MomentType.BIRTHDAY)
        val trip = saved("trip")
        saveLabel(Label(), "study", listOf(exam))

        // Only the type decides the match, so both countdowns come back and the birthday does not.
        assertEquals(setOf(exam.id, trip.id), MomentRepository.findByType(MomentType.COUNTDOWN).map { it.id }.toSet())
        assertEquals(listOf(birthday.id), MomentRepository.findByType(MomentType.BIRTHDAY).map { it.id })
        assertEquals(listOf("study"), LabelRepository.getLabelsForMoment(exam.id).map { it.name })
        // A moment with no label gets an empty list, not null.
        assertTrue(LabelRepository.getLabelsForMoment(trip.id).isEmpty())
    }

    @Test
    fun normalAndArchivedMomentsAreSplitAndDeletedOnesLeftOut() {
        val normal = saved("normal")
        // Archiving is marked by archivedAt and deleting by deleteAt, both stamped with the
        // current time.
        val archived = moment("archived").apply { archivedAt = DateTime.now() }.also { MomentRepository.save(it) }
        moment("deleted").apply { deleteAt = DateTime.now() }.also { MomentRepository.save(it) }

        assertEquals(listOf(normal.id), MomentRepository.getNormalMoments().map { it.id })
        assertEquals(listOf(archived.id), MomentRepository.getArchivedMoments().map { it.id })
        // getMomentsByType leaves out archived and deleted rows, unlike findByType.
        assertEquals(listOf(normal.id), MomentRepository.getMomentsByType(MomentType.COUNTDOWN).map { it.id })
        // count() skips the deleted moment and gives 2, while findAll() keeps it and returns all 3
        // rows.
        assertEquals(2L, MomentRepository.count())
        assertEquals(3, MomentRepository.findAll().size)
    }

    @Test
    fun labelKeepsExactlyItsChosenMomentsAndMomentsSeeTheirLabels() {
        val a = saved("a")
        val b = saved("b")
        saveLabel(Label(), "work", listOf(a, b))

        val stored = LabelRepository.getByName("work")!!
        assertEquals(setOf(a.id, b.id), stored.moments.map { it.id }.toSet())
        // Reuses the stored label, so saving updates the row in place and the label count stays 1.
        saveLabel(stored, "work", listOf(b))

        assertEquals(listOf(b.id), LabelRepository.getByName("work")!!.moments.map { it.id })
        // The test expects the moment side of the relation to see the change after the label is
        // saved.
        assertEquals(listOf("work"), MomentRepository.findById(b.id)!!.labels.map { it.name })
        assertTrue(MomentRepository.findById(a.id)!!.labels.isEmpty())
        assertEquals(1L, LabelRepository.count())
    }

    @Test
    fun keyValuesArePutReadAndDeleted() {
        KeyValueRepository.put("theme", "dark")
        // Putting an existing key replaces its value and does not add a second row, as the count
        // of 1 shows.
        KeyValueRepository.put("theme", "light")
        assertEquals("light", KeyValueRepository["theme"]!!.value)
        assertEquals(1L, DBBox.getKeyValueBox().count())
        // A missing key with a default yields an entry that carries the default.
        assertEquals("fallback", KeyValueRepository["missing", "fallback"]!!.value)

        KeyValueRepository.putObject("ids", listOf(1, 2))
        // The list comes back with Double elements, hence 1.0 and 2.0 rather than 1 and 2.
        assertEquals(listOf(1.0, 2.0), KeyValueRepository["ids", List::class.java])
        // Putting null under a key leaves nothing to read, as the null assertion for "ids" below
        // shows.
        KeyValueRepository.putObject("ids", null)
        KeyValueRepository.remove("theme")
        assertNull(KeyValueRepository["ids"])
        assertNull(KeyValueRepository["theme"])

        // A preference of a type that SharedPreferences has no getter for is read back as stored.
        var scale: Double by SharedPrefDelegate("scale", 1.5)
        assertEquals(1.5, scale, 0.0)
        scale = 2.25
        assertEquals(2.25, scale, 0.0)
    }

    @Test
    fun timeSpansAreFoundByTheirMomentLatestFirst() {
        fixToday(LocalDate(2025, 6, 11))
        val focus = saved("focus")
        val other = saved("other")
        fun span(moment: Moment, start: DateTime) =
            TimeSpanRepository.save(TimeSpan().also { it.startAt = start; it.moment.target = moment })
        // The clock is pinned at midnight, so plus 9 hours lands on the fixed day and minus 3
        // hours on the evening before.
        val today = span(focus, DateTime.now().plusHours(9))
        val yesterday = span(focus, DateTime.now().minusHours(3))
        span(other, DateTime.now().plusHours(10))

        // Latest first: the span nine hours after midnight comes before the one three hours before
        // it, and the other moment's span is left out.
        assertEquals(listOf(today, yesterday), TimeSpanRepository.findByMomentId(focus.id).map { it.id })
        assertEquals(listOf(today), TimeSpanRepository.getTodayTimeSpans(focus.id).map { it.id })
        // The fixed day is a Wednesday, so the evening before lies in the same week whether weeks
        // start on Sunday or Monday.
        assertEquals(2, TimeSpanRepository.getWeekTimeSpans(focus.id).size)
    }

    @Test
    fun widgetRowsAreStoredUnderTheirAppWidgetIdWithTheirMoments() {
        val moment = saved("shown")
        fun widget(id: Int, type: WidgetType, style: Int) = Widget().apply {
            // The row id is set by hand to the app widget id instead of being assigned by the
            // store.
            this.id = id.toLong(); this.type = type; layoutStyle = style
            // Attaching binds the entity to its box, so its moments relation can be changed before
            // the put.
            DBBox.widgetBox.attach(this)
            moments.add(moment)
            WidgetRepository.save(this)
        }
        widget(7, WidgetType.T2x2, 1)
        widget(9, WidgetType.T2x2, 2)
        widget(8, WidgetType.T4x1, 1)

        // Both the type and the layout style must match, so widget 9 (style 2) and widget 8 (type
        // T4x1) are excluded.
        assertEquals(listOf(7L), WidgetRepository.getWidgetsByType(WidgetType.T2x2, 1).map { it.id })
        // For type ids 3 and 5 the test expects rows of both widget types, highest id first.
        assertEquals(listOf(9L, 8L, 7L), WidgetRepository.getWidgetsByTypeIds(3, 5).map { it.id })
        assertEquals(listOf(moment.id), WidgetRepository.getWidget(9)!!.moments.map { it.id })
        WidgetRepository.deleteWidget(9)
        assertFalse(WidgetRepository.exists(9))
        // Deleting one of the three widgets leaves 2.
        assertEquals(2L, WidgetRepository.count())
    }

    @Test
    fun alarmIsScheduledThenCancelledWithItsMoment() {
        // Makes the shadow AlarmManager report that exact alarms may be scheduled.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val manager = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // A moment id apart from the alarm ids, so cancelling under the moment's id would miss.
        val moment = moment("exam", date = LocalDate.now().plusDays(3)).apply { id = 50L }
        MomentRepository.save(moment)
        // A one-hour duration means the alarm should ring one hour before the moment.
        val alarm = Alarm().apply { this.moment.target = moment; duration = 3_600_000L }

        val alarmId = AlarmService.scheduleAlarm(alarm)
        assertNotEquals(moment.id, alarmId)
        assertEquals(1, manager.scheduledAlarms.size)

        // Returns how many alarms were removed, and the system alarm goes with the stored row.
        assertEquals(1L, AlarmService.removeAlarmForMoment(moment.id))
        assertTrue(manager.scheduledAlarms.isEmpty())
        assertNull(AlarmService.getAlarmByMomentId(moment.id))
    }

    // ========== The rules those jobs rest on ==========

    @Test
    fun cloudCopiesKeepTheirUpdateTimeAndOnlyTheOldestDuplicateStays() {
        val cloudTime = DateTime(2024, 1, 2, 3, 4)
        val first = moment("first").apply { uuid = "u1"; updateAt = cloudTime; needUpdate = true }
        // With touch = false the cloud's updateAt is kept, where a plain save would stamp a new
        // time.
        MomentRepository.save(first, touch = false)
        val created = first.createAt
        // Clears needUpdate on every moment with this uuid, so the first row is no longer pending
        // upload.
        MomentRepository.markUploaded("u1")
        // A second, deleted row with the same uuid still counts as pending upload, as
        // getNeedUploadMoments shows.
        val copy = moment("copy").apply { uuid = "u1"; deleteAt = DateTime.now(); needUpdate = true }
        MomentRepository.save(copy)

        val stored = MomentRepository.findById(first.id)!!
        assertEquals(cloudTime, stored.updateAt)
        assertEquals(created, stored.createAt)
        assertFalse(stored.needUpdate)
        assertEquals(listOf(copy.id), MomentRepository.getNeedUploadMoments().map { it.id })
        // Of the rows sharing uuid "u1", only the oldest, first, survives.
        MomentRepository.deleteDuplicates()
        assertEquals(listOf(first.id), MomentRepository.findAll().map { it.id })
    }

    @Test
    fun alarmRingsItsDurationBeforeTheMomentAndAPastOneIsKeptUnscheduled() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val manager = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val soon = saved("soon", date = LocalDate.now().plusDays(2))
        val past = saved("past", date = LocalDate.now().minusDays(2))

        AlarmService.scheduleAlarm(Alarm().apply { moment.target = soon; duration = 3_600_000L })
        // The moment two days in the past is still stored, but no system alarm is set for it.
        AlarmService.scheduleAlarm(Alarm().apply { moment.target = past; duration = 0L })

        // Worked example: the target day's midnight minus the one-hour duration, for example 23:00
        // on the day before the moment.
        val expected = LocalDate.now().plusDays(2).toDateTimeAtStartOfDay().minusHours(1).millis
        assertEquals(listOf(expected), manager.scheduledAlarms.map { it.triggerAtTime })
        // Both alarms are stored, although only one was scheduled with the system.
        assertEquals(2, AlarmService.getAllAlarms().size)
        // An alarm with no moment is rejected with -1.
        assertEquals(-1L, AlarmService.scheduleAlarm(Alarm()))
    }

    @Test
    fun repeatingMomentsCountToTheirNextOccurrence() {
        fixToday(LocalDate(2025, 6, 11))
        val calc = CountdownCalculator(context)
        fun days(m: Moment) = calc.setMoment(m).getDays()

        // With period 0 the result is the plain difference: 20 days ahead, or 10 days past as -10.
        assertEquals(20, days(moment("once", date = LocalDate(2025, 7, 1))))
        assertEquals(-10, days(moment("since", date = LocalDate(2025, 6, 1))))
        // 40 days lie between the start and today; 40 mod 3 = 1, so the next occurrence is 3 - 1 =
        // 2 days away.
        assertEquals(2, days(moment("every 3 days", date = LocalDate(2025, 5, 2), period = 3)))
        // Period -1 repeats weekly: 36 days have passed, 36 mod 7 = 1, so 7 - 1 = 6 days remain.
        assertEquals(6, days(moment("weekly", date = LocalDate(2025, 5, 6), period = -1)))
        // Period -2 repeats monthly on the 30th; the next one falls on the 30th of the current
        // month, 19 days away.
        assertEquals(19, days(moment("monthly", date = LocalDate(2025, 1, 30), period = -2)))
        // Period -3 repeats yearly; this year's date has passed by 18 days, so 365 - 18 = 347.
        assertEquals(347, days(moment("yearly", date = LocalDate(2020, 5, 24), period = -3)))
        // Lunar new year repeats on the lunar date: 2024-02-10, then 2026-02-17.
        val lunar = moment("spring festival", date = LocalDate(2024, 2, 10), period = -3).apply { dateType = 1 }
        assertEquals(LocalDate(2026, 2, 17), lunar.targetDate)
        // The calculator's result agrees with the moment's own targetDate.
        assertEquals(LocalDate(2026, 2, 17), calc.setMoment(lunar).calculate().solarDate)
        // The 30th of the last lunar month (2024-02-09) falls on the 29th when the month is short,
        // and a leap month (2023-03-22, leap 2nd month) falls on the common month in other years.
        fixToday(LocalDate(2024, 6, 1))
        assertEquals(LocalDate(2025, 1, 28), moment("eve", date = LocalDate(2024, 2, 9), period = -3).apply { dateType = 1 }.targetDate)
        fixToday(LocalDate(2024, 1, 1))
        assertEquals(LocalDate(2024, 3, 10), moment("leap", date = LocalDate(2023, 3, 22), period = -3).apply { dateType = 1 }.targetDate)
    }

    @Test
    fun pausedMomentCountsFromItsPauseAndPeriodUsesItsFormat() {
        fixToday(LocalDate(2025, 1, 15))
        val calc = CountdownCalculator(context)
        val paused = moment("paused", date = LocalDate(2025, 1, 25)).apply { pauseAt = DateTime(2025, 1, 20, 8, 0) }
        // Counted from the pause, not from today: the pause date to the target is 5 days, where
        // today would give 10.
        assertEquals(5, calc.setMoment(paused).getDays())

        val trip = moment("trip", date = LocalDate(2025, 3, 20)).apply { countdownFormat = CountdownFormat.fromString("MD") }
        // With format "MD", the gap of 2 months and 5 days is split into months and days and not
        // given as a plain day total.
        val period = calc.setMoment(trip).period()
        assertEquals(2, period.months)
        assertEquals(5, period.days)
    }
}
