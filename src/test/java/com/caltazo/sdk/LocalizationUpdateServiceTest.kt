/*
 * Runs LocalizationUpdateService against a local HTTPS server that stands in for the text storage
 * host. An update first fetches the list of languages, then one language file: the device language
 * if it is listed, English otherwise. It stores the texts in preferences. A repeat update while
 * the texts are fresh sends no request, and a failed fetch errors out and leaves the stored texts
 * alone.
 */
package com.caltazo.sdk

import com.caltazo.sdk.domain.interactor.preferences.PreferencesInteractor
import com.caltazo.sdk.tools.init.LocalizationUpdateService
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.HttpException
import stubs.AndroidKeyStoreStub

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "ru")
class LocalizationUpdateServiceTest {

    private val context = RuntimeEnvironment.getApplication()
    private val preferences by lazy { PreferencesInteractor(context) }
    private var server: MockWebServer? = null

    @Before
    fun installKeystore() = AndroidKeyStoreStub.install()

    @After
    fun stopServer() {
        server?.shutdown()
    }

    private fun serve(vararg bodies: String) {
        server = StandIns.storageServer().apply {
            bodies.forEach { enqueue(MockResponse().setBody(it)) }
        }
    }

    /**
     * Waits for the update's result: true when texts were fetched and stored, false when the
     * stored ones were fresh.
     */
    private fun update() = LocalizationUpdateService(context).updateLocalization().blockingGet()

    @Test
    fun deviceLanguageTextsAreFetchedAndStored() {
        // The second body holds an escaped backslash-n, which the service must turn into a real
        // line break, as the MESSAGE check shows.
        serve("{\"languages\":[\"en\",\"ru\"]}", "{\"TITLE\":\"Ошибка\",\"MESSAGE\":\"Строка 1\\\\nСтрока 2\"}")

        assertTrue(update())

        val languages = server!!.takeRequest()
        assertEquals("/eyezon_language/android/languages.json", languages.path)
        assertEquals("application/json", languages.getHeader("content-type"))
        assertEquals("/eyezon_language/android/ru.json", server!!.takeRequest().path)
        assertEquals("Ошибка", preferences.getTextByKey("TITLE"))
        assertEquals("Строка 1\nСтрока 2", preferences.getTextByKey("MESSAGE"))
        assertEquals("", preferences.getTextByKey("MISSING"))
    }

    @Test
    @Config(qualifiers = "de")
    fun languageNotListedGetsEnglishUnderTheDeviceLanguage() {
        serve("{\"languages\":[\"en\",\"ru\"]}", "{\"TITLE\":\"Error\"}")

        assertTrue(update())

        server!!.takeRequest()
        assertEquals("/eyezon_language/android/en.json", server!!.takeRequest().path)
        assertEquals("Error", preferences.getTextByKey("TITLE"))
        // The English texts are saved under de, so a de device counts as up to date.
        assertFalse(preferences.needToUpdateLocalization("de"))
    }

    @Test
    fun freshTextsAreNotFetchedAgain() {
        serve("{\"languages\":[\"ru\"]}", "{\"TITLE\":\"Ошибка\"}")
        assertTrue(update())

        assertFalse(update())
        // Both requests belong to the first update, so the second update made none.
        assertEquals(2, server!!.requestCount)
    }

    @Test
    fun failedFetchFailsAndKeepsTheStoredTexts() {
        preferences.updateLocalization("{\"TITLE\":\"Error\"}", "en")

        // No server is running yet, so the update fails on connect, and the stored English text
        // must survive.
        val down = runCatching { update() }.exceptionOrNull()
        assertTrue(down.toString(), down?.cause is java.net.ConnectException)

        server = StandIns.storageServer().apply {
            enqueue(MockResponse().setBody("{\"languages\":[\"ru\"]}"))
            // The list succeeds but the language file returns 404, which surfaces as an
            // HttpException.
            enqueue(MockResponse().setResponseCode(404))
        }
        val missing = runCatching { update() }.exceptionOrNull()
        assertTrue(missing.toString(), missing is HttpException)
        assertEquals("Error", preferences.getTextByKey("TITLE"))
    }
}
