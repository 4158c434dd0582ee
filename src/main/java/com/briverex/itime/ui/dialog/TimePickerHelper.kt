package com.briverex.itime.ui.dialog

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.bigkoo.pickerview.view.TimePickerView
import com.briverex.itime.R
import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.bean.Moment
import com.briverex.itime.util.CountdownCalculator
import com.briverex.itime.util.ext.applyDefaults
import com.briverex.itime.util.ext.hide
import app.constants.AppConstants
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import repository.MomentRepository
import java.util.Calendar

object TimePickerHelper {

    /**
     * help to create Lunar CalendarType view.
     *
     * @param context      the context
     * @param currentDate  current date
     * @param listener     the date set listener
     * @param isLunar      if true, show by lunar, otherwise show as solar.
     * @param showLunarChk if true, the checkbox for lunar or solar can be visible.
     * @param startDate    picker start date
     * @param endDate      picker end date
     * @param title        title
     * @return time picker view
     */
    fun createLunarPicker(
        context: Context,
        currentDate: Calendar = Calendar.getInstance(),
        listener: OnTimeSelectListener? = null,
        isLunar: Boolean = false,
        showLunarChk: Boolean = true,
        startDate: Calendar? = null,
        endDate: Calendar? = null,
        title: String? = null,
        showYearFirst: Boolean = false,
    ): TimePickerView {
        // the custom layout is set up while the picker is still being built
        var timePicker: TimePickerView? = null
        // The picker is assigned only when build() returns; the callbacks below read it through this
        // captured var, hence the safe calls.
        timePicker = com.bigkoo.pickerview.builder.TimePickerBuilder(context, listener)
            .setDate(currentDate)
            .setRangDate(startDate, endDate)
            .setOutSideCancelable(true)
            .isDialog(true)
            .setLayoutRes(R.layout.pickerview_custom_lunar) { view: View ->
                view.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
                    timePicker?.returnData()
                    timePicker?.dismiss()
                }
                if (title != null) view.findViewById<TextView>(R.id.tv_title).text = title
                val chkLunar = view.findViewById<CheckBox>(R.id.chk_lunar)
                // The initial state is set before the listener is attached, so setup does not call
                // setLunarCalendar.
                chkLunar.isChecked = isLunar
                chkLunar.setOnCheckedChangeListener { _, isChecked ->
                    timePicker?.setLunarCalendar(isChecked)
                }
                // The listener is already attached here, so unchecking a box that started checked
                // also calls setLunarCalendar(false) on the picker.
                if (!showLunarChk) {
                    chkLunar.isChecked = false
                    chkLunar.hide()
                }
            }
            .setType(arrayOf(true, true, true, false, false, false).toBooleanArray())
            .isCenterLabel(false)
            .setLunarCalendar(isLunar)
            .isAlphaGradient(true)
            .setLineSpacingMultiplier(2f)
            .setShowYearFirst(showYearFirst)
            .setDividerColor(AppConstants.DEFAULT_COLOR)
            .build()
        return timePicker!!
    }

    fun createTimePicker(context: Context, listener: OnTimeSelectListener? = null): TimePickerView {
        var timeCustomPicker: TimePickerView? = null
        timeCustomPicker = com.bigkoo.pickerview.builder.TimePickerBuilder(context, listener)
            .isDialog(true)
            .setLayoutRes(R.layout.pickerview_custom_time) { v ->
                v.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
                    timeCustomPicker?.returnData()
                    timeCustomPicker?.dismiss()
                }
                v.findViewById<TextView>(R.id.tv_ignore).setOnClickListener {
                    // Listeners passed here must accept null for both arguments; ignore closes the
                    // picker without calling returnData().
                    listener?.onTimeSelect(null, null)
                    timeCustomPicker?.dismiss()
                }
            }
            .setType(arrayOf(false, false, false, true, true, false).toBooleanArray())
            .isCenterLabel(false)
            .setLunarCalendar(false)
            .setOutSideCancelable(true)
            .isAlphaGradient(true)
            .setLineSpacingMultiplier(2f)
            .setShowYearFirst(false)
            .setDividerColor(AppConstants.DEFAULT_COLOR)
            .build()
        return timeCustomPicker!!
    }

    /**
     * Show birthday picker.
     *
     * @param context the context
     */
    fun showBirthdayPicker(context: Context) {
        // lateinit because the listener reads pvTime, which is assigned only once
        // createLunarPicker returns; a selection can only happen after that.
        lateinit var pvTime: TimePickerView
        val title: String = context.getString(R.string.choose_your_birthday)
        // On selection, saves a birthday Moment whose solar and source solar dates are both the
        // picked date; dateType follows the picker's isLunarCalendar() at that moment, not the initial isLunar.
        pvTime = createLunarPicker(
            context,
            listener = { date, _ ->
                val solarDate = org.joda.time.LocalDate(date)
                val moment = Moment()
                moment.applyDefaults()
                moment.name =
                    context.getString(R.string.birthday)
                moment.expiryAction = 0
                moment.needUpdate = true
                moment.type = MomentType.BIRTHDAY
                moment.dateType = if (pvTime.isLunarCalendar()) 1 else 0
                moment.periodType = -3
                moment.image = context.getString(R.string.url_birthday_image)
                moment.solarDate = solarDate
                moment.sourceSolarDate = solarDate
                MomentRepository.save(CountdownCalculator(context).withMoment(moment).calculate())
            },
            title = title
        )
        pvTime.show()
    }
}
