/*
 * Lets the user choose a moment's time usage format from a single-choice list and saves it only
 * when OK is pressed. The chosen index picks one character from a format string, which becomes the
 * moment's countdown format before the moment is logged and saved.
 */
package com.briverex.itime.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.briverex.itime.R
import com.briverex.itime.bean.CountdownFormat
import com.briverex.itime.bean.Moment
import com.briverex.itime.util.EventLogger
import repository.MomentRepository

object TimeUsageFormatDialog {

    private fun onFormatConfirm(
        moment: Moment, formats: String, checkedIndex: Int, context: Context,
        dialog: AlertDialog, view: View
    ) {
        moment.countdownFormat =
            CountdownFormat.fromString(
                formats[checkedIndex].toString(),
            )
        EventLogger.onMomentUpdated(context, moment)
        MomentRepository.save(moment)
        dialog.dismiss()
    }

    fun createDialog(moment: Moment, context: Context): AlertDialog {
        val formatItems = context.resources.getStringArray(
            R.array.time_usage_format_titles
        ).toList()
        val format = "mH"
        // Index 0 pairs with 'm' in the format string and index 1 with 'H'; a moment that shows
        // minutes starts on 0.
        var selected = if (moment.countdownFormat.isShowMinute) 0 else 1
        val dialog = AlertDialog.Builder(context)
            .setSingleChoiceItems(formatItems.toTypedArray(), selected) { _, which ->
                selected = which
            }
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null).show()
        val btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // Set on the button after show(), this listener replaces the default click handling, so
        // onFormatConfirm calls dismiss() itself after saving.
        btn.setOnClickListener(
            fun(v: View) {
                onFormatConfirm(moment, format, selected, context, dialog, v)
            },
        )
        return dialog
    }
}
