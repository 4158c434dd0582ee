/*
 * Startup task that migrates stored data in place each time the app starts. It rewrites COUNT
 * moments as COUNTDOWN, runs version-gated steps while the stored level is below 188, moves rows
 * from the old progress-widget table into the generic widget table, and converts moments whose
 * time sits in dateTime once, guarded by a preference flag. Each step either removes what it
 * migrated or is gated, so a rerun does not repeat it.
 */
package com.briverex.itime.util.boottask

import android.appwidget.AppWidgetManager
import android.graphics.Color
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.SharedPrefDelegate
import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.db.DBBox
import com.briverex.itime.db.repository.KeyValueRepository
import com.briverex.itime.db.repository.ProgressWidgetRepository
import com.briverex.itime.util.CalendarSubscribeConfig
import com.briverex.itime.widget.mini.MiniWidgetProvider
import org.joda.time.LocalTime
import purchase.PurchaseManager
import repository.MomentRepository
import repository.TimeSpanRepository
import repository.WidgetRepository
import startup.StartupTask

class UpgradeDBTask : StartupTask() {

    override fun run() {
        val config = PreferenceManager.getDefaultSharedPreferences(context)
        // Delegated preference property: reading gives the last recorded migration level, 0 on a
        // fresh install, and assigning goes through the same delegate.
        var appVersion: Int by SharedPrefDelegate("eiJooLa8gea6", 0)
        // Runs on every start with no version gate; once converted, moments no longer match COUNT,
        // so later passes find nothing.
        MomentRepository.findByType(MomentType.COUNT).forEach { moment ->
            moment.type = MomentType.COUNTDOWN
            MomentRepository.save(moment)
        }
        // Loaded before the gate but only used by the version-123 step.
        val widgets = WidgetRepository.findAll()
        // Nested thresholds let one start catch up on several steps: a stored 100 runs the 112,
        // 123 and 138 steps in turn, while 130 runs only the 138 step, and both end at 188.
        if (appVersion < 188) {
            if (appVersion < 112) {
                TimeSpanRepository.findAll().forEach { timeSpan ->
                    timeSpan.sync = false
                    TimeSpanRepository.save(timeSpan)
                }
            }
            if (appVersion < 123) {
                widgets.forEach { widget ->
                    widget.configured = true
                    WidgetRepository.save(widget)
                }
            }
            if (appVersion < 138) {
                KeyValueRepository.run {
                    // Copies the purchase state into the key-value store under the
                    // calendar-subscription keys; the two log lines read the values back.
                    putObject(CalendarSubscribeConfig.keyOwnStatus(), PurchaseManager.getInstance().user)
                    val premium = PurchaseManager.getInstance().premium
                    putObject(CalendarSubscribeConfig.keyPremium(), premium)
                    LogUtils.d(KeyValueRepository.get(CalendarSubscribeConfig.keyOwnStatus())?.value)
                    LogUtils.d(KeyValueRepository.get(CalendarSubscribeConfig.keyPremium())?.value)
                }
            }

            // Written only inside the gate, so levels at or above 188 skip the whole block without
            // a write.
            appVersion = 188
        }

        // Move old progress widgets over to the generic widget table
        ProgressWidgetRepository.all().run {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            if (isNotEmpty()) {
                forEach { oldWidget ->
                    val widgetId = oldWidget.id
                    // The old row id doubles as the home-screen widget id; a null info means the
                    // system no longer has that widget, so the row is only deleted.
                    val info = appWidgetManager.getAppWidgetInfo(widgetId.toInt())
                    if (info == null) {
                        ProgressWidgetRepository.remove(oldWidget.id)
                        return@forEach
                    }

                    val newWidget = com.briverex.itime.bean.Widget()

                    newWidget.id = widgetId
                    // The id is set by hand, so the entity is attached to its box before the
                    // moments relation below is modified.
                    DBBox.widgetBox.attach(newWidget)
                    newWidget.bgAlpha = oldWidget.backgroundAlpha
                    newWidget.bgColor = oldWidget.backgroundColor
                    newWidget.bgCornerRadius = oldWidget.cornerRadius
                    newWidget.layoutStyle = oldWidget.layoutStyle
                    if (oldWidget.moment.target != null)
                        newWidget.moments.add(oldWidget.moment.target)
                    // The provider class decides the size: the mini provider gives a 1x1 widget
                    // with style 2 and font 28, any other a 4x2 widget with style 3, overriding
                    // the layoutStyle copied above.
                    if (info.provider.className == MiniWidgetProvider::class.java.name) {
                        newWidget.type = WidgetType.T1x1
                        newWidget.layoutStyle = 2
                        newWidget.fontSize = 28
                    } else {
                        newWidget.type = WidgetType.T4x2
                        newWidget.layoutStyle = 3
                    }
                    newWidget.progressType = oldWidget.progressType
                    // A stored text colour of 0 counts as unset and becomes white.
                    if (oldWidget.textColor == 0)
                        newWidget.textColor = Color.WHITE
                    else
                        newWidget.textColor = oldWidget.textColor
                    newWidget.configured = true
                    // Nothing above sets width or height, so these are the values the new Widget
                    // already holds.
                    if (newWidget.width == 200 && newWidget.height == 220) {
                        newWidget.width = 1
                        newWidget.height = 1
                    }
                    WidgetRepository.save(newWidget)
                    // The old row is removed only after the new one is saved, so a failed save
                    // leaves it for the next start.
                    ProgressWidgetRepository.remove(oldWidget.id)
                    LogUtils.i("Migrate Progress Widget:$widgetId")
                }
            }
        }

        // The flag defaults to true and is set to false after one pass, so this conversion runs
        // once per install.
        val migrated = config.getBoolean("Iefei1je0Aez", true)
        if (migrated) {
            MomentRepository.findAllMoments().filter { moment ->
                moment.dateTime != null && moment.time == null
            }.forEach { moment ->
                moment.time = LocalTime(moment.dateTime)
                moment.dateTime = null
                MomentRepository.save(moment)
            }
            config.edit {
                putBoolean("Iefei1je0Aez", false)
            }
        }
    }

}
