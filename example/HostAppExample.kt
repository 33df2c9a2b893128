/*
 * The host app's part, run under Robolectric as the Android host: a receiver for the library's
 * events, CaltazoSdk.init at the app's start and CaltazoSdk.openWidget from one of its screens.
 * It prints what the library did. Run it with: mvn -B -q test -Pexample
 */
package example

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Looper
import android.webkit.WebView
import com.caltazo.sdk.CaltazoSdk
import com.caltazo.sdk.R
import com.caltazo.sdk.domain.interactor.preferences.PreferencesInteractor
import com.caltazo.sdk.domain.model.api.EyezonMessage
import com.caltazo.sdk.domain.model.other.SDKData
import com.caltazo.sdk.presentation.WebViewActivity
import com.caltazo.sdk.tools.broadcast.EyezonBroadcastReceiver
import com.caltazo.sdk.tools.init.ServerArea
import com.caltazo.sdk.tools.provider.SocketServiceProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.AndroidKeyStoreStub

@RunWith(RobolectricTestRunner::class)
class HostAppExample {

    /** The host app's receiver; its manifest declares it. */
    class HostReceiver : EyezonBroadcastReceiver() {
        override fun onNewMessage(context: Context, message: EyezonMessage) =
            println("host: new message ${message._id} in dialog ${message.dialog}")

        override fun onDialogReturned(context: Context, dialogId: String) =
            println("host: dialog $dialogId returned")

        override fun onConsoleEvent(context: Context, eventName: String, event: String) =
            println("host: widget event $eventName $event")

        override fun onPushReceived(context: Context, title: String?, body: String?) =
            println("host: push $title: $body")

        override fun onDialogDeleted(context: Context, dialogId: String) =
            println("host: dialog $dialogId deleted")
    }

    @Test
    fun run() {
        // The device's keystore, which Robolectric lacks.
        AndroidKeyStoreStub.install()
        val application = RuntimeEnvironment.getApplication()

        // init must come first: it stores the server code and the receiver class, then connects
        // the socket that the next two lines read.
        CaltazoSdk.init(application, ServerArea.EUROPE, HostReceiver::class.java)
        println("stored server code: ${PreferencesInteractor(application).currentServer}")
        // The no-context getter only returns what init made, so it is not null here.
        println("socket service connected: ${SocketServiceProvider.getInstance()!!::class.java.name}")

        // The user has allowed camera and microphone.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // setup() takes the host screen through create, start and resume, as a shown screen would
        // be.
        val hostScreen = Robolectric.buildActivity(Activity::class.java).setup().get()
        CaltazoSdk.openWidget(hostScreen, SDKData("demo business", "demo-button", "https://widget.example/page?lang=en"))

        // Robolectric only records the started intent, so the widget screen is built from that
        // intent by hand.
        val widget = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(hostScreen).nextStartedActivity)
            .setup().get()
        // Runs the work queued on the main looper so the WebView has loaded before its URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        println("widget URL loaded: ${shadowOf(widget.findViewById<WebView>(R.id.webView)).lastLoadedUrl}")
        // Closes the socket that init opened, so it does not outlive the run.
        SocketServiceProvider.getInstance()?.disconnect()
    }
}
