/*
 * Delivers pushes to SdkFirebaseMessagingService the way the messaging library does. It checks
 * that only a push from the library's own sender id is passed on, as a broadcast aimed at the
 * stored receiver class.
 */
package com.caltazo.sdk

import android.content.Intent
import android.os.Bundle
import com.caltazo.sdk.domain.interactor.preferences.PreferencesInteractor
import com.caltazo.sdk.tools.notifications.SdkFirebaseMessagingService
import com.caltazo.sdk.utils.constants.PushConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.AndroidKeyStoreStub

@RunWith(RobolectricTestRunner::class)
class SdkFirebaseMessagingServiceTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun saveHostReceiver() {
        AndroidKeyStoreStub.install()
        // The service uses this stored class to address its broadcast, as the component check
        // below shows.
        PreferencesInteractor(context).saveFullBroadcastClassName(HostReceiver::class.java.name)
    }

    /** Delivers a push the way Firebase does: the service started, then the message intent. */
    private fun push(senderId: String) {
        val service = Robolectric.buildService(SdkFirebaseMessagingService::class.java).create().get()
        val push = Bundle().apply {
            putString("google.c.sender.id", senderId)
            putString("title", "Hello")
            putString("body", "New reply")
        }
        // handleIntent runs the messaging library's own parsing, so the sender id, title and body
        // reach the service as a message.
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(push))
    }

    @Test
    fun libraryPushReachesTheHostReceiver() {
        push(PushConstants.SENDER_ID)

        val intent = shadowOf(context).broadcastIntents.single()
        assertEquals(HostReceiver::class.java.name, intent.component!!.className)
        val receiver = HostReceiver()
        // Robolectric records the broadcast without delivering it, so the intent is handed to a
        // receiver by hand to check what it carries.
        receiver.onReceive(context, intent)
        assertEquals(listOf(listOf("onPushReceived", "Hello", "New reply")), receiver.calls)
    }

    @Test
    fun pushFromAnotherSenderIsIgnored() {
        push("another-sender")
        assertTrue(shadowOf(context).broadcastIntents.isEmpty())
    }
}
