/*
 * Holds string keys for broadcast intent extras and the action names for those broadcasts, so that
 * sending and receiving code can refer to the same values.
 */
package com.caltazo.sdk.utils.constants

internal object BroadcastConstants {

    const val EXTRAS_PUSH_TITLE = "BroadcastConstants.extras.push.title"
    const val EXTRAS_PUSH_BODY = "BroadcastConstants.extras.push.body"
    const val EXTRAS_EYEZON_MESSAGE = "BroadcastConstants.extras.new.message"
    const val EXTRAS_CONSOLE_EVENT = "BroadcastConstants.extras.console.event"
    const val EXTRAS_CONSOLE_EVENT_NAME = "BroadcastConstants.extras.console.event.name"
    const val EXTRAS_DIALOG_ID = "BroadcastConstants.extras.dialog.id"

    /**
     * Receivers match actions on the exact string, so changing a value here changes which
     * broadcasts they receive.
     */
    const val ACTION_EYEZON_NEW_MESSAGE = "action.eyezon.new.message"
    const val ACTION_EYEZON_BROADCAST_PUSH = "action.eyezon.broadcast.push"
    const val ACTION_EYEZON_CONSOLE_EVENT = "action.eyezon.console.event"
    const val ACTION_EYEZON_DIALOG_DELETED = "action.eyezon.dialog.deleted"
    const val ACTION_EYEZON_DIALOG_RETURNED = "action.eyezon.dialog.returned"
}
