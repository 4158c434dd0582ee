/*
 * Holds the app's single ObjectBox store and hands out one box per entity. Both open overloads
 * build the store from the generated model builder: one points it at the application context, the
 * other at a folder. The private open replaces any store that is still open. Using any box before
 * open throws, because the lateinit property is still unset.
 */
package com.briverex.itime.db

import android.content.Context
import com.briverex.itime.bean.Alarm
import com.briverex.itime.bean.CalendarEvent
import com.briverex.itime.bean.DetailSettings
import com.briverex.itime.bean.Huangli
import com.briverex.itime.bean.ImageSwatch
import com.briverex.itime.bean.KeyValue
import com.briverex.itime.bean.Label
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.MyObjectBox
import com.briverex.itime.bean.ProgressWidget
import com.briverex.itime.bean.TimeSpan
import com.briverex.itime.bean.Widget
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.BoxStoreBuilder
import java.io.File

/**
 * The app's ObjectBox store and its boxes. open must run before any box is used.
 */
object DBBox {

    lateinit var boxStore: BoxStore
        private set

    /**
     * Opens the store in the app's files folder.
     */
    fun open(context: Context) {
        // Passing the application context keeps the store from holding a reference to an activity
        // that may be destroyed.
        open(MyObjectBox.builder().androidContext(context.applicationContext))
    }

    /**
     * Opens the store in the given folder (used off Android, e.g. by tests).
     */
    fun open(directory: File) {
        open(MyObjectBox.builder().directory(directory))
    }

    private fun open(builder: BoxStoreBuilder) {
        // Only one store may be open on a folder: a store still open is closed first.
        if (::boxStore.isInitialized && !boxStore.isClosed) boxStore.close()
        boxStore = builder.build()
    }

    /**
     * These are getters, not stored values. Each access asks the current store for its box, so a
     * box fetched before a reopen belongs to the closed store and should not be kept.
     */
    val momentBox: Box<Moment> get() = boxStore.boxFor(Moment::class.java)
    val labelBox: Box<Label> get() = boxStore.boxFor(Label::class.java)
    val widgetBox: Box<Widget> get() = boxStore.boxFor(Widget::class.java)
    val alarmBox: Box<Alarm> get() = boxStore.boxFor(Alarm::class.java)
    val timeSpanBox: Box<TimeSpan> get() = boxStore.boxFor(TimeSpan::class.java)
    val calendarEventBox: Box<CalendarEvent> get() = boxStore.boxFor(CalendarEvent::class.java)
    val detailSettingsBox: Box<DetailSettings> get() = boxStore.boxFor(DetailSettings::class.java)
    val huangLiBox: Box<Huangli> get() = boxStore.boxFor(Huangli::class.java)
    val imageSwatchBox: Box<ImageSwatch> get() = boxStore.boxFor(ImageSwatch::class.java)

    fun getKeyValueBox(): Box<KeyValue> = boxStore.boxFor(KeyValue::class.java)

    fun getProgressBox(): Box<ProgressWidget> = boxStore.boxFor(ProgressWidget::class.java)
}
