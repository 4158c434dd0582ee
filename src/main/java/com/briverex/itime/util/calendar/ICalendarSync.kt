/*
 * Imports an iCalendar feed into the app's moments. subscribe downloads the feed from a stored URL
 * and passes the text to importIcs. importIcs turns each event into a new or existing moment
 * matched by its UID, deletes local imported moments that are no longer in the feed, and saves the
 * rest. subscribe does nothing unless the user is ad-free and a URL is saved. reset drops the
 * saved URL and resets the moment repository.
 */
package com.briverex.itime.util.calendar

import biweekly.Biweekly
import biweekly.component.VEvent
import com.briverex.itime.db.repository.KeyValueRepository
import com.briverex.itime.util.CalendarSubscribeConfig
import session.UserSessionManager
import repository.MomentRepository
import purchase.PurchaseManager
import com.briverex.itime.bean.Moment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.core.component.KoinComponent

object ICalendarSync : KoinComponent {
    val httpClient = OkHttpClient()

    fun importIcs(icsData: String) {
        // Only the first calendar in the text is used.
        val calendar = Biweekly.parse(icsData).first()
        val momentList = calendar.events.map { event: VEvent ->
            val uid = event.uid.value
            // An event whose UID matches a stored moment updates that moment. Otherwise a new
            // moment is created with a random default image.
            val moment = MomentRepository.findByUid(uid) ?: run {
                Moment().apply {
                    image = UserSessionManager.getInstance().defaultImages().random()
                }
            }
            moment.apply {
                needUpdate = false
                name = event.summary.value
                note = event.description?.value
                org.joda.time.DateTime(event.dateStart.value.time).apply {
                    solarDate = toLocalDate()
                    // Events without a time part are treated as all-day, so only the date is set
                    // and any earlier time value stays as it was.
                    if (event.dateStart.value.hasTime()) { // not allDay
                        time = toLocalTime()
                    }
                }
                icsEventUID = uid
                this.uuid = uid
                // A moment whose event has no rule keeps any rrule it already had.
                if (event.recurrenceRule != null) rrule = event.recurrenceRule.value.toString()
            }
        }

        val remoteMoments = momentList.toList()
        val localIterator = MomentRepository.getAll().iterator()
        localIterator.forEach { localMoment ->
            // Only moments imported from the subscription are compared; the user's own moments stay.
            if (localMoment.icsEventUID != null && !remoteMoments.any { remoteMoment -> remoteMoment.icsEventUID == localMoment.icsEventUID }) {
                MomentRepository.delete(localMoment)
                localIterator.remove()
            }
        }

        // Saving runs after the deletions, so every event in the feed, whether new or updated, is
        // stored.
        MomentRepository.saveAll(remoteMoments)
    }

    suspend fun subscribe() {
        if (PurchaseManager.getInstance().isAdFree().not()) return
        withContext(Dispatchers.IO) {
            val keyValue = KeyValueRepository.get(CalendarSubscribeConfig.key()) ?: return@withContext
            val url: String = keyValue.value
            val request = Request.Builder().url(url).build()
            try {
                val response = httpClient.newCall(request).execute()
                val body = response.body!!.string()
                importIcs(body)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun reset() {
        KeyValueRepository.remove(CalendarSubscribeConfig.key())
        MomentRepository.reset()
    }


}
