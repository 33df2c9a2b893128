/*
 * Test receiver shared by several tests. It is stored as the broadcast target, and each callback
 * it gets through onReceive appends one list: the callback's name followed by its arguments other
 * than the context.
 */
package com.caltazo.sdk

import android.content.Context
import com.caltazo.sdk.domain.model.api.EyezonMessage
import com.caltazo.sdk.tools.broadcast.EyezonBroadcastReceiver

/** Stands for the host app's receiver: records each callback it gets. */
class HostReceiver : EyezonBroadcastReceiver() {

    /**
     * Never cleared. Each test builds a new receiver, so the list holds only that receiver's
     * calls.
     */
    val calls = mutableListOf<List<Any?>>()

    override fun onNewMessage(context: Context, message: EyezonMessage) {
        calls += listOf("onNewMessage", message)
    }

    override fun onDialogReturned(context: Context, dialogId: String) {
        calls += listOf("onDialogReturned", dialogId)
    }

    override fun onConsoleEvent(context: Context, eventName: String, event: String) {
        calls += listOf("onConsoleEvent", eventName, event)
    }

    override fun onPushReceived(context: Context, title: String?, body: String?) {
        calls += listOf("onPushReceived", title, body)
    }

    override fun onDialogDeleted(context: Context, dialogId: String) {
        calls += listOf("onDialogDeleted", dialogId)
    }
}
