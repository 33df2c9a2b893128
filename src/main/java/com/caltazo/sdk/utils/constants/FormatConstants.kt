/*
 * Holds a server date pattern and String.format patterns that zero-pad integers to two digits.
 */
package com.caltazo.sdk.utils.constants

internal object FormatConstants {

    /**
     * The quoted T and Z are literal text, so the pattern itself writes no offset.
     */
    const val SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    const val TIME_FORMAT_H = "%02d"
    /**
     * Same pattern as TIME_FORMAT_H_M; for example, 5 and 7 give 05:07.
     */
    const val TIME_FORMAT_M_S = "%02d:%02d"
    const val TIME_FORMAT_H_M = "%02d:%02d"
    const val TIME_FORMAT_H_M_S = "%02d:%02d:%02d"
    const val TIME_FORMAT_M_D = "%02d.%02d"
    const val TIME_FORMAT_TIME_ZONE = "+%02d:%02d"
    const val TIME_FORMAT_M = "%02d"
}
