/*
 * Tells whether a content provider table has any row whose given column equals an id.
 */
package com.briverex.itime.util.calendar

import android.content.Context
import android.net.Uri

object CalendarRecords {

    fun hasMatchingRecord(context: Context, id: Long, contentUri: Uri, columnName: String): Boolean {
        val cursor = context.contentResolver.query(contentUri, arrayOf(columnName), "$columnName = ?", arrayOf(id.toString()), null)
        var count = 0
        // A null cursor leaves count at zero, so the result is then false.
        cursor?.let {
            count = it.count
        }
        cursor?.close()
        return count > 0
    }

}
