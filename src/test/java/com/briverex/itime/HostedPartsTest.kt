package com.briverex.itime

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.allViews
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.briverex.itime.activity.AddActivity
import com.briverex.itime.activity.AdSplashActivity
import com.briverex.itime.activity.CommonFragmentActivity
import com.briverex.itime.activity.LabelEditActivity
import com.briverex.itime.activity.MainActivity
import com.briverex.itime.activity.SplashActivity
import com.briverex.itime.api.result.Premium
import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.bean.Label
import com.briverex.itime.bean.Moment
import com.briverex.itime.db.DBBox
import com.briverex.itime.service.FocusService
import com.briverex.itime.service.worker.TodayInHistoryWorker
import com.briverex.itime.ui.adapter.PickMomentAdapter
import com.briverex.itime.ui.dialog.ChooseMomentTypeDialog
import com.briverex.itime.ui.dialog.PickMomentDialog
import com.briverex.itime.ui.focus.ClockWork
import com.briverex.itime.ui.fragment.PreferencesFragment
import com.briverex.itime.ui.overlap.OverlapManager
import com.briverex.itime.util.boottask.AdSplashTask
import java.time.Duration
import org.joda.time.DateTime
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow
import purchase.PurchaseManager
import repository.LabelRepository
import repository.MomentRepository
import server.StandInServer

/** Issue 11: the parts that start, register or host first-commit code. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HostedPartsTest {
    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = AppHarness.startServer()
    }

    @After
    fun tearDown() {
        AppHarness.shutDown(server)
    }

    /** A start with the consent stored by an earlier launch. */
    private fun start() {
        // commit rather than apply, so onCreate below reads the stored value.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean(SharedPrefDelegate.PRIVACY_KEY, false).commit()
        app.onCreate()
    }

    /**
     * generateSequence stops at the first null, so this drains every queued start and leaves the
     * queue empty for the next check.
     */
    private fun startedActivities() =
        generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()

    /**
     * Saved through MomentRepository before it is returned, since later steps use its id.
     */
    private fun moment(name: String, type: MomentType = MomentType.COUNTDOWN) =
        Moment().apply { this.name = name; this.type = type }.also { MomentRepository.save(it) }

    @Test
    fun splashAdOpensOnReturnAfterThreeMinutesUnlessPremium() {
        // utilcode counts started activities process-wide: earlier tests in this JVM left theirs.
        val impl = Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl")
        // Reads private fields of utilcode's lifecycle singleton by name; getDeclaredField throws
        // NoSuchFieldException if the library renames them.
        fun field(name: String) = impl.getDeclaredField(name).apply { isAccessible = true }
        // INSTANCE is static, so get takes null as its receiver.
        val lifecycle = field("INSTANCE").get(null)
        field("mForegroundCount").setInt(lifecycle, 0)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        AppHarness.agree(ShadowDialog.getLatestDialog())
        // Main is built from the intent the splash started after consent, and the splash is then
        // torn down as it would be after handing over.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash.get()).nextStartedActivity).setup()
        splash.pause().stop().destroy()
        // The task this start registered, through the listener it added (the last one).
        val listener = (field("mStatusListeners").get(lifecycle) as List<*>)
            .last { it!!.javaClass.enclosingClass == AdSplashTask::class.java }!!
        // this$0 is the listener's reference to its enclosing AdSplashTask, which gives the task
        // whose last-active time the test moves.
        val task = listener.javaClass.getDeclaredField("this\$0").apply { isAccessible = true }.get(listener) as AdSplashTask
        // Simulates leaving for ms milliseconds: drain old starts, send main to the background,
        // move the task's last-active time back by ms instead of waiting, come back, and report
        // whether the ad splash was started.
        fun awayFor(ms: Long): Boolean {
            startedActivities()
            main.pause().stop()
            AdSplashTask.setLastActiveTime(task, AdSplashTask.getLastActiveTime(task) - ms)
            main.restart().resume()
            return AdSplashActivity::class.java.name in startedActivities()
        }
        // Returning at once shows no ad; after 180 000 ms, three minutes, it does.
        assertFalse(awayFor(0))
        assertTrue(awayFor(180_000))
        // A premium that expires a day from now suppresses the ad even after the same three
        // minutes.
        PurchaseManager.getInstance().premium = Premium().apply { expireAt = DateTime.now().plusDays(1) }
        assertFalse(awayFor(180_000))
    }

    @Test
    fun addButtonOpensTypeDialogAndChoiceOpensAddActivity() {
        start()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.mBinding.fabAdd.performClick()
        // single fails if the click opened no type dialog or several.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<ChooseMomentTypeDialog>().single()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btn_type_birthday).performClick()
        // Advances the main looper's clock 500 ms so steps posted with a delay after the choice
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertFalse(dialog.isShowing)
        val intent = generateSequence { shadowOf(app).nextStartedActivity }
            .single { it.component?.className == AddActivity::class.java.name }
        // The chosen type reaches AddActivity as the enum's name in the type extra.
        assertEquals(MomentType.BIRTHDAY.name, intent.getStringExtra("type"))
    }

    @Test
    fun overlayShowsRunningFocusAndItsButtonsPauseAndCancel() {
        start()
        val moment = moment("Reading", MomentType.TIME_USAGE)
        val clock = ClockWork.getInstance()
        clock.start(moment.id)
        // Moving the start 65 seconds back makes the card read about one minute five; the check
        // below matches only the 01:0 prefix, so a few seconds of run time don't fail it.
        clock.startAt = DateTime.now().minusSeconds(65)
        // With the overlay permission reported as granted, OverlapManager can add its card as a
        // window.
        ShadowSettings.setCanDrawOverlays(true)
        OverlapManager.start()
        // The card is the view, among those the window manager shadow holds, that contains the
        // focus time text.
        val card = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views
            .single { it.findViewById<View>(R.id.tv_focus_time) != null }
        val time = card.findViewById<TextView>(R.id.tv_focus_time)
        assertTrue(AppHarness.waitFor { time.text.startsWith("01:0") })
        card.findViewById<View>(R.id.btn_focus_pause).performClick()
        assertTrue(clock.isPaused())
        // The buttons take one click a second.
        val cancel = card.findViewById<View>(R.id.btn_focus_cancel)
        // Each poll clicks again, so a click rejected for coming too soon after the pause is
        // retried until a start of FocusService is queued.
        assertTrue(AppHarness.waitFor { cancel.performClick(); shadowOf(app).peekNextStartedService() != null })
        // The queued intent is delivered to a real FocusService; running its command is what stops
        // the clock.
        Robolectric.buildService(FocusService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        assertFalse(clock.isStarted())
    }

    /** A label of two of three moments, opened in its editor. */
    private fun openLabelEditor(): Pair<Activity, Label> {
        start()
        // C is saved but left out of the label, so the filter has a moment to drop.
        val moments = listOf(moment("A"), moment("B"))
        moment("C")
        val label = Label()
        label.name = "Work"
        // attach gives the new label its box before it is saved, so its moments relation can be
        // filled.
        DBBox.labelBox.attach(label)
        label.moments.addAll(moments)
        LabelRepository.save(label)
        val intent = Intent(app, LabelEditActivity::class.java).putExtra("id", label.id)
        // The editor finds the label by the id extra.
        return Robolectric.buildActivity(LabelEditActivity::class.java, intent).setup().get() to label
    }

    private fun nodes(activity: Activity): List<SemanticsNode> {
        // Idles first so pending recompositions show in the tree.
        AppHarness.idle()
        // Compose's host view implements ViewRootForTest; its semantics owner gives the root of
        // the tree.
        val root = activity.window.decorView.allViews.first { it is ViewRootForTest } as ViewRootForTest
        // Depth-first with each parent before its children, so first picks the earliest match in
        // that order.
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return all(root.semanticsOwner.rootSemanticsNode)
    }

    /**
     * Matches a node whose Text list holds exactly this string; first throws
     * NoSuchElementException if none does.
     */
    private fun node(activity: Activity, text: String) = nodes(activity)
        .first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }

    @Test
    fun labelEditorShowsMomentsAndSavesRename() {
        val (activity, label) = openLabelEditor()
        // Finding the count text for 2 proves the editor lists both labelled moments; node throws
        // otherwise.
        node(activity, activity.getString(R.string.label_event_count, 2))
        // The first node that accepts SetText is taken as the name field and given Study.
        nodes(activity).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!(AnnotatedString("Study"))
        // Idles so the new name reaches state before Save reads it.
        AppHarness.idle()
        node(activity, activity.getString(R.string.save)).config[SemanticsActions.OnClick].action!!()
        val saved = LabelRepository.getById(label.id)!!
        assertEquals("Study", saved.name)
        // Renaming keeps the label's two moments.
        assertEquals(listOf("A", "B"), saved.moments.map { it.name }.sorted())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun dailyReminderRowMakesNextStartScheduleTodayInHistory() {
        // Type 3 makes CommonFragmentActivity host PreferencesFragment in fragment_container, as
        // the cast below requires.
        val intent = Intent(app, CommonFragmentActivity::class.java).putExtra("type", 3)
        val activity = Robolectric.buildActivity(CommonFragmentActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as PreferencesFragment
        // Clicking toggles the switch and stores the daily reminder setting before any start.
        fragment.findPreference<SwitchPreferenceCompat>(SharedPrefDelegate.DAILY_REMIND_KEY)!!.performClick()
        // start reruns onCreate after the switch, so the scheduling happens on this later launch.
        start()
        val works = WorkManager.getInstance(app).getWorkInfosForUniqueWork(TodayInHistoryWorker.TAG).get()
        // Exactly one unique work under TodayInHistoryWorker.TAG, waiting to run.
        assertEquals(WorkInfo.State.ENQUEUED, works.single().state)
    }

    @Test
    fun labelChipFiltersPickDialog() {
        val (activity, label) = openLabelEditor()
        // Clicking the count text opens the pick dialog.
        node(activity, activity.getString(R.string.label_event_count, 2)).config[SemanticsActions.OnClick].action!!()
        val dialog = ShadowDialog.getLatestDialog() as PickMomentDialog
        val adapter = dialog.findViewById<RecyclerView>(R.id.recycler_view).adapter as PickMomentAdapter
        assertTrue(adapter.data.any { it.name == "C" })
        // The label chip's view id is the label's id as an Int; clicking it leaves only A and B.
        dialog.findViewById<View>(label.id.toInt()).performClick()
        assertEquals(listOf("A", "B"), adapter.data.map { it.name }.sorted())
    }
}
