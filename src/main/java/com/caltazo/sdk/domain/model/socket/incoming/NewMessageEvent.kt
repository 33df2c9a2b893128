/*
 * Wraps one EyezonMessage as an incoming socket event; equality follows that message's equals.
 */
package com.caltazo.sdk.domain.model.socket.incoming

import com.caltazo.sdk.domain.model.api.EyezonMessage
import com.caltazo.sdk.domain.model.socket.base.IncomingSocketEvent

data class NewMessageEvent(
    val eyezonMessage: EyezonMessage
) : IncomingSocketEvent()
