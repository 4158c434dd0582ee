// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves:
// a row of title views with the indicator drawn behind them. In adjust mode the titles share the
// width equally.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.abs.IPagerNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class CommonNavigator(context: Context) : FrameLayout(context), IPagerNavigator {

    var isAdjustMode: Boolean = false

    var adapter: CommonNavigatorAdapter? = null
        set(value) {
            field = value
            if (isAttachedToIndicator) build()
        }

    /**
     * Titles sit in a plain LinearLayout; the library's CommonNavigator puts non-adjust titles in
     * a HorizontalScrollView, so tabs wider than the view scroll there but are cut off here.
     */
    private val titleContainer = LinearLayout(context)
    private var indicator: IPagerIndicator? = null
    private var selected = 0
    private var isAttachedToIndicator = false

    override fun onAttachToMagicIndicator() {
        isAttachedToIndicator = true
        build()
    }

    private fun build() {
        removeAllViews()
        titleContainer.removeAllViews()
        val adapter = adapter ?: return
        indicator = adapter.getIndicator(context)
        (indicator as? View)?.let {
            addView(it, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        val count = adapter.getCount()
        for (i in 0 until count) {
            val title = adapter.getTitleView(context, i)
            if (title is View) {
                val lp = if (isAdjustMode) {
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                } else {
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }
                titleContainer.addView(title, lp)
            }
            if (i == selected) title.onSelected(i, count) else title.onDeselected(i, count)
        }
        addView(titleContainer, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val bounds = (0 until titleContainer.childCount).map {
            val v = titleContainer.getChildAt(it)
            RectF(v.left.toFloat(), v.top.toFloat(), v.right.toFloat(), v.bottom.toFloat())
        }
        indicator?.onPositionDataProvide(bounds)
    }

    /**
     * Only the indicator hears the scroll; the library also gives the titles onEnter and onLeave
     * fractions as the pager moves.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        indicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        selected = position
        val count = titleContainer.childCount
        for (i in 0 until count) {
            val title = titleContainer.getChildAt(i) as? IPagerTitleView ?: continue
            if (i == position) title.onSelected(i, count) else title.onDeselected(i, count)
        }
        indicator?.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        indicator?.onPageScrollStateChanged(state)
    }
}
