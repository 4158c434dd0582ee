/*
 * Lets a view stop its periodic refresh while paused and start it again on resume.
 */
package com.briverex.itime.ui.text

/**
 * 可暂停/恢复刷新的视图
 */
interface StoppableView {
    fun onPause()
    fun onResume()
}
