/*
 * Keeps the locale used by the app's date formatters in step with the resource configuration: init
 * sets it at startup, and wrap refreshes it each time a context is attached.
 */
package com.briverex.itime.util

import android.content.Context
import androidx.core.os.ConfigurationCompat
import java.util.Locale

/**
 * 应用的语言区域。应用不提供语言设置，跟随系统；日期格式化使用 currentLocale。
 */
object LocaleHelper {

    /**
     * The locale of the configuration last seen by init or wrap.
     */
    var currentLocale: Locale = Locale.getDefault()
        private set

    fun init(context: Context) {
        currentLocale = localeOf(context)
    }

    /**
     * Takes the locale of the context's configuration and returns the context to attach. With no
     * language setting of its own, the app keeps the system locale, so the context is unchanged.
     */
    fun wrap(context: Context): Context {
        currentLocale = localeOf(context)
        return context
    }

    /**
     * Takes the first entry of the configuration's locale list, falling back to the JVM default
     * when that entry is null.
     */
    private fun localeOf(context: Context): Locale =
        ConfigurationCompat.getLocales(context.resources.configuration)[0] ?: Locale.getDefault()
}
