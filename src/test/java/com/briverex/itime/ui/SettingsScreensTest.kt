/*
 * Opens the settings, about and font screens through CommonFragmentActivity and checks what each
 * row or button leads to. Server answers are queued with offer before a click, and the app's
 * reaction is read from toasts, dialogs, the started WebActivity or the default preferences. Paid
 * choices are checked twice: once refused, then again after ScreenSteps.premium has granted
 * premium on the same server. Button colours are tested for a contrast of at least 4.5 to 1
 * between text and fill.
 */
package com.briverex.itime.ui

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.widget.Button
import androidx.core.graphics.ColorUtils
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.briverex.itime.AppHarness
import com.briverex.itime.R
import com.briverex.itime.activity.CommonFragmentActivity
import com.briverex.itime.activity.WebActivity
import com.briverex.itime.ui.ScreenSteps.app
import com.briverex.itime.ui.ScreenSteps.click
import com.briverex.itime.ui.ScreenSteps.open
import com.briverex.itime.ui.ScreenSteps.texts
import com.briverex.itime.ui.ScreenSteps.views
import com.briverex.itime.ui.dialog.AppVersionDialog
import com.briverex.itime.ui.dialog.PremiumTipDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StandInServer

/** Issue 13: the settings screen's rows, the about screen with its version check and web pages, the font picker. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsScreensTest {
    /**
     * Assigned in setUp and handed to ScreenSteps.stop in tearDown.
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
     * The type extra picks the screen: these tests use 1 for settings, 2 for about and 4 for the
     * font picker.
     */
    private fun screen(type: Int) =
        open(CommonFragmentActivity::class.java, Intent(app, CommonFragmentActivity::class.java).putExtra("type", type)).window.decorView

    @Test
    fun settingsRowsOpenTheirScreens() {
        val settings = screen(1)
        val rows = mapOf(R.id.ll_about to R.string.about, R.id.ll_preferences to R.string.preferences,
            R.id.ll_numerals_typeface to R.string.numerals_typeface)
        for ((row, title) in rows) {
            // Each row starts another CommonFragmentActivity; open with no intent takes that
            // started intent, and the title among its texts shows which screen came up.
            settings.findViewById<View>(row).performClick()
            assertTrue(app.getString(title) in texts(open(CommonFragmentActivity::class.java).window.decorView))
        }
    }

    @Test
    fun aboutChecksVersionWithServerAndOpensLicencePage() {
        val about = screen(2)
        // This build's own version (188) answered: no update offered.
        server.offer("app/version", JsonArray().apply { add(version(188)) })
        click(about, app.getString(R.string.check_upgrade))
        assertTrue(AppHarness.waitFor {
            // utilcode's toast carries its text in its own view.
            ShadowToast.getLatestToast()?.view?.let { app.getString(R.string.latest_version) in texts(it) } == true
        })
        // A higher code, 200 against the build's 188, makes the app offer the update in an
        // AppVersionDialog.
        server.offer("app/version", JsonArray().apply { add(version(200)) })
        click(about, app.getString(R.string.check_upgrade))
        assertTrue(AppHarness.waitFor { ShadowDialog.getLatestDialog() is AppVersionDialog })
        // Issue 16: both buttons' words stand out from their fill (a button without one shows the white dialog).
        for (id in listOf(R.id.btn_go_market, R.id.btn_ignore)) {
            val button = ShadowDialog.getLatestDialog().findViewById<Button>(id)
            // Reads the tint for the button's present state; white covers both a missing tint list
            // and a state the list does not name.
            val fill = button.backgroundTintList?.getColorForState(button.drawableState, Color.WHITE) ?: Color.WHITE
            // 4.5 to 1 is the WCAG minimum contrast for normal text.
            assertTrue(ColorUtils.calculateContrast(button.currentTextColor, fill) >= 4.5)
        }

        click(about, app.getString(R.string.open_source_license))
        // The licence row starts WebActivity; its title and the URL loaded into its one WebView
        // are both checked against resources.
        val web = open(WebActivity::class.java).window.decorView
        assertTrue(app.getString(R.string.open_source_license) in texts(web))
        val page = views(web).filterIsInstance<WebView>().single()
        assertEquals(app.getString(R.string.url_license), shadowOf(page).lastLoadedUrl)
    }

    /**
     * One entry as the version endpoint answers it: code 200 gives versionName "v200" and a file
     * under the server's base URL.
     */
    private fun version(code: Int) = JsonObject().apply {
        addProperty("versionCode", code)
        addProperty("versionName", "v$code")
        addProperty("updateLog", "new")
        addProperty("fileUrl", server.baseUrl() + "/files/app.apk")
    }

    @Test
    fun fontPickerAppliesFreeFontAndGatesPaidOneUntilPremium() {
        val list = views(screen(4)).filterIsInstance<RecyclerView>().single()
        // Reads the stored font path from the default preferences; null until a font has been
        // chosen.
        val chosen = { PreferenceManager.getDefaultSharedPreferences(app).getString("Ab0kiphi", null) }
        // Scrolls first so the position has a holder, since findViewHolderForAdapterPosition
        // returns null for positions not laid out.
        val pick = { position: Int ->
            list.scrollToPosition(position)
            AppHarness.idle()
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            AppHarness.idle()
        }
        // Position 1 holds a free font, which is stored at once.
        pick(1)
        assertEquals("fonts/futura_book.ttf", chosen())
        // Position 7 holds a paid font: without premium a tip dialog shows and the stored choice
        // stays as it was.
        pick(7)
        assertTrue(ShadowDialog.getLatestDialog() is PremiumTipDialog)
        assertEquals("fonts/futura_book.ttf", chosen())
        ScreenSteps.premium(server)
        // After premium, the same tap stores the paid font.
        pick(7)
        assertEquals("fonts/digital_7_mono.ttf", chosen())
    }
}
