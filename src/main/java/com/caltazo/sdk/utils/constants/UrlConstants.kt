/*
 * Holds a default widget page URL and one base URL for each server region.
 */
package com.caltazo.sdk.utils.constants

internal object UrlConstants {

    const val DEFAULT_WIDGET_URL =
        "https://storage.googleapis.com/sample-bucket/test-widget/webview.html"

    /**
     * Each region base URL pairs with a code in StringConstants: US, RU, EU, and SANDBOX for
     * debug.
     */
    const val RELEASE_BASE_URL_US = "https://serverus.widget-host.example"
    const val RELEASE_BASE_URL_RU = "https://serverru.widget-host.example"
    const val RELEASE_BASE_URL_EU = "https://servereu.widget-host.example"
    const val DEBUG_BASE_URL = "https://serversandbox.widget-host.example"
}
