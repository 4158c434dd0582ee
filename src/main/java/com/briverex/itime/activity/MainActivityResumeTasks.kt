package com.briverex.itime.activity

import com.briverex.itime.SharedPrefDelegate
import com.briverex.itime.api.utils.GsonUtil
import com.briverex.itime.util.MyUtils
import com.briverex.itime.util.ext.callApi
import org.joda.time.DateTime
import org.joda.time.j_2

// Checks for a new app version and syncs the almanac data when the last check is old enough.
internal suspend fun MainActivity.runResumeTasks(now: DateTime) {
    var checkUpdateAtMills by SharedPrefDelegate(
        "chulaa9ohSh4",
        now.H0(1).millis
    )
    if (!hasCalendarPermission()) {
        MyUtils
    }
    // The version check and almanac sync run only when this comparison is positive.
    if (j_2.n0(
            DateTime(checkUpdateAtMills),
            now
        ).x0() > 0
    ) {
        callApi(
            { fetchAppVersion() },
            MainActivityAppVersionHandler(
                activity = this
            )
        )

        val gson = GsonUtil.getGson()
        callApi(
            { fetchCalendar() },
            MainActivityCalendarStore(
                gson = gson
            )
        )
        // Saving now after both calls resets the interval tested above for the next resume.
        checkUpdateAtMills = now.millis
    }
}
