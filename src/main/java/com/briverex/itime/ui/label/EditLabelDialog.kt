/*
 * A dialog that either adds a new label or renames an existing one, chosen by whether a label is
 * passed in. The init block inflates the input layout, fills in the current name in rename mode,
 * wires both buttons and sizes the window. Pressing OK cleans the input and checks it for
 * emptiness and duplicates. It then logs the event, saves through LabelRepository and hands the
 * saved label to the listener.
 */
package com.briverex.itime.ui.label

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.R
import com.briverex.itime.bean.Label
import com.briverex.itime.util.EventLogger
import repository.LabelRepository

/**
 * A null label means add mode, and the OK handler then puts a fresh Label here, so a later OK
 * press on the same dialog takes the rename path.
 */
class EditLabelDialog(
    context: Context,
    var label: Label? = null,
    var listener: OnLabelSavedListener? = null
) : AlertDialog(context, R.style.AlertDialogTheme) {

    private val editTagName: EditText

    init {

        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_add_tag, null)
        editTagName = dialogView.findViewById(R.id.editTagName)

        // Title and prefilled text are set only at construction, so assigning label afterwards
        // changes neither.
        if (label == null) {
            setTitle(context.getString(R.string.add_tag))
        } else {
            setTitle(context.getString(R.string.edit_label))
            editTagName.setText(label!!.name)
            LogUtils.i(label!!.id.toString())
        }
        setButton(
            BUTTON_POSITIVE,
            context.getString(android.R.string.ok)
        ) { dialog: DialogInterface?, which: Int ->
            val name = editTagName.text.toString().trim().replace(" ", "")
            // The name has already been trimmed and stripped of every space, so " my tag " becomes
            // "mytag" and an input of spaces alone ends up empty here.
            if (name.isEmpty()) {
                Toast.makeText(
                    context,
                    context.getString(R.string.err_empty_tag_name),
                    Toast.LENGTH_SHORT
                ).show()
                return@setButton
            }
            // Runs for edits too, before the new and edit paths split; a label keeping its own
            // name is no duplicate.
            if (name != label?.name && LabelRepository.existsByName(name)) {
                Toast.makeText(
                    context,
                    context.getString(R.string.label_exists),
                    Toast.LENGTH_SHORT
                ).show()
                return@setButton
            }
            if (label == null) {
                label = Label()
                EventLogger.logLabelAdded(context, name)
            } else {
                // This runs before the name is overwritten below, so it still receives the old
                // name.
                EventLogger.logLabelRenamed(
                    context,
                    label!!.name,
                    name
                )
            }
            label!!.name = name
            LabelRepository.save(label!!)
            // The listener gets the same Label object that was just saved.
            listener?.onLabelSaved(label!!)
            dismiss()
        }

        setButton(
            BUTTON_NEGATIVE,
            context.getString(android.R.string.cancel),
            DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int -> }
        )
        setView(dialogView)

        // Together with SOFT_INPUT_STATE_VISIBLE below, this opens the keyboard on the name field
        // as the dialog appears.
        editTagName.requestFocus()

        val window = getWindow()
        if (window != null) {
            val layoutParams = window.attributes
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams
            window.setGravity(Gravity.CENTER)
            window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
            )
        }
    }

    /**
     * Only the text field is emptied, and the label and its add or rename mode stay as they are.
     */
    fun clearInput() {
        editTagName.setText("")
    }

    fun interface OnLabelSavedListener {
        fun onLabelSaved(label: Label)
    }
}
