package com.norverex.android.base.connection

import deviceinfo.Clock2
import deviceinfo.ContextServices
import deviceinfo.FileStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The socket URL's query: the app's version, its token, the device id, the operator and the build, encoded. */
@RunWith(RobolectricTestRunner::class)
class ConnectionUrlBuilderTest {
    @Test
    fun theSocketUrlCarriesTheDeviceAndItsToken() {
        val app = RuntimeEnvironment.getApplication()
        val tokens = TokenStore(app)
        val builder = ConnectionUrlBuilder(app, tokens,
            object : Clock2 { override fun getInstanceId() = "ADf00d" },
            object : FileStore { override fun getNetworkOperatorName() = "Vodafone UK" },
            object : ContextServices {
                override fun getVersion() = "7.1 beta"
                override fun getBuild() = "712"
            })
        val first = "/?version=7.1%20beta&token=${tokens.name}&device=ADf00d&operator=Vodafone%20UK&build=712"
        assertEquals(first, builder.getAuthority())
        assertEquals(first, builder.getSocketPath())
        // Signing out drops the token; the next URL carries a new one.
        tokens.close()
        assertNotEquals(first, builder.getAuthority())
    }
}
