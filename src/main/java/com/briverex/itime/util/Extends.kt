/*
 * Small extension and helper functions used across the app. They cover absolute values, dp
 * conversion, Gson parsing by reified type, and picking a moment's picture with fallbacks. They
 * also cover Joda DateTime checks and formatting, drawing drawables into bitmaps, and converting
 * labels for upload. The locale-dependent formatters use LocaleHelper.currentLocale.
 * updateShortcut combines several of them: it removes the moment's old shortcut, picks the picture
 * with getMomentImage, and hands the loaded bitmap to ShortcutImageTarget.
 */
package com.briverex.itime.util

import android.content.Context
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.ImageView
import com.google.gson.Gson
import com.briverex.itime.R
import com.briverex.itime.api.result.WebLabel
import com.briverex.itime.bean.Label
import com.briverex.itime.bean.Moment
import com.briverex.itime.service.worker.sync.toWebMoment
import com.briverex.itime.util.target.ShortcutImageTarget
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import kotlin.math.abs
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

/**
 * Same as kotlin.math.abs, so Int.MIN_VALUE comes back unchanged and negative.
 */
internal fun absInt(value: Int): Int {
  return abs(value)
}

/**
 * Has the same edge as absInt: Long.MIN_VALUE comes back unchanged and negative.
 */
internal fun absLong(value: Long): Long {
  return abs(value)
}

internal fun ImageView.startAnimatedDrawable() {
  // The drawable is read once into a local so that the smart cast to AnimatedVectorDrawable holds
  // for start().
  val drawable = this.drawable
  // Does nothing for a running animation or for any other drawable type.
  if (drawable is AnimatedVectorDrawable && !drawable.isRunning) {
    drawable.start()
  }
}

/**
 * The extension and this wrapper would both compile to a static method taking an ImageView, so
 * JvmName gives the wrapper its own JVM name to avoid the clash.
 */
@JvmName("startAnimatedDrawableOf")
internal fun startAnimatedDrawable(view: ImageView) = view.startAnimatedDrawable()

/**
 * 数值转换成Dp数值
 */
internal fun Int.dpToPx() = ScreenUtils.dp2px(this.toFloat())

/**
 * reified T lets callers write gson.fromJson<Foo>(json); T::class.java carries no type arguments,
 * so this fits non-generic classes.
 */
internal inline fun <reified T> Gson.fromJson(json: String): T {
  return fromJson(json, T::class.java)
}

internal fun Moment.getBgPictureOrDefault(context: Context): String {
  return bgPicturePath.let {
    // A null or empty background path falls back to the moment image, and that falls back to the
    // default picture.
    if (it.isNullOrEmpty())
      this.getMomentImage(context)
    else
      it
  }
}

internal fun Moment.getMomentImage(context: Context): String {
  // The default is a resource URI string, so callers get a loadable string in every case.
  val default = FileManager.getResourceUri(context.resources, R.drawable.default_picture)
  return image.let {
    // A missing image, or any URL containing this host, is replaced by the default picture's
    // resource URI.
    if (it.isNullOrEmpty() || it.contains("file.bmob.cn"))
      default
    else
      it
  }
}

/**
 * True only at exactly 00:00:00.000 in this DateTime's own zone.
 */
internal fun DateTime.isMidnight(): Boolean {
  return (hourOfDay == 0) && (minuteOfHour == 0) && (secondOfMinute == 0) && (millisOfSecond == 0)
}

internal fun DateTime.isToday(): Boolean {
  // LocalDate() is today in the default zone, while toLocalDate() uses this DateTime's zone, so
  // near midnight the result depends on both zones.
  return toLocalDate() == LocalDate()
}

internal fun Vibrator.vibrateShort() {
  // One-shot 100 ms vibration at the device's default strength.
  vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
}

/**
 * Printed in this DateTime's own zone; the default pattern gives a four-digit year, month and day
 * joined by dashes.
 */
internal fun DateTime.formatDate(pattern: String = "yyyy-MM-dd"): String =
  DateTimeFormat.forPattern(pattern).print(this)

/**
 * HH is the 24-hour clock, for example 09:05 or 21:05.
 */
internal fun DateTime.formatHourMinute(): String =
  DateTimeFormat.forPattern("HH:mm").print(this)

internal fun DateTime.formatTimeWithSeconds(): String =
  DateTimeFormat.forPattern("HH:mm:ss").print(this)

/**
 * "E" gives the short weekday name in the app's current locale rather than the system default.
 */
internal fun DateTime.formatWeekday(): String =
  DateTimeFormat.forPattern("E")
    .withLocale(LocaleHelper.currentLocale)
    .print(this)

/**
 * Draws the drawable into a new ARGB_8888 bitmap at its intrinsic size. The exception is a
 * BitmapDrawable with a bitmap, which returns that same bitmap object; a caller that still uses
 * the drawable must therefore not recycle it.
 */
fun Drawable.drawableToBitmap(): Bitmap {
  // Special handle for Adaptive Icon.
  if (MyUtils.isOreoOrLater() && this is AdaptiveIconDrawable) {
    val width = intrinsicWidth
    val height = intrinsicHeight
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // Bounds must match the canvas, or draw uses whatever bounds the drawable already has and may
    // paint only part of it.
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    return bitmap
  }

  // A BitmapDrawable may have no bitmap, and then it falls through to the drawing path below.
  if (this is BitmapDrawable && bitmap != null) {
    return bitmap
  }

  val bitmap: Bitmap

  // Drawables with no intrinsic size report -1, and createBitmap throws for non-positive sizes, so
  // a 1x1 bitmap is used.
  bitmap = if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
    Bitmap.createBitmap(
      1,
      1,
      Bitmap.Config.ARGB_8888
    ) // Single color bitmap will be created of 1x1 pixel
  } else {
    Bitmap.createBitmap(
      intrinsicWidth,
      intrinsicHeight,
      Bitmap.Config.ARGB_8888
    )
  }

  val canvas = Canvas(bitmap)
  setBounds(0, 0, canvas.width, canvas.height)
  draw(canvas)
  return bitmap
}

/**
 * Input must match yyyy-MM-dd or Joda throws; start of day in the default zone is used because
 * midnight can be skipped by a DST change.
 */
fun String.parseDate(): DateTime =
  DateTimeFormat.forPattern("yyyy-MM-dd").parseLocalDate(this).toDateTimeAtStartOfDay()

/**
 * For example, 12 becomes "12dp".
 */
internal fun Int.toDpString(): String {
  return "${this}dp"
}

/**
 * DateTimeFormat.longDate() uses the long date style of LocaleHelper.currentLocale, so the wording
 * and the order of the parts change with the locale.
 */
internal fun DateTime.formatDateTime(showTime: Boolean = false): String {
  return StringBuilder()
    .apply {
      append(
        DateTimeFormat.longDate()
          .withLocale(LocaleHelper.currentLocale)
          .print(this@formatDateTime)
      )
      // The HH:mm time follows a single space, and only when showTime is true.
      if (showTime) {
        append(" ")
        append(this@formatDateTime.formatHourMinute())
      }
    }.toString()
}

/**
 * Each label's moments are converted with toWebMoment and stored as a mutable list.
 */
internal fun List<Label>.toWebLabels() = map { label ->
  WebLabel().also {
    // Only name and moments are copied; every other WebLabel field keeps its default.
    it.name = label.name
    it.moments = label.moments.map { moment ->
      moment.toWebMoment()
    }.toMutableList()
  }
}

internal fun Moment.updateShortcut(context: Context) {
  // The !! throws a NullPointerException if no ShortcutManager is returned.
  val shortcutManager = context.getSystemService(ShortcutManager::class.java)!!
  // The old dynamic shortcut with this uuid is removed before the image loads.
  shortcutManager.removeDynamicShortcuts(listOf(uuid))
  val picture = getMomentImage(context)
  // The image is cut to 150x150 and passed through RoundedCorners(5); the launcher
  // icon stands in while it loads and if it fails.
  ImageLoader.with(context).asBitmap()
    .load(picture)
    .placeholder(R.mipmap.ic_launcher)
    .error(R.mipmap.ic_launcher)
    .override(150, 150)
    .transform(RoundedCorners(5))
    .into(ShortcutImageTarget(this, context))
}
