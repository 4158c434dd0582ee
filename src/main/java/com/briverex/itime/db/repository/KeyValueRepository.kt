/*
 * Stores string values under string keys in an ObjectBox box and layers Gson JSON reading and
 * writing on top. Every lookup and removal matches the key case-sensitively, and putObject funnels
 * into put or remove.
 */
package com.briverex.itime.db.repository

import com.briverex.itime.api.utils.GsonUtil
import com.briverex.itime.bean.KeyValue
import com.briverex.itime.bean.KeyValue_
import com.briverex.itime.db.DBBox
import io.objectbox.Box
import io.objectbox.query.QueryBuilder

object KeyValueRepository {
    private val box: Box<KeyValue>
        get() = DBBox.getKeyValueBox()

    // Returns the stored entry, or an unsaved entry holding defaultValue when none is stored
    operator fun get(key: String, defaultValue: String? = null): KeyValue? {
        val query = box.query().equal(KeyValue_.key, key, QueryBuilder.StringOrder.CASE_SENSITIVE).build()
        val found = query.findFirst()
        return if (found != null) found else {
            if (defaultValue != null) {
                KeyValue(key, defaultValue)
            } else {
                null
            }
        }
    }

    operator fun <T> get(key: String, cls: Class<T>): T? {
        // An absent key yields null here, so Gson only ever parses a value that is actually
        // stored.
        val value = get(key) ?: return null
        return GsonUtil.getGson().fromJson<T>(value.value, cls)
    }

    fun put(key: String, value: String) {
        // Reusing the found entity keeps its id, so box.put updates that row instead of adding a
        // second entry for the same key.
        val data: KeyValue? = KeyValueRepository.get(key)
        if (data == null) {
            box.put(KeyValue(key, value))
        } else {
            data.value = value
            box.put(data)
        }
    }

    fun putObject(key: String, obj: Any?) {
        if (obj == null) {
            remove(key)
        } else {
            put(key, GsonUtil.getGson().toJson(obj))
        }
    }

    fun remove(key: String) {
        // Deletes every entry whose key matches, and an absent key deletes nothing.
        box.query().equal(KeyValue_.key, key, QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove()
    }
}
