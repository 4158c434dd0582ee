/*
 * One panel, kept through getInstance, builds its whole view anew on each show: a title, a moment
 * list, a stick switch and turn-off and close buttons. Picking a moment hands it to OverlapManager
 * and closes the panel; the switch writes the stored stick value directly. The panel is not
 * draggable.
 */
package com.briverex.itime.ui.overlap

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils
import com.briverex.itime.R
import com.briverex.itime.SharedPrefDelegate
import com.briverex.itime.ui.adapter.OverlapItemAdapter
import window.FloatWindow

/**
 * 悬浮窗设置面板：选择要显示的置顶日子、是否贴边、关闭悬浮窗
 */
class SettingsOverlap private constructor() : BaseOverlap() {

    companion object {
        /**
         * Created on first use and then reused, so OverlapManager.stop dismisses the same panel
         * that show opened.
         */
        private var instance: SettingsOverlap? = null

        fun getInstance(): SettingsOverlap {
            return instance ?: SettingsOverlap().also { instance = it }
        }
    }

    /**
     * Same key and default as the switch in PreferencesFragment, so both edit one stored value.
     */
    private var autoStick: Boolean by SharedPrefDelegate("Pha7ohfaopei", true)

    override fun pageId(): String = "settings"

    override fun show() {
        val context = Utils.getApp()
        val density = context.resources.displayMetrics.density
        val padding = (16 * density).toInt()
        val panel = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                cornerRadius = 16 * density
                setColor(Color.WHITE)
            }
        }
        panel.addView(TextView(context).apply {
            setText(R.string.overlap_pick_moment)
            setTextColor(Color.BLACK)
            textSize = 16f
        })
        val adapter = OverlapItemAdapter()
        // OverlapManager saves the picked id and shows it only while the overlap is on.
        adapter.setOnItemClickListener { _, _, position ->
            OverlapManager.showMoment(adapter.getItem(position))
            dismiss()
        }
        panel.addView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        @Suppress("UseSwitchCompatOrMaterialCode")
        panel.addView(Switch(context).apply {
            setText(R.string.overlap_auto_stick)
            setTextColor(Color.BLACK)
            isChecked = autoStick
            setOnCheckedChangeListener { _, checked -> autoStick = checked }
        })
        val buttons = LinearLayout(context).apply { gravity = Gravity.END }
        buttons.addView(Button(context).apply {
            setText(R.string.overlap_turn_off)
            // stop dismisses this panel too, through getInstance.
            setOnClickListener { OverlapManager.stop() }
        })
        buttons.addView(Button(context).apply {
            setText(R.string.close)
            setOnClickListener { dismiss() }
        })
        panel.addView(buttons)
        // With x at an eighth of the width this centres a panel of minimum width: on a 1080 px
        // screen it is 810 px wide, from x = 135 to 945.
        panel.minimumWidth = ScreenUtils.getScreenWidth() * 3 / 4
        FloatWindow.show(
            pageId(), panel,
            x = ScreenUtils.getScreenWidth() / 8,
            draggable = false
        )
        super.show()
    }
}
