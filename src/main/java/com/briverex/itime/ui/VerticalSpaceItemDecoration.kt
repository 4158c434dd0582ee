/*
 * Adds spaceHeight above every row except the first, so gaps appear only between rows.
 */
package com.briverex.itime.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表项之间的竖直间距（第一项上方不加）
 */
class VerticalSpaceItemDecoration(private val spaceHeight: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Views with no adapter position (NO_POSITION, -1) also get no gap.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = spaceHeight
        }
    }
}
