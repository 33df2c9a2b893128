/*
 * Supplies the RU server address to the shared socket service base class.
 */
package com.caltazo.sdk.data.socket

import android.content.Context

class SocketServiceRu(context: Context): BaseSocketService(context) {
    override fun makeBaseUrl(): String = "https://serverru.vendor.example"
}
