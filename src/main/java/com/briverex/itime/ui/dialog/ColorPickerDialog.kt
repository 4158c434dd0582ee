/*
 * Builds its content in onCreate: twelve preset colors as oval swatches in a four-column grid,
 * giving three rows, set as the AlertDialog's view.
 */
package com.briverex.itime.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.GridLayout
import androidx.appcompat.app.AlertDialog

/**
 * 颜色选择对话框：一格格预设颜色，点选后关闭
 */
class ColorPickerDialog(context: Context) : AlertDialog(context) {

    private val colors = intArrayOf(
        Color.parseColor("#F44336"), Color.parseColor("#E91E63"), Color.parseColor("#9C27B0"),
        Color.parseColor("#3F51B5"), Color.parseColor("#2196F3"), Color.parseColor("#009688"),
        Color.parseColor("#4CAF50"), Color.parseColor("#FFC107"), Color.parseColor("#FF9800"),
        Color.parseColor("#795548"), Color.parseColor("#607D8B"), Color.parseColor("#212121")
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        val density = context.resources.displayMetrics.density
        // At density 2 each swatch is 96 px with 12 px margins on every side, and the grid has 24
        // px of padding.
        val size = (48 * density).toInt()
        val margin = (6 * density).toInt()
        val grid = GridLayout(context)
        grid.columnCount = 4
        grid.setPadding(margin * 2, margin * 2, margin * 2, margin * 2)
        colors.forEach { color ->
            val swatch = View(context)
            swatch.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
            }
            swatch.setOnClickListener { dismiss() }
            grid.addView(swatch, GridLayout.LayoutParams().apply {
                width = size
                height = size
                setMargins(margin, margin, margin, margin)
            })
        }
        setView(grid)
        // setView comes before super.onCreate because AlertDialog puts its custom view in place
        // while it is being created.
        super.onCreate(savedInstanceState)
    }
}
