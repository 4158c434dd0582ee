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
import r.g_2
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
        listener: g_2? = null,
        isLunar: Boolean = false,
        showLunarChk: Boolean = true,
        startDate: Calendar? = null,
        endDate: Calendar? = null,
        title: String? = null,
        showYearFirst: Boolean = false,
    ): TimePickerView {
        // the custom layout is set up while the picker is still being built
        var timePicker: TimePickerView? = null
        // The picker is assigned only when b() returns; the callbacks below read it through this
        // captured var, hence the safe calls.
        timePicker = p.b_2(context, listener)
            .l(currentDate)
            .x(startDate, endDate)
            .e(true)
            .v(true)
            .s(R.layout.pickerview_custom_lunar) { view: View ->
                view.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
                    timePicker?.H()
                    timePicker?.f()
                }
                if (title != null) view.findViewById<TextView>(R.id.tv_title).text = title
                val chkLunar = view.findViewById<CheckBox>(R.id.chk_lunar)
                // The initial state is set before the listener is attached, so setup does not call
                // J.
                chkLunar.isChecked = isLunar
                chkLunar.setOnCheckedChangeListener { _, isChecked ->
                    timePicker?.J(isChecked)
                }
                // The listener is already attached here, so unchecking a box that started checked
                // also calls J(false) on the picker.
                if (!showLunarChk) {
                    chkLunar.isChecked = false
                    chkLunar.hide()
                }
            }
            .J(arrayOf(true, true, true, false, false, false).toBooleanArray())
            .d(false)
            .u(isLunar)
            .c(true)
            .t(2f)
            .f(showYearFirst)
            .n(AppConstants.DEFAULT_COLOR)
            .b()
        return timePicker!!
    }

    fun createTimePicker(context: Context, listener: g_2? = null): TimePickerView {
        var timeCustomPicker: TimePickerView? = null
        val layoutResId = R.layout.pickerview_custom_time
        timeCustomPicker = p.b_2(context, listener)
            .v(true)
            .s(layoutResId) { v ->
                v.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
                    timeCustomPicker?.H()
                    timeCustomPicker?.f()
                }
                v.findViewById<TextView>(R.id.tv_ignore).setOnClickListener {
                    // Listeners passed here must accept null for both arguments; ignore closes the
                    // picker without calling H().
                    listener?.b(null, null)
                    timeCustomPicker?.f()
                }
            }
            .J(arrayOf(false, false, false, true, true, false).toBooleanArray())
            .d(false)
            .u(false)
            .e(true)
            .c(true)
            .t(2f)
            .f(false)
            .n(AppConstants.DEFAULT_COLOR)
            .b()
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
        // picked date; dateType follows the picker's G() at that moment, not the initial isLunar.
        pvTime = createLunarPicker(
            context,
            listener = { date, _ ->
                val solarDate = org.joda.time.t_2(date)
                val moment = Moment()
                moment.applyDefaults()
                moment.name =
                    context.getString(R.string.birthday)
                moment.expiryAction = 0
                moment.needUpdate = true
                moment.type = MomentType.BIRTHDAY
                moment.dateType = if (pvTime.G()) 1 else 0
                moment.periodType = -3
                moment.image = context.getString(R.string.url_birthday_image)
                moment.solarDate = solarDate
                moment.sourceSolarDate = solarDate
                MomentRepository.save(CountdownCalculator(context).withMoment(moment).calculate())
            },
            title = title
        )
        pvTime.x()
    }
}
