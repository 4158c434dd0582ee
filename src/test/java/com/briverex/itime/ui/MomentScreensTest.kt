/*
 * Drives the moment detail screen and the media picker under Robolectric, against the server
 * AppHarness starts, and checks results in the stored moment, in shadowed system services and in
 * the activities started. The screen writes its changes to MomentRepository, so each check reads
 * the row again rather than holding the one the test saved. Results between activities are passed
 * by hand: started takes an intent from the queue, open builds its activity, and receiveResult
 * hands the answer back to the caller. setUp and tearDown must pair, so that each test gets its
 * own server and a fresh application.
 */
package com.briverex.itime.ui

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.briverex.itime.AppHarness
import com.briverex.itime.R
import com.briverex.itime.activity.AddActivity
import com.briverex.itime.activity.MediaPickerActivity
import com.briverex.itime.activity.MomentActivity
import com.briverex.itime.activity.PremiumActivity
import com.briverex.itime.api.result.Media
import com.briverex.itime.api.result.enums.MediaType
import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.flutter.MyFlutterActivity
import com.briverex.itime.ui.ScreenSteps.app
import com.briverex.itime.ui.ScreenSteps.click
import com.briverex.itime.ui.ScreenSteps.moment
import com.briverex.itime.ui.ScreenSteps.open
import com.briverex.itime.ui.ScreenSteps.started
import com.briverex.itime.ui.ScreenSteps.texts
import com.briverex.itime.ui.ScreenSteps.views
import com.briverex.itime.ui.adapter.MediaAdapter
import com.briverex.itime.ui.dialog.PremiumTipDialog
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.sun.net.httpserver.HttpServer
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import repository.MomentRepository
import server.StandInServer

/** Issue 13: a moment's detail screen, its functions, its background picker and video background. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MomentScreensTest {
    /**
     * Assigned in setUp and handed to ScreenSteps.stop in tearDown, so each test has its own
     * server.
     */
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
     * The id extra is set directly rather than taken from a started intent, so ids that were never
     * stored, such as -5 below, can be opened too.
     */
    private fun detail(id: Long) = open(MomentActivity::class.java, Intent(app, MomentActivity::class.java).putExtra("id", id))

    /**
     * Reads the row afresh on each call, so assertions see what the screen last saved; the !!
     * fails the test at once if the row is gone.
     */
    private fun stored(id: Long) = MomentRepository.getMomentById(id)!!

    @Test
    fun functionsNotifyPauseGateShortcutOpenFormatAndEdit() {
        val id = moment("Trip")
        val root = detail(id).window.decorView
        AppHarness.idle()
        root.findViewById<View>(R.id.func_notification).performClick()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The title is polled with waitFor rather than read once, so work the click leaves pending
        // has time to post the notification.
        assertTrue(AppHarness.waitFor {
            notifications.allNotifications.any { "Trip" in it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() }
        })
        assertTrue(stored(id).isShowNotification)

        root.findViewById<View>(R.id.func_pause).performClick()
        AppHarness.idle()
        assertNotNull(stored(id).pauseAt)
        // texts walks the whole view tree, so the count label is found without knowing which view
        // holds it.
        assertTrue(app.getString(R.string.count) in texts(root))

        // Unpaid: the shortcut is refused and the premium screen opens; premium lets it through.
        root.findViewById<View>(R.id.func_shortcut).performClick()
        // started passes over any other activities started earlier and returns only the premium
        // screen's intent.
        assertNotNull(started(PremiumActivity::class.java))
        assertFalse(stored(id).isShowShortcut)
        // Signs in and grants premium, so the second click on the same view gets past the gate.
        ScreenSteps.premium(server)
        root.findViewById<View>(R.id.func_shortcut).performClick()
        assertTrue(stored(id).isShowShortcut)
        val shortcuts = app.getSystemService(ShortcutManager::class.java)
        // The dynamic shortcut's id is the moment's uuid, read from storage so it matches what the
        // screen registered.
        assertTrue(AppHarness.waitFor { shortcuts.dynamicShortcuts.any { it.id == stored(id).uuid } })

        click(root, app.getString(R.string.edit))
        // Edit must hand AddActivity this moment's id; the -1 default turns a missing extra into a
        // mismatch.
        assertEquals(id, started(AddActivity::class.java)!!.getLongExtra("id", -1))

        // Saved 100 days back as an anniversary; the format function is checked on this moment.
        val wedding = moment("Wedding", -100) { type = MomentType.ANNIVERSARY }
        detail(wedding).findViewById<View>(R.id.func_format).performClick()
        AppHarness.idle()
        assertNotNull(started(MyFlutterActivity::class.java))
        var route: Any? = null
        // Calls the Flutter channel's getRoute through the harness's executor; only success stores
        // a value, so an error or an unhandled method leaves route null and the next check fails.
        AppHarness.dartExecutor().dispatchMethodCall(MyFlutterActivity.CHANNEL_NAME, MethodCall("getRoute", null),
            object : MethodChannel.Result {
                override fun success(result: Any?) { route = result }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
                override fun notImplemented() {}
            })
        // The route embeds the moment's id: an id of 7 gives "/moment/7/format".
        assertEquals("/moment/$wedding/format", route)
        // A moment that no longer exists: its screen closes.
        assertTrue(detail(-5).isFinishing)
    }

    @Test
    fun pickerListsLocalVideosAndThePickedOnePlaysBehindTheMoment() {
        val id = moment("Trip")
        val videos = app.getDir("videos", Context.MODE_PRIVATE)
        val files = listOf("sea", "hill").map { File(videos, "$it.mp4").apply { writeBytes(ByteArray(64)) } }
        val moment = detail(id)
        click(moment.window.decorView, app.getString(R.string.background))
        val request = started(MediaPickerActivity::class.java)!!
        val picker = open(MediaPickerActivity::class.java, request)
        AppHarness.idle()
        // The picker has more than one list; the media one is picked out by its adapter.
        val list = views(picker.window.decorView).filterIsInstance<RecyclerView>().first { it.adapter is MediaAdapter }
        val media = list.adapter as MediaAdapter
        // The first item is the upload entry, so the local files are compared from the second item
        // on, as sets so that their order does not matter.
        assertEquals(files.map { it.path }.toSet(), media.data.drop(1).map { it.url }.toSet())
        val cover = { position: Int -> list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.img_cover) }

        // Unpaid: uploading a video of one's own is gated.
        cover(0).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is PremiumTipDialog)
        assertFalse(picker.isFinishing)

        // The url is read before the click, because the picker finishes on that click.
        val picked = media.getItem(1).url
        cover(1).performClick()
        assertTrue(picker.isFinishing)
        // Hands the picker's result back to the detail screen, which stores the picked path.
        shadowOf(moment).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        AppHarness.idle()
        assertEquals(picked, stored(id).bgVideoPath)
        val player = views(moment.window.decorView).filterIsInstance<StyledPlayerView>().single().player!!
        // The player behind the moment plays the stored path as a file URI.
        assertEquals(Uri.fromFile(File(picked)), player.currentMediaItem!!.localConfiguration!!.uri)
    }

    @Test
    fun videoDownloadFollowsItsItemAndKeepsNoErrorBody() {
        val videos = app.getDir("videos", Context.MODE_PRIVATE)
        listOf("sea", "hill").forEach { File(videos, "$it.mp4").writeBytes(ByteArray(64)) }
        // The video's server answers only once the test lets it, and then with an error.
        val answer = CountDownLatch(1)
        // Port 0 lets the system pick a free port on loopback; the URL built below reads it back
        // from http.address.
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/beach.mp4") { ex ->
                answer.await()
                ex.sendResponseHeaders(500, 5)
                ex.responseBody.use { it.write("error".toByteArray()) }
            }
            start()
        }
        try {
            val picker = open(MediaPickerActivity::class.java, Intent(app, MediaPickerActivity::class.java))
            AppHarness.idle()
            val list = views(picker.window.decorView).filterIsInstance<RecyclerView>().first { it.adapter is MediaAdapter }
            val media = list.adapter as MediaAdapter
            val beach = Media().apply { url = "http://127.0.0.1:${http.address.port}/beach.mp4"; type = MediaType.VIDEO }
            media.addData(beach)
            // Idles long enough for the list to bind the added item, so it has a holder.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            val item = { position: Int, id: Int -> list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id) }
            // Position 3 is the upload entry, the two local files and then the beach video.
            item(3, R.id.img_cover).performClick()
            // 0 shows the download has begun but nothing has arrived, since the handler waits on
            // the latch.
            assertEquals(0, beach.downloadProgress)

            // A local video is removed while the download runs, so the video moves up a place.
            item(1, R.id.img_close).performClick()
            answer.countDown()
            // The beach item returns to -1 after the 500 answer, even though the removal moved it
            // from position 3 to 2.
            assertTrue(AppHarness.waitFor { beach.downloadProgress == -1 })
            assertEquals(listOf(-1, -1, -1), media.data.map { it.downloadProgress })
            // The error body is not kept under the video's file name.
            assertFalse(File(app.getDir("app_videos", Context.MODE_PRIVATE), "beach.mp4").exists())
        } finally {
            // Counting down again releases the handler if an assertion failed earlier, so stopping
            // the server does not wait on it.
            answer.countDown()
            http.stop(0)
        }
    }
}
