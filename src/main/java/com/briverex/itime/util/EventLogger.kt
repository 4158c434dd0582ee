/*
 * Sends analytics events through MobclickAgent. Each public method picks a fixed event id and
 * passes a few identifying values to the private onEvent, which does the sending. Every value is
 * turned into a string first, so booleans arrive as "true" or "false" and a null arrives as
 * "null". Methods that take no context use the application from Utils.getApp().
 */
package com.briverex.itime.util

import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.briverex.itime.api.result.PremiumPlan
import com.briverex.itime.api.result.User
import com.briverex.itime.api.result.enums.MediaType
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.Widget
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.umeng.analytics.MobclickAgent

/**
 * 统计事件上报（友盟）。每个方法上报一个事件，附带的参数放在事件的属性里。
 */
object EventLogger {

    /**
     * Any?.toString() returns "null" for null, so a missing value is reported as that text instead
     * of being left out.
     */
    private fun onEvent(context: Context, eventId: String, params: Map<String, Any?> = emptyMap()) {
        MobclickAgent.onEventObject(context, eventId, params.mapValues { it.value.toString() })
    }

    fun logEvent(context: Context, eventId: String) {
        onEvent(context, eventId)
    }

    fun logAdError(context: Context, error: String?) {
        onEvent(context, "AD_ERROR", mapOf("error" to error))
    }

    fun recordOuterChainOpened() {
        // No context is passed in, so the application from Utils.getApp() is used.
        onEvent(Utils.getApp(), "OUTER_CHAIN_OPENED")
    }

    fun onAppShared(activity: Activity) {
        onEvent(activity, "SHARE_APP")
    }

    fun logWeChatPaySuccess(context: Context, user: User) {
        onEvent(context, "WECHAT_PAY_SUCCESS", mapOf("user" to user.id))
    }

    fun logPlanPurchase(activity: Activity, plan: PremiumPlan, adFree: Boolean) {
        onEvent(activity, "PURCHASE_PLAN", mapOf("plan" to plan.id, "adFree" to adFree))
    }

    fun logPhotoSaved(context: Context, url: String) {
        onEvent(context, "SAVE_PHOTO", mapOf("url" to url))
    }

    fun logCloudMomentDeleted(context: Context, moment: Moment, user: User?) {
        // user may be null, in which case its id is sent as "null".
        onEvent(context, "DELETE_CLOUD_MOMENT", mapOf("moment" to moment.uuid, "user" to user?.id))
    }

    fun onMomentUpdated(context: Context, moment: Moment) {
        onEvent(context, "UPDATE_MOMENT", mapOf("moment" to moment.uuid))
    }

    fun onNotificationEnabled(context: Context, moment: Moment) {
        onEvent(context, "ENABLE_NOTIFICATION", mapOf("moment" to moment.uuid))
    }

    fun onCalendarChanged(context: Context, moment: Moment, added: Boolean) {
        onEvent(context, "CHANGE_CALENDAR", mapOf("moment" to moment.uuid, "added" to added))
    }

    fun logLocalMedia(context: Context, type: MediaType, premiumStatus: Any?) {
        // type and premiumStatus are sent as whatever their toString() returns.
        onEvent(context, "PICK_LOCAL_MEDIA", mapOf("type" to type, "premium" to premiumStatus))
    }

    fun logLabelAdded(context: Context, name: String) {
        onEvent(context, "ADD_LABEL", mapOf("name" to name))
    }

    fun logLabelRenamed(context: Context, oldName: String, newName: String) {
        onEvent(context, "RENAME_LABEL", mapOf("from" to oldName, "to" to newName))
    }

    /**
     * Where a widget event came from: the app when it is in the foreground, else the launcher.
     */
    fun getEventSource(): String = if (AppUtils.isAppForeground()) "app" else "launcher"

    /**
     * widgetType and source are passed through unchanged; getEventSource() supplies the app or
     * launcher value for source.
     */
    fun logWidgetDeleted(context: Context, widgetType: String, source: String) {
        onEvent(context, "DELETE_WIDGET", mapOf("type" to widgetType, "source" to source))
    }

    /**
     * holder is reported by the simple name of its runtime class, so each holder subclass appears
     * separately, and renaming a class changes the reported value.
     */
    fun logWidgetChange(context: Context, widget: Widget, holder: BaseWidgetHolder) {
        onEvent(
            context,
            "CHANGE_WIDGET",
            mapOf("type" to widget.type, "style" to widget.layoutStyle, "holder" to holder.javaClass.simpleName)
        )
    }
}
