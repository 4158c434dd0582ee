/*
 * Holds fixed string keys for arguments and stored values; keyOwnStatus and keyPremium are aliases
 * that return the same strings as userKey and premiumKey.
 */
package com.briverex.itime.util

/**
 * Keys shared with the Flutter side: the argument that carries the subscription URL, and the
 * KeyValueRepository keys of the subscription URL, the user and the premium state.
 */
object CalendarSubscribeConfig {
    fun argumentKey(): String = "url"

    fun key(): String = "icalendar_subscribe_url"

    fun userKey(): String = "user"

    fun keyOwnStatus(): String = userKey()

    fun premiumKey(): String = "premium"

    fun keyPremium(): String = premiumKey()
}
