/*
 * Fetches the almanac days from the server and stores each one locally, one entry per date. Each
 * web entry becomes a Huangli through a Gson round-trip. Its date is set from the year, month and
 * day strings, and the id of any entry already stored for that date is reused, so the put replaces
 * the old entry.
 */
package com.briverex.itime.activity

import com.google.gson.Gson
import com.briverex.itime.api.result.Result
import com.briverex.itime.api.result.WebHuangLi
import com.briverex.itime.bean.Huangli
import com.briverex.itime.db.repository.HuangLiRepository
import org.joda.time.LocalDate

internal suspend fun MainActivity.fetchCalendar() = momentApi.getCalendar()

internal class MainActivityCalendarStore(private val gson: Gson) :
    (Result<WebHuangLi>) -> Unit {

    override fun invoke(result: Result<WebHuangLi>) {
        for (webHL in result.data) {
            val newHuangLi = gson.fromJson(gson.toJson(webHL), Huangli::class.java)
            // toInt throws on a non-numeric field, and Joda rejects an impossible date.
            newHuangLi.localDate = LocalDate(
                webHL.year.toInt(),
                webHL.month.toInt(),
                webHL.dayOfMonth.toInt()
            )
            // Reuse the stored entry's id so the same date is updated, not duplicated
            val existing = HuangLiRepository.findByDate(newHuangLi.localDate)
            if (existing != null) {
                newHuangLi.id = existing.id
            }
            HuangLiRepository.put(newHuangLi)
        }
    }
}
