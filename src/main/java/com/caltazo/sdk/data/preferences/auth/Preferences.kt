package com.caltazo.sdk.data.preferences.auth

import android.content.Context
import com.caltazo.sdk.data.preferences.BasePreferences
import com.caltazo.sdk.domain.preferences.IPreferences
import com.caltazo.sdk.utils.ext.printThrowable
import org.json.JSONObject

internal class Preferences(context: Context) : BasePreferences(context), IPreferences {

    override var authToken: String
        get() = getObject("token", "", String::class.java)
        set(newToken) = saveObject("token", newToken)

    override var eyezonClientId: String
        get() = getObject("current.user", "", String::class.java)
        set(newCurrentUser) = saveObject("current.user", newCurrentUser)

    override var currentServer: String
        get() = getObject("current_server", "RU", String::class.java)
        set(currentServer) = saveObject("current_server", currentServer)

    private val fullBroadcastClassName: String
        get() = getObject("full.broadcast.class.name", "", String::class.java)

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
        saveObject("full.broadcast.class.name", fullBroadcastClassName)
    }

    override fun getTextByKey(key: String): String {
        val localization = getObject("preferences.localization", "", String::class.java)
        if (localization.isEmpty()) return ""
        // If the stored text is not valid JSON, this throws outside the try block below, so the
        // caller gets the exception.
        val json = JSONObject(localization)
        return try {
            // Stored strings hold a literal backslash-n, and this turns it into a real line break.
            json.getString(key).replace("\\n", "\n")
        } catch (e: Exception) {
            e.printThrowable(true)
            ""
        }

    }

    override fun needToUpdateLocalization(currentLocalization: String): Boolean {
        val currentTime = System.currentTimeMillis()
        val updatingTime =
            getObject("preferences.localization.update.time", 0L, Long::class.java)

        // 86400000 ms is 24 hours, so a cached localization older than one day is fetched again.
        val needDoUpdateByTime = (currentTime - updatingTime) > 86400000L

        val savedLocale = getObject("preferences.localization.locale", "", String::class.java)
        val needToUpdateByLocalization = currentLocalization != savedLocale

        val localization = getObject("preferences.localization", "", String::class.java)
        // A stored value of two characters or fewer, such as "" or "{}", counts as having no
        // usable text.
        val needToUpdateBuLocalization = localization.length <= 2

        return needToUpdateByLocalization || needDoUpdateByTime || needToUpdateBuLocalization
    }

    /**
     * The save time, text and locale are written together, so needToUpdateLocalization compares
     * against one consistent snapshot.
     */
    override fun updateLocalization(newLocalization: String, localizationKey: String) {
        val currentTime = System.currentTimeMillis()
        saveObject("preferences.localization.update.time", currentTime)
        saveObject("preferences.localization", newLocalization)
        saveObject("preferences.localization.locale", localizationKey)

    }

}
