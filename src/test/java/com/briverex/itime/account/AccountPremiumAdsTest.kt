/*
 * Exercises the account, premium, payment, ad and almanac screens against the StandInServer that
 * AppHarness starts. Every test begins at MainActivity through startToMain and ends with shutDown,
 * so each test gets a fresh Koin graph and database. Sign-in goes through the WeChat API and
 * UserModel taken from Koin. Screens are then built with Robolectric and driven by clicks, and
 * AppHarness.waitFor pumps the main looper until server answers have been applied. Results are
 * checked both on screen and by asking the server again, either through the app's API objects or
 * with a raw HTTP request.
 */
package com.briverex.itime.account

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.briverex.itime.AppHarness
import com.briverex.itime.R
import com.briverex.itime.activity.MainActivity
import com.briverex.itime.activity.PremiumActivity
import com.briverex.itime.api.service.UserApi
import com.briverex.itime.api.result.User
import com.briverex.itime.api.result.enums.ClientType
import com.briverex.itime.api.service.MomentApi
import com.briverex.itime.api.service.WeChatApi
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.model.UserModel
import com.briverex.itime.db.DBBox
import com.briverex.itime.service.worker.sync.toWebMoment
import com.briverex.itime.ui.ScreenSteps.toast
import com.briverex.itime.ui.ScreenSteps.views
import com.briverex.itime.ui.account.ProfileActivity
import com.briverex.itime.ui.account.login.LoginActivity
import com.briverex.itime.ui.dialog.LoadingDialogManager
import com.briverex.itime.util.AdRemoteConfig
import com.briverex.itime.util.ext.applyDefaults
import com.briverex.itime.util.ad.UtilsTransActivity
import com.calrizo.biz.widget.RewardDetentionView
import com.calrizo.biz.widget.SkipView
import com.calrizo.biz.widget.SplashArcView
import com.calrizo.internal.res.RewardDetentionViewIds
import com.calrizo.internal.res.SkipViewIds
import com.example.countdown.wxapi.WXPayEntryActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import purchase.PurchaseManager
import repository.MomentRepository
import server.StandInServer

/** Issue 13: the account, premium and ad screens, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountPremiumAdsTest {
    /**
     * Started in setUp and stopped through AppHarness.shutDown in tearDown.
     */
    private lateinit var server: StandInServer
    /**
     * The MainActivity that the start opened. The payment and ad tests use it as the context from
     * which activities are started.
     */
    private lateinit var main: MainActivity

    /**
     * Fetches a dependency from the global Koin context that start-up filled; the requested type
     * is taken from the call site.
     */
    private inline fun <reified T : Any> app(): T = GlobalContext.get().get()

    @Before
    fun setUp() {
        server = AppHarness.startServer()
        main = AppHarness.startToMain()
    }

    @After
    fun tearDown() {
        AppHarness.shutDown(server)
    }

    /** Signs in through WeChat against the stand-in and keeps the user, as the login screen does. */
    private fun signIn(code: String): User = runBlocking {
        // runBlocking makes the sign-in finish before the test continues. data[0] throws if the
        // answer holds no user.
        app<WeChatApi>().login(code, ClientType.ANDROID).data[0].also { app<UserModel>().updateUser(it) }
    }

    /**
     * The idle lets work the page posted during creation run before the test reads the page.
     */
    private fun profile(): ProfileActivity =
        Robolectric.buildActivity(ProfileActivity::class.java).setup().get().also { AppHarness.idle() }


    /**
     * The latest dialog has to be an AlertDialog, or the cast throws. The idle then runs what the
     * click posted.
     */
    private fun clickDialog(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        AppHarness.idle()
    }

    /** What the server answers a profile request made with this token. */
    private fun profileAnswer(token: String) = (java.net.URL(server.baseUrl() + "/api/v1/users/profile").openConnection()
        .apply { setRequestProperty("Authorization", token) }.getInputStream().reader().readText())

    // Login

    @Test
    fun loadingLeftOnALoginScreenThatWasClosedShowsOnTheNextOne() {
        // A controller is kept, rather than just the activity, so the first screen can be taken
        // through pause, stop and destroy below.
        val first = Robolectric.buildActivity(LoginActivity::class.java).setup()
        LoadingDialogManager.show()
        // The user leaves before WeChat answers; a new login screen waits for its answer.
        first.get().finish()
        first.pause().stop().destroy()
        val second = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        LoadingDialogManager.show()
        // The dialog now showing has to belong to the second screen, not to the destroyed first
        // one.
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing && loading.ownerActivity === second)
        LoadingDialogManager.dismiss()
    }

    // Profile

    @Test
    fun profileEditsNickOnServerAndRefusesEmptyNick() {
        signIn("nick")
        val page = profile()
        // The server names the account signed in with "nick" User 1, and the page shows that name
        // once its profile request answers.
        assertTrue(AppHarness.waitFor { page.binding.nickText.text == "User 1" })
        page.binding.nickText.performClick()
        // A nick made only of spaces. After confirming it, the server still reports User 1.
        findEdit(ShadowDialog.getLatestDialog() as AlertDialog).setText("  ")
        clickDialog(AlertDialog.BUTTON_POSITIVE)
        assertEquals("User 1", runBlocking { app<UserApi>().getProfile().data[0].nick })
        page.binding.nickText.performClick()
        // A real nick, confirmed, appears both on the page and on the server.
        findEdit(ShadowDialog.getLatestDialog() as AlertDialog).setText("Ada")
        clickDialog(AlertDialog.BUTTON_POSITIVE)
        assertTrue(AppHarness.waitFor { page.binding.nickText.text == "Ada" })
        assertEquals("Ada", runBlocking { app<UserApi>().getProfile().data[0].nick })
    }

    /**
     * Returns the first EditText anywhere in the dialog's view tree; first() throws if there is
     * none.
     */
    private fun findEdit(dialog: AlertDialog) = views(dialog.window!!.decorView).first { it is EditText } as EditText

    @Test
    fun profileUploadsPickedAvatarToObjectStore() {
        signIn("avatar")
        val page = profile()
        page.binding.ivAvatar.performClick()
        // Three known bytes are written into the page's cache directory and handed back as the
        // picked file's Uri.
        val picked = File(page.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The avatar click started an activity for a result. The test answers that request with
        // RESULT_OK, as if an image had been picked.
        val request = shadowOf(page).nextStartedActivityForResult
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // The upload finishes off the main thread; the test polls until the user held by
        // PurchaseManager has an avatar.
        assertTrue(AppHarness.waitFor { PurchaseManager.getInstance().user?.avatar != null })
        val avatar = PurchaseManager.getInstance().user!!.avatar!!
        // The avatar must be a URL under the server's /files/avatar/ path, and fetching that URL
        // returns exactly the three bytes written.
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "/files/avatar/"))
        assertEquals(listOf<Byte>(1, 2, 3), java.net.URL(avatar).readBytes().toList())
    }

    @Test
    fun profileShowsWeChatBoundAndUnbindsOnServer() {
        signIn("bound")
        val page = profile()
        // Waits until the bind text has been filled from the server before comparing it with
        // wechat_bound.
        assertTrue(AppHarness.waitFor { page.binding.tvBindWechat.text.isNotEmpty() })
        assertEquals(page.getString(R.string.wechat_bound), page.binding.tvBindWechat.text)
        page.binding.btnUnbindWechat.performClick()
        // The unbind has reached the server once the bind info the server returns is an empty
        // list.
        assertTrue(AppHarness.waitFor { runBlocking { app<UserApi>().getBindInfo().data.isEmpty() } })
    }

    @Test
    fun profileDeletesOneMomentLocallyAndAllOnServer() {
        signIn("moments")
        // Both moments are saved locally with defaults applied, then uploaded, so the local store
        // and the server each hold Trip and Exam.
        val moments = listOf("Trip", "Exam").map { name ->
            Moment().apply { applyDefaults(); this.name = name }.also { MomentRepository.save(it) }
        }
        runBlocking { app<MomentApi>().uploadMoments(moments.map { it.toWebMoment() }) }
        val page = profile()
        val list = page.binding.lvMoments
        // A long press at position 0 picks Trip, the first one saved; the positive button confirms
        // the delete.
        list.onItemLongClickListener.onItemLongClick(list, null, 0, 0)
        clickDialog(AlertDialog.BUTTON_POSITIVE)
        assertEquals(listOf("Exam"), MomentRepository.findAll().map { it.name })
        assertEquals(1, list.adapter.count)
        // The delete-all button also asks for confirmation before anything is removed.
        page.binding.btnDeleteAll.performClick()
        clickDialog(AlertDialog.BUTTON_POSITIVE)
        assertTrue(AppHarness.waitFor { MomentRepository.findAll().isEmpty() && list.adapter.count == 0 })
        // Deleting all removes them from the server too (the single delete is local).
        assertFalse(runBlocking { app<MomentApi>().getMoments().data.any { it.name == "Exam" } })
    }

    @Test
    fun profileLogoutEndsServerSessionAndClosesPage() {
        val token = signIn("leave").accessToken
        // Before logout, the server accepts the fresh token and answers with code 0.
        assertTrue(profileAnswer(token).contains("\"code\":0"))
        val page = profile()
        // The page has loaded the profile and its bindings before the user leaves.
        assertTrue(AppHarness.waitFor { page.binding.tvBindWechat.text.isNotEmpty() })
        // After logout, the page finishes, PurchaseManager holds no user, and the server answers
        // the same token with code 401.
        page.binding.btnLogout.performClick()
        assertTrue(AppHarness.waitFor { page.isFinishing })
        assertNull(PurchaseManager.getInstance().user)
        assertTrue(profileAnswer(token).contains("\"code\":401"))
    }

    @Test
    fun profileDeleteAccountRemovesItOnServer() {
        val user = signIn("gone")
        val page = profile()
        // Deleting the account asks for confirmation; the positive button gives it.
        page.binding.btnDeleteAccount.performClick()
        clickDialog(AlertDialog.BUTTON_POSITIVE)
        assertTrue(AppHarness.waitFor { page.isFinishing })
        assertFalse(PurchaseManager.getInstance().isLoggedIn())
        // Signing in again with the same WeChat code makes a new account.
        assertTrue(signIn("gone").id != user.id)
    }

    // Premium

    private fun premiumPage() = Robolectric.buildActivity(PremiumActivity::class.java).setup().get()

    /**
     * Reads the premium status text from the page.
     */
    private fun status(page: Activity) = page.findViewById<TextView>(R.id.tv_premium_status).text.toString()

    @Test
    fun premiumListsPlansByFeeUnpaidAndBuyLeadsToSignIn() {
        val page = premiumPage()
        val plans = page.findViewById<RecyclerView>(R.id.rv_plans)
        // The plan list is filled from the server; the test waits until it holds three plans.
        assertTrue(AppHarness.waitFor { plans.adapter!!.itemCount == 3 })
        // One more idle lets the RecyclerView lay out its children before they are read.
        AppHarness.idle()
        // Plans are listed by fee. A fee in fen is shown in yuan with two decimals, so 1200 fen
        // appears as ¥12.00.
        assertEquals(listOf("¥12.00", "¥68.00", "¥128.00"),
            (0 until plans.childCount).map { plans.getChildAt(it).findViewById<TextView>(R.id.tv_price).text.toString() })
        // The selected plan is the cheapest one, 1200 fen.
        assertEquals(1200, PremiumActivity.selectedPlan(page)!!.feeInFen)
        assertEquals(page.getString(R.string.premium_not_purchased), status(page))
        // With no user signed in, Buy opens LoginActivity instead of starting a payment.
        page.findViewById<View>(R.id.btn_buy).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    /** The answer WeChat sends back after a payment, delivered through WeChat's own SDK channel. */
    private fun payAnswer(errCode: Int): WXPayEntryActivity {
        // The token entry goes into the bundle first; toBundle then adds the answer's own fields,
        // errCode and a prepayId of "p".
        val bundle = android.os.Bundle().apply { putString("wx_token_key", "com.tencent.mm.openapi.token") }
        PayResp().apply { this.errCode = errCode; prepayId = "p" }.toBundle(bundle)
        MMessageActV2.send(main, MMessageActV2.Args().apply {
            targetPkgName = main.packageName
            targetClassName = WXPayEntryActivity::class.java.name
            this.bundle = bundle
        })
        // The entry activity is built from the intent the SDK started, the way the system would
        // deliver the payment answer.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(WXPayEntryActivity::class.java, intent).setup().get()
    }

    @Test
    fun paidAnswerThanksAndPremiumPageShowsServerPremium() {
        val user = signIn("payer")
        val page = premiumPage()
        assertTrue(AppHarness.waitFor { status(page) == page.getString(R.string.premium_not_purchased) })
        val expiry = DateTime.now().plusDays(30)
        // The server marks the user premium for 30 days before the paid answer arrives, so the
        // page's refresh after payment finds the expiry.
        server.setPremium(user.accessToken, expiry.millis)
        val entry = payAnswer(BaseResp.ErrCode.ERR_OK)
        assertTrue(AppHarness.waitFor { entry.isFinishing })
        assertEquals(page.getString(R.string.thanks_for_your_support), toast())
        // The status shows the expiry's local date formatted through premium_expire_at.
        assertTrue(AppHarness.waitFor { status(page) == page.getString(R.string.premium_expire_at, expiry.toLocalDate().toString()) })
    }

    @Test
    fun cancelledPayAnswerSaysSoAndStaysUnpaid() {
        signIn("canceller")
        val entry = payAnswer(BaseResp.ErrCode.ERR_USER_CANCEL)
        // A cancelled answer finishes the entry activity straight away, without waiting, shows
        // cancel_pay and leaves the user without premium.
        assertTrue(entry.isFinishing)
        assertEquals(entry.getString(R.string.cancel_pay), toast())
        assertFalse(PurchaseManager.getInstance().isPremium())
    }

    // Ads

    @Test
    fun rewardUnlockWithoutAnAdSaysSoAndRunsNothing() {
        var unlocked = 0
        repeat(2) { // the reward video, then the native ad the next time
            // With no ad available, each start finishes the ad activity with load_ad_failed and
            // never calls the callback; unlocked stays 0 after both rounds.
            UtilsTransActivity.start(main, null, com.briverex.itime.ui.fragment.ActionCallback { unlocked++ })
            val intent = shadowOf(main).nextStartedActivity
            val ad = Robolectric.buildActivity(UtilsTransActivity::class.java, intent).setup().get()
            AppHarness.idle()
            assertTrue(ad.isFinishing)
            assertEquals(main.getString(R.string.load_ad_failed), toast())
        }
        assertEquals(0, unlocked)
    }

    @Test
    fun skipViewCountsDownThenSkipsAndCloses() {
        val events = mutableListOf<String>()
        // A 2-second countdown shows "2 S" at the start.
        val skip = SkipView(main, 2)
        skip.setListener(object : SkipView.SkipViewListener {
            override fun skip() { events += "skip" }
            override fun close() { events += "close" }
        })
        val count = skip.findViewById<TextView>(SkipViewIds.countTextId)
        skip.startCountDown()
        assertEquals("2 S", count.text)
        // idleFor moves the looper clock three seconds, past the two-second countdown, so every
        // tick has run and the text reads "0 S".
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("0 S", count.text)
        // A single click on close reports skip first and then close.
        skip.findViewById<View>(SkipViewIds.closeId).performClick()
        assertEquals(listOf("skip", "close"), events)
        // No countdown time: nothing to count, no skip reported.
        SkipView(main, 0).apply { startCountDown() }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("skip", "close"), events)
    }

    @Test
    fun splashHintReportsUpwardSwipeOnly() {
        val types = mutableListOf<Int>()
        val area = android.widget.FrameLayout(main)
        // The hint's listener is registered on a plain frame, and swipes are dispatched straight
        // to that frame.
        SplashArcView(main).apply { setInteractionListener { _, type -> types += type } }.registerSlideArea(area, false)
        // Sends a down event at fromY and an up event at toY, both at x=100 and time 0. A y value
        // that drops is an upward swipe.
        fun swipe(fromY: Float, toY: Float) = listOf(MotionEvent.ACTION_DOWN to fromY, MotionEvent.ACTION_UP to toY)
            .forEach { (action, y) -> area.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0)) }
        swipe(800f, 100f)
        swipe(100f, 800f) // downwards: nothing
        // Only the upward swipe, from 800 to 100, is reported, and it is reported with type 2.
        assertEquals(listOf(2), types)
    }

    @Test
    fun rewardPromptShowsTextsAndCountdown() {
        val clicks = mutableListOf<String>()
        // The three texts are followed by the close, show and dismiss callbacks, in that order.
        val prompt = RewardDetentionView(main, null, "Keep watching", "Reward soon", "Continue",
            { clicks += "close" }, { clicks += "show" }, { clicks += "dismiss" })
        val texts = { views(prompt).filterIsInstance<TextView>().map { it.text.toString() } }
        assertTrue(texts().containsAll(listOf("Keep watching", "Reward soon", "Continue")))
        // A count of 5 gives the seconds-left tip; a count of 0 gives the reward-earned text.
        prompt.setCountDownTip(5)
        assertTrue(texts().contains("5 s left to earn the reward"))
        prompt.setCountDownTip(0)
        assertTrue(texts().contains("Reward earned"))
        // Clicking the action view runs show and clicking the close view runs close; dismiss is
        // not called by either.
        listOf(RewardDetentionViewIds.actionId, RewardDetentionViewIds.closeId).forEach { prompt.findViewById<View>(it).performClick() }
        assertEquals(listOf("show", "close"), clicks)
    }

    @Test
    fun promoLinkOpensItsUrlOnceAndNullOpensNothing() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains activity starts recorded earlier, such as those from the app's start, so only
        // this test's starts are counted below.
        while (app.nextStartedActivity != null) Unit
        // null opens nothing. The URL opens exactly one ACTION_VIEW intent carrying that URL.
        AdRemoteConfig.openOuterChain(null)
        AdRemoteConfig.openOuterChain("https://promo.invalid/a")
        val opened = generateSequence { app.nextStartedActivity }.toList()
        assertEquals(listOf("https://promo.invalid/a"), opened.map { it.dataString })
        assertEquals(Intent.ACTION_VIEW, opened.single().action)
        // After the link has been opened once, shouldShowOuterChain returns false.
        assertFalse(AdRemoteConfig.shouldShowOuterChain())
    }

    // Almanac

    @Test
    fun almanacIsFetchedOnlyOnceADay() {
        val prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(main)
        // The key is only checked for presence here; later the test writes a time one day back
        // into it.
        assertTrue(AppHarness.waitFor { prefs.contains("chulaa9ohSh4") }) // the start's fetch is done
        // Offers one calendar entry for the next fetch. If a fetch happens, that entry becomes the
        // single row in huangLiBox.
        server.offer("moments/public/calendar", JsonArray().apply {
            add(JsonObject().apply {
                addProperty("year", 2026); addProperty("month", 3); addProperty("dayOfMonth", 4)
                addProperty("festival", "F"); addProperty("status", 1)
            })
        })
        // A second MainActivity started on the same day does not fetch: the box stays empty for
        // 1500 ms.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertFalse(AppHarness.waitFor(1500) { DBBox.huangLiBox.count() > 0L })
        // A day later the next resume fetches again.
        prefs.edit().putLong("chulaa9ohSh4", DateTime.now().minusDays(1).millis).commit()
        // Pause and resume let the check run again. With the stored time now a day back, it
        // fetches the single offered entry.
        controller.pause().resume()
        assertTrue(AppHarness.waitFor { DBBox.huangLiBox.count() == 1L })
    }
}
