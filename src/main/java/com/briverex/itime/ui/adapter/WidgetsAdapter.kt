/*
 * Shows each Widget as a live app widget preview. convert looks up the provider info for the
 * widget id, has an AppWidgetHost build a host view, and places that view inside the overlap
 * container at the size WidgetSize gives. Taps on overlap reach listeners as child clicks.
 */
package com.briverex.itime.ui.adapter

import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.view.Gravity
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.briverex.itime.R
import com.briverex.itime.bean.Widget
import com.briverex.itime.databinding.ItemDialogWidgetBinding
import com.briverex.itime.widget.base.WidgetSize

class WidgetsAdapter : BaseQuickAdapter<Widget, BaseDataBindingHolder<ItemDialogWidgetBinding>>(R.layout.item_dialog_widget) {

    init {
        // Registered once here so every bound row reports taps on overlap as child clicks.
        addChildClickViewIds(R.id.overlap)
    }

    override fun convert(holder: BaseDataBindingHolder<ItemDialogWidgetBinding>, item: Widget) {
        val binding = holder.dataBinding
        binding?.apply {
            // AppWidgetManager works with Int ids, so the item's id is narrowed here.
            val widgetId = item.id.toInt()
            // A new host object is made on each bind, always with the same fixed host id.
            val host = AppWidgetHost(context, 0x331)
            // Null when no provider info is found for the id; it is still passed to createView as
            // is.
            val desc: AppWidgetProviderInfo? = AppWidgetManager.getInstance(context)
                    .getAppWidgetInfo(widgetId)
            val view: AppWidgetHostView = host.createView(context.applicationContext, widgetId, desc)
            val widgetSize = WidgetSize.ofWidget(item)
            // The host view is sized from WidgetSize and centred inside overlap, in place of the
            // one a recycled holder still shows.
            overlap.removeAllViews()
            overlap.addView(view, FrameLayout.LayoutParams(widgetSize.width, widgetSize.height).apply {
                gravity = Gravity.CENTER
            })
        }
    }
}
