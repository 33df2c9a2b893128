/*
 * Holds named Int values, including minutes per hour and seconds per minute for time arithmetic.
 */
package com.caltazo.sdk.utils.constants

internal object IntConstants {

    const val MINUTES_IN_HOUR = 60
    const val SECONDS_IN_MINUTE = 60
    const val ZERO = 0
    const val MINUS_ONE = -1
    const val MINUS_TWO = -2
    const val ONE = 1
    const val TWO = 2
    const val THREE = 3
}
