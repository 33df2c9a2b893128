/*
 * Declares the stored settings the SDK reads and writes: auth token, client id, server, the parts
 * of a broadcast target, and localized texts with a check for when they need refreshing.
 */
package com.caltazo.sdk.domain.interactor.preferences

interface IPreferencesInteractor {

    var authToken: String
    var eyezonClientId: String
    var currentServer: String
    val broadcastPackageName: String
    val broadcastClassName: String

    fun saveFullBroadcastClassName(fullBroadcastClassName: String)

    fun getTextByKey(key: String): String

    fun needToUpdateLocalization(currentLocalization: String): Boolean

    fun updateLocalization(newLocalization: String, localizationKey: String)
}
