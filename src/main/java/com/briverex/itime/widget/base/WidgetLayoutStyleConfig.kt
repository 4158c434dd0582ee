/*
 * Describes one widget style. It gives the preview and name shown in the style list, and the
 * layoutStyle that providers match against a saved widget's value. It also says which settings the
 * config page enables. bgSupport is a small bit set that is read through the two isSupport
 * properties.
 */
package com.briverex.itime.widget.base

import androidx.annotation.DrawableRes
import com.briverex.itime.api.result.enums.MomentType

/**
 * 一种桌面小组件样式：预览图、名称、对应的 layoutStyle，以及配置页中显示哪些设置项。
 * 选中的样式以 Gson JSON 传回配置页，所以字段都是可序列化的值。
 */
data class WidgetLayoutStyleConfig(
    @DrawableRes val previewImage: Int,
    val name: String,
    val layoutStyle: Int,
    /** 显示背景设置（选择背景颜色/图片） */
    val background: Boolean = false,
    /** 背景可选的类型，BG_ 常量的组合 */
    val bgSupport: Int = BG_NOT_SUPPORT,
    /** 可调字体大小 */
    val textSize: Boolean = false,
    /** 可选文字颜色 */
    val textColor: Boolean = false,
    /** 可调圆角 */
    val cornerRadius: Boolean = false,
    /** 可调背景透明度 */
    val bgAlpha: Boolean = false,
    /** 可调背景模糊 */
    val bgBlur: Boolean = false,
    /** 可调背景额外宽高 */
    val bgAdditionalSize: Boolean = false,
    /** 可选标签 */
    val label: Boolean = false,
    /** 可选择事件 */
    val momentSelect: Boolean = true,
    /** 需要会员 */
    val premiumRequired: Boolean = false,
    /** 只显示这一类型的事件 */
    val momentType: MomentType? = null,
    val textSizeRange: IntRange = 12..56,
    val cornerRadiusRange: IntRange = 0..50,
) {
    /**
     * Tests the color bit. For example, BG_ALL_SUPPORT (3) and 1 is 1, so this is true, while
     * BG_SUPPORT_IMAGE (2) and 1 is 0, so it is false.
     */
    val isSupportBackgroundColor: Boolean
        get() = bgSupport and BG_SUPPORT_COLOR != 0

    val isSupportBackgroundImage: Boolean
        get() = bgSupport and BG_SUPPORT_IMAGE != 0

    /**
     * The BG_ values are single bits that are meant to be combined with or.
     */
    companion object {
        const val BG_NOT_SUPPORT = 0
        const val BG_SUPPORT_COLOR = 1
        const val BG_SUPPORT_IMAGE = 2
        /**
         * 1 or 2 gives 3, so both isSupportBackgroundColor and isSupportBackgroundImage read true.
         */
        const val BG_ALL_SUPPORT = BG_SUPPORT_COLOR or BG_SUPPORT_IMAGE
    }
}
