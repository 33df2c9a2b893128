/*
 * Holds log event names; these are plain val properties, not const.
 */
package com.caltazo.sdk.utils.constants

internal object LogConstants {

    val LOG_CLIENT_ID = "CLIENT_ID_KNOWN"

    val LOG_CHAT_JOINED = "CHAT_JOINED"

    val LOG_BUTTON_CLICKED = "BUTTON_CLICKED"

}
