/*
 * Renders the square image widget for a single moment. It puts the widget's background image
 * behind a centred countdown, a title, a subtitle, and a progress bitmap for time-progress
 * moments, all drawn in the widget's text colour. One holder is shared through a weak reference in
 * the companion. The style config allows every background kind, blur, and a corner radius between
 * 20 and 100.
 */
package com.briverex.itime.widget.small

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import com.briverex.itime.R
import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.ui.drawable.TimeProgressDrawable
import com.briverex.itime.util.CountdownCalculator
import com.briverex.itime.util.ext.ColorAdjustUtils
import com.briverex.itime.util.ext.calculateProgress
import com.briverex.itime.util.ext.countdownDataOf
import com.briverex.itime.util.ext.getAnniversaryText
import com.briverex.itime.util.ext.momentOf
import com.briverex.itime.util.ext.setWidgetBackground
import com.briverex.itime.util.ext.subtitleOf
import com.briverex.itime.widget.WidgetTools
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetLayoutStyleConfig
import java.lang.ref.WeakReference

/**
 * 方形图片桌面控件
 */
class SmallImageWidgetHolder(context: Context) : BaseWidgetHolder(context) {

    companion object {

        /**
         * A weak reference, so the cached holder does not keep its context alive once nothing else
         * uses it.
         */
        private var instance: WeakReference<SmallImageWidgetHolder>? = null

        /**
         * Reuses the live cached holder if there is one; otherwise it builds a new one and caches
         * that instead.
         */
        fun getInstance(context: Context): SmallImageWidgetHolder {
            instance?.get()?.let { return it }
            return SmallImageWidgetHolder(context).also { instance = WeakReference(it) }
        }
    }


    override fun getType(): WidgetType {
        return WidgetType.T2x2
    }

    override fun buildRemoteView(widget: Widget): RemoteViews {
        // The moment this widget shows; every text below and the progress bitmap are derived from
        // it.
        val moment = widget.momentOf()

        val remote = RemoteViews(context.packageName, R.layout.widget_2x2_image)
        widget.setWidgetBackground(remote, R.id.img_moment)

        // Day count, unit and label are combined into one centred, bold text at sizes 36, 14 and
        // 14, with the label taken from the moment's countdown data.
        val days = CountdownCalculator(context)
            .setMoment(moment)
            .setDaysSize(36)
            .setUnitSize(14)
            .setLabelSize(14)
            .setLabel(moment.countdownDataOf().displayText)
            .setBold(true)
            .setAlignCenter(true)
            .build()

        remote.setTextViewText(R.id.tv_days, days)
        remote.setTextViewText(R.id.tv_title, moment.name)
        // For anniversaries, the anniversary text goes on its own line before the first " | "
        // separator, or at the end if there is none: "A | B" becomes "A\n<anniversary> | B".
        val subtitle = StringBuilder(moment.subtitleOf())
        if (moment.isAnniversary) {
            val anniversaryText = moment.getAnniversaryText(true, false)
            val index = subtitle.indexOf(" | ")
            val insertIndex = (if (index == -1) subtitle.length else index)
            subtitle.insert(insertIndex, "\n$anniversaryText")
        }
        remote.setTextViewText(R.id.tv_subtitle, subtitle)
        remote.setTextColor(R.id.tv_title, widget.textColor)
        remote.setTextColor(R.id.tv_subtitle, widget.textColor)
        remote.setTextColor(R.id.tv_days, widget.textColor)

        // Only time-progress moments show the bar, in the text colour over a track at 50% alpha.
        if (moment.type == MomentType.TIME_PROGRESS) {
            val progress = TimeProgressDrawable(200)
            progress.setProgress(moment.calculateProgress(false))
            progress.setColor(widget.textColor)
            progress.setTrackColor(
                ColorAdjustUtils.adjustAlpha(widget.textColor, 0.5f)
            )
            // RemoteViews cannot carry a Drawable, so it is rendered to a bitmap and passed
            // through the ImageView's setImageBitmap.
            remote.setBitmap(R.id.progress, "setImageBitmap", progress.toBitmap())
            remote.setViewVisibility(R.id.progress, View.VISIBLE)
        } else {
            // GONE rather than INVISIBLE, so the bar takes no space for other moment types.
            remote.setViewVisibility(R.id.progress, View.GONE)
        }
        // Only the background image view is made clickable.
        WidgetTools.attachClickIntent(context, remote, widget, listOf(R.id.img_moment))
        return remote
    }

    override fun getConfig(): WidgetLayoutStyleConfig {
        return WidgetLayoutStyleConfig(
            previewImage = R.drawable.preview_widget_small_image,
            name = context.getString(R.string.image),
            layoutStyle = 0,
            background = true,
            textColor = true,
            bgSupport = WidgetLayoutStyleConfig.BG_ALL_SUPPORT,
            cornerRadius = Build.VERSION.SDK_INT < Build.VERSION_CODES.S,
            bgAdditionalSize = true,
            bgAlpha = Build.VERSION.SDK_INT < Build.VERSION_CODES.S,
            bgBlur = true,
            cornerRadiusRange = IntRange(20, 100)
        )
    }
}
