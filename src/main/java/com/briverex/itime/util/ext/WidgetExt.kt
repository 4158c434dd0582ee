/*
 * Helpers for rendering home-screen widgets and describing moments. The background path runs from
 * setWidgetBackground to decodeBackground (a downsampled decode) and roundedImage (optional blur,
 * centre-crop, rounded corners, alpha), or to a flat RoundCornerBitmap when no image is set; the
 * result goes into RemoteViews as one bitmap. The moment helpers turn dates, types and progress
 * into display strings using the application context from Utils.getApp.
 */
package com.briverex.itime.util.ext

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.widget.RemoteViews
import com.blankj.utilcode.util.Utils
import com.briverex.itime.R
import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.Widget
import com.briverex.itime.ui.RoundCornerBitmap
import com.briverex.itime.util.CountdownCalculator
import com.briverex.itime.util.dpToPx
import com.briverex.itime.widget.base.WidgetSize
import java.io.File
import java.util.Collections
import java.util.Locale
import kotlin.math.max
import kotlin.math.roundToInt
import app.constants.AppConstants
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Duration
import org.joda.time.LocalDate
import org.joda.time.Years
import time.TimeUnits

// ---------- 尺寸 ----------

fun Int.dpToFloat(): Float = dpToPx().toFloat()

// ---------- 列表 ----------

/**
 * 原地循环移动：step 1 时 [a, b, c] 变为 [b, c, a]。
 */
fun <T> MutableList<T>.shiftList(step: Int = 1) {
    if (isEmpty()) return
    // Negative distance moves items toward the front; step -1 shifts the other way and a step past
    // the size wraps around.
    Collections.rotate(this, -step)
}

// ---------- 颜色 ----------

/**
 * 调整对比度：amount 为负时各通道向中间灰靠拢，为正时远离。
 */
fun adjustContrast(color: Int, amount: Float): Int {
    val factor = 1 + amount
    // Each channel is stretched around mid-grey with alpha kept: amount -0.5 turns 200 into 164,
    // and -1 turns every channel into 128.
    fun channel(value: Int) = (((value / 255f - 0.5f) * factor + 0.5f) * 255).roundToInt().coerceIn(0, 255)
    return Color.argb(
        Color.alpha(color),
        channel(Color.red(color)),
        channel(Color.green(color)),
        channel(Color.blue(color))
    )
}

// ---------- Widget ----------

/**
 * 新建小组件的默认外观。layoutStyle、尺寸和事件不变。
 */
fun Widget.applyDefaultSettings() {
    bgColor = AppConstants.DEFAULT_COLOR
    bgAlpha = 255
    textColor = Color.WHITE
    fontSize = 16
    bgCornerRadius = 16
    blurRadius = 0
    bgAdditionalWidth = 0
    bgAdditionalHeight = 0
    bgImage = null
}

/**
 * 画出小组件背景并放进 viewId 的 ImageView：有背景图时用图片（居中裁剪），否则用背景颜色；
 * 圆角、透明度、模糊和额外宽高都按小组件的设置。
 */
fun Widget.setWidgetBackground(views: RemoteViews, viewId: Int) {
    val size = WidgetSize.ofWidget(this)
    val width = size.width + bgAdditionalWidth.dpToPx()
    val height = size.height + bgAdditionalHeight.dpToPx()
    // A bitmap can't have a zero or negative size, so the view keeps its old image.
    if (width < 1 || height < 1) return
    val radius = bgCornerRadius.dpToFloat()
    val image = bgImage
    // An empty or null path skips decoding, and a failed decode also falls back to the colour
    // shape.
    val picture = if (image.isNullOrEmpty()) null else decodeBackground(image, width, height)
    val bitmap = if (picture != null) {
        roundedImage(picture, width, height, radius, bgAlpha, blurRadius)
    } else {
        RoundCornerBitmap(width, height).apply {
            color = bgColor
            alpha = bgAlpha
            setRadius(radius)
        }.createBitmap()
    }
    bitmap?.let { views.setImageViewBitmap(viewId, it) }
}

fun Widget.setWidgetBitmap(bitmap: Bitmap, views: RemoteViews, viewId: Int) {
    views.setImageViewBitmap(viewId, bitmap)
}

fun RemoteViews.setTextColors(ids: List<Int>, color: Int) {
    ids.forEach { setTextColor(it, color) }
}

/**
 * 按目标尺寸缩小采样后解码背景图；文件不存在或无法解码时返回 null。
 */
private fun decodeBackground(path: String, width: Int, height: Int): Bitmap? {
    val file = File(path)
    if (!file.exists()) return null
    // The first pass reads only the image size, so no pixels are loaded.
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(path, bounds)
    // Zero or negative bounds mean the file isn't a decodable image.
    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
    var sample = 1
    // Doubles the sample while half again would still cover the target: 4000×3000 into 900×500
    // stops at 4, decoding about 1000×750, never smaller than the target.
    while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
        sample *= 2
    }
    return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
}

private fun roundedImage(
    source: Bitmap,
    width: Int,
    height: Int,
    radius: Float,
    alpha: Int,
    blurRadius: Int
): Bitmap {
    val picture = if (blurRadius > 0) blur(source, blurRadius) else source
    // 居中裁剪：按较大的缩放比铺满目标区域
    val scale = max(width / picture.width.toFloat(), height / picture.height.toFloat())
    val matrix = Matrix().apply {
        setScale(scale, scale)
        // Centres the scaled picture: 1000×750 into 900×500 scales by 0.9 to 900×675 and moves up
        // 87.5 px, cutting equal strips top and bottom.
        postTranslate((width - picture.width * scale) / 2f, (height - picture.height * scale) / 2f)
    }
    val shader = BitmapShader(picture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
        setLocalMatrix(matrix)
    }
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
        this.shader = shader
        this.alpha = alpha
    }
    val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // Drawing a rounded rect with the shader clips the picture to the corner radius; outside it
    // the bitmap stays transparent.
    Canvas(output).drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, paint)
    return output
}

/**
 * 缩小再放大实现的模糊，半径越大缩得越小。
 */
private fun blur(source: Bitmap, radius: Int): Bitmap {
    // Integer division: radius 8 gives factor 5, so 1000×750 shrinks to 200×150 before scaling
    // back up; max(1, …) keeps the small size above zero.
    val factor = 1 + radius / 2
    val small = Bitmap.createScaledBitmap(
        source,
        max(1, source.width / factor),
        max(1, source.height / factor),
        true
    )
    return Bitmap.createScaledBitmap(small, source.width, source.height, true)
}

// ---------- Moment ----------

/** 目标日期，yyyy-MM-dd；没有日期的事件（如用时）为空 */
fun Moment.formatDate(): String = targetDate?.toString("yyyy-MM-dd") ?: ""

/** 目标日期和时间（有时间时），yyyy-MM-dd HH:mm；没有日期时只有时间 */
fun Moment.formatMoment(): String {
    val date = formatDate()
    // With no time only the date is returned; trim removes the leading space when there is a time
    // but no date, leaving just "09:30".
    val time = this.time ?: return date
    return "$date ${time.toString("HH:mm")}".trim()
}

/** 短日期，MM-dd */
fun LocalDate.formatShortDate(): String = toString("MM-dd")

/**
 * 事件类型的名称，可带目标日期的星期，例如 "Countdown · Wed"。
 */
fun Moment.getDescription(withWeekday: Boolean = true): String {
    val context = Utils.getApp()
    // COUNTDOWN and any type not listed fall to the countdown name.
    val typeName = when (type) {
        MomentType.COUNT -> context.getString(R.string.counting)
        MomentType.BIRTHDAY -> context.getString(R.string.birthday)
        MomentType.ANNIVERSARY -> context.getString(R.string.memorial_day)
        MomentType.TIME_PROGRESS -> context.getString(R.string.time_progress)
        MomentType.TIME_USAGE -> context.getString(R.string.time_usage)
        else -> context.getString(R.string.countdown)
    }
    if (!withWeekday) return typeName
    // The weekday comes from targetDate, in the default locale's short form.
    return "$typeName · ${targetDate.dayOfWeek().getAsShortText(Locale.getDefault())}"
}

/**
 * 周年文字，例如 "3 years"；withDays 时加上总天数，lineBreak 时天数另起一行。
 */
fun Moment.getAnniversaryText(withDays: Boolean = false, lineBreak: Boolean = false): String {
    val context = Utils.getApp()
    val origin = dateTime.toLocalDate()
    // Whole years only: a target three years and two months after the origin gives 3.
    val years = Years.yearsBetween(origin, targetDate).years
    val text = StringBuilder(context.getString(R.string.anniversary_years, years))
    if (withDays) {
        text.append(if (lineBreak) "\n" else " · ")
        text.append(context.getString(R.string.anniversary_days, Days.daysBetween(origin, targetDate).days))
    }
    return text.toString()
}

/**
 * 图片小组件的副标题：目标日期，有备注时以 " | " 接上备注。
 */
fun Moment.subtitleOf(): String {
    val subtitle = StringBuilder(formatDate())
    if (!note.isNullOrEmpty()) {
        subtitle.append(" | ").append(note)
    }
    return subtitle.toString()
}

/**
 * 时间进度事件的进度百分比（0..100），从开始日期的零点到目标时间。
 * elapsed 为 true 时是已过去的部分，否则是剩余的部分。
 */
fun Moment.calculateProgress(elapsed: Boolean): Float {
    val end = dateTime
    // Start falls back from the start date's midnight to createAt, then to end itself, which gives
    // a zero total.
    val start = startDate?.toDateTimeAtStartOfDay() ?: createAt ?: end
    val total = end.millis - start.millis
    // An empty or inverted range counts as finished: 100 elapsed, 0 remaining.
    if (total <= 0) return if (elapsed) 100f else 0f
    // Clamped to the range, so before the start gives 0 and after the end 100: a 10-day range with
    // 4 days gone gives 40 elapsed or 60 remaining.
    val passed = (DateTime.now().millis - start.millis).coerceIn(0, total)
    val percent = passed * 100f / total
    return if (elapsed) percent else 100f - percent
}

/** 倒数的文字数据 */
class CountdownData(val displayText: String)

/**
 * Builds the display text with the application context, not a screen's context.
 */
fun Moment.countdownDataOf(): CountdownData =
    CountdownData(CountdownCalculator(Utils.getApp()).setMoment(this).getDisplayText())

/** 颜色样式：事件图片的主色，没有时用默认颜色 */
class MomentStyle(val textColor: Int)

fun Moment.getMomentStyle(): MomentStyle =
    MomentStyle(if (imagePrimaryColor != 0) imagePrimaryColor else AppConstants.DEFAULT_COLOR)

// ---------- 数值与时长 ----------

/** 0.256 → "25.6%" */
fun Float.toPercentString(): String = String.format(Locale.getDefault(), "%.1f%%", this * 100)

/**
 * 时长文字：HH:mm，showSeconds 时加上秒，HH:mm:ss。
 */
fun Duration.toString(showSeconds: Boolean): String {
    val seconds = standardSeconds
    /**
     * Hours aren't wrapped at 24 and %02d only pads, so 100 hours or more shows three digits.
     */
    val hours = seconds / TimeUnits.HOUR
    val minutes = seconds % TimeUnits.HOUR / TimeUnits.MINUTE
    return if (showSeconds) {
        String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes, seconds % TimeUnits.MINUTE)
    } else {
        String.format(Locale.ROOT, "%02d:%02d", hours, minutes)
    }
}
