/*
 * Holds lookup keys for the localized error alert's title and message.
 */
package com.caltazo.sdk.utils.constants

internal object LocalizationKeys {

    const val SDK_ALERT_ERROR_MESSAGE = "SDK_ALERT_ERROR_MESSAGE"
    const val SDK_ALERT_ERROR_TITLE = "SDK_ALERT_ERROR_TITLE"
}
