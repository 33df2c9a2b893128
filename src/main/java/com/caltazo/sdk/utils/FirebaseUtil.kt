package com.caltazo.sdk.utils

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

internal object FirebaseUtil {

    /**
     * Hands the FCM token to onToken on the main thread; "" when the host app has not set up
     * Firebase or the token can't be had.
     */
    fun getToken(context: Context, onToken: (String) -> Unit) {
        // Checked first because FirebaseMessaging.getInstance() throws when no FirebaseApp exists.
        if (FirebaseApp.getApps(context).isEmpty()) {
            onToken("")
            return
        }
        // onToken is called once either way; a null result becomes "".
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            onToken(if (task.isSuccessful) task.result.orEmpty() else "")
        }
    }
}
