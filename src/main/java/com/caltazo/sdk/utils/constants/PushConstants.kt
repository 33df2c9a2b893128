/*
 * Holds the sender ID that isEyezonPush compares against each incoming message.
 */
package com.caltazo.sdk.utils.constants

internal object PushConstants {

    const val SENDER_ID = "YOUR_FCM_SENDER_ID"
}
