/*
 * Provides helpers for parsing enum names with a fallback, printing errors optionally, reading
 * push title and body, and running code on the main thread after a delay.
 */
package com.caltazo.sdk.utils.ext

import android.os.Handler
import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import com.caltazo.sdk.utils.constants.IntConstants
import com.caltazo.sdk.utils.constants.PushConstants
import com.caltazo.sdk.utils.constants.StringConstants

/**
 * Returns default for null or empty input, and also when the name matches no constant, including a
 * name with the wrong case.
 */
internal inline fun <reified T : Enum<T>> String?.getEnumConstant(default: T): T {
    return if (this == null || this.isEmpty()) default
    else try {
        enumValueOf(this)
    } catch (e: Exception) {
        e.printError()
        default
    }
}

/**
 * Passes false, so nothing is printed.
 */
fun Throwable.printError() {
    printThrowable(false)

}

fun Throwable.printThrowable(isPrint: Boolean) {
    if (isPrint) {
        val error = localizedMessage ?: javaClass.name
        println("RE:: $error")
        printStackTrace()
    }
}

internal fun RemoteMessage.isEyezonPush(): Boolean {
    return senderId == PushConstants.SENDER_ID
}

/**
 * Returns an empty title and body unless the message comes from the expected sender and its data
 * holds both keys.
 */
internal fun RemoteMessage.convert(): Pair<String, String> {
    return if (isEyezonPush() && data.size >= IntConstants.TWO &&
        data.containsKey(StringConstants.PUSH_BODY) &&
        data.containsKey(StringConstants.PUSH_TITLE)
    ) {
        val title = data[StringConstants.PUSH_TITLE].toString()
        val body = data[StringConstants.PUSH_BODY].toString()
        Pair(title, body)
    } else {
        Pair(
            StringConstants.EMPTY,
            StringConstants.EMPTY
        )
    }
}

/**
 * Posts action to the main looper, where it runs after delay milliseconds; each call creates a new
 * Handler.
 */
internal fun postDelayed(delay: Long, action: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed({ action() }, delay)
}
