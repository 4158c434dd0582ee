/*
 * Limits drag reordering in the moments list to moment-style rows, and leaves the rest of the drag
 * and swipe handling to the library's DragAndSwipeCallback.
 */
package com.briverex.itime.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.dragswipe.DragAndSwipeCallback
import com.chad.library.adapter.base.module.BaseDraggableModule

class MomentDragAndSwipeCallback(draggableModule: BaseDraggableModule) : DragAndSwipeCallback(draggableModule) {
    // Item view types that may be moved by dragging
    private val allowedTypes = intArrayOf(
        MomentsListAdapter.TYPE_MOMENT,
        MomentsListAdapter.TYPE_MOMENT_EXPEND,
        MomentsListAdapter.TYPE_MOMENT_PROGRESS,
        MomentsListAdapter.TYPE_MOMENT_PROGRESS_EXPEND,
        MomentsListAdapter.TYPE_MOMENT_BIRTHDAY,
        MomentsListAdapter.TYPE_TIME_USAGE,
        MomentsListAdapter.TYPE_MOMENT_BIRTHDAY_EXPEND
    )

    /**
     * Both the dragged row and the row it would pass must have an allowed view type; returning
     * false blocks the move, so rows of any other type act as fixed barriers.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = allowedTypes.indexOf(source.itemViewType) != -1 &&
            allowedTypes.indexOf(target.itemViewType) != -1
}
