/*
 * Keeps one ObjectBox row per placed home-screen widget, holding its type id and layout style.
 * Lookups take the Int app widget id and widen it to the Long key the box uses.
 */
package repository

import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.Widget_
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.db.DBBox

/**
 * Repository for the home-screen widget rows. A widget's id is its app widget id.
 */
object WidgetRepository {

    private val box get() = DBBox.widgetBox

    // ========== Query Operations ==========

    fun findAll(): MutableList<Widget> = box.all

    fun getAll(): MutableList<Widget> = findAll()

    fun getAllWidgets(): MutableList<Widget> = findAll()

    fun count(): Long = box.count()

    /**
     * Null when no row has this id.
     */
    fun getWidget(id: Int): Widget? = box.get(id.toLong())

    fun getWidgetById(id: Int): Widget? = getWidget(id)

    fun findById(id: Int): Widget? = getWidget(id)

    /**
     * Checks the key without loading the row.
     */
    fun exists(id: Int): Boolean = box.contains(id.toLong())

    /**
     * Widgets of the given type ids, newest first.
     */
    fun getWidgetsByTypeIds(vararg typeIds: Int): MutableList<Widget> {
        // typeIds is matched with an in clause, so several sizes can be fetched at once; a row
        // qualifies when its type equals any of them.
        return box.query()
            .`in`(Widget_.type, typeIds)
            .orderDesc(Widget_.id)
            .build()
            .find()
    }

    fun getWidgets(typeId: Int): MutableList<Widget> = getWidgetsByTypeIds(typeId)

    /**
     * Widgets of a type in one layout style, newest first.
     */
    fun getWidgetsByType(type: WidgetType, layoutStyle: Int): MutableList<Widget> {
        // The enum's id and the style are both widened to Long for the comparison.
        return box.query()
            .equal(Widget_.type, type.id.toLong())
            .equal(Widget_.layoutStyle, layoutStyle.toLong())
            .orderDesc(Widget_.id)
            .build()
            .find()
    }

    fun getWidgets(type: WidgetType, layoutStyle: Int): MutableList<Widget> =
        getWidgetsByType(type, layoutStyle)

    /**
     * The same in clause as above, counted without loading the rows.
     */
    fun countWidgetsByTypeIds(vararg typeIds: Int): Long {
        return box.query()
            .`in`(Widget_.type, typeIds)
            .build()
            .count()
    }

    fun widgetExistsByType(type: WidgetType, layoutStyle: Int): Boolean =
        getWidgetsByType(type, layoutStyle).isNotEmpty()

    // ========== Write Operations ==========

    fun save(widget: Widget): Long = box.put(widget)

    fun saveWidget(widget: Widget): Long = save(widget)

    fun deleteWidget(id: Int) {
        box.remove(id.toLong())
    }
}
