/*
 * Checks that PreferencesInteractor keeps values across instances while the raw preferences file
 * shows neither the values nor plain key names. It also checks when the stored texts count as
 * needing an update.
 */
package com.caltazo.sdk

import android.content.Context
import com.caltazo.sdk.data.preferences.auth.Preferences
import com.caltazo.sdk.domain.interactor.preferences.PreferencesInteractor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.AndroidKeyStoreStub

@RunWith(RobolectricTestRunner::class)
class PreferencesInteractorTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun installKeystore() = AndroidKeyStoreStub.install()

    @Test
    fun valuesAreKeptEncryptedAcrossInstances() {
        PreferencesInteractor(context).apply {
            eyezonClientId = "client-42"
            saveFullBroadcastClassName("com.host.app.HostReceiver")
        }

        val again = PreferencesInteractor(context)
        assertEquals("client-42", again.eyezonClientId)
        // The package is the class name up to its last dot.
        assertEquals("com.host.app", again.broadcastPackageName)
        assertEquals("com.host.app.HostReceiver", again.broadcastClassName)
        // RU is what currentServer reads when no server has been stored.
        assertEquals("RU", again.currentServer)

        val raw = context.getSharedPreferences("eyezon_business_sdk_preferences", Context.MODE_PRIVATE).all
        assertTrue(raw.isNotEmpty())
        // Neither a stored value nor a plain key name such as current.user may appear in the raw
        // map, so keys as well as values are stored in altered form.
        assertFalse(raw.toString().contains("client-42") || raw.toString().contains("current.user"))
    }

    @Test
    fun localizationIsFreshForOneDayInTheSameLocaleWithText() {
        val preferences = PreferencesInteractor(context)
        assertTrue(preferences.needToUpdateLocalization("ru"))

        preferences.updateLocalization("{\"KEY\":\"text\"}", "ru")
        assertFalse(preferences.needToUpdateLocalization("ru"))
        // Texts are fresh only for the locale they were saved under.
        assertTrue(preferences.needToUpdateLocalization("en"))

        // A save of 25 hours ago.
        Preferences(context).saveObject(
            "preferences.localization.update.time", System.currentTimeMillis() - 90_000_000L
        )
        // Moving the save time back past one day makes the same locale stale again.
        assertTrue(preferences.needToUpdateLocalization("ru"))

        preferences.updateLocalization("{}", "ru")
        // An empty JSON object counts as no text, so it does not make the texts fresh even with a
        // new save time.
        assertTrue(preferences.needToUpdateLocalization("ru"))
    }
}
