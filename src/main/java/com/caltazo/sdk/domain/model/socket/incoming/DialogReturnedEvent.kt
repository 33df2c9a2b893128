/*
 * Incoming socket event carrying a single dialog ID string.
 */
package com.caltazo.sdk.domain.model.socket.incoming

import com.caltazo.sdk.domain.model.socket.base.IncomingSocketEvent

data class DialogReturnedEvent(
    val dialogId: String
) : IncomingSocketEvent()
