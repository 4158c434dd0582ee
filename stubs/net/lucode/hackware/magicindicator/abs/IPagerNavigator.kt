// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves:
// what MagicIndicator forwards the pager's callbacks to.
package net.lucode.hackware.magicindicator.abs

/**
 * Lacks the library's onDetachFromMagicIndicator and notifyDataSetChanged.
 */
interface IPagerNavigator {
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
    fun onPageSelected(position: Int)
    fun onPageScrollStateChanged(state: Int)
    fun onAttachToMagicIndicator()
}
