/*
 * Adds up TimeSpan durations and renders a Joda Duration as styled text. sum falls back to start
 * and finish when a span has no stored duration, and formatDuration builds a
 * SpannableStringBuilder piece by piece so each number and each unit can be sized and bolded on
 * its own.
 */
package com.briverex.itime.util.ext

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import com.briverex.itime.bean.TimeSpan
import org.joda.time.Duration

/**
 * 专注时长累加
 */
object DurationSumUtils {
    /**
     * Adds up the durations of the spans; a span without a duration counts from its start to its
     * finish, and one with neither counts as zero.
     */
    fun sum(timeSpans: List<TimeSpan>): Duration {
        var total = Duration.ZERO
        timeSpans.forEach {
            total = total.plus(it.spanDuration())
        }
        return total
    }

    private fun TimeSpan.spanDuration(): Duration {
        // A stored duration wins even when start and finish are also set.
        duration?.let { return it }
        val start = startAt ?: return Duration.ZERO
        val finish = finishAt ?: return Duration.ZERO
        return Duration(start, finish)
    }
}

/**
 * Total time of these spans.
 */
fun List<TimeSpan>.totalDuration(): Duration = DurationSumUtils.sum(this)

/**
 * Hours and minutes with their units, e.g. "2h 5m" ("5m" under an hour). With showSeconds the
 * seconds follow. A size above 0 sets the numbers' text size in dp and a fontSize above 0 the
 * units'; boldNumber sets the numbers in bold.
 */
fun Duration.formatDuration(
    showSeconds: Boolean = false,
    size: Int = 0,
    fontSize: Int = 0,
    boldNumber: Boolean = false
): CharSequence {
    val builder = SpannableStringBuilder()
    val hours = standardHours
    // Only minutes and seconds wrap: 3930 s gives 1 hour, 65 % 60 = 5 minutes and 30 seconds,
    // shown as "1h 5m 30s".
    val minutes = standardMinutes % 60
    val seconds = standardSeconds % 60

    fun append(number: Long, unit: String) {
        // The space goes before every piece but the first, so the text never starts with a blank.
        if (builder.isNotEmpty()) builder.append(" ")
        val start = builder.length
        builder.append(number.toString())
        if (size > 0) {
            // The true flag makes the size dp rather than px.
            builder.setSpan(AbsoluteSizeSpan(size, true), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (boldNumber) {
            builder.setSpan(StyleSpan(Typeface.BOLD), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val unitStart = builder.length
        builder.append(unit)
        if (fontSize > 0) {
            builder.setSpan(AbsoluteSizeSpan(fontSize, true), unitStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    if (hours > 0) append(hours, "h")
    // Minutes are always shown, so 45 seconds without showSeconds gives "0m".
    append(minutes, "m")
    if (showSeconds) append(seconds, "s")
    return builder
}
