/*
 * Helpers for the home-screen widgets: collecting placed widget ids, redrawing each widget through
 * the provider that matches its saved type, wiring taps to a next-moment action, advancing a
 * widget's current moment, and deleting saved widgets that are no longer placed. Widget records
 * come from WidgetRepository, while placed ids come from AppWidgetManager, except mini widgets,
 * which come from MiniWidgetProvider.getAllId. The tap intent goes to AppService with the widget
 * id, and setNextMoment reads that id back.
 */
package com.briverex.itime.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.service.AppService
import com.briverex.itime.util.MyUtils
import com.briverex.itime.util.ext.shiftList
import com.briverex.itime.widget.banner.BannerWidgetProvider
import com.briverex.itime.widget.large.LargeWidgetProvider
import com.briverex.itime.widget.medium.MediumWidgetProvider
import com.briverex.itime.widget.mini.MiniWidgetProvider
import com.briverex.itime.widget.small.SmallWidgetProvider
import com.briverex.itime.widget.widget1x2.Widget1x2Provider
import com.briverex.itime.widget.widget2x1.Widget2x1Provider
import repository.WidgetRepository

object WidgetTools {
    fun getNextMomentIntent(context: Context, widget: Widget): PendingIntent {
        // The widget id is narrowed with toInt(). That one value fills both id extras and is the
        // request code passed to pendingIntent.
        val widgetId = widget.id.toInt()
        val intent = Intent(context, AppService::class.java)
        intent.action = "ACTION_IMAGE_WIDGET_NEXT_MOMENT"
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        intent.putExtra("id", widgetId)
        intent.putExtra("from", "widget")
        return MyUtils.pendingIntent(context, requestCode = widgetId, intent = intent)
    }

    /**
     * A widget with no moments gets no click handler, so taps on the given view ids do nothing.
     * Otherwise one shared PendingIntent is attached to every listed id.
     */
    fun attachClickIntent(context: Context, remoteViews: RemoteViews, widget: Widget, nextMomentClickId: List<Int>) {
        if (widget.moments.isNotEmpty()) {
            val intent = WidgetTools.getNextMomentIntent(context, widget)
            nextMomentClickId.forEach {
                remoteViews.setOnClickPendingIntent(it, intent)
            }
        }
    }

    fun setNextMoment(intent: Intent, context: Context) {
        // A missing extra reads as 0, and a missing widget ends the call quietly.
        val id = intent.extras!!.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID)
        val widget = WidgetRepository.getWidget(id) ?: return

        // 4x3 widgets never rotate on a tap.
        if (widget.type == WidgetType.T4x3)
            return

        val list = widget.enabledMoments
        list.shiftList(step = 1)
        if (list.isNotEmpty()) {
            if (widget.currentMomentIndex == null)
                widget.currentMomentIndex = 0
            // The index wraps around the enabled list. For example, index 2 with 3 moments becomes
            // 3 % 3 = 0, and a null index becomes 1 % size.
            widget.currentMomentIndex = widget.currentMomentIndex!! + 1
            widget.currentMomentIndex = widget.currentMomentIndex!! % list.size
            // The widget is saved before updateWidget because updateWidget reloads it from the
            // repository, so the provider draws the new index.
            WidgetRepository.saveWidget(widget)
            updateWidget(context, id)
        }
    }


    /**
     * Ids are gathered in a fixed order: banner, large, small, medium, mini, 2x1 and then 1x2.
     */
    fun getAllAppWidgetIds(context: Context): MutableList<Int> {
        val ids = ArrayList<Int>()
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val idsWidget2_2 = appWidgetManager.getAppWidgetIds(ComponentName(context, SmallWidgetProvider::class.java))
        val idsWidget4_3 = appWidgetManager.getAppWidgetIds(ComponentName(context, LargeWidgetProvider::class.java))
        val idsWidget4_2 = appWidgetManager.getAppWidgetIds(ComponentName(context, MediumWidgetProvider::class.java))
        val idsWidget1_1 = MiniWidgetProvider.getAllId(context)
        val idsWidget2_1 = appWidgetManager.getAppWidgetIds(ComponentName(context, Widget2x1Provider::class.java))
        val idsWidget1_2 = appWidgetManager.getAppWidgetIds(ComponentName(context, Widget1x2Provider::class.java))
        val idsWidget4_1 = appWidgetManager.getAppWidgetIds(ComponentName(context, BannerWidgetProvider::class.java))

        idsWidget4_1.forEach {
            ids.add(it)
        }
        idsWidget4_3.forEach {
            ids.add(it)
        }
        idsWidget2_2.forEach {
            ids.add(it)
        }

        ids.addAll(idsWidget4_2.toList())
        ids.addAll(idsWidget1_1.toList())
        ids.addAll(idsWidget2_1.toList())
        ids.addAll(idsWidget1_2.toList())
        return ids
    }

    fun updateWidget(context: Context, widgetId: Int) {
        val widget = WidgetRepository.getWidget(widgetId) ?: return
        // Types without a matching branch are ignored and leave the widget unredrawn.
        when (widget.type) {
            WidgetType.T1x1 -> MiniWidgetProvider.update(context, widget)
            WidgetType.T2x2 -> SmallWidgetProvider.update(context, widget)
            WidgetType.T4x3 -> LargeWidgetProvider.update(context, widget)
            WidgetType.T4x1 -> BannerWidgetProvider.update(context, widget)
            WidgetType.T4x2 -> MediumWidgetProvider.update(context, widget)
            WidgetType.T1x2 -> Widget1x2Provider.update(context, widget)
            WidgetType.T2x1 -> Widget2x1Provider.update(context, widget)
            else -> {}
        }
    }

    fun updateAllWidget(context: Context) {
        // Only placed widgets are visited, and placed ids with no saved record are skipped inside
        // updateWidget.
        getAllAppWidgetIds(context).forEach {
            updateWidget(context, it)
        }
    }

    // Deletes saved widgets that are no longer placed on the home screen.
    fun removeInvalidWidgets(context: Context) {
        val usingIds = getAllAppWidgetIds(context)
        // Saved ids are narrowed to Int so they can be compared with the launcher's ids.
        val savedIds = WidgetRepository.getAllWidgets().map { widget -> widget.id.toInt() }.toMutableList()

        // Each placed id is taken out of the saved list. What remains is saved but not placed, for
        // example saved [1, 2, 3] and placed [2] leaves [1, 3].
        usingIds.forEach {
            if (savedIds.contains(it))
                savedIds.remove(it)
        }

        savedIds.forEach {
            WidgetRepository.deleteWidget(it)
        }

        (0 until savedIds.size).forEach {
            // Each deleted id is logged after the deletions are done.
            LogUtils.d("Remove invalid widget,Id:${savedIds[it]}")
        }

    }
}
