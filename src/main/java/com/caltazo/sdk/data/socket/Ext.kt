/*
 * Adds Socket helpers that hand the first argument of an event to a listener, either as a string
 * or parsed with Gson, and that skip events arriving with no arguments. emitEvent sends data
 * through the socket and passes the first acknowledgement argument to an optional listener.
 */
package com.caltazo.sdk.data.socket

import com.github.nkzawa.socketio.client.Ack
import com.github.nkzawa.socketio.client.Socket
import com.google.gson.Gson
import com.caltazo.sdk.domain.model.socket.base.OutcomingSocketEvent
import org.json.JSONObject

fun Socket.onEvent(event: String, listener: (String) -> Unit) {
    on(event) { argsArray ->
        if (argsArray.isNullOrEmpty()) return@on
        val data = argsArray.first().toString()
        listener.invoke(data)
    }
}

fun <VM> Socket.onEvent(event: String, clazz: Class<VM>, listener: (VM) -> Unit) {
    on(event) { argsArray ->
        if (argsArray.isNullOrEmpty()) return@on
        val data = argsArray.first().toString()
        listener.invoke(Gson().fromJson<VM>(data, clazz))
    }
}

fun Socket.emitEvent(
    event: OutcomingSocketEvent,
    data: Any,
    listener: ((result: String?) -> Unit)? = null
) {

    // Strings are sent unchanged, while other data is converted by Gson and then wrapped in a
    // JSONObject, so it must serialize to a JSON object rather than an array or a primitive.
    val dataJson = when (data) {
        is String -> data
        else -> JSONObject(Gson().toJson(data))
    }

    emit(
        event.eventName,
        dataJson,
        Ack { argsArray ->
            if (argsArray.isNullOrEmpty()) return@Ack
            listener?.invoke(argsArray.first().toString())
        })
}
