/*
 * Answers Flutter method-channel calls for the handler named "activity", matching each call by
 * method-name prefix and replying 1. One branch reads widget arguments and resolves a WidgetType,
 * and the other opens PremiumActivity.
 */
package com.briverex.itime.flutter.handler

import com.blankj.utilcode.util.ActivityUtils
import com.briverex.itime.activity.PremiumActivity
import com.briverex.itime.bean.enumeration.WidgetType

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ActivityMethodHandler : BaseMethodHandler() {
    override fun getName(): String {
        return "activity"
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Because matching is by prefix, a name such as "startPremiumActivityNow" also takes the
        // second branch. Names that match neither prefix get no reply here.
        when {
            call.method.startsWith("startAddWidget") -> {
                // If widgetType is missing, `!!` throws NullPointerException before result.success
                // is reached.
                val widgetType: Int = call.argument("widgetType")!!
                val layoutStyle: Int? = call.argument("layoutStyle")
                WidgetType.valueOf(widgetType)
                result.success(1)
            }
            call.method.startsWith("startPremiumActivity") -> {
                ActivityUtils.startActivity(PremiumActivity::class.java)
                result.success(1)
            }
        }
    }
}
