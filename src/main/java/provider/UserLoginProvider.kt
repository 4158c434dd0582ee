/*
 * Contract for whatever opens the login screen from an activity.
 */
package provider

import android.app.Activity

/**
 * 打开登录界面
 */
interface UserLoginProvider {
    fun login(context: Activity)
}
