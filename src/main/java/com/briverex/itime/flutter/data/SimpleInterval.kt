package com.briverex.itime.flutter.data

/**
 * A focus span as the share card draws it: start and end in seconds of the day.
 */
data class SimpleInterval(val start: Int, val end: Int)
