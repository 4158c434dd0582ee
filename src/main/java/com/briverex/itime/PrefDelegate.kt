/*
 * Stores arbitrary values in the default SharedPreferences as JSON strings through a Kotlin
 * property delegate. Reading a delegated property calls loadValue, which parses the stored string
 * with clazz. Writing calls saveValue, which serialises with Gson and applies the edit. Each
 * delegate lazily fetches the preferences and builds its own Gson, including an adapter that
 * stores ObservableInt as a plain number. The file is the same one SharedPrefDelegate uses, so one
 * key used by both classes holds a single value.
 */
package com.briverex.itime

import android.annotation.SuppressLint
import android.content.SharedPreferences
import androidx.databinding.ObservableInt
import androidx.preference.PreferenceManager
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.briverex.itime.api.utils.GsonUtil
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 存储到SharedPreference中使用Gson存储
 */
class PrefDelegate<T>(val name: String, val clazz: Class<T>, val defaultValue: T) :
    ReadWriteProperty<Any?, T> {

    companion object {
        const val KEY_POMO_SETTINGS = "eHaew9EoPhee4"
        const val KEY_CLOCK_WORK = "ves7Aish6kai8"
    }

    @SuppressLint("CommitPrefEdits")
    private fun <V> saveValue(key: String, value: V) {
        val editor = prefs.edit()
        editor.putString(key, gson.toJson(value))
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply()
    }

    fun <V> loadValue(name: String, defaultValue: V): V {
        val json = prefs.getString(name, "") ?: ""
        // A missing key and a stored empty string both yield defaultValue. Other text that is not
        // valid JSON for clazz makes Gson throw.
        if (json.isEmpty()) return defaultValue
        // Parsing uses clazz, not V, and the result is returned as V without a check.
        return gson.fromJson(json, clazz as Type)
    }

    private val prefs by lazy(PrefsProvider)
    private val gson by lazy(GsonProvider)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return loadValue(name, defaultValue)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        saveValue(name, value)
    }

    private object PrefsProvider : () -> SharedPreferences {
        override fun invoke(): SharedPreferences {
            // Utils.getApp() must already return the application before the first read or write of
            // any delegate.
            return PreferenceManager.getDefaultSharedPreferences(Utils.getApp())
        }

    }

    private object GsonProvider : () -> Gson {
        override fun invoke(): Gson {
            return GsonUtil.getGsonBuilder()
                .registerTypeAdapter(ObservableInt::class.java, ObservableIntAdapter())
                .create()
        }

        private class ObservableIntAdapter : TypeAdapter<ObservableInt>() {
            override fun write(out: JsonWriter, value: ObservableInt?) {
                if (value == null) {
                    out.nullValue()
                } else {
                    // ObservableInt(7) is written as the JSON number 7, and read below turns it
                    // back into a new ObservableInt(7) through nextInt.
                    out.value(value.get().toLong())
                }
            }

            override fun read(reader: JsonReader): ObservableInt {
                return ObservableInt(reader.nextInt())
            }
        }
    }
}
