/*
 * Builds the RemoteViews for the 4x1 pure-color banner, where a single title view carries all of
 * the text. When MomentRepository reports a positive validity time, the title is the moment's
 * countdown, followed by the note if there is one. Otherwise it shows the app name and version.
 * All text is sized from widget.fontSize, and the config limits that value to 14..56.
 */
package com.briverex.itime.widget.banner

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.widget.RemoteViews
import com.briverex.itime.R
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.util.CountdownCalculator
import com.briverex.itime.util.ext.setWidgetBackground
import com.briverex.itime.util.ext.toMoment
import com.briverex.itime.widget.WidgetTools
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetLayoutStyleConfig
import repository.MomentRepository
import java.lang.ref.WeakReference

class BannerPureColorWidgetHolder(context: Context) : BaseWidgetHolder(context) {

    companion object {
        private var instance: WeakReference<BannerPureColorWidgetHolder>? = null
        fun getInstance(context: Context): BannerPureColorWidgetHolder {
            instance?.get()?.let { return it }
            return BannerPureColorWidgetHolder(context).also { instance = WeakReference(it) }
        }
    }

    private val widgetLayoutStyleConfig: WidgetLayoutStyleConfig

    override fun getConfig(): WidgetLayoutStyleConfig = widgetLayoutStyleConfig
    override fun getType(): WidgetType = WidgetType.T4x1
    override fun buildRemoteView(widget: Widget): RemoteViews {
        val remoteViews = RemoteViews(context.packageName, R.layout.widget_banner_pure_color)
        val moment = widget.toMoment()
        widget.setWidgetBackground(remoteViews, R.id.bg)
        // This is the only check that decides between the countdown title and the app-name title.
        val title = if (MomentRepository.getValidUntil() > 0L) {
            // Every countdown size is set to the widget font size, so the whole countdown appears
            // at one size, for example 36.
            val countdownText = CountdownCalculator(context)
                    .setMoment(moment)
                    .setShowDaysLabel(true)
                    .setSmallTextSize(widget.fontSize)
                    .setMediumTextSize(widget.fontSize)
                    .setLargeTextSize(widget.fontSize)
                    .setTextSize(widget.fontSize)
                    .setBold(true)
                    .build()
            if (!TextUtils.isEmpty(moment.note)) {
                // The builder returned by build() is changed in place, and the newline puts the
                // note on its own line.
                countdownText.append("\n")
                // The note is drawn 2 dp smaller than the countdown, in dip units because the
                // second argument is true. For example, font size 36 gives a 34 dp note, and the
                // minimum of 14 gives 12.
                countdownText.append(moment.note, AbsoluteSizeSpan(widget.fontSize - 2, true), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            countdownText
        } else {
            // Otherwise the title shows the app name and version
            SpannableStringBuilder(context.getString(R.string.app_name) + "\n" + context.getString(R.string.version_name)).apply {
                // The span runs from 0 to length, so both lines share one size.
                setSpan(AbsoluteSizeSpan(widget.fontSize, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        remoteViews.setTextViewText(R.id.tv_title, title)
        // A single color applies to the whole title, including the note.
        remoteViews.setTextColor(R.id.tv_title, widget.textColor)
        WidgetTools.attachClickIntent(context, remoteViews, widget, listOf(R.id.bg))
        return remoteViews
    }

    init {
        // The background flags are combined with or, allowing image or color backgrounds.
        // textSizeRange bounds the font size that the countdown uses.
        widgetLayoutStyleConfig = WidgetLayoutStyleConfig(
                R.drawable.preview_widget_banner_color,
                context.getString(R.string.pure_color),
                0,
                true,
                textSize = true,
                textColor = true,
                bgSupport = WidgetLayoutStyleConfig.BG_SUPPORT_IMAGE or WidgetLayoutStyleConfig.BG_SUPPORT_COLOR,
                cornerRadius = true,
                bgAlpha = true,
                bgBlur = true,
                bgAdditionalSize = true,
                textSizeRange = 14..56
        )
    }
}
