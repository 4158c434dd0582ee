// Stand-in for Android-PickerView (com.contrarywind, package com.bigkoo.pickerview), which no
// registry serves: a dialog with the app's layout and a row of number wheels (year, month, day,
// hour, minute, second as the type asks) placed in the layout's "timepicker" container. In lunar
// mode the year, month and day wheels are lunar (cn.6tail lunar) and returnData converts them to
// the solar date.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.nlf.calendar.Lunar
import com.nlf.calendar.LunarYear
import com.nlf.calendar.Solar
import com.nlf.calendar.util.LunarUtil
import java.util.Calendar
import kotlin.math.abs

class TimePickerView(private val options: TimePickerBuilder.PickerOptions) {

    private val context = options.context
    private val dialog = Dialog(context)
    private val rootView: View
    private val year = NumberPicker(context)
    private val month = NumberPicker(context)
    private val day = NumberPicker(context)
    private val hour = NumberPicker(context)
    private val minute = NumberPicker(context)
    private val second = NumberPicker(context)

    /**
     * Lunar months of the shown lunar year; a leap month has a negative number.
     */
    private var lunarMonths: List<Int> = emptyList()
    private var lunar = options.isLunarCalendar

    init {
        rootView = if (options.layoutRes != 0) {
            LayoutInflater.from(context).inflate(options.layoutRes, null)
        } else {
            LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        }
        val containerId = context.resources.getIdentifier("timepicker", "id", context.packageName)
        val container = (if (containerId != 0) rootView.findViewById<ViewGroup>(containerId) else null)
            ?: (rootView as? ViewGroup)
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        val wheels = listOf(year, month, day, hour, minute, second)
        val ordered = if (options.showYearFirst) wheels else listOf(day, month, year, hour, minute, second)
        ordered.forEach { wheel ->
            val index = wheels.indexOf(wheel)
            wheel.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            wheel.wrapSelectorWheel = false
            if (options.type.getOrElse(index) { false }) {
                row.addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        container?.addView(row, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        hour.minValue = 0
        hour.maxValue = 23
        minute.minValue = 0
        minute.maxValue = 59
        second.minValue = 0
        second.maxValue = 59
        year.setOnValueChangedListener { _, _, _ -> refreshMonthsAndDays() }
        month.setOnValueChangedListener { _, _, _ -> refreshDays() }

        setDate(options.date ?: Calendar.getInstance())
        options.customListener?.customLayout(rootView)

        dialog.setContentView(rootView)
        dialog.setCancelable(options.cancelable)
        dialog.setCanceledOnTouchOutside(options.cancelable)
        dialog.window?.let {
            // Always a Dialog here, pinned to the bottom when isDialog is false; the library
            // instead adds a non-dialog picker as a view over the activity's decor view.
            it.setGravity(if (options.isDialog) Gravity.CENTER else Gravity.BOTTOM)
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Only the years of startDate and endDate bound the wheels here; the library also limits the
     * months and days at both ends of the range.
     */
    private fun yearRange(): IntRange {
        val start = options.startDate?.get(Calendar.YEAR) ?: 1900
        val end = options.endDate?.get(Calendar.YEAR) ?: 2100
        return start..end
    }

    /**
     * Puts the wheels on the given solar date, shown as solar or lunar as the mode is.
     */
    private fun setDate(calendar: Calendar) {
        val range = yearRange()
        year.minValue = range.first
        year.maxValue = range.last
        hour.value = calendar.get(Calendar.HOUR_OF_DAY)
        minute.value = calendar.get(Calendar.MINUTE)
        second.value = calendar.get(Calendar.SECOND)
        if (lunar) {
            // By the date alone: from 23:00 the lunar calendar already counts the next day.
            val lunarDate = Solar.fromYmd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)).lunar
            year.value = lunarDate.year.coerceIn(range)
            refreshMonthsAndDays()
            month.value = lunarMonths.indexOf(lunarDate.month).coerceAtLeast(0)
            refreshDays()
            day.value = lunarDate.day.coerceIn(day.minValue, day.maxValue)
        } else {
            year.value = calendar.get(Calendar.YEAR).coerceIn(range)
            refreshMonthsAndDays()
            month.value = calendar.get(Calendar.MONTH) + 1
            refreshDays()
            day.value = calendar.get(Calendar.DAY_OF_MONTH).coerceIn(day.minValue, day.maxValue)
        }
    }

    private fun refreshMonthsAndDays() {
        month.displayedValues = null
        if (lunar) {
            lunarMonths = LunarYear.fromYear(year.value).monthsInYear
                .filter { it.year == year.value }
                .map { it.month }
            month.minValue = 0
            month.maxValue = lunarMonths.size - 1
            month.displayedValues = lunarMonths.map {
                (if (it < 0) "闰" else "") + LunarUtil.MONTH[abs(it)] + "月"
            }.toTypedArray()
        } else {
            month.minValue = 1
            month.maxValue = 12
        }
        refreshDays()
    }

    private fun refreshDays() {
        day.displayedValues = null
        if (lunar) {
            val lunarMonth = lunarMonths.getOrElse(month.value) { 1 }
            val count = LunarYear.fromYear(year.value).getMonth(lunarMonth)?.dayCount ?: 30
            day.minValue = 1
            day.maxValue = count
            day.displayedValues = (1..count).map { LunarUtil.DAY[it] }.toTypedArray()
        } else {
            val calendar = Calendar.getInstance()
            calendar.set(year.value, month.value - 1, 1)
            day.minValue = 1
            day.maxValue = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        }
    }

    /**
     * The solar date the wheels show.
     */
    private fun selectedCalendar(): Calendar {
        val calendar = Calendar.getInstance()
        if (lunar) {
            val lunarMonth = lunarMonths.getOrElse(month.value) { 1 }
            val solar: Solar = Lunar.fromYmd(year.value, lunarMonth, day.value).solar
            calendar.set(solar.year, solar.month - 1, solar.day, hour.value, minute.value, second.value)
        } else {
            calendar.set(year.value, month.value - 1, day.value, hour.value, minute.value, second.value)
        }
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar
    }

    /**
     * Hands the picked date to the select listener.
     */
    fun returnData() {
        // Passes the root view as v; the library passes the view that was clicked to confirm,
        // which is null when returnData is called without a click.
        options.timeSelectListener?.onTimeSelect(selectedCalendar().time, rootView)
    }

    /**
     * Switches the wheels between lunar and solar, keeping the picked day.
     */
    fun setLunarCalendar(lunar: Boolean) {
        if (this.lunar == lunar) return
        val current = selectedCalendar()
        this.lunar = lunar
        setDate(current)
    }

    fun isLunarCalendar(): Boolean = lunar

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
