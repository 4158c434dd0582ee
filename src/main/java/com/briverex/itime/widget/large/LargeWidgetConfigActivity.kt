/*
 * Config screen for 4x3 widgets. It offers only the shared list holder as a style and reports T4x3
 * as its type.
 */
package com.briverex.itime.widget.large

import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetConfigActivity

/**
 * 4x3 列表小组件配置页
 */
class LargeWidgetConfigActivity : WidgetConfigActivity() {

    override fun buildSupportWidgets(): List<BaseWidgetHolder> = listOf(ListWidgetHolder.getInstance(this))

    override fun getWidgetType(): WidgetType = WidgetType.T4x3
}
