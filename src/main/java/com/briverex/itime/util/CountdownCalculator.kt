/*
 * Computes the signed day count and the period between now (or a pause time) and a moment's target
 * date, and renders them as a SpannableStringBuilder. Callers chain the apply-style setters, which
 * only record options, and then call build() or format(). setMoment must come first because moment
 * is lateinit. build() takes the sign, label and suffix from getDays(). It takes the counts from
 * parts(), which gets its units through fields() from the moment's countdown format and its values
 * from period(). Options stay set between builds, so reusing an instance keeps earlier choices.
 */
package com.briverex.itime.util

import android.content.Context
import android.graphics.Typeface
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.AlignmentSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.briverex.itime.R
import com.briverex.itime.bean.CountdownFormat
import com.briverex.itime.bean.Moment
import com.briverex.itime.util.ext.nextTime
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.DurationFieldType
import org.joda.time.Period
import org.joda.time.PeriodType

/**
 * 计算并格式化一个事项的倒数/正数: days to (positive) or since (negative) the moment's target
 * date, and the text shown for it, e.g. "Left\n12d later". A paused moment counts to the time it
 * was paused instead of now. Sizes are in dp; a size of 0 keeps the view's own size.
 */
class CountdownCalculator(private val context: Context) {

    /**
     * Must be set with setMoment or withMoment before anything reads it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var moment: Moment

    private var showUnit = true
    private var showSuffix = true
    private var showSign = false
    private var showLabel = false
    /**
     * Adds the weeks field even when the moment's own format leaves it out.
     */
    private var showWeek = false
    private var shortFormat = false
    private var compact = false
    private var bold = false
    private var boldNumber = false
    private var alignCenter = false
    /**
     * A non-null label is shown even when showLabel is false, and an empty label hides the label
     * line entirely.
     */
    private var label: CharSequence? = null
    /**
     * When null, no ForegroundColorSpan is added and the view's own text color applies.
     */
    private var color: Int? = null
    /**
     * textSize covers the whole result, while numberSize, unitSize and labelSize cover only the
     * digits and sign, the unit strings, and the label and suffix respectively.
     */
    private var textSize = 0
    private var numberSize = 0
    private var unitSize = 0
    private var labelSize = 0

    fun setMoment(moment: Moment) = apply { this.moment = moment }

    fun withMoment(moment: Moment) = setMoment(moment)

    fun setShowUnit(show: Boolean) = apply { showUnit = show }

    fun setShowSuffix(show: Boolean) = apply { showSuffix = show }

    fun setShowSign(show: Boolean) = apply { showSign = show }

    fun setShowLabel(show: Boolean) = apply { showLabel = show }

    fun setShowDaysLabel(show: Boolean) = setShowLabel(show)

    /**
     * Splits the days into weeks and days.
     */
    fun setShowWeek(show: Boolean) = apply { showWeek = show }

    /**
     * Only the count and its unit, as for a launcher shortcut.
     */
    fun setShortFormat(short: Boolean) = apply { shortFormat = short }

    /**
     * One line: the parts are joined with spaces.
     */
    fun setCompact(compact: Boolean) = apply { this.compact = compact }

    fun setBold(bold: Boolean) = apply { this.bold = bold }

    fun setBoldNumber(bold: Boolean) = apply { boldNumber = bold }

    fun setAlignCenter(center: Boolean) = apply { alignCenter = center }

    /**
     * Text shown before the count instead of getDisplayText().
     */
    fun setLabel(label: CharSequence?) = apply { this.label = label }

    fun setColor(color: Int) = apply { this.color = color }

    fun setTextSize(size: Int) = apply { textSize = size }

    fun setNumberSize(size: Int) = apply { numberSize = size }

    fun setDaysSize(size: Int) = setNumberSize(size)

    fun setLargeSize(size: Int) = setNumberSize(size)

    fun setLargeTextSize(size: Int) = setNumberSize(size)

    fun setUnitSize(size: Int) = apply { unitSize = size }

    fun setSmallSize(size: Int) = setUnitSize(size)

    fun setSmallTextSize(size: Int) = setUnitSize(size)

    fun setLabelSize(size: Int) = apply { labelSize = size }

    fun setMediumSize(size: Int) = setLabelSize(size)

    fun setMediumTextSize(size: Int) = setLabelSize(size)

    /**
     * Moves the moment's solarDate on to its target date (the next occurrence of a repeating
     * moment) and returns the moment.
     */
    fun calculate(): Moment {
        // With no targetDate, solarDate is left as it is.
        moment.targetDate?.let { moment.solarDate = it }
        return moment
    }

    /**
     * A paused moment measures from pauseAt, so its count stays frozen while paused.
     */
    private fun reference(): DateTime = moment.pauseAt ?: DateTime.now()

    /**
     * Whole days from today (or the pause day) to the target date: positive before it, negative
     * after it.
     */
    fun getDays(): Int {
        // No target date gives 0, which build() then shows as "Left" and "later".
        val target = moment.targetDate ?: return 0
        // Only calendar dates are compared, so the time of day is ignored: a target three calendar
        // days ahead gives 3 even late in the evening, and yesterday gives -1.
        return Days.daysBetween(reference().toLocalDate(), target).days
    }

    /**
     * The time to the target in the units of the moment's countdown format (weeks added with
     * setShowWeek); negative fields when the target is past. A format without hours, minutes and
     * seconds counts whole days from today (or the pause day) to the target date, as getDays() does.
     */
    fun period(): Period {
        // The PeriodType holds exactly the fields that fields() chose, so time in other units
        // folds into them; for example, a months-and-days format turns 40 days into one month plus
        // the remaining days.
        val type = PeriodType.forFields(fields().map { it.first }.toTypedArray())
        // Without a target date, both ends are the same instant, so every field is zero.
        val date = moment.targetDate ?: return Period(reference(), reference(), type)
        val timeFields = listOf(DurationFieldType.hours(), DurationFieldType.minutes(), DurationFieldType.seconds())
        // For a date-only format, comparing LocalDates drops the time of day and agrees with
        // getDays().
        if (timeFields.none { type.isSupported(it) }) return Period(reference().toLocalDate(), date, type)
        // With hour, minute or second fields, the end is the instant from moment.nextTime() rather
        // than the target date.
        return Period(reference(), moment.nextTime(), type)
    }

    /**
     * "Left" before the target date, "Since" from then on.
     */
    fun getDisplayText(): String =
        context.getString(if (getDays() >= 0) R.string.countdown_left else R.string.countdown_since)

    /**
     * The count as styled text: [label] count+unit ... [suffix].
     */
    fun build(): SpannableStringBuilder {
        val text = SpannableStringBuilder()
        val days = getDays()
        // compact and shortFormat both keep everything on one line by putting a space where the
        // label's line break would go.
        val lineBreak = if (compact || shortFormat) " " else "\n"
        // shortFormat drops the label here and the suffix below, leaving only the sign and the
        // counts.
        if (!shortFormat) {
            val labelText = label ?: if (showLabel) getDisplayText() else null
            if (!labelText.isNullOrEmpty()) {
                append(text, labelText, labelSize, false)
                text.append(lineBreak)
            }
        }
        // The sign is only ever "-", added before the first count because the counts are printed
        // as absolute values; days of 0 or more get no sign. For example, days = -5 gives "-5"
        // followed by "ago".
        if (showSign && days < 0) append(text, "-", numberSize, boldNumber)
        // Several parts are separated by spaces, for example a count of months followed by a count
        // of days.
        parts(days).forEachIndexed { i, (count, unit) ->
            if (i > 0) text.append(" ")
            // Math.abs means only the sign and the suffix show the direction.
            append(text, Math.abs(count).toString(), numberSize, boldNumber)
            if (showUnit) append(text, context.getString(unit), unitSize, false)
        }
        // The suffix uses labelSize, and a count of 0 (the target day itself) reads as "later".
        if (showSuffix && !shortFormat) {
            text.append(" ")
            append(
                text,
                context.getString(if (days >= 0) R.string.countdown_later else R.string.countdown_ago),
                labelSize, false
            )
        }
        // Whole-text spans are set after every part so they cover the full length; the INCLUSIVE
        // flags let text that a caller appends later pick them up as well.
        val end = text.length
        if (textSize > 0) text.setSpan(AbsoluteSizeSpan(textSize, true), 0, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        color?.let { text.setSpan(ForegroundColorSpan(it), 0, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE) }
        // bold affects the whole text, whereas boldNumber affects only the digits and the sign.
        if (bold) text.setSpan(StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        if (alignCenter) {
            text.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        return text
    }

    /**
     * Returns build() typed as CharSequence.
     */
    fun format(): CharSequence = build()

    /**
     * The shown period fields with their unit strings, largest first.
     */
    private fun fields(): List<Pair<DurationFieldType, Int>> {
        // A moment without its own format uses CountdownFormat.getDefault().
        val format = moment.countdownFormat ?: CountdownFormat.getDefault()
        // listOfNotNull keeps only the enabled fields, ordered from years down to seconds, which
        // is the order parts() prints them in.
        return listOfNotNull(
            (DurationFieldType.years() to R.string.countdown_unit_year).takeIf { format.isShowYear },
            (DurationFieldType.months() to R.string.countdown_unit_month).takeIf { format.isShowMonth },
            (DurationFieldType.weeks() to R.string.countdown_unit_week).takeIf { format.isShowWeek || showWeek },
            (DurationFieldType.days() to R.string.countdown_unit_day).takeIf { format.isShowDay },
            (DurationFieldType.hours() to R.string.countdown_unit_hour).takeIf { format.isShowHour },
            (DurationFieldType.minutes() to R.string.countdown_unit_minute).takeIf { format.isShowMinute },
            (DurationFieldType.seconds() to R.string.countdown_unit_second).takeIf { format.isShowSecond },
        )
    }

    /**
     * The counts to show with their unit strings: whole days for a days-only format, else the
     * non-zero fields of period() (the smallest one when all are zero).
     */
    private fun parts(days: Int): List<Pair<Int, Int>> {
        val fields = fields()
        // A days-only format uses getDays() directly, so the count agrees with the sign and suffix
        // and no Period is built.
        if (fields.size == 1 && fields[0].first == DurationFieldType.days()) {
            return listOf(days to R.string.countdown_unit_day)
        }
        val period = period()
        val all = fields.map { (type, unit) -> period.get(type) to unit }
        // Zero fields are dropped, so 0 years, 2 months and 0 days shows only the months. When
        // every field is zero, the last (smallest) one is kept so that something is shown. The
        // format must enable at least one field, because last() throws on an empty list.
        return all.filter { it.first != 0 }.ifEmpty { listOf(all.last()) }
    }

    private fun append(text: SpannableStringBuilder, part: CharSequence, size: Int, bold: Boolean) {
        val start = text.length
        text.append(part)
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps a part's size and bold from spreading to text appended
        // after it.
        if (size > 0) text.setSpan(AbsoluteSizeSpan(size, true), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (bold) text.setSpan(StyleSpan(Typeface.BOLD), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
