// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves:
// the mark under the tabs, told where the titles are and how far the pager has scrolled.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.graphics.RectF

interface IPagerIndicator {
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
    fun onPageSelected(position: Int)
    fun onPageScrollStateChanged(state: Int)
    /**
     * The library passes PositionData objects here, not RectF bounds.
     */
    fun onPositionDataProvide(titleBounds: List<RectF>)
}
