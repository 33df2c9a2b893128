/*
 * Empty abstract base that the incoming event data classes extend.
 */
package com.caltazo.sdk.domain.model.socket.base

abstract class IncomingSocketEvent : SocketEvent
