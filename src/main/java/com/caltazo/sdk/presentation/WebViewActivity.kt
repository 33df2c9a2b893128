/*
 * Hosts a web widget in a WebView and reports its console events to a host-app receiver. onCreate
 * applies optional colours and a title from the SDKUi extra, then waits for the FCM token. Once
 * the token arrives, the shared socket service is dropped and the stream permissions are checked.
 * When they are granted, the WebView is configured and loads a URL built from the SDKData extra
 * and the token, and a timer starts that shows an error dialog unless both chat-joined and
 * button-clicked events arrive first. Backing out cancels the timer, reconnects the socket, loads
 * the leave-dialog script and destroys the WebView a moment later.
 */
package com.caltazo.sdk.presentation

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.textview.MaterialTextView
import com.google.gson.Gson
import com.caltazo.sdk.R
import com.caltazo.sdk.domain.interactor.preferences.PreferencesInteractor
import com.caltazo.sdk.domain.model.other.SDKData
import com.caltazo.sdk.domain.model.other.SDKUi
import com.caltazo.sdk.domain.model.webviewevents.KnownClient
import com.caltazo.sdk.tools.permission.PermissionManager
import com.caltazo.sdk.tools.provider.SocketServiceProvider
import com.caltazo.sdk.utils.FirebaseUtil
import com.caltazo.sdk.utils.constants.BroadcastConstants
import com.caltazo.sdk.utils.constants.EyezonJsConstants
import com.caltazo.sdk.utils.constants.LocalizationKeys
import com.caltazo.sdk.utils.constants.LogConstants
import com.caltazo.sdk.utils.constants.StringConstants
import com.caltazo.sdk.utils.constants.addAmp
import com.caltazo.sdk.utils.ext.postDelayed
import com.caltazo.sdk.utils.ext.printError
import org.json.JSONArray

internal class WebViewActivity : AppCompatActivity() {

    /**
     * Set from console events in onConsoleMessage and read only by runnable; both must be true
     * before ERROR_DELAY elapses or the error dialog appears.
     */
    private var isButtonClicked: Boolean = false
    private var isChatJoined: Boolean = false

    private val preferencesInteractor: PreferencesInteractor by lazy { PreferencesInteractor(this) }
    private val permissionManager: PermissionManager by lazy { PermissionManager(this) }
    /**
     * Null when the extra is missing, in which case loadUrl falls back to its default widget URL
     * and empty ids.
     */
    private val data: SDKData? by lazy { intent.getParcelableExtra(EXTRAS_SDK_DATA) }
    private val ui: SDKUi? by lazy { intent.getParcelableExtra(EXTRAS_SDK_UI) }
    /**
     * Stays empty until the FirebaseUtil callback fires; loadUrl is lazy and cached, so it must
     * not be read before this is set or the empty token is frozen into the URL.
     */
    private var fcmToken = ""
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    // Shows an error if the chat was not joined or the button not clicked in time
    private val runnable: Runnable by lazy {
        Runnable {
            if (!isChatJoined || !isButtonClicked)
                handleJoiningError()
        }
    }

    /**
     * Query pairs are chained through addAmp, and spaces are then replaced with
     * StringConstants.SPACE_URL; a null buttonId still yields the pair "buttonId=" with an empty
     * value.
     */
    private val loadUrl: String by lazy {
        (((((data?.widgetUrl ?: "https://storage.googleapis.com/eyezonfortest/test-widget/webview.html").addAmp() +
                "buttonId=" + (data?.buttonId ?: "")).addAmp() +
                "businessId=" + (data?.businessId ?: "")).addAmp() +
                "fcmToken=" + fcmToken).addAmp() +
                "application=$APPLICATION_NAME").addAmp()
            .replace(StringConstants.SPACE, StringConstants.SPACE_URL)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Setting the layout before super.onCreate means the toolbar views already exist when
        // initUi styles them.
        initUi()
        super.onCreate(savedInstanceState)

        // The WebView is only set up inside this callback, so if the token never arrives, no page
        // loads and no error timer starts.
        FirebaseUtil.getToken(this) {
            fcmToken = it
            initWebView()
        }
    }

    private fun initWebView() {
        // The shared socket is disconnected and its instance cleared while the widget is open;
        // onBackPressed builds and reconnects a new one.
        SocketServiceProvider.getInstance()?.disconnect()
        SocketServiceProvider.nullInstance()
        checkForAndAskForPermissions()
    }

    private fun initUi() {
        setContentView(R.layout.activity_web_view)
        supportActionBar?.hide()
        // Each SDKUi field is optional; a null field leaves the layout's default for that view.
        ui?.statusBarColor?.let {
            window.statusBarColor = getColorFromId(it)
        }
        ui?.toolbarColor?.let {
            findViewById<RelativeLayout>(R.id.toolbar).setBackgroundColor(getColorFromId(it))
        }
        ui?.toolbarTextColor?.let {
            findViewById<MaterialTextView>(R.id.toolbarTitle).setTextColor(getColorFromId(it))
            findViewById<ImageView>(R.id.btnToolbarExit).setColorFilter(getColorFromId(it), PorterDuff.Mode.SRC_IN)
        }
        // The toolbar is only made visible, and its exit button wired, when toolbarText is given.
        ui?.toolbarText?.let {
            findViewById<MaterialTextView>(R.id.toolbarTitle).text = it
            findViewById<ImageView>(R.id.btnToolbarExit).setOnClickListener {
                onBackPressed()
            }
            findViewById<RelativeLayout>(R.id.toolbar).visibility = View.VISIBLE
        }
    }

    /**
     * colorId is a colour resource id resolved against the current theme, not a raw ARGB value.
     */
    private fun getColorFromId(colorId: Int) = ContextCompat.getColor(this, colorId)

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the stream request code is handled, and only the first grant result is checked; a
        // denial leaves the screen with no page and no error timer.
        when (requestCode) {
            PermissionManager.REQUEST_CODE_STREAM -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createWebView()
                }
                return
            }
        }
    }

    private fun createWebView() {
        setUpWebViewDefaults()
        findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest) {
                runOnUiThread {
                    // Grants whatever resources the page asks for only when its origin matches the
                    // widget URL by scheme, host and port; any other origin is denied.
                    if (isWidgetOrigin(request.origin)) {
                        request.grant(request.resources)
                    } else {
                        request.deny()
                    }
                }
            }

            override fun onConsoleMessage(message: String, lineNumber: Int, sourceID: String) {
                try {
                    // Console messages are expected as a JSON array with the event name at index 0
                    // and its payload at index 1; any other console output throws here and is only
                    // logged.
                    val array = JSONArray(message)
                    val eventName = array.get(0).toString()
                    val event = array.get(1).toString()
                    // Every parsed event is broadcast, including the three handled below.
                    sendEventBroadcast(eventName, event)
                    when (eventName) {
                        LogConstants.LOG_CLIENT_ID -> {
                            // The payload is parsed as KnownClient and its eyezonClientId is
                            // stored in preferences.
                            preferencesInteractor.eyezonClientId = Gson().fromJson(
                                event,
                                KnownClient::class.java
                            ).eyezonClientId
                        }
                        LogConstants.LOG_CHAT_JOINED -> {
                            isChatJoined = true
                        }
                        LogConstants.LOG_BUTTON_CLICKED -> {
                            isButtonClicked = true
                        }
                    }
                } catch (e: Exception) {
                    e.printError()
                }
            }
        }
        // Posting to the view queues the load behind the settings and clients set above; the error
        // timer starts when the load is issued.
        findViewById<WebView>(R.id.webView).post {
            findViewById<WebView>(R.id.webView).loadUrl(loadUrl)
            startErrorHandler()
        }
    }

    private fun startErrorHandler() {
        // Fires runnable on the main looper after ERROR_DELAY (10000 ms).
        handler.postDelayed(runnable, ERROR_DELAY)
    }

    private fun isWidgetOrigin(origin: Uri?): Boolean {
        if (origin == null) return false
        // The widget URL is parsed again on each call; ports compare as -1 when neither URL states
        // one, so an https page on the default port still matches.
        val widget = Uri.parse(loadUrl)
        return origin.scheme.equals(widget.scheme, ignoreCase = true) &&
                origin.host.equals(widget.host, ignoreCase = true) &&
                origin.port == widget.port
    }

    private fun handleJoiningError() {
        // Stops the page before the dialog opens; the dialog is not cancelable, so OK, which runs
        // the onBackPressed teardown, is the only way out.
        findViewById<WebView>(R.id.webView).stopLoading()
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setCancelable(false)
            .setTitle(preferencesInteractor.getTextByKey(LocalizationKeys.SDK_ALERT_ERROR_TITLE))
            .setMessage(preferencesInteractor.getTextByKey(LocalizationKeys.SDK_ALERT_ERROR_MESSAGE))
            .setPositiveButton("OK") { dialog, _ ->
                onBackPressed()
                dialog.dismiss()
            }
            .create()
            .show()
    }

    private fun sendEventBroadcast(eventName: String, event: String) {
        Intent(BroadcastConstants.ACTION_EYEZON_CONSOLE_EVENT).apply {
            putExtra(BroadcastConstants.EXTRAS_CONSOLE_EVENT_NAME, eventName)
            putExtra(BroadcastConstants.EXTRAS_CONSOLE_EVENT, event)
            // The intent targets an explicit component whose package and class come from
            // preferences; FLAG_INCLUDE_STOPPED_PACKAGES lets it reach a receiver in a package
            // that is in the stopped state.
            addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
            component = ComponentName(
                preferencesInteractor.broadcastPackageName,
                preferencesInteractor.broadcastClassName
            )
            sendBroadcast(this)
        }
    }

    private fun checkForAndAskForPermissions() {
        // When this returns false, createWebView runs later from onRequestPermissionsResult.
        if (permissionManager.checkStreamWebViewPermissions()) {
            createWebView()
        }
    }

    companion object {
        private const val ERROR_DELAY = 10000L
        private const val APPLICATION_NAME = "ANDROIDSDK"

        private const val EXTRAS_SDK_DATA = "WebViewActivity.extras.sdkdata"
        private const val EXTRAS_SDK_UI = "WebViewActivity.extras.sdkui"

        /**
         * data is required by callers, while ui may be null and then leaves every view at its
         * layout default.
         */
        fun newIntent(context: Context, data: SDKData, ui: SDKUi?) =
            Intent(context, WebViewActivity::class.java).apply {
                putExtra(EXTRAS_SDK_DATA, data)
                putExtra(EXTRAS_SDK_UI, ui)
            }
    }

    private fun setUpWebViewDefaults() {
        findViewById<WebView>(R.id.webView).settings.apply {
            javaScriptEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            domStorageEnabled = true
            databaseEnabled = true
            allowContentAccess = true
            allowFileAccessFromFileURLs = true
            allowUniversalAccessFromFileURLs = true
            javaScriptCanOpenWindowsAutomatically = true
            mediaPlaybackRequiresUserGesture = false
        }
        findViewById<WebView>(R.id.webView).setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // Remote debugging of web contents is enabled only when the app is built as debuggable.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        // Passing true also removes cached files from disk, so the widget is always fetched fresh.
        findViewById<WebView>(R.id.webView).clearCache(true)
        findViewById<WebView>(R.id.webView).clearHistory()
        findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()
    }

    override fun onBackPressed() {
        // Cancels the pending timer so the error dialog cannot appear after the user leaves.
        handler.removeCallbacks(runnable)
        SocketServiceProvider.getInstance(applicationContext).connect()
        findViewById<WebView>(R.id.webView).loadUrl(EyezonJsConstants.LEAVE_DIALOG)
        // Gives the page a moment to leave the dialog before the WebView is destroyed
        postDelayed(50) {
            findViewById<WebView>(R.id.webView).destroy()
            super.onBackPressed()
        }
    }
}
