package com.briverex.itime.activity

import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.briverex.itime.R
import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.bean.Moment
import com.briverex.itime.ui.dialog.TimePickerHelper
import com.briverex.itime.util.CountdownCalculator
import com.briverex.itime.util.ext.applyDefaults
import org.joda.time.LocalDate
import repository.MomentRepository
import java.util.Calendar

/**
 * 新建或编辑日子：名称、日期（公历或农历）、备注。
 * "id" 为要编辑的日子；新建时 "type" 为日子类型的名称。
 */
class AddActivity : BaseActivity() {

    private lateinit var moment: Moment
    private lateinit var btnDate: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = intent.getLongExtra("id", -1)
        val existing = if (id != -1L) MomentRepository.getMomentById(id) else null
        moment = existing ?: Moment().apply {
            applyDefaults()
            type = intent.getStringExtra("type")
                ?.let { name -> MomentType.values().firstOrNull { it.name == name } }
                ?: MomentType.COUNTDOWN
        }

        val padding = (16 * resources.displayMetrics.density).toInt()
        val toolbar = Toolbar(this)
        toolbar.setTitle(if (existing == null) R.string.add_moment else R.string.edit_moment)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { finish() }
        val name = EditText(this).apply {
            setHint(R.string.moment_name)
            setText(moment.name)
            inputType = InputType.TYPE_CLASS_TEXT
        }
        btnDate = Button(this).apply { setOnClickListener { pickDate() } }
        val note = EditText(this).apply {
            setHint(R.string.moment_note)
            setText(moment.note)
        }
        val save = Button(this).apply {
            setText(R.string.save)
            setOnClickListener {
                val text = name.text.toString().trim()
                if (text.isEmpty()) {
                    Toast.makeText(this@AddActivity, R.string.err_empty_moment_name, Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                moment.name = text
                moment.note = note.text.toString()
                moment.needUpdate = true
                MomentRepository.save(CountdownCalculator(this@AddActivity).withMoment(moment).calculate())
                finish()
            }
        }
        val form = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(name)
            addView(btnDate)
            addView(note)
            addView(save)
        }
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar)
            addView(form)
        }
        setContentView(root)
        showDate()
    }

    private fun showDate() {
        val date = moment.solarDate ?: LocalDate.now()
        btnDate.text = date.toString(getString(R.string.format_yyyy_mm_dd))
    }

    private fun pickDate() {
        val current = Calendar.getInstance()
        current.time = (moment.solarDate ?: LocalDate.now()).toDate()
        lateinit var picker: com.bigkoo.pickerview.view.TimePickerView
        picker = TimePickerHelper.createLunarPicker(
            this,
            currentDate = current,
            isLunar = moment.dateType == 1,
            listener = { date, _ ->
                if (date != null) {
                    val picked = LocalDate.fromDateFields(date)
                    moment.solarDate = picked
                    moment.sourceSolarDate = picked
                    moment.dateType = if (picker.isLunarCalendar()) 1 else 0
                    showDate()
                }
            }
        )
        picker.show()
    }
}
