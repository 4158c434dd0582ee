/*
 * EventBus message that tells listeners what happened to the account, as one of the TYPE_
 * constants, with the user when one is given.
 */
package event

import com.briverex.itime.api.result.User

/**
 * 账号状态变化，经 EventBus 发送
 */
class UserSignInEvent(val type: Int, val user: User? = null) {

    companion object {
        /**
         * 登录接口返回了用户，尚未保存
         */
        const val TYPE_LOGIN = 1

        /**
         * 已保存的用户有更新（登录完成、支付后）
         */
        const val TYPE_SIGN_IN = 2

        const val TYPE_BIND = 3

        const val TYPE_CANCEL = 4

        const val TYPE_SHORTCUT = 5
    }
}
