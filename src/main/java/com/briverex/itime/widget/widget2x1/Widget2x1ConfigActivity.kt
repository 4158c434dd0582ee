/*
 * Configuration page for the 2x1 size. It lists one holder: the 1x2 countdown class built with the
 * 2x1 type, preview and layout.
 */
package com.briverex.itime.widget.widget2x1

import android.content.Context
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetConfigActivity

/**
 * 2x1 桌面小组件配置页
 */
class Widget2x1ConfigActivity : WidgetConfigActivity() {

    override fun buildSupportWidgets(): List<BaseWidgetHolder> = getHolders(this)

    override fun getWidgetType(): WidgetType = WidgetType.T2x1

    companion object {
        /**
         * Widget2x1Provider.update searches this same list.
         */
        fun getHolders(context: Context): List<BaseWidgetHolder> = listOf(
            Widget2x1CountdownWidgetHolder.getInstance(context)
        )
    }
}
