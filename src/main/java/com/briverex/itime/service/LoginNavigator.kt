/*
 * Implements the login provider by opening LoginActivity from the given activity with an explicit
 * intent.
 */
package com.briverex.itime.service

import android.app.Activity
import android.content.Intent
import com.briverex.itime.ui.account.login.LoginActivity
import provider.UserLoginProvider

class LoginNavigator : UserLoginProvider {
    override fun login(context: Activity) {
        val intent = Intent(context, LoginActivity::class.java)
        context.startActivity(intent)
    }
}
