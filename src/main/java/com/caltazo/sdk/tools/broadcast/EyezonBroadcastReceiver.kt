package com.caltazo.sdk.tools.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.caltazo.sdk.domain.model.api.EyezonMessage

/**
 * Base for host receivers; subclasses implement one callback per SDK action, and intents with any
 * other action are ignored.
 */
abstract class EyezonBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Every branch is skipped when the intent has no extras, so no callback fires for a bare
        // action.
        when (intent.action) {
            "action.eyezon.new.message" ->
                intent.extras
                    ?.getParcelable<EyezonMessage>("BroadcastConstants.extras.new.message")
                    ?.let { onNewMessage(context, it) }
            "action.eyezon.dialog.returned" ->
                intent.extras
                    ?.getString("BroadcastConstants.extras.dialog.id", "")
                    ?.let { onDialogReturned(context, it) }
            "action.eyezon.console.event" ->
                intent.extras?.let {
                    // Missing name or event arrive as empty strings rather than null, unlike the
                    // push title and body.
                    onConsoleEvent(
                        context,
                        it.getString("BroadcastConstants.extras.console.event.name", ""),
                        it.getString("BroadcastConstants.extras.console.event", "")
                    )
                }
            "action.eyezon.broadcast.push" ->
                intent.extras?.run {
                    // Title and body are passed without defaults, so either may be null if the
                    // sender omitted it.
                    onPushReceived(
                        context,
                        getString("BroadcastConstants.extras.push.title"),
                        getString("BroadcastConstants.extras.push.body")
                    )
                }
            "action.eyezon.dialog.deleted" ->
                intent.extras
                    ?.getString("BroadcastConstants.extras.dialog.id", "")
                    ?.let { onDialogDeleted(context, it) }
        }
    }

    abstract fun onNewMessage(context: Context, message: EyezonMessage)

    abstract fun onDialogReturned(context: Context, dialogId: String)

    abstract fun onConsoleEvent(context: Context, eventName: String, event: String)

    abstract fun onPushReceived(context: Context, title: String?, body: String?)

    abstract fun onDialogDeleted(context: Context, dialogId: String)
}
