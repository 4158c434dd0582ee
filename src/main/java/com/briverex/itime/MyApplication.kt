/*
 * Holds process-wide state in a companion object and sets up the app context. The three provider
 * fields are lateinit, so reading one before it is assigned throws
 * UninitializedPropertyAccessException. launchTime and defaultMoment are fixed once, when the
 * companion is first initialised. onCreate runs PrivacyUtil.initialize only when a stored privacy
 * flag allows it.
 */
package com.briverex.itime

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import cn.admobiletop.adsuyi.util.SuyiPackageStrategy
import com.briverex.itime.bean.Moment
import com.briverex.itime.util.LocaleHelper
import com.briverex.itime.util.PrivacyUtil
import org.joda.time.DateTime
import org.joda.time.LocalDate
import provider.BillProvider
import provider.ConfigProvider
import provider.UserLoginProvider

class MyApplication : Application() {
    companion object {
        lateinit var userLoginProvider: UserLoginProvider
        lateinit var billProvider: BillProvider
        lateinit var configProvider: ConfigProvider
        var privacyAgreed: Boolean = false

        val launchTime: DateTime = DateTime.now()

        /**
         * Built from the date one year after today, read at companion init: for a date in year N,
         * name becomes N as text. The moment has id -1 and no time set.
         */
        val defaultMoment: Moment = LocalDate().plusYears(1).let {
            Moment().apply {
                image =
                    "https://assets.example/default/1.jpg"
                name = it.year.toString()
                id = -1
                time = null
                solarDate = it
            }
        }
    }

    override fun getPackageName(): String? {
        return SuyiPackageStrategy.getSuyiPackageName(this)
    }

    override fun attachBaseContext(base: Context?) {
        // base!! throws NullPointerException if null is passed, and the context returned by
        // LocaleHelper.wrap becomes the base.
        super.attachBaseContext(LocaleHelper.wrap(base!!))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocaleHelper.wrap(this)
    }

    override fun onCreate() {
        super.onCreate()
        // The value is read from the default preferences when it is accessed on the next line,
        // with true as the default. With no stored value, PrivacyUtil.initialize is skipped.
        val showPrivacyDialog by SharedPrefDelegate(SharedPrefDelegate.PRIVACY_KEY, true)
        if (!showPrivacyDialog) {
            PrivacyUtil.initialize(this)
        }
    }
}
