// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves:
// a tab title that is told when it is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

/**
 * Lacks the library's onEnter and onLeave.
 */
interface IPagerTitleView {
    fun onSelected(index: Int, totalCount: Int)
    fun onDeselected(index: Int, totalCount: Int)
}
