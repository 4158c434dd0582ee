/*
 * Tests the app's HTTP API client on its own, without starting any activity. setUp starts the
 * server, opens the database in a temporary folder, resets PurchaseManager and points the shared
 * failure listener at this test's list. The client and the Koin graph are built by buildClient
 * only while no Koin context exists. Its failure callback forwards to whichever listener the
 * current test set, so each test sees only its own failures. Tests then call the API interfaces
 * from Koin, or the OkHttp client directly, and check both what the caller gets and what the
 * listener collected.
 */
package com.briverex.itime.api

import android.app.Application
import com.briverex.itime.AppHarness
import com.briverex.itime.api.result.Result
import com.briverex.itime.api.result.ResultError
import com.briverex.itime.api.result.User
import com.briverex.itime.api.result.WebMoment
import com.briverex.itime.api.result.enums.ClientType
import com.briverex.itime.api.service.MomentApi
import com.briverex.itime.api.service.PremiumApi
import com.briverex.itime.api.service.WeChatApi
import com.briverex.itime.api.utils.GsonUtil
import com.briverex.itime.bean.model.UserModel
import com.briverex.itime.db.DBBox
import com.briverex.itime.util.PrivacyUtil
import com.briverex.itime.util.ext.request
import com.google.gson.reflect.TypeToken
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import okhttp3.Dns
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import purchase.PurchaseManager
import server.StandInServer
import session.UserSessionManager

/**
 * The app's API client, built as the app builds it (InitApiTask's Api.init, then PrivacyUtil's
 * Koin module), against the server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {

    /**
     * A fresh folder for every test, so each test's database starts empty.
     */
    @get:Rule
    val dbFolder = TemporaryFolder()

    private lateinit var server: StandInServer
    /**
     * Filled by the client's failure callback. A copy-on-write list can take additions from any
     * thread while the test reads it.
     */
    private val failures = CopyOnWriteArrayList<ResultError>()

    private inline fun <reified T : Any> app(): T = GlobalContext.get().get()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        server = AppHarness.startServer()
        // The database has to be open before any call that stores a user.
        DBBox.open(dbFolder.root)
        // Clears any user and premium that an earlier test left in PurchaseManager.
        PurchaseManager.getInstance().reset()
        // Replaces the companion's listener, so the client built in an earlier test now reports
        // into this test's failures.
        listener = Api.FailureListener { error, _ -> failures.add(error) }
        // Builds the client only when no Koin context exists; later tests in the same process
        // reuse it.
        if (GlobalContext.getOrNull() == null) buildClient(app)
    }

    @After
    fun tearDown() {
        server.stop() // a second stop, after the test's own, does nothing
        DBBox.boxStore.close()
    }

    @Test
    fun momentPostedBySignedInUserIsListedBack() = runBlocking {
        // Signed in as alice, so both the upload and the listing that follow carry her session.
        signIn("alice")
        val moment = WebMoment().apply {
            uuid = "moment-1"
            name = "Trip"
            solarDate = LocalDate(2027, 5, 1)
        }

        val posted = app<MomentApi>().uploadMoments(listOf(moment))
        val listed = app<MomentApi>().getMoments()

        // Code 0 means success. The solar date survives the round trip, and no failure was
        // reported.
        assertEquals(0, posted.code)
        assertEquals(listOf("moment-1" to "Trip"), listed.data.map { it.uuid to it.name })
        assertEquals(LocalDate(2027, 5, 1), listed.data[0].solarDate)
        assertTrue(failures.isEmpty())
    }

    @Test
    fun nonZeroResultCodeReachesFailureListenerAndCaller() = runBlocking {
        // Not signed in: the server refuses with code 401.
        val result = app<MomentApi>().getMoments()

        // The refusal reaches both the caller's result and the listener, message included.
        assertEquals(401, result.code)
        assertEquals(listOf(401 to "Unauthorized"), failures.map { it.code to it.message })
    }

    @Test
    fun ioExceptionBecomesCode1001ForListenerAndCaller() = runBlocking {
        // With the server stopped, the next call fails with an I/O error, which the client turns
        // into code 1001.
        server.stop()

        val result = app<MomentApi>().getMoments()

        assertEquals(1001, result.code)
        assertEquals(listOf(1001), failures.map { it.code })
    }

    @Test
    fun premiumStaysOffUntilTheServerGrantsItAndEndsAtExpiry() = runBlocking {
        val user = signIn("bob")
        val purchases = PurchaseManager.getInstance()

        // No premium has been set yet, so the query leaves isPremium false.
        queryPremiumInfo()
        assertFalse(purchases.isPremium())

        // An expiry 30 days ahead grants premium. An expiry one day in the past removes it again,
        // and no failures are reported along the way.
        server.setPremium(user.accessToken, DateTime.now().plusDays(30).millis)
        queryPremiumInfo()
        assertTrue(purchases.isPremium())

        server.setPremium(user.accessToken, DateTime.now().minusDays(1).millis)
        queryPremiumInfo()
        assertFalse(purchases.isPremium())
        assertTrue(failures.isEmpty())
    }

    // Rules the paths above rest on

    @Test
    fun momentOwnedByAnotherUserIsRefusedWithItsDataForTheCaller() = runBlocking {
        // The same uuid is uploaded by alice and then by carol, so carol's upload clashes with a
        // moment she does not own.
        val moment = WebMoment().apply { uuid = "shared-uuid"; name = "Mine" }
        signIn("alice")
        app<MomentApi>().uploadMoments(listOf(moment))
        signIn("carol")

        var refused: ResultError? = null
        // request sends the refusal to the error lambda; its data holds the moments that were
        // refused.
        request({ app<MomentApi>().uploadMoments(listOf(moment)) }, { }, { refused = it })

        assertEquals(ResultError.CODE_PERMISSION_DENY, refused!!.code)
        assertEquals(listOf("shared-uuid"), refused!!.data!!.map { (it as WebMoment).uuid })
        assertEquals(listOf(ResultError.CODE_PERMISSION_DENY), failures.map { it.code })
    }

    @Test
    fun unknownHostGetsItsOwnCodeForTheListenerButTheBodySays1001() {
        // A resolver that knows no host, so the call fails before any connection is made.
        val noHosts = object : Dns {
            override fun lookup(hostname: String): List<InetAddress> = throw UnknownHostException(hostname)
        }
        // newBuilder keeps the app client's settings, so execute returns a body with code 1001
        // instead of throwing.
        val client = Api.okHttpClient.newBuilder().dns(noHosts).build()

        // A .invalid host never resolves; the port is the server's own.
        val url = "http://stand-in.invalid:${server.port()}/api/v1/moments"
        val body = client.newCall(Request.Builder().url(url).build())
            .execute().body!!.string()
        val result: Result<Any> = GsonUtil.getGson().fromJson(body, object : TypeToken<Result<Any>>() {}.type)

        assertEquals(1001, result.code)
        assertEquals(listOf(ResultError.UNKNOWN_HOST), failures.map { it.code })
    }

    @Test
    fun bodyThatIsNoResultOrHasNoMessageIsReportedNotThrown() {
        // What a gateway in front of the server may answer instead of the server's own body.
        fun call(status: Int, body: String) = Api.okHttpClient.newBuilder().addNetworkInterceptor { chain ->
            chain.proceed(chain.request()).newBuilder().code(status).body(body.toResponseBody()).build()
        }.build().newCall(Request.Builder().url(server.baseUrl() + "/api/v1/moments").build()).execute().body!!.string()

        // A 502 answer with an HTML page has its body rewritten to one with code 1001.
        val page: Result<Any> = GsonUtil.getGson().fromJson(call(502, "<html>Bad gateway</html>"), object : TypeToken<Result<Any>>() {}.type)
        assertEquals(1001, page.code)
        // A 200 answer whose body is a result with code 500 passes through unchanged, yet the
        // listener still gets code 500, with a null message because the body has none.
        assertEquals("{\"code\":500}", call(200, "{\"code\":500}"))
        assertEquals(listOf(1001, 500), failures.map { it.code })
        assertNull(failures[1].message)
    }

    /**
     * PremiumModel.queryPremiumInfo's server branch: the first entry of premium/info, or none, becomes
     * PurchaseManager's premium. (PremiumModel itself first asks the analytics SDK for the channel,
     * and that SDK's bytecode fails verification on the JVM.)
     */
    private suspend fun queryPremiumInfo() {
        // An empty list leaves premium set to null, which is how an expired or missing grant turns
        // isPremium back to false.
        request({ app<PremiumApi>().getPremiumInfo() }, { rep ->
            PurchaseManager.getInstance().premium = rep.data.firstOrNull()
        })
    }

    /** Signs in through WeChat as the app does and keeps the user as UserModel does. */
    private suspend fun signIn(code: String): User {
        // data[0] throws if the login answer holds no user.
        val user = app<WeChatApi>().login(code, ClientType.ANDROID).data[0]
        app<UserModel>().updateUser(user)
        return user
    }

    companion object {
        /**
         * Static, so it outlives each test instance. The client built once keeps calling this
         * slot, and each setUp fills it again.
         */
        private var listener: Api.FailureListener? = null

        /** InitApiTask's Api.init with a listener the current test reads, then the app's Koin module. */
        private fun buildClient(app: Application) {
            val session = UserSessionManager.getInstance()
            // The lambda reads listener at call time, so failures always reach the current test's
            // list.
            Api.init(app, session.token, session.secret, session.deviceId) { error, showToast ->
                listener?.onFailure(error, showToast)
            }
            // PrivacyUtil keeps its Koin module in a private lazy property; reading the delegate
            // field by reflection gets that same module.
            @Suppress("UNCHECKED_CAST")
            val module = PrivacyUtil::class.java.getDeclaredField("koinModule\$delegate")
                .apply { isAccessible = true }.get(PrivacyUtil) as Lazy<Module>
            startKoin {
                // androidContext makes the application available to the module's definitions.
                androidContext(app)
                modules(module.value)
            }
        }
    }
}
