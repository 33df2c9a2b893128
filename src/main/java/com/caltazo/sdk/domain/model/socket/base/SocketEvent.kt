/*
 * Declares an empty marker interface that socket event types implement.
 */
package com.caltazo.sdk.domain.model.socket.base

interface SocketEvent
