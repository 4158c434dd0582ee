/*
 * Picks the foreground and background colors for the focus screen from the state of the ClockWork
 * singleton. Each base color is read once, lazily, from app resources through Utils.getApp(), so
 * the application must be set up before first access. The paired FocusColor getters build a new
 * instance on every read. currentColors reads status and workType and maps them onto one of those
 * pairs.
 */
package com.briverex.itime.ui.focus

import android.graphics.Color

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.Utils

import com.briverex.itime.R

/**
 * 屏幕应该显示的前景色与背景色。
 */
data class FocusColor(val foregroundColor: Int, val backgroundColor: Int) {

  companion object {

    /**
     * 休息时的背景颜色
     */
    val breakColor: Int by lazy { ContextCompat.getColor(Utils.getApp(), R.color.bg_focus_break) }

    /**
     * 休息时的背景颜色
     */
    val breakColors: FocusColor
      get() = FocusColor(notWorkingColor, breakColor)

    /**
     * 正计时时的背景色
     */
    val countUpColor: Int by lazy { ContextCompat.getColor(Utils.getApp(), R.color.bg_focus_count_up) }

    /**
     * 正计时时的背景色
     */
    val countUpColors: FocusColor
      get() = FocusColor(notWorkingColor, countUpColor)

    /**
     * 番茄时间时的背景色
     */
    val pomoColor: Int by lazy { ContextCompat.getColor(Utils.getApp(), R.color.bg_focus_pomo) }

    /**
     * 番茄时间时的背景色
     */
    val pomoColors: FocusColor
      get() = FocusColor(notWorkingColor, pomoColor)

    /**
     * 空白
     */
    val focusColor: Int by lazy { ContextCompat.getColor(Utils.getApp(), R.color.focus_color) }
    /**
     * The only pair with a fixed white foreground instead of notWorkingColor; it is also the
     * fallback when workType matches no case in currentColors.
     */
    val blankColors: FocusColor
      get() = FocusColor(Color.WHITE, focusColor)

    /**
     * 显示为“暂停”或“准备中”状态时应该使用的文本颜色。
     */
    val notWorkingColor: Int by lazy { ContextCompat.getColor(Utils.getApp(), R.color.fg_not_working) }

    /**
     * 暂停或准备中：文本用 notWorkingColor，背景为空白色
     */
    val notWorking: FocusColor
      get() = FocusColor(notWorkingColor, focusColor)

    /**
     * 当前应该使用的颜色，按计时状态和工作类型选择
     *
     * @see breakColors
     * @see countUpColors
     * @see pomoColors
     */
    val currentColors: FocusColor
      get() {
        val work = ClockWork.getInstance()
        return when (work.status.get()) {
          // With status 2, workType 1 has no case here and so falls to blankColors, unlike the
          // else branch where it gives breakColors.
          2 -> {
            when (work.workType) {
              0 -> pomoColors
              2 -> countUpColors
              else -> blankColors
            }
          }

          // Status 3 yields breakColors whatever the workType.
          3 -> breakColors
          else -> {
            when (work.workType) {
              0 -> pomoColors
              1 -> breakColors
              2 -> countUpColors
              else -> blankColors
            }
          }
        }
      }
  }
}
