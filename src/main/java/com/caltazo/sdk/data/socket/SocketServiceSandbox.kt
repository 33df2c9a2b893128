/*
 * Supplies the sandbox server address to the shared socket service base class.
 */
package com.caltazo.sdk.data.socket

import android.content.Context

class SocketServiceSandbox(context: Context): BaseSocketService(context) {
    override fun makeBaseUrl(): String = "https://serversandbox.vendor.example"
}
