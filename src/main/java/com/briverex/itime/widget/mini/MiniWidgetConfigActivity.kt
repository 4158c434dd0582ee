/*
 * Supplies the 1x1 widget configuration screen. It offers four 1x1 holders, declares the T1x1
 * type, and fills in defaults for a new widget, reusing the font size and corner radius of an
 * existing 1x1 widget when the repository returns one.
 */
package com.briverex.itime.widget.mini

import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.R
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetConfigActivity
import repository.WidgetRepository

/**
 * 1x1 桌面小组件配置页
 */
open class MiniWidgetConfigActivity : WidgetConfigActivity() {

    override fun buildSupportWidgets(): List<BaseWidgetHolder> {
        return getHolders(this@MiniWidgetConfigActivity)
    }

    companion object {

        /**
         * Holders come from each class's getInstance. Because this sits in the companion, other
         * code can get the same list without an activity instance.
         */
        fun getHolders(context: Context): List<BaseWidgetHolder> {
            return listOf(
                MiniProgressWaveWidgetHolder.getInstance(context),
                MiniProgressGradientWidgetHolder.getInstance(context),
                MiniCalendarWidgetHolder.getInstance(context),
                MiniPureColorWidgetHolder.getInstance(context)
            )
        }
    }

    override fun getWidgetType(): WidgetType {
        return WidgetType.T1x1
    }

    /**
     * These values are assigned after the base initialization, so they replace anything it set for
     * these fields. The background color is drawn at random from time_progress_colors on every
     * call.
     */
    override fun onInitWidget(widget: Widget) {
        super.onInitWidget(widget)

        widget.textColor = Color.WHITE
        widget.bgColor = resources.getIntArray(R.array.time_progress_colors).random()

        // Reuse font size and corner radius of an existing widget of the same type, if any
        WidgetRepository.getWidgets(getWidgetType(), 2)
            .firstOrNull()
            ?.let {
                LogUtils.d("Use previous widget config")
                widget.fontSize = it.fontSize
                widget.bgCornerRadius = it.bgCornerRadius
            } ?: run {
            // Reached only when no earlier widget is found, because the let block ends in an
            // assignment and so yields Unit, never null.
            widget.fontSize = 28
            widget.bgCornerRadius = 20
        }
    }
}
