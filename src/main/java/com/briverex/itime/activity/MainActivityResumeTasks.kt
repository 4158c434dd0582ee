/*
 * Resume work: asks for calendar permission whenever it is missing, then runs the version check
 * and almanac sync at most once per day.
 */
package com.briverex.itime.activity

import com.briverex.itime.SharedPrefDelegate
import com.briverex.itime.api.utils.GsonUtil
import com.briverex.itime.util.ext.callApi
import org.joda.time.DateTime
import org.joda.time.Days

// Checks for a new app version and syncs the almanac data when the last check is old enough.
internal suspend fun MainActivity.runResumeTasks(now: DateTime) {
    // Defaults to one day before now, so on the first run daysBetween gives 1 and the calls go
    // out.
    var checkUpdateAtMills by SharedPrefDelegate(
        "chulaa9ohSh4",
        now.minusDays(1).millis
    )
    if (!hasCalendarPermission()) {
        showCalendarPermissionRationale()
    }
    if (Days.daysBetween(
            DateTime(checkUpdateAtMills),
            now
        ).days > 0
    ) {
        callApi(
            { fetchAppVersion() },
            MainActivityAppVersionHandler(
                activity = this
            )
        )

        callApi(
            { fetchCalendar() },
            MainActivityCalendarStore(
                gson = GsonUtil.getGson()
            )
        )
        // Saving now here means the next sync waits until at least one full day has passed, as
        // counted by daysBetween.
        checkUpdateAtMills = now.millis
    }
}
