/*
 * Persists values in the default SharedPreferences. Long, String, Int, Boolean and Float are
 * stored natively, and every other type is stored as a Java-serialised, URL-encoded string. As a
 * property delegate, get and set go through readValue and putValue with the constructor's key and
 * default. clearAll, remove, contains and getAll act on the whole preferences file, not just this
 * key. The companion holds key strings that callers pass as name.
 */
package com.briverex.itime

import android.annotation.SuppressLint
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.blankj.utilcode.util.Utils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 存储到SharedPreference中直接存储
 */
class SharedPrefDelegate<T>(
    val name: String,
    private val defaultValue: T,
) : ReadWriteProperty<Any?, T> {
    companion object {
        const val KEY_IGNORE_VERSION = "Aociezebaij2"
        const val KEY_BIRTHDAY_SHARE_TIP = "PhahMeef1aiT1"
        const val KEY_CALENDAR_PERMISSION_IGNORED = "aet9sae3Qui3"
        const val KEY_TIME_SPAN_LAST_SYNC_AT = "Wangie0g"
        const val PRIVACY_KEY = "the2Kiec"
        const val PREF_KEY_F = "Piul0aigeeda"
        const val PREF_KEY_G = "me6fuB3eek6o"
        const val PREF_KEY_H = "Eehal0yeefoh"
        const val KEY_LOCK_SCREEN_TIP = "zee9Iefoh6iw"
        const val DAILY_REMIND_KEY = "key_daily_remind"
        const val KEY_TIP_APP_SERVICE = "shohJowoch8shah9"
        const val PREF_KEY_K = "ujaeNum1taht"
        const val PREF_KEY_L = "lh8LdWr6eveO"
        const val KEY_TIP_DELETE = "bamaiSah0Mae"
        const val KEY_OVERLAP_STATUS = "riteiqu1yooM"
        const val PREF_KEY_O = "xei1xeiZagei"
        const val PREF_KEY_P = "eec4yaewei0G"
        const val PREF_KEY_Q = "aeVe0Oseiz4r"
        const val KEY_AUTO_STICK = "Pha7ohfaopei"
        const val KEY_OVERLAP_MOMENT_ID = "aeph7iGhi2ko"
        const val KEY_FOLD_NOTIFICATION = "zai3euNgeish"
        const val KEY_FIRST_LAUNCH_AT = "xih3Sha1Caea"
        const val PREF_KEY_V = "aighoh7Thiem"
        const val PREF_KEY_W = "phie3eo1Thae"
        const val KEY_SHARED_APP = "ashaiph7Ierb"
        const val KEY_SORT_MODE = "KEY_SORT_MODE"
        const val KEY_LOCK_SCREEN = "4oBjx2A9"
        const val KEY_APP_VERSION = "eiJooLa8gea6"
        const val KEY_CHECK_UPDATE_AT = "chulaa9ohSh4"
    }

    private val prefs by lazy(DefaultPrefsProvider)

    @SuppressLint("CommitPrefEdits")
    private fun <V> putValue(key: String, value: V) {
        val editor = prefs.edit()
        // The branch follows the runtime type of value, so a null value matches no type check and
        // is sent through serialize.
        when (value) {
            is Long -> editor.putLong(key, value)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, serialize(value))
        }
        editor.apply()
    }

    fun clearAll() {
        // Removes every key in the default preferences, including ones written by PrefDelegate,
        // not only name.
        prefs.edit().clear().apply()
    }

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

    fun contains(key: String): Boolean = prefs.contains(key)

    fun getAll(): Map<String, *> = prefs.all

    /**
     * The getter is chosen by the default's runtime type. A stored value of another type makes
     * SharedPreferences throw ClassCastException. Any other type is read back from its
     * serialised string, or is the default when nothing is stored.
     */
    fun <V> readValue(name: String, defaultValue: V): V {
        return when (defaultValue) {
            is Long -> prefs.getLong(name, defaultValue)
            is String -> prefs.getString(name, defaultValue)
            is Int -> prefs.getInt(name, defaultValue)
            is Boolean -> prefs.getBoolean(name, defaultValue)
            is Float -> prefs.getFloat(name, defaultValue)
            else -> prefs.getString(name, null)?.let { deserialize<V>(it) } ?: defaultValue
        } as V
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return readValue(name, defaultValue)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        putValue(name, value)
    }

    private fun <A> serialize(value: A): String {
        val baos = ByteArrayOutputStream()
        val oos = ObjectOutputStream(baos)
        // value must implement java.io.Serializable, or writeObject throws
        // NotSerializableException.
        oos.writeObject(value)
        // ISO-8859-1 maps each byte 0 to 255 to the char with the same code, so no byte is lost.
        // URL encoding then escapes non-ASCII chars as UTF-8. For example, byte 0xAC becomes char
        // U+00AC and then "%C2%AC".
        val serStr = URLEncoder.encode(baos.toString("ISO-8859-1"), "UTF-8")
        oos.close()
        baos.close()
        return serStr
    }

    private fun <A> deserialize(text: String): A {
        // Reverses serialize: "%C2%AC" decodes to U+00AC, and the ISO-8859-1 encoding on the next
        // lines turns it back into byte 0xAC.
        val decodeStr = URLDecoder.decode(text, "UTF-8")
        val charset = Charset.forName("ISO-8859-1")
        val bytes = decodeStr.toByteArray(charset)
        val byteArrayInputStream = ByteArrayInputStream(bytes)
        val objectInputStream = ObjectInputStream(byteArrayInputStream)
        // Throws ClassNotFoundException if the stored object's class cannot be loaded.
        val any = objectInputStream.readObject()
        objectInputStream.close()
        byteArrayInputStream.close()
        return any as A
    }

    private object DefaultPrefsProvider : () -> SharedPreferences {
        override fun invoke(): SharedPreferences {
            // This is the same preferences file that PrefDelegate.PrefsProvider returns.
            return PreferenceManager.getDefaultSharedPreferences(Utils.getApp())
        }
    }
}
