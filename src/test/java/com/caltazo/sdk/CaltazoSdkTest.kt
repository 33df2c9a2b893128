/*
 * Checks that CaltazoSdk.init stores the chosen area's server code and the receiver's package and
 * class name, and that calling it again with another area replaces the socket service.
 */
package com.caltazo.sdk

import com.caltazo.sdk.data.socket.SocketServiceEu
import com.caltazo.sdk.data.socket.SocketServiceSandbox
import com.caltazo.sdk.domain.interactor.preferences.PreferencesInteractor
import com.caltazo.sdk.tools.init.ServerArea
import com.caltazo.sdk.tools.provider.SocketServiceProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.AndroidKeyStoreStub

@RunWith(RobolectricTestRunner::class)
class CaltazoSdkTest {

    @Test
    fun initStoresAreaAndReceiverAndConnectsThatAreasSocket() {
        AndroidKeyStoreStub.install()
        val context = RuntimeEnvironment.getApplication()

        CaltazoSdk.init(context, ServerArea.EUROPE, HostReceiver::class.java)

        val preferences = PreferencesInteractor(context)
        assertEquals("EU", preferences.currentServer)
        // The package comes from the class name passed in, so a receiver declared under
        // com.caltazo.sdk gives that package.
        assertEquals("com.caltazo.sdk", preferences.broadcastPackageName)
        assertEquals(HostReceiver::class.java.name, preferences.broadcastClassName)
        assertTrue(SocketServiceProvider.getInstance() is SocketServiceEu)

        // A second init must replace the held service, not reuse it. Without the disconnect and
        // nullInstance steps in init, getInstance would still return the EU service here.
        CaltazoSdk.init(context, ServerArea.SANDBOX, HostReceiver::class.java)
        assertEquals("SANDBOX", preferences.currentServer)
        assertTrue(SocketServiceProvider.getInstance() is SocketServiceSandbox)
        SocketServiceProvider.getInstance()?.disconnect()
    }
}
