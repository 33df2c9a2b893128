/*
 * Turns SDK broadcast intents into calls on abstract hooks that a subclass implements. onReceive
 * matches the intent action to one of five known actions, reads the matching values from the
 * extras, and calls the corresponding hook. Intents with any other action or with no extras are
 * ignored.
 */
package com.caltazo.sdk.tools.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.caltazo.sdk.domain.model.api.EyezonMessage
import com.caltazo.sdk.utils.constants.BroadcastConstants

abstract class EyezonBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            // The hook is skipped when the parcelable message extra is missing.
            BroadcastConstants.ACTION_EYEZON_NEW_MESSAGE ->
                intent.extras
                    ?.getParcelable<EyezonMessage>(BroadcastConstants.EXTRAS_EYEZON_MESSAGE)
                    ?.let { onNewMessage(context, it) }
            // getString with a default of "" means onDialogReturned still runs when the dialog id
            // is absent, receiving an empty string.
            BroadcastConstants.ACTION_EYEZON_DIALOG_RETURNED ->
                intent.extras
                    ?.getString(BroadcastConstants.EXTRAS_DIALOG_ID, "")
                    ?.let { onDialogReturned(context, it) }
            // The event name and payload each fall back to "" when missing, so onConsoleEvent
            // always receives non-null strings.
            BroadcastConstants.ACTION_EYEZON_CONSOLE_EVENT ->
                intent.extras?.let {
                    onConsoleEvent(
                        context,
                        it.getString(BroadcastConstants.EXTRAS_CONSOLE_EVENT_NAME, ""),
                        it.getString(BroadcastConstants.EXTRAS_CONSOLE_EVENT, "")
                    )
                }
            // Title and body are read without defaults, so either may be null, which the nullable
            // hook parameters allow.
            BroadcastConstants.ACTION_EYEZON_BROADCAST_PUSH ->
                intent.extras?.run {
                    onPushReceived(
                        context,
                        getString(BroadcastConstants.EXTRAS_PUSH_TITLE),
                        getString(BroadcastConstants.EXTRAS_PUSH_BODY)
                    )
                }
            BroadcastConstants.ACTION_EYEZON_DIALOG_DELETED ->
                intent.extras
                    ?.getString(BroadcastConstants.EXTRAS_DIALOG_ID, "")
                    ?.let { onDialogDeleted(context, it) }
        }
    }

    abstract fun onNewMessage(context: Context, message: EyezonMessage)

    abstract fun onDialogReturned(context: Context, dialogId: String)

    abstract fun onConsoleEvent(context: Context, eventName: String, event: String)

    abstract fun onPushReceived(context: Context, title: String?, body: String?)

    abstract fun onDialogDeleted(context: Context, dialogId: String)
}
