/*
 * Exposes stored auth, server, client id, broadcast target and localization values by forwarding
 * every property and call to one Preferences instance. That instance is built lazily from the
 * given context on the first member access, so constructing the interactor does no storage work.
 * The getters and setters keep no copy of their own, and each read goes straight to the backing
 * store. Callers only see the IPreferences contract, so the store behind it can be swapped without
 * touching them.
 */
package com.caltazo.sdk.domain.interactor.preferences

import android.content.Context
import com.caltazo.sdk.data.preferences.auth.Preferences
import com.caltazo.sdk.domain.preferences.IPreferences

class PreferencesInteractor(context: Context) : IPreferencesInteractor {

    /**
     * The lambda holds the constructor's context until the first use. After that, the same
     * instance serves every member.
     */
    private val authPreferences: IPreferences by lazy { Preferences(context) }

    override var authToken: String
        get() = authPreferences.authToken
        set(newToken) {
            authPreferences.authToken = newToken
        }

    override var currentServer: String
        get() = authPreferences.currentServer
        set(currentServer) {
            authPreferences.currentServer = currentServer
        }

    override var eyezonClientId: String
        get() = authPreferences.eyezonClientId
        set(clientId) {
            authPreferences.eyezonClientId = clientId
        }

    override fun saveFullBroadcastClassName(fullBroadcastClassName: String) {
        authPreferences.saveFullBroadcastClassName(fullBroadcastClassName)
    }

    override val broadcastClassName: String
        get() {
            return authPreferences.broadcastClassName
        }

    override val broadcastPackageName: String
        get() {
            return authPreferences.broadcastPackageName
        }

    override fun getTextByKey(key: String): String {
        return authPreferences.getTextByKey(key)
    }

    override fun needToUpdateLocalization(currentLocalization: String): Boolean {
        return authPreferences.needToUpdateLocalization(currentLocalization)
    }

    override fun updateLocalization(newLocalization: String, localizationKey: String) {
        authPreferences.updateLocalization(newLocalization, localizationKey)
    }
}
