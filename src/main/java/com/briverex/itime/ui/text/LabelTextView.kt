/*
 * Draws the usual text and then, when enabled with non-empty text, a rounded badge at the top
 * right whose width follows the label. Each setter invalidates so the badge redraws; the view's
 * measured size ignores the badge.
 */
package com.briverex.itime.ui.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 右上角带小标签（如“当前”“高级版”）的文字
 */
class LabelTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var labelEnable = false
    private var labelText = ""
    private val density = resources.displayMetrics.density
    private val labelBackground = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        // 10 sp via scaledDensity, so it follows the user's font scale.
        textSize = 10 * resources.displayMetrics.scaledDensity
    }
    private val rect = RectF()

    fun setLabelEnable(enable: Boolean) {
        labelEnable = enable
        invalidate()
    }

    fun setLabelText(text: String) {
        labelText = text
        invalidate()
    }

    fun setLabelBackgroundColor(color: Int) {
        labelBackground.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!labelEnable || labelText.isEmpty()) return
        val padding = 4 * density
        val textWidth = labelPaint.measureText(labelText)
        val textHeight = labelPaint.fontMetrics.descent - labelPaint.fontMetrics.ascent
        // With padding p the box is the text width plus 2p wide and ends p from the right edge;
        // e.g. p = 8 and text 40 px give left = width − 64, right = width − 8.
        rect.set(width - textWidth - padding * 3, padding, width - padding, padding * 2 + textHeight)
        canvas.drawRoundRect(rect, padding, padding, labelBackground)
        // The baseline is p/2 below the box top minus ascent, centring the text vertically.
        canvas.drawText(labelText, rect.left + padding, rect.top + padding / 2 - labelPaint.fontMetrics.ascent, labelPaint)
    }
}
