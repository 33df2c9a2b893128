/*
 * Supplies the US server address to the shared socket service base class.
 */
package com.caltazo.sdk.data.socket

import android.content.Context

class SocketServiceUs(context: Context): BaseSocketService(context) {
    override fun makeBaseUrl(): String = "https://serverus.vendor.example"
}
