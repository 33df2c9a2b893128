/*
 * Checks how server dates and JSON messages become EyezonMessage values: UTC parsing, the current
 * time for empty or bad dates, fallbacks for unknown type names, and defaults for missing or null
 * fields.
 */
package com.caltazo.sdk

import com.caltazo.sdk.data.model.mapper.EyezonMessagesMapper
import com.caltazo.sdk.data.model.mapper.ObjectMapper
import com.caltazo.sdk.data.model.obj.EyezonMessageResponse
import com.caltazo.sdk.domain.model.api.AttachmentType
import com.caltazo.sdk.domain.model.api.EyezonMessage
import com.caltazo.sdk.domain.model.api.MessageType
import com.caltazo.sdk.tools.other.EyezonDateUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class EyezonMessagesMapperTest {

    private fun map(json: String): EyezonMessage =
        EyezonMessagesMapper().mapMessage(ObjectMapper().mapFrom(json, EyezonMessageResponse::class.java))

    /**
     * Allows five seconds of slack, since the fallback time is taken during mapping, just before
     * this check.
     */
    private fun assertNow(time: Long) =
        assertTrue(Math.abs(System.currentTimeMillis() - time) < 5_000)

    @Test
    fun serverDateIsReadAsUtc() {
        // The expected millisecond count matches only when the string is read as UTC. A local time
        // zone would shift it by that zone's offset.
        assertEquals(1709634030456L, EyezonDateUtil.getTimeInMillis("2024-03-05T10:20:30.456Z"))
    }

    @Test
    fun emptyOrBadDateGivesTheCurrentTime() {
        assertNow(map("{\"createdAt\":\"\"}").createdAt)
        assertNow(map("{\"createdAt\":\"5 March\"}").createdAt)
    }

    @Test
    fun unknownTypesFallBack() {
        // An unknown message type falls back to STREAM, and the lowercase attachment type still
        // gives VIDEO.
        val message = map("{\"type\":\"VOICE\",\"attachment\":{\"type\":\"video\",\"src\":\"s\"}}")
        assertEquals(MessageType.STREAM, message.type)
        assertEquals(AttachmentType.VIDEO, message.attachment!!.type)
        assertEquals(MessageType.DIALOG, map("{\"type\":\"DIALOG\"}").type)
    }

    @Test
    fun missingAndNullFieldsGiveTheDefaults() {
        // An absent key and an explicit null must give the same result, so both forms go through
        // the same checks.
        listOf("{}", "{\"_id\":null,\"user\":null,\"type\":null,\"dialog\":null,\"isRead\":null," +
            "\"isDeleted\":null,\"createdAt\":null}")
            .map { map(it) }
            .forEach {
                // isRead defaults to true and isDeleted to false. messageText alone stays null.
                assertEquals(listOf("", "", null, MessageType.STREAM, "", true, false),
                    listOf(it._id, it.userId, it.messageText, it.type, it.dialog, it.isRead, it.isDeleted))
                assertNow(it.createdAt)
            }
        assertEquals(listOf("", AttachmentType.VIDEO, ""),
            map("{\"attachment\":{\"message\":null,\"type\":null,\"src\":null}}").attachment!!
                .let { listOf(it.message, it.type, it.src) })
    }
}
