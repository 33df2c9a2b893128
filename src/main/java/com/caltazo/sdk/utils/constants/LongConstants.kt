/*
 * Holds Long durations in milliseconds, a byte count and a vibration length.
 */
package com.caltazo.sdk.utils.constants

internal object LongConstants {

    const val ZERO = 0L
    const val ONE = 1L
    const val MILLISECONDS_TIMER_TICK = 1000L
    /**
     * 3600000 is 60 × 60000, and 86400000 is 24 × 3600000.
     */
    const val MILLISECONDS_IN_HOUR = 3600000L
    const val MILLISECONDS_IN_MINUTE = 60000L
    const val MILLISECONDS_IN_SECOND = 1000L
    const val MILLISECONDS_PER_DAY = 86400000L
    const val BYTES_IN_MEGABYTE = 1048576L
    const val DEFAULT_DURATION_VIBRATE = 50L
}
