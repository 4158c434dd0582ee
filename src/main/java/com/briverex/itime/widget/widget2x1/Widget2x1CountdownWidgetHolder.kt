/*
 * Hands out a weakly cached Widget1x2CountdownWidgetHolder configured with the 2x1 type, preview
 * image and layout.
 */
package com.briverex.itime.widget.widget2x1

import android.content.Context
import com.briverex.itime.R
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.widget.widget1x2.Widget1x2CountdownWidgetHolder
import java.lang.ref.WeakReference

/**
 * 2x1 倒数：左边是事件名称和日期，右边是天数，与 1x2 倒数同一个 holder。
 */
object Widget2x1CountdownWidgetHolder {
    /**
     * This cache is kept apart from the 1x2 holder's own, so neither size ever receives a holder
     * with the other's layout.
     */
    private var instance: WeakReference<Widget1x2CountdownWidgetHolder>? = null

    fun getInstance(context: Context): Widget1x2CountdownWidgetHolder {
        instance?.get()?.let { return it }
        return Widget1x2CountdownWidgetHolder(
            context, WidgetType.T2x1, R.drawable.preview_widget_2x1, R.layout.widget_2x1
        ).also { instance = WeakReference(it) }
    }
}
