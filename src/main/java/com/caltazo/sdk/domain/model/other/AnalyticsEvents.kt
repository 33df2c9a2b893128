/*
 * Holds string constants for analytics event names.
 */
package com.caltazo.sdk.domain.model.other

object AnalyticsEvents {
    const val EVENT_INIT_SDK = "init_sdk"
}
