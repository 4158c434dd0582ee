/*
 * Builds one card once from the application context: name over countdown on a dark rounded
 * background. showMoment rewrites both texts on each call and adds the card to FloatWindow under
 * the page id only when it is not already showing, so later calls just refresh the text; the
 * countdown does not tick by itself.
 */
package com.briverex.itime.ui.overlap

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.briverex.itime.bean.Moment
import com.briverex.itime.util.CountdownCalculator
import window.FloatWindow

/**
 * 悬浮窗里的日子卡片：名称与倒计时；单击换下一个置顶日子，双击打开悬浮窗设置
 */
class MomentOverlap : BaseOverlap() {

    private val context = Utils.getApp()
    /**
     * Pixels per dp, used for the 10 dp padding and 12 dp corners.
     */
    private val density = context.resources.displayMetrics.density
    private val title = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 12f
    }
    private val countdown = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 16f
    }
    private val card = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        val padding = (10 * density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        background = GradientDrawable().apply {
            cornerRadius = 12 * density
            // Alpha 200 of 255 leaves the background slightly see-through.
            setColor(Color.argb(200, 33, 33, 33))
        }
        addView(title)
        addView(countdown)
    }

    override fun pageId(): String = "moment"

    fun showMoment(moment: Moment) {
        title.text = moment.name
        countdown.text = CountdownCalculator(context).setMoment(moment).build()
        if (!FloatWindow.isShowing(pageId())) {
            FloatWindow.show(pageId(), card, orientation = orientation, onTouch = { detector.onTouchEvent(it) })
            show()
        }
    }
}
