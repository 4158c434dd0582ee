/*
 * Builds the RemoteViews for the 4x1 picture banner: a countdown, the formatted date, the title
 * and an optional note, all in the widget's text color over the widget's background. One holder is
 * shared through a weakly held instance. The style config built in init says which options this
 * layout offers.
 */
package com.briverex.itime.widget.banner

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import com.briverex.itime.R
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.util.CountdownCalculator
import com.briverex.itime.util.ext.formatDate
import com.briverex.itime.util.ext.setTextColors
import com.briverex.itime.util.ext.setWidgetBackground
import com.briverex.itime.util.ext.toMoment
import com.briverex.itime.widget.WidgetTools
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetLayoutStyleConfig
import java.lang.ref.WeakReference

class BannerPictureWidgetHolder(context: Context) : BaseWidgetHolder(context) {

    companion object {
        private var instance: WeakReference<BannerPictureWidgetHolder>? = null
        /**
         * Returns the cached holder while it is still reachable; once it has been garbage
         * collected, a new one is built and cached.
         */
        fun getInstance(context: Context): BannerPictureWidgetHolder {
            instance?.get()?.let { return it }
            return BannerPictureWidgetHolder(context).also { instance = WeakReference(it) }
        }
    }

    /**
     * Assigned in the init block, which runs during construction, so it is set before getConfig
     * can be called.
     */
    private val widgetLayoutStyleConfig: WidgetLayoutStyleConfig

    override fun getConfig(): WidgetLayoutStyleConfig = widgetLayoutStyleConfig
    override fun getType(): WidgetType = WidgetType.T4x1
    override fun buildRemoteView(widget: Widget): RemoteViews {
        val moment = widget.toMoment()
        val remoteViews = RemoteViews(context.packageName, R.layout.widget_banner_picture)
        widget.setWidgetBackground(remoteViews, R.id.bg)
        // The countdown sizes are fixed (medium 24, small and large 12) and do not follow
        // widget.fontSize, so this layout ignores any font size setting.
        remoteViews.setTextViewText(R.id.tv_days, CountdownCalculator(context)
                .setMoment(moment)
                .setLargeTextSize(12)
                .setSmallTextSize(12)
                .setMediumTextSize(24)
                .setShowWeek(true)
                .setBold(true)
                .build())
        remoteViews.setTextViewText(R.id.tv_date, moment.formatDate())
        remoteViews.setTextViewText(R.id.tv_title, moment.name)
        // The note view is colored even when it is hidden next.
        remoteViews.setTextColors(mutableListOf(R.id.tv_days, R.id.tv_title, R.id.tv_date, R.id.tv_note), widget.textColor)
        // A null or empty note hides the note view. Both branches set visibility, so the result
        // does not depend on the layout's default.
        if (TextUtils.isEmpty(moment.note)) {
            remoteViews.setViewVisibility(R.id.tv_note, View.GONE)
        } else {
            remoteViews.setViewVisibility(R.id.tv_note, View.VISIBLE)
            remoteViews.setTextViewText(R.id.tv_note, moment.note)
        }
        // Only the background view receives the click intent.
        WidgetTools.attachClickIntent(context, remoteViews, widget, listOf(R.id.bg))
        return remoteViews
    }

    init {
        // Unlike the pure-color style, this config does not enable text size and accepts every
        // background kind.
        widgetLayoutStyleConfig = WidgetLayoutStyleConfig(
                R.drawable.preview_widget_banner_picture,
                context.getString(R.string.image),
                1,
                true,
                textColor = true,
                bgSupport = WidgetLayoutStyleConfig.BG_ALL_SUPPORT,
                cornerRadius = true,
                bgAlpha = true,
                bgBlur = true,
                bgAdditionalSize = true
        )
    }
}
