/*
 * Feeds intents straight into a HostReceiver and checks which callback each one reaches and with
 * which values. The dialog, console and push actions use plain intents. The new-message case goes
 * through a parcel round trip, so the message must survive being written and read back. Intents
 * that lack the needed extra, or that carry an unknown action, must reach no callback.
 */
package com.caltazo.sdk

import android.content.Intent
import android.os.Parcel
import com.caltazo.sdk.domain.model.api.Attachment
import com.caltazo.sdk.domain.model.api.AttachmentType
import com.caltazo.sdk.domain.model.api.EyezonMessage
import com.caltazo.sdk.domain.model.api.MessageType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EyezonBroadcastReceiverTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * One receiver takes every intent in turn, so the result holds one inner list per callback, in
     * the order the intents were given.
     */
    private fun receive(vararg intents: Intent): List<List<Any?>> =
        HostReceiver().apply { intents.forEach { onReceive(context, it) } }.calls

    /** Android hands the receiver a copy of the intent read back from a parcel. */
    private fun delivered(intent: Intent): Intent {
        val parcel = Parcel.obtain()
        intent.writeToParcel(parcel, 0)
        // Rewinds the parcel so that reading starts at the first byte written.
        parcel.setDataPosition(0)
        return Intent.CREATOR.createFromParcel(parcel).apply {
            // The message extra is read with the library's class loader when the receiver
            // unparcels it.
            setExtrasClassLoader(EyezonMessage::class.java.classLoader)
            // The parcel is recycled only after the copy has been read from it.
            parcel.recycle()
        }
    }

    @Test
    fun eachActionReachesItsCallbackWithItsValues() {
        val calls = receive(
            Intent("action.eyezon.dialog.returned").putExtra("BroadcastConstants.extras.dialog.id", "d1"),
            Intent("action.eyezon.dialog.deleted").putExtra("BroadcastConstants.extras.dialog.id", "d2"),
            Intent("action.eyezon.console.event").putExtra("BroadcastConstants.extras.console.event.name", "CHAT_JOINED"),
            Intent("action.eyezon.broadcast.push").putExtra("BroadcastConstants.extras.push.title", "Hi")
        )
        // Missing extras are filled in differently. An absent console event body arrives as an
        // empty string, while an absent push body stays null.
        assertEquals(listOf(
            listOf("onDialogReturned", "d1"),
            listOf("onDialogDeleted", "d2"),
            listOf("onConsoleEvent", "CHAT_JOINED", ""),
            listOf("onPushReceived", "Hi", null)
        ), calls)
    }

    @Test
    fun newMessageArrivesWithEveryField() {
        // Fields are set away from their defaults, including an attachment and voice data, so a
        // field dropped by the parcel code shows up as a mismatch.
        val sent = EyezonMessage("m1", 1709634030456L, "u1", "hello", Attachment("clip", AttachmentType.AUDIO, "src"),
            MessageType.DIALOG, "d1", Triple(true, 0.5f, byteArrayOf(1, 2)), isLoading = true, isRead = true)

        val calls = receive(delivered(Intent("action.eyezon.new.message")
            .putExtra("BroadcastConstants.extras.new.message", sent)))

        assertEquals("onNewMessage", calls.single()[0])
        val got = calls.single()[1] as EyezonMessage
        assertEquals(listOf("m1", 1709634030456L, "u1", "hello", MessageType.DIALOG, "d1", true, true, false),
            listOf(got._id, got.createdAt, got.userId, got.messageText, got.type, got.dialog, got.isLoading, got.isRead, got.isDeleted))
        assertEquals(listOf("clip", AttachmentType.AUDIO, "src"), got.attachment!!.let { listOf(it.message, it.type, it.src) })
        // The byte array is checked on its own, because Triple equality compares arrays by
        // reference.
        assertEquals(true to 0.5f, got.voiceData.first to got.voiceData.second)
        assertArrayEquals(byteArrayOf(1, 2), got.voiceData.third)
    }

    @Test
    fun intentWithoutExtrasOrWithAnotherActionCallsNothing() {
        // The first two carry a known action but no extras. The third carries a known extra under
        // an unknown action.
        assertTrue(receive(
            Intent("action.eyezon.dialog.returned"),
            Intent("action.eyezon.broadcast.push"),
            Intent("action.other").putExtra("BroadcastConstants.extras.dialog.id", "d1")
        ).isEmpty())
    }
}
