package com.briverex.itime

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import com.briverex.itime.activity.PhotoViewerActivity
import com.briverex.itime.flutter.MyFlutterActivity
import com.briverex.itime.ui.ScreenSteps.toast
import com.briverex.itime.ui.account.login.LoginActivity
import com.example.countdown.wxapi.WXEntryActivity
import com.google.gson.JsonParser
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.StandInServer
import purchase.PurchaseManager

/** Issue 9: jobs that rest on the app's id and its manifest entries. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppIdTest {
    private lateinit var server: StandInServer
    /**
     * A getter, so each use reads the application Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = AppHarness.startServer()
    }

    @After
    fun tearDown() {
        AppHarness.shutDown(server)
    }

    /** WeChat answers at <app id>.wxapi.WXEntryActivity, as its SDK sends, with its token. */
    private fun weChatAnswer(state: String): Intent {
        // The bundle carries the same token as the args below; the auth response with code1 and
        // the given state is then written into it.
        val answer = Bundle().apply { putString("wx_token_key", "com.tencent.mm.openapi.token") }
        SendAuth.Resp().apply { code = "code1"; this.state = state }.toBundle(answer)
        // MMessageActV2.send starts the reply as an activity through the app context; Robolectric
        // does not launch it but records the intent, which nextStartedActivity hands back.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = "com.example.countdown"
            token = "com.tencent.mm.openapi.token"
            content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
            bundle = answer
        })
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun weChatLoginAnswerReachesEntryActivityAndSignsIn() {
        AppHarness.startToMain()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val intent = weChatAnswer("ticker_login")
        // Resolving through the package manager checks the manifest entry itself: the reply's
        // target must land on WXEntryActivity.
        assertEquals(WXEntryActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup().get()
        assertTrue(AppHarness.waitFor { PurchaseManager.getInstance().user != null })
        assertEquals("wechat:code1", PurchaseManager.getInstance().user!!.unionId)
        // Both the entry screen and the login screen close once sign-in is done.
        assertTrue(entry.isFinishing && login.isFinishing)
        // An answer of a state that the app did not ask for closes the empty screen too.
        assertTrue(Robolectric.buildActivity(WXEntryActivity::class.java, weChatAnswer("other")).setup().get().isFinishing)
    }

    @Test
    fun shareDebugFileHandsExportToViewer() {
        AppHarness.startToMain()
        val replies = mutableListOf<Any?>()
        // Dispatching on the Dart executor reaches the handler that Dart's calls on
        // MyFlutterActivity's channel reach. Every reply kind is collected, so an error or
        // notImplemented shows up in the failing list.
        AppHarness.dartExecutor().dispatchMethodCall(MyFlutterActivity.CHANNEL_NAME, MethodCall("shareDebugFile", null),
            object : MethodChannel.Result {
                override fun success(result: Any?) { replies += result }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { replies += errorCode }
                override fun notImplemented() { replies += "notImplemented" }
            })
        // Exactly one reply, a success carrying an empty string.
        assertEquals(listOf(""), replies)
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("content", view.data!!.scheme)
        // The URI comes from the FileProvider with this authority, so the viewer reads the file
        // through the content resolver under the read grant rather than by path.
        assertEquals("com.example.countdown.fileprovider", view.data!!.authority)
        assertEquals("text/plain", view.type)
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val text = app.contentResolver.openInputStream(view.data!!)!!.use { it.reader().readText() }
        // The shared text is Base64 of a JSON export, and premium is false because nothing in this
        // test bought it.
        val export = JsonParser.parseString(String(Base64.decode(text, Base64.DEFAULT))).asJsonObject
        assertEquals(false, export["premium"].asBoolean)
    }

    @Test
    fun photoViewerSavesImageOncePermissionGranted() {
        val main = AppHarness.startToMain()
        val photo = File(app.cacheDir, "photo.png")
        // A real 8 by 6 PNG; native graphics mode makes compress and decodeFile work on actual
        // pixels.
        photo.outputStream().use { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        PhotoViewerActivity.start(main, photo.path, "cat")
        val viewer = Robolectric.buildActivity(PhotoViewerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        viewer.findViewById<android.view.View>(R.id.btn_save).performClick()
        // The save uses the name passed to start, as a jpg under itime in the public Pictures
        // folder.
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "itime/cat.jpg")
        // The media-scan broadcast is the signal that the background save has finished writing the
        // file.
        assertTrue(AppHarness.waitFor {
            shadowOf(app).broadcastIntents.any { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
        })
        assertNotNull(BitmapFactory.decodeFile(saved.path))
        // Width 8 shows that the source image's pixels were written, not just some file.
        assertEquals(8, BitmapFactory.decodeFile(saved.path).width)

        // A write that fails (a folder stands where the file goes) is shown as the error, not as saved.
        File(saved.parentFile, "dog.jpg").mkdirs()
        PhotoViewerActivity.start(main, photo.path, "dog")
        val second = Robolectric.buildActivity(PhotoViewerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        second.findViewById<android.view.View>(R.id.btn_save).performClick()
        val failed = app.getString(R.string.error_load_failed)
        // The failure arrives as a toast with the load-failed string, polled because the save
        // completes after the click returns.
        assertTrue(AppHarness.waitFor { toast() == failed })
    }

}
