/*
 * Keeps one shared socket service, built for the server code stored in preferences the first time
 * a context is passed in. CaltazoSdk.init disconnects it, clears it with nullInstance and asks
 * again, so a newly chosen area gets its own service.
 */
package com.caltazo.sdk.tools.provider

import android.content.Context
import com.caltazo.sdk.data.socket.SocketServiceEu
import com.caltazo.sdk.data.socket.SocketServiceRu
import com.caltazo.sdk.data.socket.SocketServiceSandbox
import com.caltazo.sdk.data.socket.SocketServiceUs
import com.caltazo.sdk.domain.interactor.preferences.PreferencesInteractor
import com.caltazo.sdk.domain.socket.ISocketService
import com.caltazo.sdk.utils.constants.StringConstants

/**
 * Holds the one socket service, made for the stored server the first time it is asked for.
 */
internal object SocketServiceProvider {

    private var instance: ISocketService? = null

    fun getInstance(): ISocketService? = instance

    /**
     * A held service is returned as is, whatever server is stored now. Any stored code other than
     * the EU, US and sandbox ones gets the RU service.
     */
    fun getInstance(context: Context): ISocketService =
        instance ?: when (PreferencesInteractor(context).currentServer) {
            StringConstants.SERVER_EU -> SocketServiceEu(context)
            StringConstants.SERVER_US -> SocketServiceUs(context)
            StringConstants.SERVER_DEBUG -> SocketServiceSandbox(context)
            else -> SocketServiceRu(context)
        }.also { instance = it }

    fun nullInstance() {
        instance = null
    }
}
