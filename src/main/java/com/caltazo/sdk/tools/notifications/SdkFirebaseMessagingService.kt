/*
 * Relays Firebase Cloud Messaging messages that are recognised as SDK pushes to the host app as an
 * explicit broadcast. The target receiver's package and class names are read from preferences, so
 * they must be stored before a push arrives. All other messages are only passed to the superclass.
 */
package com.caltazo.sdk.tools.notifications

import android.content.ComponentName
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.caltazo.sdk.data.preferences.auth.Preferences
import com.caltazo.sdk.domain.preferences.IPreferences
import com.caltazo.sdk.utils.constants.BroadcastConstants
import com.caltazo.sdk.utils.ext.convert
import com.caltazo.sdk.utils.ext.isEyezonPush

class SdkFirebaseMessagingService : FirebaseMessagingService() {

    private val appPreferences: IPreferences by lazy {
        Preferences(applicationContext)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        if (remoteMessage.isEyezonPush()) {
            // convert yields a pair whose first value is sent as the push title and whose second
            // is sent as the body.
            val converted = remoteMessage.convert()
            // Forward the push explicitly to the receiver registered in preferences
            val intent = Intent(BroadcastConstants.ACTION_EYEZON_BROADCAST_PUSH)
                .putExtra(BroadcastConstants.EXTRAS_PUSH_TITLE, converted.first)
                .putExtra(BroadcastConstants.EXTRAS_PUSH_BODY, converted.second)
                .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                .setComponent(
                    ComponentName(
                        appPreferences.broadcastPackageName,
                        appPreferences.broadcastClassName
                    )
                )
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the target even when its app
            // is in the stopped state.
            applicationContext.sendBroadcast(intent)
        }
    }

    /**
     * Only the superclass runs here, so the new token is neither stored nor forwarded by this
     * service.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }
}
