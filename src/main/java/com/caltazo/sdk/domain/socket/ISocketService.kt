/*
 * Contract for a socket connection: callers connect or disconnect, emit outgoing events, and
 * receive incoming events as an RxJava Observable.
 */
package com.caltazo.sdk.domain.socket

import com.caltazo.sdk.domain.model.socket.base.IncomingSocketEvent
import com.caltazo.sdk.domain.model.socket.base.OutcomingSocketEvent

import io.reactivex.Observable

interface ISocketService {
    fun connect()
    fun enterSocket()
    fun disconnect()
    fun isConnected(): Boolean
    fun emitEvent(emitEvent: OutcomingSocketEvent)
    fun fetchEvents(): Observable<IncomingSocketEvent>

    /**
     * Outgoing names are passed to OutcomingSocketEvent subclasses; for example, EnterSocketEvent
     * is sent under SOCKET_O_CONNECT_TO.
     */
    companion object {
        /** OUTCOMING SOCKET EVENTS **/
        const val SOCKET_O_CONNECT_TO = "enterSocket"

        /** INCOMING SOCKET EVENTS **/
        const val SOCKET_I_DIALOG_DELETED = "dialogDeleted"
        const val SOCKET_I_DIALOG_RETURNED = "requestReturnedUpdated"
        const val SOCKET_I_MESSAGE_RECEIVED = "received"
    }
}
