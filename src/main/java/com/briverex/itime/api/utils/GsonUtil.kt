/*
 * Builds the Gson used for both the API and local storage, so Joda time types are converted in one
 * place. getGsonBuilder returns a new builder on each call, so callers can add settings without
 * touching the shared instance. getGson returns a single Gson, created from that builder on first
 * use. DateTime, LocalDate, LocalTime and Duration get adapters, and ObjectBox relation types are
 * left out.
 */
package com.briverex.itime.api.utils

import com.briverex.itime.api.adapter.DateTimeAdapter
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.LocalDate
import org.joda.time.LocalTime

/**
 * 接口与本地存储共用的 Gson：Joda 时间类型的读写方式在这里统一
 */
object GsonUtil {

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls still create only one
     * Gson.
     */
    private val sharedGson: Gson by lazy { getGsonBuilder().create() }

    fun getGson(): Gson = sharedGson

    /**
     * 每次返回一个新的 GsonBuilder，已注册 Joda 时间类型
     */
    fun getGsonBuilder(): GsonBuilder = GsonBuilder()
        .registerTypeAdapter(DateTime::class.java, DateTimeAdapter())
        .registerTypeAdapter(LocalDate::class.java, StringAdapter(LocalDate::toString, LocalDate::parse))
        .registerTypeAdapter(LocalTime::class.java, StringAdapter(LocalTime::toString, LocalTime::parse))
        .registerTypeAdapter(Duration::class.java, DurationAdapter())
        .setExclusionStrategies(RelationExclusion)

    /**
     * ObjectBox 的关联（ToOne/ToMany）指回自身实体，不参与序列化
     */
    private object RelationExclusion : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean = false

        // Fields whose declared class is ToMany or ToOne are skipped; shouldSkipField alone
        // excludes nothing.
        override fun shouldSkipClass(clazz: Class<*>): Boolean =
            clazz == ToMany::class.java || clazz == ToOne::class.java
    }

    /**
     * LocalDate 为 yyyy-MM-dd，LocalTime 为 HH:mm:ss.SSS
     */
    private class StringAdapter<T>(val format: (T) -> String, val parse: (String) -> T) : TypeAdapter<T>() {
        override fun write(out: JsonWriter, value: T?) {
            if (value == null) out.nullValue() else out.value(format(value))
        }

        override fun read(reader: JsonReader): T? {
            // A JSON null is consumed and mapped to null before parse runs, so parse only ever
            // receives text.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }
            // Malformed text makes the parse function throw, which fails the whole read.
            return parse(reader.nextString())
        }
    }

    /**
     * Duration 为毫秒数
     */
    private class DurationAdapter : TypeAdapter<Duration>() {
        override fun write(out: JsonWriter, value: Duration?) {
            // A duration of 90 seconds is written as the number 90000.
            if (value == null) out.nullValue() else out.value(value.millis)
        }

        override fun read(reader: JsonReader): Duration? {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }
            // nextLong also accepts a numeric string, but a fractional value makes it throw.
            return Duration.millis(reader.nextLong())
        }
    }
}
