/*
 * Outgoing socket event that carries one user ID and is sent under the enterSocket event name.
 */
package com.caltazo.sdk.domain.model.socket.outcoming

import com.caltazo.sdk.domain.model.socket.base.OutcomingSocketEvent
import com.caltazo.sdk.domain.socket.ISocketService

data class EnterSocketEvent(
    val userId: String // Eyezon ID пользователя
) : OutcomingSocketEvent(ISocketService.SOCKET_O_CONNECT_TO)
