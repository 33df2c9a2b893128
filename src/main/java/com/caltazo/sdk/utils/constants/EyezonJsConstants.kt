/*
 * Holds a JavaScript URL string that calls eyeZon with leaveDialog.
 */
package com.caltazo.sdk.utils.constants

internal object EyezonJsConstants {

    const val LEAVE_DIALOG = "javascript:eyeZon('leaveDialog')"
}
