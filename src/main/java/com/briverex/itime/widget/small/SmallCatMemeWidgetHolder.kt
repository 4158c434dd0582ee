/*
 * Renders the 2x2 cat meme widget: a text built from a string resource with the current year and
 * the day of the year, on a background that is always white. The companion keeps a single holder
 * behind a weak reference.
 */
package com.briverex.itime.widget.small

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.widget.RemoteViews
import com.briverex.itime.R
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.util.ext.setWidgetBackground
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetLayoutStyleConfig
import java.lang.ref.WeakReference
import org.joda.time.DateTime

class SmallCatMemeWidgetHolder(context: Context) : BaseWidgetHolder(context) {
    /**
     * The background cannot be chosen here. The transparency option shows only below Android 12
     * (API S).
     */
    override fun getConfig(): WidgetLayoutStyleConfig = WidgetLayoutStyleConfig(
        R.drawable.preview_small_widget_meme_cat,
        context.getString(R.string.widget_cat_meme),
        8,
        bgSupport = WidgetLayoutStyleConfig.BG_NOT_SUPPORT,
        bgAlpha = Build.VERSION.SDK_INT < Build.VERSION_CODES.S
    )

    override fun getType(): WidgetType = WidgetType.T2x2

    override fun buildRemoteView(widget: Widget): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_2x2_meme_cat)

        // This writes white onto the passed widget itself before setWidgetBackground reads it, so
        // any stored background color is ignored for this layout.
        widget.bgColor = Color.WHITE

        // Both values come from one DateTime, so they agree even across midnight on New Year's
        // Eve. On February 1, dayOfYear gives 32.
        val now = DateTime.now()
        views.setTextViewText(
            R.id.meme_content,
            context.getString(
                R.string.meme_cat_content,
                now.year,
                now.dayOfYear().get()
            )
        )

        widget.setWidgetBackground(views, R.id.bg)

        return views
    }


    companion object {

        private var instance: WeakReference<SmallCatMemeWidgetHolder>? = null

        fun getInstance(context: Context): SmallCatMemeWidgetHolder {
            instance?.get()?.let { return it }
            return SmallCatMemeWidgetHolder(context).also { instance = WeakReference(it) }
        }
    }
}
