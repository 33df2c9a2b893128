/*
 * Declares an analytics contract that records one event per call, by name.
 */
package com.caltazo.sdk.domain.firebase

interface IFirebaseAnalyticsManager {
    fun logEvent(eventName: String)
}
