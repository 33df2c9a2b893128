/*
 * Converts message responses from the data layer into domain EyezonMessage objects, replacing
 * missing fields with defaults so that no null text id reaches the domain. Enum fields are parsed
 * by name, and any value that is missing or unknown falls back to a fixed constant instead of
 * failing the whole list.
 */
package com.caltazo.sdk.data.model.mapper

import com.caltazo.sdk.data.model.obj.AttachmentResponse
import com.caltazo.sdk.data.model.obj.EyezonMessageResponse
import com.caltazo.sdk.data.model.obj.EyezonMessagesResponse
import com.caltazo.sdk.domain.model.api.Attachment
import com.caltazo.sdk.domain.model.api.AttachmentType
import com.caltazo.sdk.domain.model.api.EyezonMessage
import com.caltazo.sdk.domain.model.api.MessageType
import com.caltazo.sdk.tools.other.EyezonDateUtil
import com.caltazo.sdk.utils.ext.printError

/** The mapper for Eyezon messages responses.
 *
 */
class EyezonMessagesMapper : IMapper<EyezonMessagesResponse, List<EyezonMessage>>() {

    /**
     * Maps each element of data in order, so an empty list yields an empty list.
     */
    override fun mapFrom(type: EyezonMessagesResponse): List<EyezonMessage> =
        type.data.map { mapMessage(it) }

    override fun mapTo(type: List<EyezonMessage>): EyezonMessagesResponse =
        EyezonMessagesResponse()

    private fun mapAttachment(type: AttachmentResponse): Attachment = Attachment(
        type.message ?: "",
        if (!type.attachmentType.isNullOrEmpty()) {
            try {
                // valueOf needs an exact, case-sensitive constant name, and any other string
                // throws, is logged and becomes VIDEO, the same result as a null or empty type.
                AttachmentType.valueOf(type.attachmentType)
            } catch (ex: Exception) {
                ex.printError()
                AttachmentType.VIDEO
            }
        } else AttachmentType.VIDEO,
        type.src ?: "")

    /**
     * Null ids, users and dialogs become empty strings, and createdAt becomes an empty string
     * before conversion. isRead defaults to true and isDeleted to false, while the text and
     * attachment stay nullable.
     */
    fun mapMessage(message: EyezonMessageResponse): EyezonMessage =
        EyezonMessage(
            message._id ?: "",
            EyezonDateUtil.getTimeInMillis(message.createdAt.orEmpty()),
            message.user ?: "",
            message.messageText,
            message.attachment?.let { mapAttachment(it) },
            if (!message.messageType.isNullOrEmpty()) {
                try {
                    // Unknown or differently cased names fall back to STREAM, just as a missing
                    // type does.
                    MessageType.valueOf(message.messageType)
                } catch (ex: Exception) {
                    ex.printError()
                    MessageType.STREAM
                }
            } else MessageType.STREAM,
            message.dialog ?: "",
            isRead = message.isRead ?: true,
            isDeleted = message.isDeleted ?: false
        )
}
