/*
 * Lists the media kinds an Attachment can carry, parcelled by name.
 */
package com.caltazo.sdk.domain.model.api

enum class AttachmentType {
    VIDEO, AUDIO, STREAM, PHOTO
}
