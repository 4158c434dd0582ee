package com.briverex.itime.activity

import com.briverex.itime.SharedPrefDelegate
import com.briverex.itime.api.result.AppVersion
import com.briverex.itime.api.result.Result
import com.briverex.itime.api.result.enums.ClientType
import com.briverex.itime.ui.dialog.AppVersionDialog

/**
 * Asks for an upgrade over this build's version code, 188, for the Android client.
 */
internal suspend fun MainActivity.fetchAppVersion() = appVersionApi.checkUpgrade(
    ClientType.ANDROID,
    188
)

internal class MainActivityAppVersionHandler(private val activity: MainActivity) :
    (Result<AppVersion>) -> Unit {

    override fun invoke(result: Result<AppVersion>) {
        // Null or empty data shows nothing; only the first entry is checked.
        if (!result.data.isNullOrEmpty()) {
            val appVersion = result.data[0]
            // Defaults to 0, so any positive version code shows the dialog until a version is
            // ignored.
            val ignoreVersion: Int by SharedPrefDelegate("Aociezebaij2", 0)
            // Only offer versions newer than the one the user chose to ignore
            if (appVersion.versionCode.toInt() > ignoreVersion) {
                AppVersionDialog.showUpdateDialog(activity, appVersion)
            }
        }
    }
}
