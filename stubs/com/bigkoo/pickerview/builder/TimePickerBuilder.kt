// Stand-in for Android-PickerView (com.contrarywind, package com.bigkoo.pickerview), which no registry serves:
// collects the picker's settings; build() makes the TimePickerView.
package com.bigkoo.pickerview.builder

import android.content.Context
import android.graphics.Color
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(context: Context, listener: OnTimeSelectListener?) {

    /**
     * Every setting of one picker.
     */
    class PickerOptions(val context: Context, val timeSelectListener: OnTimeSelectListener?) {
        var date: Calendar? = null
        var startDate: Calendar? = null
        var endDate: Calendar? = null
        var cancelable = true
        var isDialog = false
        var layoutRes = 0
        var customListener: CustomListener? = null
        var type = booleanArrayOf(true, true, true, false, false, false)
        /**
         * isCenterLabel, isAlphaGradient, lineSpacingMultiplier and dividerColor are stored, but
         * this stub's TimePickerView never reads them; the library applies them to its wheel
         * views.
         */
        var isCenterLabel = true
        var isLunarCalendar = false
        var isAlphaGradient = false
        var lineSpacingMultiplier = 1.6f
        var showYearFirst = true
        var dividerColor = Color.LTGRAY
    }

    private val options = PickerOptions(context, listener)

    fun setDate(date: Calendar?): TimePickerBuilder = apply { options.date = date }

    fun setRangDate(startDate: Calendar?, endDate: Calendar?): TimePickerBuilder = apply {
        options.startDate = startDate
        options.endDate = endDate
    }

    fun setOutSideCancelable(cancelable: Boolean): TimePickerBuilder = apply { options.cancelable = cancelable }

    fun isDialog(isDialog: Boolean): TimePickerBuilder = apply { options.isDialog = isDialog }

    fun setLayoutRes(res: Int, listener: CustomListener?): TimePickerBuilder = apply {
        options.layoutRes = res
        options.customListener = listener
    }

    /**
     * Which wheels show: year, month, day, hour, minute, second.
     */
    fun setType(type: BooleanArray): TimePickerBuilder = apply { options.type = type }

    fun isCenterLabel(isCenterLabel: Boolean): TimePickerBuilder = apply { options.isCenterLabel = isCenterLabel }

    fun setLunarCalendar(lunar: Boolean): TimePickerBuilder = apply { options.isLunarCalendar = lunar }

    fun isAlphaGradient(isAlphaGradient: Boolean): TimePickerBuilder = apply { options.isAlphaGradient = isAlphaGradient }

    fun setLineSpacingMultiplier(multiplier: Float): TimePickerBuilder = apply { options.lineSpacingMultiplier = multiplier }

    fun setShowYearFirst(showYearFirst: Boolean): TimePickerBuilder = apply { options.showYearFirst = showYearFirst }

    fun setDividerColor(color: Int): TimePickerBuilder = apply { options.dividerColor = color }

    fun build(): TimePickerView = TimePickerView(options)
}
