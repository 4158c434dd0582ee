/*
 * Builds a vertical button in code: a small leftIcon image at the top start, a 40dp icon, and a
 * centred title, all filled from XML attributes in init. setListener turns it into a toggle whose
 * click flips checked and notifies the listener. setChecked also marks the button and its icon as
 * selected, and dims an unchecked icon to half opacity.
 */
package com.briverex.itime.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.briverex.itime.R

/**
 * 日子详情页的功能按钮：图标、标题、左上角的解锁标记，可切换选中状态
 */
class MomentFunctionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    fun interface OnCheckedChangeListener {
        fun onButtonChecked(checked: Boolean, button: MomentFunctionButton)
    }

    val iconView: ImageView = ImageView(context)
    private val leftIcon = ImageView(context)
    private val titleView = TextView(context)
    private var checked = false
    private var listener: OnCheckedChangeListener? = null

    var title: String
        get() = titleView.text.toString()
        set(value) {
            titleView.text = value
        }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // Sizes in dp are multiplied by density and then truncated by toInt. At density 3, for
        // example, 40dp becomes 120 px and 12dp becomes 36 px.
        val size = (40 * resources.displayMetrics.density).toInt()
        val small = (12 * resources.displayMetrics.density).toInt()
        leftIcon.setImageResource(R.drawable.ic_lock_small)
        leftIcon.visibility = GONE
        addView(leftIcon, LayoutParams(small, small).apply { gravity = Gravity.START })
        addView(iconView, LayoutParams(size, size))
        titleView.gravity = Gravity.CENTER
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // attrs is null when the button is built in code. Each attribute read below then gets
        // nothing back, so the drawable and text are skipped and showLeftIcon is false.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MomentFunctionButton)
        typedArray.getDrawable(R.styleable.MomentFunctionButton_functionIcon)?.let { iconView.setImageDrawable(it) }
        typedArray.getText(R.styleable.MomentFunctionButton_functionTitle)?.let { titleView.text = it }
        setShowLeftIcon(typedArray.getBoolean(R.styleable.MomentFunctionButton_showLeftIcon, false))
        typedArray.recycle()
    }

    /**
     * A listener set here turns the button into a toggle: a tap flips the checked state and
     * reports it.
     */
    fun setListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
        // A later setOnClickListener call would replace this handler and end the toggling. The
        // listener is read at click time, so setting null keeps the toggle but reports nothing.
        super.setOnClickListener {
            setChecked(!checked)
            this.listener?.onButtonChecked(checked, this)
        }
    }

    fun setChecked(checked: Boolean) {
        this.checked = checked
        isSelected = checked
        iconView.isSelected = checked
        iconView.alpha = if (checked) 1f else 0.5f
    }

    fun setShowLeftIcon(show: Boolean) {
        leftIcon.visibility = if (show) VISIBLE else GONE
    }
}
