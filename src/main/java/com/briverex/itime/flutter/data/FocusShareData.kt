package com.briverex.itime.flutter.data

/**
 * What the focus share card shows, sent to Flutter as JSON. The durations are formatted numbers.
 */
data class FocusShareData(
    val nick: String?,
    val avatar: String?,
    val duration: Float,
    val recent30Days: Float,
    val remains: Float,
    val id: Long,
    val name: String?,
    val note: String?,
    val image: String?,
    val remindCount: Int,
    val timeSpans: List<SimpleInterval>
)
