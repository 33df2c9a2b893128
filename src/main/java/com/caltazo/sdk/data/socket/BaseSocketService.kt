/*
 * Provides a Socket.IO client whose server address comes from a subclass and turns incoming server
 * events into SDK events. The first connect registers the handlers. Each incoming event is then
 * published to fetchEvents subscribers and also sent as an explicit broadcast to the receiver
 * class stored in Preferences. Every "connect" event emits an enter event carrying the stored
 * client id. The options must be built in init before the lazy socket is first touched, because
 * the socket reads them when it is created. Handler registration is guarded by hasListeners, which
 * disconnect resets so that a later connect registers the handlers again.
 */
package com.caltazo.sdk.data.socket

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Socket
import com.caltazo.sdk.data.model.mapper.EyezonMessagesMapper
import com.caltazo.sdk.data.model.obj.EyezonMessageResponse
import com.caltazo.sdk.data.preferences.auth.Preferences
import com.caltazo.sdk.domain.model.api.EyezonMessage
import com.caltazo.sdk.domain.model.socket.base.IncomingSocketEvent
import com.caltazo.sdk.domain.model.socket.base.OutcomingSocketEvent
import com.caltazo.sdk.domain.model.socket.incoming.DeletedDialogEvent
import com.caltazo.sdk.domain.model.socket.incoming.DialogReturnedEvent
import com.caltazo.sdk.domain.model.socket.incoming.NewMessageEvent
import com.caltazo.sdk.domain.model.socket.outcoming.EnterSocketEvent
import com.caltazo.sdk.domain.socket.ISocketService
import com.caltazo.sdk.utils.constants.BroadcastConstants
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.json.JSONObject

abstract class BaseSocketService(private val context: Context): ISocketService {

    companion object {
        private const val IO_OPTIONS_TRANSPORTS_POLLING = "polling"
        private const val IO_OPTIONS_TRANSPORTS_WEBSOCKET = "websocket"

        private const val DIALOG_ID_FIELD_NAME = "dialogId"
    }

    /**
     * This is assigned in init, and it must be set before socketIO is first accessed.
     */
    private lateinit var options: IO.Options

    /**
     * The socket is created on first use, so makeBaseUrl is called only after the subclass has
     * been fully constructed.
     */
    private val socketIO: Socket by lazy {
        IO.socket(makeBaseUrl(), options)
    }

    private val publishSubject by lazy { PublishSubject.create<IncomingSocketEvent>() }

    private val messageMapper by lazy { EyezonMessagesMapper() }

    private val appPreferences by lazy { Preferences(context) }

    /**
     * Stays true while handlers are registered on socketIO.
     */
    private var hasListeners = false

    init {
        makeSocketIOOptions()
    }

    private fun makeSocketIOOptions() {
        options = IO.Options().apply {
            // The websocket transport is listed ahead of polling.
            transports = arrayOf(IO_OPTIONS_TRANSPORTS_WEBSOCKET, IO_OPTIONS_TRANSPORTS_POLLING)
        }
    }

    abstract fun makeBaseUrl(): String

    override fun connect() {
        // Returning early while connected stops a second connect from registering the handlers
        // again.
        if (isConnected()) return

        socketIO.connect()

        addListeners()
    }

    override fun disconnect() {
        socketIO.apply {
            // All handlers are removed before disconnecting, so the "disconnect" handler does not
            // run, and hasListeners is reset here instead.
            off()
            disconnect()
        }
        hasListeners = false
    }

    override fun isConnected(): Boolean = socketIO.connected()

    /**
     * Nothing is emitted while no client id has been saved.
     */
    override fun enterSocket() {
        val userId = appPreferences.eyezonClientId
        if (userId.isNotEmpty()) {
            emitEvent(EnterSocketEvent(userId))
        }
    }

    private fun addListeners() {
        // This guard stops handlers being registered twice. A disconnect resets it so that a later
        // connect registers them again.
        if (hasListeners) return
        hasListeners = true
        // Clears any handlers that are still attached, so that each event has exactly one handler
        // after this step.
        socketIO.off()
        socketIO.on("connect") {
            // Runs on every connection and reconnection, so the server learns the client id again
            // each time.
            enterSocket()
        }

        // Gson parses the payload into EyezonMessageResponse, which is mapped to an EyezonMessage
        // before it is published and broadcast.
        socketIO.onEvent(ISocketService.SOCKET_I_MESSAGE_RECEIVED, EyezonMessageResponse::class.java) {
            val message = messageMapper.mapMessage(it)
            publishSubject.onNext(NewMessageEvent(message))
            sendNewMessageBroadcast(message)
        }

        socketIO.onEvent(ISocketService.SOCKET_I_DIALOG_DELETED) {
            publishSubject.onNext(DeletedDialogEvent(it))
            sendDialogDeletedBroadcast(it)
        }

        socketIO.onEvent(ISocketService.SOCKET_I_DIALOG_RETURNED) {
            // The payload must be a JSON object with a dialogId field, and getString throws when
            // that field is missing.
            val dialogIdJson = JSONObject(it)
            dialogIdJson.getString(DIALOG_ID_FIELD_NAME).apply {
                publishSubject.onNext(DialogReturnedEvent(this))
                sendDialogReturnedBroadcast(this)
            }

        }

        socketIO.on("disconnect") {
            // A disconnect started by the server clears the flag, so the next connect registers
            // the handlers again.
            hasListeners = false
        }
    }

    /**
     * The broadcast is made explicit by setting its component to the stored receiver class, and
     * FLAG_INCLUDE_STOPPED_PACKAGES lets it reach an app that is in the stopped state.
     */
    private fun sendNewMessageBroadcast(eyezonMessage: EyezonMessage) {
        val intent = Intent(BroadcastConstants.ACTION_EYEZON_NEW_MESSAGE)
        intent.putExtra(BroadcastConstants.EXTRAS_EYEZON_MESSAGE, eyezonMessage)
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        intent.component = ComponentName(appPreferences.broadcastPackageName,
                appPreferences.broadcastClassName)
        context.sendBroadcast(intent)
    }

    private fun sendDialogReturnedBroadcast(dialogId: String) {
        val intent = Intent(BroadcastConstants.ACTION_EYEZON_DIALOG_RETURNED)
        intent.putExtra(BroadcastConstants.EXTRAS_DIALOG_ID, dialogId)
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        intent.component = ComponentName(appPreferences.broadcastPackageName,
            appPreferences.broadcastClassName)
        context.sendBroadcast(intent)
    }

    private fun sendDialogDeletedBroadcast(dialogId: String) {
        val intent = Intent(BroadcastConstants.ACTION_EYEZON_DIALOG_DELETED)
        intent.putExtra(BroadcastConstants.EXTRAS_DIALOG_ID, dialogId)
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        intent.component = ComponentName(appPreferences.broadcastPackageName,
                appPreferences.broadcastClassName)
        context.sendBroadcast(intent)
    }

    override fun emitEvent(emitEvent: OutcomingSocketEvent) {
        // Only EnterSocketEvent is sent, with its userId string as the payload, and any other
        // event type is silently ignored.
        if (emitEvent is EnterSocketEvent) {
            socketIO.emitEvent(emitEvent, emitEvent.userId)
        }
    }

    /**
     * Because this is a PublishSubject, a subscriber receives only the events that arrive after it
     * subscribes.
     */
    override fun fetchEvents(): Observable<IncomingSocketEvent> = publishSubject

}
