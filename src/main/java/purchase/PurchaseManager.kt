/*
 * Process-wide holder of the signed-in user and the premium record. init loads both from
 * KeyValueRepository, the checks read them, and reset clears them. The single instance is shared
 * through getInstance and the AdFreeState aliases.
 */
package purchase

import android.content.Context
import com.briverex.itime.api.result.Premium
import com.briverex.itime.api.result.User
import com.briverex.itime.db.repository.KeyValueRepository
import com.briverex.itime.util.CalendarSubscribeConfig

/**
 * 购买与登录状态：高级版（即免广告）和当前登录的用户。
 * 高级版只来自服务器的 premium/info 或 Google Play 的购买记录，默认未购买。
 */
open class PurchaseManager protected constructor() {

    /**
     * Volatile, so a value set on one thread is seen by readers on other threads.
     */
    @Volatile
    var user: User? = null

    @Volatile
    var premium: Premium? = null

    /**
     * 读取保存的用户与高级版信息（UserModel、PremiumModel 保存）
     */
    fun init(context: Context) {
        user = KeyValueRepository.get(CalendarSubscribeConfig.userKey(), User::class.java)
        premium = KeyValueRepository.get(CalendarSubscribeConfig.premiumKey(), Premium::class.java)
    }

    /**
     * 高级版且未到期
     */
    fun isPremium(): Boolean = premium?.expireAt?.isAfterNow == true

    fun isAdFree(): Boolean = isPremium()

    fun isLoggedIn(): Boolean = user != null

    /**
     * 登录失效：清除用户与高级版
     */
    fun reset() {
        // Both fields are cleared in memory, but in storage only the premium key is written, as
        // null.
        user = null
        premium = null
        KeyValueRepository.putObject(CalendarSubscribeConfig.premiumKey(), null)
    }

    companion object {
        private val instance = PurchaseManager()

        @JvmStatic
        fun getInstance(): PurchaseManager = instance
    }
}
