/*
 * Tells stream messages apart from dialog messages and is parcelled by constant name.
 */
package com.caltazo.sdk.domain.model.api

enum class MessageType {
    DIALOG, STREAM
}
