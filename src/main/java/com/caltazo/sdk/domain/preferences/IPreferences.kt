package com.caltazo.sdk.domain.preferences

interface IPreferences {

    /**
     * An empty value means no client ID or token has been stored yet.
     */
    var eyezonClientId: String
    var authToken: String
    var currentServer: String

    /**
     * Package and class names are read back from the single full name stored by
     * saveFullBroadcastClassName; both are empty until it is saved.
     */
    val broadcastPackageName: String
    val broadcastClassName: String
    fun saveFullBroadcastClassName(fullBroadcastClassName: String)
    fun getTextByKey(key: String): String
    fun needToUpdateLocalization(currentLocalization: String): Boolean
    fun updateLocalization(newLocalization: String, localizationKey: String)

    companion object {
        const val TOKEN = "token"
        const val CLIENT_ID = "current.user"
        const val COUNTRY = "country"
        const val CURRENT_SERVER = "current_server"

        // Cached localization text and its locale and update time share this key prefix; keep them
        // distinct from other keys.
        const val LOCALIZATION = "preferences.localization"
        const val LOCALIZATION_LOCALE = "preferences.localization.locale"
        const val LOCALIZATION_UPDATE_TIME = "preferences.localization.update.time"

        const val COUNTRIES = "preferences.countries"
        const val COUNTRIES_UPDATE_TIME = "preferences.countries.update.time"

        const val FULL_BROADCAST_CLASS_NAME = "full.broadcast.class.name"
    }
}
