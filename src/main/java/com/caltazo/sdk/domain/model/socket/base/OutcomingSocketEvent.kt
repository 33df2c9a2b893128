package com.caltazo.sdk.domain.model.socket.base

/**
 * Base for events sent to the socket; eventName is the name the event is emitted under.
 */
abstract class OutcomingSocketEvent(val eventName: String) : SocketEvent
