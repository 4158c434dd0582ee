/*
 * Supplies the base holder with a 2x2 clock widget: its type, its entry in the style picker, and a
 * RemoteViews built from a fixed layout with the widget's saved background applied. One holder is
 * cached through a weak reference, so repeated lookups share an instance while it stays reachable.
 */
package com.briverex.itime.widget.small

import android.content.Context
import android.os.Build
import android.widget.RemoteViews
import com.briverex.itime.R
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.util.ext.setWidgetBackground
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetLayoutStyleConfig
import java.lang.ref.WeakReference

class SmallClockWidgetHolder(context: Context) : BaseWidgetHolder(context) {

    companion object {
        private var instance: WeakReference<SmallClockWidgetHolder>? = null
        /**
         * Returns the cached holder while the weak reference still resolves, so a context passed
         * then is ignored; otherwise builds and caches a new one.
         */
        fun getInstance(context: Context): SmallClockWidgetHolder {
            instance?.get()?.let { return it }
            return SmallClockWidgetHolder(context).also { instance = WeakReference(it) }
        }
    }

    override fun getType(): WidgetType = WidgetType.T2x2
    /**
     * The corner radius option is shown only below API 31 (Android 12).
     */
    override fun getConfig(): WidgetLayoutStyleConfig {
        return WidgetLayoutStyleConfig(
            previewImage = R.drawable.preview_small_widget_clock,
            name = context.getString(R.string.clock),
            layoutStyle = 4,
            background = true,
            bgSupport = WidgetLayoutStyleConfig.BG_SUPPORT_COLOR,
            cornerRadius = Build.VERSION.SDK_INT < Build.VERSION_CODES.S
        )
    }

    override fun buildRemoteView(widget: Widget): RemoteViews {
        val rv = RemoteViews(context.packageName, R.layout.widget_2x2_clock)
        // Only the view with id bg is customised.
        widget.setWidgetBackground(rv, R.id.bg)
        return rv
    }
}
