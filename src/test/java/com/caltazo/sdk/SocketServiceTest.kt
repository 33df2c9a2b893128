/*
 * Runs the library's socket service against a local Socket.IO server that stands in for the RU
 * host. The server lives for the whole class and records each connection and each enterSocket
 * client id in blocking queues, which tests poll with timeouts. connect stores the server code and
 * client id, rebuilds the service through SocketServiceProvider, subscribes to its events and
 * waits for the connection. Tests then send server events and check both the published events and
 * the broadcasts aimed at the stored receiver.
 */
package com.caltazo.sdk

import android.content.Intent
import com.caltazo.sdk.domain.interactor.preferences.PreferencesInteractor
import com.caltazo.sdk.domain.model.api.AttachmentType
import com.caltazo.sdk.domain.model.api.EyezonMessage
import com.caltazo.sdk.domain.model.api.MessageType
import com.caltazo.sdk.domain.model.socket.base.IncomingSocketEvent
import com.caltazo.sdk.domain.model.socket.incoming.DeletedDialogEvent
import com.caltazo.sdk.domain.model.socket.incoming.DialogReturnedEvent
import com.caltazo.sdk.domain.model.socket.incoming.NewMessageEvent
import com.caltazo.sdk.domain.socket.ISocketService
import com.caltazo.sdk.tools.provider.SocketServiceProvider
import com.corundumstudio.socketio.SocketIOServer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.AndroidKeyStoreStub

@RunWith(RobolectricTestRunner::class)
class SocketServiceTest {

    companion object {
        private var server: SocketIOServer? = null
        private val entered = LinkedBlockingQueue<String>()
        /**
         * Session ids of new connections, used only to wait until the client is on.
         */
        private val connected = LinkedBlockingQueue<String>()

        /** Started lazily, inside a test, once Robolectric has set up TLS. */
        private fun server(): SocketIOServer = server ?: StandIns.socketServer().also {
            it.addConnectListener { client -> connected.add(client.sessionId.toString()) }
            it.addEventListener("enterSocket", String::class.java) { _, clientId, _ -> entered.add(clientId) }
            server = it
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server?.stop()
        }
    }

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Filled by the fetchEvents subscription and polled by the test thread. A blocking queue hands
     * events between the two threads in order.
     */
    private val events = LinkedBlockingQueue<IncomingSocketEvent>()
    private lateinit var service: ISocketService

    /** Connects the library's socket service for the stored server "RU", as the start does. */
    private fun connect(clientId: String) {
        server()
        // The server is shared across tests, so its queues may still hold entries from an earlier
        // test.
        entered.clear()
        connected.clear()
        AndroidKeyStoreStub.install()
        PreferencesInteractor(context).apply {
            currentServer = "RU"
            eyezonClientId = clientId
            saveFullBroadcastClassName(HostReceiver::class.java.name)
        }
        // Drops any service left from another test, so getInstance builds a new one for RU.
        SocketServiceProvider.nullInstance()
        service = SocketServiceProvider.getInstance(context)
        // Subscribed before connect, so the subscription is in place before any server event can
        // arrive.
        service.fetchEvents().subscribe { events.add(it) }
        service.connect()
        // Waits for the server to see the connection, since send reaches only clients already
        // connected.
        assertNotNull(connected.poll(20, TimeUnit.SECONDS))
    }

    private fun send(event: String, data: Any) =
        server().allClients.forEach { it.sendEvent(event, data) }

    private fun nextEvent() = events.poll(10, TimeUnit.SECONDS)

    /** Broadcasts are sent on the socket's thread, just after the event is published. */
    private fun broadcasts(count: Int): List<Intent> {
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 20 ms for up to ten seconds. On timeout it returns whatever arrived, and the
        // caller's checks then fail.
        while (shadowOf(context).broadcastIntents.size < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        return shadowOf(context).broadcastIntents
    }

    @After
    fun disconnect() = service.disconnect()

    @Test
    fun serverEventsArePublishedAndBroadcastToTheHostReceiver() {
        connect("client-1")
        assertEquals("client-1", entered.poll(10, TimeUnit.SECONDS))

        send("received", mapOf(
            "_id" to "m1", "createdAt" to "2024-03-05T10:20:30.456Z", "user" to "u1",
            "messageText" to "hello", "type" to "DIALOG", "dialog" to "d1"
        ))
        send("received", mapOf(
            "_id" to "m2", "createdAt" to "2024-03-05T10:20:31.000Z", "user" to "u2", "dialog" to "d1",
            "attachment" to mapOf("message" to "clip", "type" to "PHOTO", "src" to "https://cdn/p.jpg")
        ))
        send("dialogDeleted", "d1")

        val first = (nextEvent() as NewMessageEvent).eyezonMessage
        assertEquals(listOf("m1", 1709634030456L, "u1", "hello", MessageType.DIALOG, "d1", null),
            listOf(first._id, first.createdAt, first.userId, first.messageText, first.type, first.dialog, first.attachment))
        val second = (nextEvent() as NewMessageEvent).eyezonMessage
        // With no text or type, the second message gets null text and the STREAM type.
        assertEquals(listOf("m2", 1709634031000L, "u2", null, MessageType.STREAM),
            listOf(second._id, second.createdAt, second.userId, second.messageText, second.type))
        assertEquals(listOf("clip", AttachmentType.PHOTO, "https://cdn/p.jpg"),
            second.attachment!!.let { listOf(it.message, it.type, it.src) })
        assertEquals(DeletedDialogEvent("d1"), nextEvent())

        val sent = broadcasts(3)
        assertEquals(listOf("action.eyezon.new.message", "action.eyezon.new.message", "action.eyezon.dialog.deleted"),
            sent.map { it.action })
        // Every broadcast is addressed explicitly to the stored receiver class.
        sent.forEach { assertEquals(HostReceiver::class.java.name, it.component!!.className) }
        assertEquals(listOf("m1", "m2"), sent.take(2).map {
            it.getParcelableExtra<EyezonMessage>("BroadcastConstants.extras.new.message")!!._id
        })
        assertEquals("d1", sent[2].getStringExtra("BroadcastConstants.extras.dialog.id"))
    }

    @Test
    fun returnedDialogIsPublishedAndBroadcast() {
        connect("client-2")
        send("requestReturnedUpdated", mapOf("dialogId" to "d7"))

        assertEquals(DialogReturnedEvent("d7"), nextEvent())
        val intent = broadcasts(1).single()
        assertEquals("action.eyezon.dialog.returned", intent.action)
        assertEquals("d7", intent.getStringExtra("BroadcastConstants.extras.dialog.id"))
    }

    @Test
    fun sameServiceKeepsItsHandlersAfterReconnecting() {
        connect("client-3")
        assertEquals("client-3", entered.poll(10, TimeUnit.SECONDS))
        service.disconnect()
        // Waits up to ten seconds, in 20 ms steps, for the disconnect to finish before connecting
        // again.
        repeat(500) { if (service.isConnected()) Thread.sleep(20) }

        service.connect()
        // The same service object sends enterSocket again on reconnect, and its handlers still
        // publish events.
        assertEquals("client-3", entered.poll(20, TimeUnit.SECONDS))
        send("dialogDeleted", "d3")
        assertEquals(DeletedDialogEvent("d3"), nextEvent())
    }

    @Test
    fun noEnterSocketWithoutClientId() {
        connect("")
        // With no client id, the service must not send enterSocket within the two seconds waited.
        assertNull(entered.poll(2, TimeUnit.SECONDS))
    }
}
