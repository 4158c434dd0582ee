/*
 * On a login result holding at least one user, records a USER_SIGN_IN analytics event and posts a
 * UserSignInEvent for the first user on the default EventBus. An empty result does nothing.
 */
package com.briverex.itime.activity

import com.umeng.analytics.MobclickAgent
import com.briverex.itime.api.result.Result
import com.briverex.itime.api.result.User
import event.UserSignInEvent
import org.greenrobot.eventbus.EventBus

internal class MainActivityLoginCallback(private val activity: MainActivity) :
    (Result<User>) -> Unit {

    override fun invoke(result: Result<User>) {
        if (result.data.isNotEmpty()) {
            val user = result.data[0]
            MobclickAgent.onEvent(activity, "USER_SIGN_IN")
            EventBus.getDefault().post(UserSignInEvent(UserSignInEvent.TYPE_LOGIN, user))
        }
    }
}
