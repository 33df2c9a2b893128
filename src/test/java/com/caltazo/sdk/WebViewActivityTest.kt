/*
 * Robolectric tests for the SDK's widget screen. Each test opens WebViewActivity through
 * CaltazoSdk.openWidget from a throwaway host activity, then drives it through its Robolectric
 * shadows. The permission answer, the chrome client's console and permission callbacks, and back
 * presses stand in for user and page actions. Work the activity posts stays queued until a test
 * idles the main looper. That lets the tests check exact timings, such as the ten-second error
 * dialog and the 50 ms finish delay.
 */
package com.caltazo.sdk

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.PermissionRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.caltazo.sdk.domain.interactor.preferences.PreferencesInteractor
import com.caltazo.sdk.domain.model.other.SDKData
import com.caltazo.sdk.domain.model.other.SDKUi
import com.caltazo.sdk.presentation.WebViewActivity
import com.caltazo.sdk.tools.provider.SocketServiceProvider
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.AndroidKeyStoreStub

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    companion object {
        /**
         * The URL already carries a query, so every expected URL below appends its parameters with
         * "&" rather than "?".
         */
        private const val WIDGET = "https://widget.test/page?x=1"
        private val PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Re-fetched on each use. Posted work such as page loads and delayed dialogs runs only when a
     * test calls idle or idleFor on this looper.
     */
    private val mainLooper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun saveHostReceiver() {
        // Installed before PreferencesInteractor is used, because the stub file's header says the
        // SDK's encrypted preferences need an AndroidKeyStore provider. The saved class name is
        // what the console-event broadcast later targets.
        AndroidKeyStoreStub.install()
        PreferencesInteractor(context).saveFullBroadcastClassName(HostReceiver::class.java.name)
    }

    /** Opens the screen the way a host activity does, with the intent that started it. */
    private fun open(data: SDKData = SDKData("biz", "b", WIDGET), ui: SDKUi? = null): WebViewActivity {
        // The started intent is taken from the host's shadow, so the screen receives exactly the
        // extras openWidget built.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CaltazoSdk.openWidget(host, data, ui)
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    private fun openGranted(): WebViewActivity {
        // Granting before opening means the screen loads after one idle with no permission
        // round-trip.
        shadowOf(context).grantPermissions(*PERMISSIONS)
        return open()
    }

    private fun answerPermissions(activity: WebViewActivity, result: Int) {
        val request = shadowOf(activity).lastRequestedPermission
        // The activity must have asked with request code 1114, which the same code is then
        // answered with.
        assertEquals(1114, request.requestCode)
        // The shadow grant keeps permission checks consistent with the result array passed next.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(context).grantPermissions(*PERMISSIONS)
        activity.onRequestPermissionsResult(1114, request.requestedPermissions, intArrayOf(result, result))
        // Runs the load the activity posts after the result.
        mainLooper.idle()
    }

    private fun webView(activity: WebViewActivity) = activity.findViewById<WebView>(R.id.webView)

    private fun loadedUrl(activity: WebViewActivity): String? = shadowOf(webView(activity)).lastLoadedUrl

    private fun console(activity: WebViewActivity, message: String) {
        // Invokes the chrome client the activity installed, as the page's console output would.
        shadowOf(webView(activity)).webChromeClient!!
            .onConsoleMessage(ConsoleMessage(message, "widget.js", 1, ConsoleMessage.MessageLevel.LOG))
    }

    @Test
    fun widgetLoadsItsUrlAfterPermissionAndPassesConsoleEvents() {
        val ui = SDKUi(android.R.color.black, android.R.color.white, android.R.color.black, "Support")
        val first = open(SDKData("biz 1", "b1", WIDGET), ui)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.toolbar).visibility)
        assertEquals("Support", first.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        // Nothing is loaded until the permission request is answered.
        assertNull(loadedUrl(first))

        answerPermissions(first, PackageManager.PERMISSION_GRANTED)
        // Worked example: "biz 1" is URL-encoded to biz%201, the FCM token is empty, and the query
        // ends with a trailing "&".
        assertEquals("$WIDGET&buttonId=b1&businessId=biz%201&fcmToken=&application=ANDROIDSDK&", loadedUrl(first))

        // Permissions granted earlier stay granted, so this screen loads on idle without asking.
        // With no SDKUi passed, the toolbar is hidden.
        val second = open(SDKData("biz2", "b2", WIDGET))
        mainLooper.idle()
        assertEquals(View.GONE, second.findViewById<View>(R.id.toolbar).visibility)
        assertEquals("$WIDGET&buttonId=b2&businessId=biz2&fcmToken=&application=ANDROIDSDK&", loadedUrl(second))

        // Events arrive as a JSON array holding a name and a payload. CLIENT_ID_KNOWN both stores
        // the client id and produces exactly one broadcast.
        console(second, "[\"CLIENT_ID_KNOWN\",{\"eyezonClientId\":\"client-9\"}]")
        assertEquals("client-9", PreferencesInteractor(context).eyezonClientId)
        val intent = shadowOf(context).broadcastIntents.single()
        assertEquals("action.eyezon.console.event", intent.action)
        assertEquals(HostReceiver::class.java.name, intent.component!!.className)
        assertEquals("CLIENT_ID_KNOWN", intent.getStringExtra("BroadcastConstants.extras.console.event.name"))
        assertEquals("{\"eyezonClientId\":\"client-9\"}", intent.getStringExtra("BroadcastConstants.extras.console.event"))
    }

    @Test
    fun deniedPermissionLoadsNothing() {
        val activity = open()
        answerPermissions(activity, PackageManager.PERMISSION_DENIED)
        assertNull(loadedUrl(activity))
    }

    @Test
    fun malformedConsoleMessageChangesNothing() {
        val activity = openGranted()
        mainLooper.idle()
        console(activity, "widget loaded")
        // Plain text and an array with no payload yield no broadcast, and the stored client id
        // stays empty.
        console(activity, "[\"CLIENT_ID_KNOWN\"]")
        assertTrue(shadowOf(context).broadcastIntents.isEmpty())
        assertEquals("", PreferencesInteractor(context).eyezonClientId)
    }

    @Test
    fun errorDialogWithStoredTextsShowsTenSecondsAfterLoadingUnlessThePageIsReady() {
        // The dialog texts come from localization stored for "en".
        PreferencesInteractor(context).updateLocalization(
            "{\"SDK_ALERT_ERROR_TITLE\":\"Oops\",\"SDK_ALERT_ERROR_MESSAGE\":\"No widget\"}", "en")
        val ready = openGranted()
        mainLooper.idle()
        console(ready, "[\"CHAT_JOINED\",{}]")
        console(ready, "[\"BUTTON_CLICKED\",{}]")
        // CHAT_JOINED followed by BUTTON_CLICKED is enough to prevent the dialog even after ten
        // seconds.
        mainLooper.idleFor(Duration.ofSeconds(10))
        assertNull(ShadowDialog.getLatestDialog())

        val failing = open()
        mainLooper.idle()
        console(failing, "[\"CHAT_JOINED\",{}]")
        // With only CHAT_JOINED, there is still no dialog at 9.9 s, and it appears at exactly 10
        // s.
        mainLooper.idleFor(Duration.ofMillis(9_900))
        assertNull(ShadowDialog.getLatestDialog())
        mainLooper.idleFor(Duration.ofMillis(100))

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Oops", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals("No widget", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Finishing happens after a short delay, so the looper is advanced 50 ms first.
        mainLooper.idleFor(Duration.ofMillis(50))
        assertTrue(failing.isFinishing)
    }

    @Test
    fun pageMayUseCameraOnlyFromTheWidgetOrigin() {
        val activity = openGranted()
        mainLooper.idle()
        // Camera access is granted when the request's origin matches the widget URL's scheme and
        // host, and denied otherwise.
        val answers = listOf("https://widget.test", "https://other.test").map { origin ->
            var answer = "none"
            shadowOf(webView(activity)).webChromeClient!!.onPermissionRequest(object : PermissionRequest() {
                override fun getOrigin(): Uri = Uri.parse(origin)
                override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
                override fun grant(resources: Array<String>) { answer = "granted" }
                override fun deny() { answer = "denied" }
            })
            answer
        }
        assertEquals(listOf("granted", "denied"), answers)
    }

    @Test
    fun backLeavesTheDialogReconnectsTheSocketAndFinishes() {
        val activity = openGranted()
        mainLooper.idle()
        assertNull(SocketServiceProvider.getInstance())

        // Back injects the page's leaveDialog call, creates the socket service that was absent
        // before, and finishes after 50 ms. Once finishing, no error dialog appears.
        activity.onBackPressed()

        assertEquals("javascript:eyeZon('leaveDialog')", loadedUrl(activity))
        assertNotNull(SocketServiceProvider.getInstance())
        mainLooper.idleFor(Duration.ofMillis(50))
        assertTrue(activity.isFinishing)
        mainLooper.idleFor(Duration.ofSeconds(10))
        assertNull(ShadowDialog.getLatestDialog())
        // Disconnects the socket service this test created.
        SocketServiceProvider.getInstance()?.disconnect()
    }
}
