/*
 * Configures 4x1 banner widgets. It offers the pure-color holder and then the picture holder, and
 * new widgets start at font size 36.
 */
package com.briverex.itime.widget.banner

import android.content.Context
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetConfigActivity

open class BannerWidgetConfigActivity : WidgetConfigActivity() {
    override fun buildSupportWidgets(): MutableList<BaseWidgetHolder> = getHolders(this)
    override fun getWidgetType(): WidgetType = WidgetType.T4x1
    override fun onInitWidget(widget: Widget) {
        super.onInitWidget(widget)
        // Set after super, so it replaces any font size the base set. The value 36 lies inside the
        // pure-color range of 14..56.
        widget.fontSize = 36
    }

    companion object {
        /**
         * The holders come from getInstance, so the provider and this screen share the cached
         * instances.
         */
        fun getHolders(context: Context): MutableList<BaseWidgetHolder> = mutableListOf(
                BannerPureColorWidgetHolder.getInstance(context),
                BannerPictureWidgetHolder.getInstance(context)
        )
    }
}
