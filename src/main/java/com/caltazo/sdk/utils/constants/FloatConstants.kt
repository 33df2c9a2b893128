/*
 * Holds named Float values for zero and one.
 */
package com.caltazo.sdk.utils.constants

internal object FloatConstants {

    const val ZERO = 0f
    const val ONE = 1f
}
