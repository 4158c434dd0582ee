/*
 * Builds the built-in "all" label on demand from a string resource; systemLabel maps only ID_ALL
 * to it and returns null for every other id.
 */
package com.briverex.itime.util

import com.blankj.utilcode.util.Utils
import com.briverex.itime.R
import com.briverex.itime.bean.Label

/**
 * 系统标签：id 小于 1，不存储在数据库里。
 */
object LabelUtils {

    /** 全部事件 */
    const val ID_ALL = 0L

    /** 全部事件，未选标签时使用 */
    fun defaultLabel(): Label = Label(Utils.getApp().getString(R.string.all), ID_ALL)

    /**
     * id 对应的系统标签，不是系统标签时为 null。
     */
    fun systemLabel(id: Long): Label? = when (id) {
        ID_ALL -> defaultLabel()
        else -> null
    }
}
