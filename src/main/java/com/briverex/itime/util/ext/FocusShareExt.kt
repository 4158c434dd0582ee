package com.briverex.itime.util.ext

import java.util.Locale
import org.joda.time.Duration

/**
 * A duration in hours with one decimal, as the focus share card shows it, e.g. 90 minutes gives
 * "1.5". The dot is used whatever the locale, so the text parses as a number.
 */
fun formatDuration(duration: Duration): String =
    String.format(Locale.US, "%.1f", duration.millis / 3_600_000.0)
