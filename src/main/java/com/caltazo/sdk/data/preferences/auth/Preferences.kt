/*
 * Stores the SDK's session values and a cached localization in preferences, using the inherited
 * getObject and saveObject, and each read falls back to a default when nothing is saved. The
 * localization cache works as a cycle: needToUpdateLocalization decides whether to fetch again,
 * updateLocalization writes the text, fetch time and locale together, and getTextByKey reads
 * single strings out of the stored JSON. The full name of the broadcast receiver class is saved
 * once, and the package name is derived from it whenever it is read.
 */
package com.caltazo.sdk.data.preferences.auth

import android.content.Context
import com.caltazo.sdk.data.preferences.BasePreferences
import com.caltazo.sdk.domain.preferences.IPreferences
import com.caltazo.sdk.utils.constants.LongConstants
import com.caltazo.sdk.utils.constants.StringConstants
import com.caltazo.sdk.utils.ext.printThrowable
import org.json.JSONObject

internal class Preferences(context: Context) : BasePreferences(context), IPreferences {

    override var authToken: String
        get() = getObject(IPreferences.TOKEN, "", String::class.java)
        set(newToken) = saveObject(IPreferences.TOKEN, newToken)

    override var eyezonClientId: String
        get() = getObject(IPreferences.CLIENT_ID, "", String::class.java)
        set(newCurrentUser) = saveObject(IPreferences.CLIENT_ID, newCurrentUser)

    /**
     * When no server has been saved, StringConstants.SERVER_RU is returned.
     */
    override var currentServer: String
        get() = getObject(IPreferences.CURRENT_SERVER, StringConstants.SERVER_RU, String::class.java)
        set(currentServer) = saveObject(IPreferences.CURRENT_SERVER, currentServer)

    private val fullBroadcastClassName: String
        get() = getObject(IPreferences.FULL_BROADCAST_CLASS_NAME, "", String::class.java)

    override val broadcastClassName: String get() {
        return fullBroadcastClassName
    }

    override val broadcastPackageName: String get() {
        val fullName = broadcastClassName
        if (fullName.isEmpty()) return ""
        // Strip the trailing simple class name to get the package
        val className = fullName.split('.').last()
        // Example: "com.app.Receiver" splits to "Receiver", and removing the trailing ".Receiver"
        // leaves "com.app".
        return fullName.removeSuffix(".$className")
    }


    override fun saveFullBroadcastClassName(fullBroadcastClassName: String) {
        saveObject(IPreferences.FULL_BROADCAST_CLASS_NAME, fullBroadcastClassName)
    }

    /**
     * Returns an empty string when no localization is cached or when the key is absent, so callers
     * never receive null.
     */
    override fun getTextByKey(key: String): String {
        val localization = getObject(IPreferences.LOCALIZATION, "", String::class.java)
        if (localization.isEmpty()) return ""
        val json = JSONObject(localization)
        return try {
            // Stored texts hold a literal backslash followed by n, and this turns each such pair
            // into a real line break.
            json.getString(key).replace("\\n", "\n")
        } catch (e: Exception) {
            e.printThrowable(true)
            ""
        }

    }

    /**
     * Any one of three conditions forces a refresh. For example, if the saved locale is "ru" and
     * "en" is now requested, the result is true even when the cache was written a minute ago.
     */
    override fun needToUpdateLocalization(currentLocalization: String): Boolean {
        val currentTime = System.currentTimeMillis()
        // A default of 0 means no update was ever saved, so the elapsed time is larger than a day
        // and a refresh is due.
        val updatingTime =
            getObject(IPreferences.LOCALIZATION_UPDATE_TIME, 0L, Long::class.java)

        // A cached localization older than one day is fetched again.
        val needToUpdateByTime = (currentTime - updatingTime) > LongConstants.MILLISECONDS_PER_DAY

        val savedLocale = getObject(IPreferences.LOCALIZATION_LOCALE, "", String::class.java)
        val needToUpdateByLocale = currentLocalization != savedLocale

        val localization = getObject(IPreferences.LOCALIZATION, "", String::class.java)
        // A stored value of two characters or fewer, such as an empty string or "{}", is treated
        // as having no texts.
        val needToUpdateByLocalization = localization.length <= 2

        return needToUpdateByLocale || needToUpdateByTime || needToUpdateByLocalization
    }

    /**
     * Time, text and locale are written together so that the three checks in
     * needToUpdateLocalization agree after a successful fetch.
     */
    override fun updateLocalization(newLocalization: String, localizationKey: String) {
        val currentTime = System.currentTimeMillis()
        saveObject(IPreferences.LOCALIZATION_UPDATE_TIME, currentTime)
        saveObject(IPreferences.LOCALIZATION, newLocalization)
        saveObject(IPreferences.LOCALIZATION_LOCALE, localizationKey)

    }

}
