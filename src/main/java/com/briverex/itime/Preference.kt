package com.briverex.itime

/**
 * Preference is SharedPrefDelegate under another name: a value stored directly in the default
 * SharedPreferences.
 */
typealias Preference<T> = SharedPrefDelegate<T>
