/*
 * Supplies per-request session data: the server address, the signed-in user's token, and a secret
 * and device id. The secret and device id are generated once and kept in the default shared
 * preferences. There is one lazily built instance on the application context.
 */
package session

import android.content.Context
import androidx.preference.PreferenceManager
import com.blankj.utilcode.util.Utils
import com.briverex.itime.R
import com.briverex.itime.util.FileManager
import purchase.PurchaseManager
import uuid.UuidUtils

/**
 * 会话信息：服务器地址、token、secret 与设备 id
 */
class UserSessionManager private constructor(private val context: Context) {

    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * 服务器地址：系统属性 itime.server，未设置时为 R.string.server_base_url
     */
    val baseUrl: String
        get() = System.getProperty("itime.server") ?: context.getString(R.string.server_base_url)

    /**
     * 已登录用户的 token
     */
    val token: String
        get() = PurchaseManager.getInstance().user?.accessToken ?: "default"

    /**
     * 本机的密钥，首次使用时生成
     */
    val secret: String
        get() = stored("session_secret")

    /**
     * 本机的设备 id，首次使用时生成
     */
    val deviceId: String
        get() = stored("session_device_id")

    private fun stored(key: String): String {
        // A stored value is returned unchanged, so each key keeps the first uuid written for it.
        preferences.getString(key, null)?.let { return it }
        val value = UuidUtils.generate()
        // apply writes to disk in the background, while the in-memory preferences already hold the
        // value for the next read.
        preferences.edit().putString(key, value).apply()
        return value
    }

    /**
     * 新计时的默认图片
     */
    fun defaultImages(): List<String> =
        listOf(FileManager.getResourceUri(context.resources, R.drawable.default_picture))

    companion object {
        private val shared by lazy { UserSessionManager(Utils.getApp()) }

        fun getInstance(): UserSessionManager = shared
    }
}
