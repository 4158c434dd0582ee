/*
 * Builds a vertical dialog in code: a full-width icon header with 16 dp padding, a body slot and a
 * row of buttons. Callers set the header color and icon, replace the body view and append buttons;
 * clicks do not close the dialog, so a listener calls dismissDialog when it should close.
 */
package com.briverex.itime.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.briverex.itime.util.ScreenUtils

/**
 * 带图标、内容与按钮行的对话框
 */
open class BaseDialog(context: Context) : Dialog(context) {

    private val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val icon = ImageView(context)
    private val body = FrameLayout(context)
    private val buttons = LinearLayout(context)

    init {
        val padding = ScreenUtils.dp2px(16f)
        icon.setPadding(padding, padding, padding, padding)
        root.addView(icon, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        root.addView(body)
        root.addView(buttons)
        setContentView(root)
    }

    fun setThemeColor(color: Int) {
        icon.setBackgroundColor(color)
    }

    fun setIconRes(@DrawableRes res: Int) {
        icon.setImageResource(res)
    }

    fun setBodyView(view: View) {
        body.removeAllViews()
        body.addView(view)
    }

    /**
     * Both button methods return this, so calls can be chained.
     */
    fun addPositiveButton(@StringRes text: Int, listener: (View) -> Unit): BaseDialog =
        setPositiveButton(context.getString(text), listener)

    /**
     * 在按钮行添加一个按钮
     */
    fun setPositiveButton(text: String, listener: (View) -> Unit): BaseDialog {
        val button = Button(context)
        button.text = text
        button.setOnClickListener(listener)
        // Each call appends another button with weight 1, so the buttons share the row equally:
        // three calls give three buttons a third of the width each.
        buttons.addView(button, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        return this
    }

    fun dismissDialog() {
        dismiss()
    }
}
