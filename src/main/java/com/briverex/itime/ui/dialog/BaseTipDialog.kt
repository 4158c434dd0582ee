/*
 * Builds a dialog in code with a colored header image, a content slot and a bottom row where
 * cancel sits on the left and the positive button on the right, each half the width. Unlike
 * BaseDialog there is exactly one positive button, and setPositiveButton replaces its text and
 * listener.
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
 * 提示对话框：彩色标题栏、自定义内容、确定与取消按钮
 */
open class BaseTipDialog(context: Context) : Dialog(context) {

    private val header = ImageView(context)
    private val content = FrameLayout(context)
    private val positive = Button(context)
    private val negative = Button(context).apply { setText(android.R.string.cancel) }

    init {
        val padding = ScreenUtils.dp2px(16f)
        header.setPadding(padding, padding, padding, padding)
        val buttons = LinearLayout(context)
        buttons.addView(negative, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(positive, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(header, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(content)
            addView(buttons)
        })
        // Until setNegativeClickListener replaces it, cancel only closes the dialog.
        negative.setOnClickListener { close() }
    }

    fun setHeaderColor(color: Int) {
        header.setBackgroundColor(color)
    }

    fun setHeaderIcon(@DrawableRes res: Int) {
        header.setImageResource(res)
    }

    fun setCustomView(view: View) {
        content.removeAllViews()
        content.addView(view)
    }

    fun setPositiveButton(@StringRes text: Int, listener: () -> Unit) {
        positive.setText(text)
        // The positive click does not close the dialog; the listener calls close when it should.
        positive.setOnClickListener { listener() }
    }

    /**
     * 取消按钮先执行 listener（可为 null）再关闭
     */
    fun setNegativeClickListener(listener: (() -> Unit)?) {
        // Passing null leaves a cancel button that only closes.
        negative.setOnClickListener {
            listener?.invoke()
            close()
        }
    }

    fun close() {
        dismiss()
    }
}
