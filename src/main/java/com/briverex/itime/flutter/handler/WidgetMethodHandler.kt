/*
 * Handles Flutter calls on the "widget" handler. A requestPinWidget call turns its integer
 * widgetType into a WidgetType, asks that type to pin a widget with the application context and
 * the layout style, then replies 1.
 */
package com.briverex.itime.flutter.handler

import com.blankj.utilcode.util.Utils
import com.briverex.itime.bean.enumeration.WidgetType

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class WidgetMethodHandler : BaseMethodHandler() {
    override fun getName(): String {
        return "widget"
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when {
            call.method.startsWith("requestPinWidget") -> {
                val widgetType: Int = call.argument("widgetType")!!
                val layoutStyle: Int? = call.argument("layoutStyle")
                val type = WidgetType.valueOf(widgetType)
                // Both arguments must be present. layoutStyle is read as nullable, but `!!` throws
                // NullPointerException here when it is missing, so no reply is sent.
                type.requestPinWidget(Utils.getApp(), layoutStyle!!)
                result.success(1)
            }
        }
    }
}
