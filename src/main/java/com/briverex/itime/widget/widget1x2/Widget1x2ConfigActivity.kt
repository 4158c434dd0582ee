/*
 * Configuration page for the 1x2 size. Its single countdown holder is also the one
 * Widget1x2Provider.update searches, so the page and the provider share one style list.
 */
package com.briverex.itime.widget.widget1x2

import android.content.Context
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetConfigActivity

/**
 * 1x2 桌面小组件配置页
 */
class Widget1x2ConfigActivity : WidgetConfigActivity() {

    override fun buildSupportWidgets(): List<BaseWidgetHolder> = getHolders(this)

    override fun getWidgetType(): WidgetType = WidgetType.T1x2

    companion object {
        /**
         * Each call builds a new list, but the holder in it comes from its weak cache.
         */
        fun getHolders(context: Context): List<BaseWidgetHolder> = listOf(
            Widget1x2CountdownWidgetHolder.getInstance(context)
        )
    }
}
