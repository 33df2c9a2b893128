/*
 * Incoming socket event whose only payload is a dialog ID.
 */
package com.caltazo.sdk.domain.model.socket.incoming

import com.caltazo.sdk.domain.model.socket.base.IncomingSocketEvent

data class DeletedDialogEvent(
    val dialogId: String
) : IncomingSocketEvent()
