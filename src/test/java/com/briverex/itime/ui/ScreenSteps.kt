/*
 * Gathers helpers the screen tests import member by member: saving a moment, granting premium,
 * finding started activities and services, opening activities, walking view trees, reading toasts
 * and clicking by visible text. started, service and open take from Robolectric's queues of
 * started intents and use them up, so an intent matched once cannot be matched again. stop belongs
 * in every tearDown, because it also resets Glide.
 */
package com.briverex.itime.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.briverex.itime.AppHarness
import com.bumptech.glide.Glide
import com.briverex.itime.api.result.enums.ClientType
import com.briverex.itime.api.service.WeChatApi
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.model.PremiumModel
import com.briverex.itime.bean.model.UserModel
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import repository.MomentRepository
import server.StandInServer

/** What the screen tests share: a few lookups and the stop. */
internal object ScreenSteps {
    /**
     * A getter, so each use reads the application Robolectric holds for the current test.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /** AppHarness.shutDown, and Glide too (it keeps the first test's application). */
    fun stop(server: StandInServer) {
        Glide.tearDown()
        AppHarness.shutDown(server)
    }

    /**
     * Saves a moment dated `days` from today with a fresh uuid and returns its id; set runs last,
     * so it can override any of these fields.
     */
    fun moment(name: String, days: Int = 10, set: Moment.() -> Unit = {}): Long =
        MomentRepository.save(Moment().apply {
            this.name = name
            uuid = UUID.randomUUID().toString()
            solarDate = LocalDate.now().plusDays(days)
            set()
        })

    /** Signs in as the app does, lets the stand-in sell premium to that user and asks the app to re-read it. */
    fun premium(server: StandInServer) = runBlocking {
        val koin = GlobalContext.get()
        // Logs in through the app's own API under a fixed name and takes the first user in the
        // answer.
        val user = koin.get<WeChatApi>().login("screens", ClientType.ANDROID).data[0]
        koin.get<UserModel>().updateUser(user)
        // Premium is keyed by that user's access token and runs for 30 days from now.
        server.setPremium(user.accessToken, DateTime.now().plusDays(30).millis)
        koin.get<PremiumModel>().queryPremiumInfo()
    }

    /** The next activity started of this class (others started before it are passed over). */
    fun started(cls: Class<*>): Intent? =
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }

    /**
     * Same as started, but over started services; each call drains the queue up to the match and
     * returns null once the queue runs out.
     */
    fun service(cls: Class<*>): Intent? =
        generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == cls.name }

    /**
     * With the default intent, open takes the next started intent for this class; the !! fails the
     * test when none was started.
     */
    fun <T : Activity> open(cls: Class<T>, intent: Intent? = started(cls)): T =
        Robolectric.buildActivity(cls, intent!!).setup().get()

    /**
     * Depth-first with the root before its children, so the first match in any lookup is the one
     * highest in the tree.
     */
    fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    fun texts(root: View): List<String> = views(root).filterIsInstance<TextView>().map { it.text.toString() }

    /** The latest toast's text, a plain one or utilcode's (a text view in its own layout). */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.takeIf { it.isNotEmpty() }
        ?: ShadowToast.getLatestToast()?.view?.let { texts(it).first() }

    fun click(root: View, text: String) {
        // Only a shown view whose text matches exactly qualifies, so hidden copies of the same
        // words are passed over.
        val shown = views(root).first { it is TextView && it.text.toString() == text && it.isShown }
        // Walks up from the label to the first view with a click listener, since a row may set its
        // listener on a container rather than on its text.
        generateSequence(shown) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // Idles so the click's work has run before the caller asserts.
        AppHarness.idle()
    }
}
