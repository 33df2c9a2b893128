/*
 * Supplies the EU server address to the shared socket service base class.
 */
package com.caltazo.sdk.data.socket

import android.content.Context

class SocketServiceEu(context: Context): BaseSocketService(context) {
    override fun makeBaseUrl(): String = "https://servereu.vendor.example"
}
