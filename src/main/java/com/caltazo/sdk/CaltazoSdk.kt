package com.caltazo.sdk

import android.app.Activity
import android.content.Context
import com.caltazo.sdk.domain.interactor.preferences.PreferencesInteractor
import com.caltazo.sdk.domain.model.other.SDKData
import com.caltazo.sdk.domain.model.other.SDKUi
import com.caltazo.sdk.presentation.WebViewActivity
import com.caltazo.sdk.tools.broadcast.EyezonBroadcastReceiver
import com.caltazo.sdk.tools.init.LocalizationUpdateService
import com.caltazo.sdk.tools.init.ServerArea
import com.caltazo.sdk.tools.provider.SocketServiceProvider
import com.caltazo.sdk.utils.constants.StringConstants
import com.caltazo.sdk.utils.ext.printError

/**
 * The library's start: a host app calls init once, then openWidget for each widget screen.
 */
object CaltazoSdk {

    /**
     * Stores the server area and the host's receiver, which every library broadcast is sent to,
     * connects that area's socket and fetches the texts in the background.
     */
    fun init(
        context: Context,
        serverArea: ServerArea,
        broadcastReceiver: Class<out EyezonBroadcastReceiver>
    ) {
        // The application context is used so that an activity passed in is not held by the
        // preferences or the socket service.
        val appContext = context.applicationContext
        PreferencesInteractor(appContext).apply {
            // The tests show EUROPE stored as "EU" and SANDBOX as "SANDBOX"; SocketServiceProvider
            // maps these codes back to a service.
            currentServer = when (serverArea) {
                ServerArea.EUROPE -> StringConstants.SERVER_EU
                ServerArea.RUSSIA -> StringConstants.SERVER_RU
                ServerArea.USA -> StringConstants.SERVER_US
                ServerArea.SANDBOX -> StringConstants.SERVER_DEBUG
            }
            // The package is taken from the full name, so "com.host.app.HostReceiver" also gives
            // "com.host.app".
            saveFullBroadcastClassName(broadcastReceiver.name)
        }
        // A socket of an earlier area is dropped so that the one for this area is made.
        SocketServiceProvider.getInstance()?.disconnect()
        // Needed because getInstance(context) returns any existing instance and would keep the old
        // area's socket.
        SocketServiceProvider.nullInstance()
        SocketServiceProvider.getInstance(appContext).connect()
        // init does not wait for the texts; a failed fetch is only printed.
        LocalizationUpdateService(appContext).updateLocalization()
            .subscribe({ }, { it.printError() })
    }

    fun openWidget(activity: Activity, data: SDKData, ui: SDKUi? = null) {
        activity.startActivity(WebViewActivity.newIntent(activity, data, ui))
    }
}
