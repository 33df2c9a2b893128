/*
 * Builds both local servers from one PKCS12 keystore resource. The HTTPS mock server gets its
 * certificate and key as a held certificate, while the Socket.IO server reads the keystore itself.
 * Each call starts a new server on port 443 of its loopback address, so a running server must be
 * stopped before another can take that address.
 */
package com.caltazo.sdk

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOServer
import java.net.InetAddress
import java.security.KeyPair
import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.X509Certificate
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

/**
 * The local servers standing in for the code's fixed hosts, on port 443 of the loopback address
 * that src/test/resources/hosts gives each host, with the test certificate the JVM is set to trust.
 */
object StandIns {

    private const val PASSWORD = "changeit"
    private const val KEYSTORE = "/tls/server.p12"

    /** storage.googleapis.com */
    fun storageServer(): MockWebServer {
        val keyStore = KeyStore.getInstance("PKCS12").apply {
            StandIns::class.java.getResourceAsStream(KEYSTORE).use { load(it, PASSWORD.toCharArray()) }
        }
        val certificate = keyStore.getCertificate("server") as X509Certificate
        val key = keyStore.getKey("server", PASSWORD.toCharArray()) as PrivateKey
        // Pairs the certificate's public key with the private key, so okhttp serves that same
        // certificate.
        val held = HeldCertificate(KeyPair(certificate.publicKey, key), certificate)
        return MockWebServer().apply {
            // false makes the server speak TLS directly instead of acting as a tunnel proxy.
            useHttps(HandshakeCertificates.Builder().heldCertificate(held).build().sslSocketFactory(), false)
            start(InetAddress.getByName("127.0.0.2"), 443)
        }
    }

    /** serverru.vendor.example */
    fun socketServer(): SocketIOServer {
        val configuration = Configuration().apply {
            hostname = "127.0.0.3"
            port = 443
            keyStore = StandIns::class.java.getResourceAsStream(KEYSTORE)
            keyStoreFormat = "PKCS12"
            keyStorePassword = PASSWORD
            // Lets the port be bound again soon after an earlier server on it has stopped.
            socketConfig.isReuseAddress = true
        }
        return SocketIOServer(configuration).apply { start() }
    }
}
