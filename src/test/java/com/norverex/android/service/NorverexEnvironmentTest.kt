/*
 * Builds a NorverexEnvironment over a SocketConnection whose request handles, state query and
 * connection manager do nothing. It checks which server URL the environment connects to, how hosts
 * chosen in ServerSelection override endpoints, whether the stored token survives a connect or a
 * reconnect, and that a reset deletes the profile database. Host choices are written into the
 * shared ServerSelection before or between environment calls, and the environment sees the current
 * choice at each call, as when pickV3Server runs after a second host is added. tearDown
 * disconnects the socket after each test.
 */
package com.norverex.android.service

import android.content.Context
import androidx.preference.PreferenceManager
import com.norverex.android.NorverexApplication
import com.norverex.android.preferences.PreferenceHelper
import com.norverex.android.base.connection.TokenStore
import com.norverex.android.base.login.TestLogins
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.gui.serverselection.ServerEnvironmentMapper
import com.norverex.android.gui.serverselection.ServerEnvironmentMapper.ServerEnvironment
import com.norverex.android.gui.serverselection.model.ServerSelection
import com.norverex.android.gui.serverselection.model.ServerSelection.ServerOption
import com.norverex.android.gui.serverselection.model.ServerSelection.ServiceType
import com.norverex.android.notification.GroupEventNotificationScheduler
import com.norverex.connection.ConnectionManager
import com.norverex.connection.RequestFactory
import com.norverex.connection.RequestHandle
import com.norverex.connection.SocketConnection
import com.norverex.connection.SocketPathProvider
import com.norverex.connection.StateQuery
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The environment's rules: which server it connects to, the host overrides, reconnect and reset. */
@RunWith(RobolectricTestRunner::class)
class NorverexEnvironmentTest {

    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    /**
     * The provider's path is the suffix that the socket URL assertions look for.
     */
    private val connection = SocketConnection(object : SocketPathProvider {
        override fun getSocketPath() = "/?device=env"
        override fun getAuthority() = "/?device=env"
    }, { _, _ -> }, "", { 0L }, object : RequestFactory {
        override fun create(callback: RequestHandle.RequestCallback) = object : RequestHandle {
            override fun start() {}
            override fun cancel() {}
        }
    }, object : StateQuery {
        override fun isOnline() = true
        // No network: the connection is wanted but not attempted.
        override fun isConnecting() = false
    }, object : ConnectionManager {
        override fun getReconnectListener() = object : ConnectionManager.ReconnectListener { override fun onReconnect() {} }
        override fun getActiveListener() = object : ConnectionManager.ActiveListener { override fun onActiveChanged(isActive: Boolean) {} }
    })
    private val selection = ServerSelection(app, connection)
    private val tokens = TokenStore(app)

    /**
     * Each call builds a new environment over the same connection, selection and token store, so
     * state written through one is seen by the others.
     */
    private fun environment() = NorverexEnvironmentFactory.newInstance(app, connection, selection, EndpointUrlHolder(app),
        null, null, GroupEventNotificationScheduler(app), TestLogins.create(connection, app), tokens)

    /**
     * Replaces the selected hosts for one service type; getValue throws if the selection has no
     * entry for that type.
     */
    private fun choose(type: ServiceType, vararg servers: String) =
        selection.services.getValue(type).setSelectedServers(servers.toList())

    @After
    fun tearDown() = connection.disconnectSocket2()

    @Test
    fun connectsToTheChosenServerAndKeepsOrClearsTheSession() {
        // Server selection must be enabled for the custom option to apply. commit writes
        // synchronously, so the mapper below already sees it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean("com.norverex.system._internal.server_selection.enabled", true).commit()
        selection.saveSelectedOption(ServerOption.CUSTOM)
        assertEquals(ServerEnvironment.CUSTOM, ServerEnvironmentMapper(selection).toEnvironment())
        choose(ServiceType.V3, "http://127.0.0.1:9")
        choose(ServiceType.AWS, "http://127.0.0.1:8/upload")
        // The environment is built after the hosts are chosen, and by then the AWS host must
        // already be the upload endpoint.
        val environment = environment()
        // The first AWS host overrides the upload endpoint; no avatar host leaves it unset.
        runBlocking {
            assertEquals("http://127.0.0.1:8/upload", EndpointUrlHolder(app).observeMmsUploadUrl().first())
            assertNull(EndpointUrlHolder(app).observeAvatarUrl().first())
        }
        assertEquals("http://127.0.0.1:9", environment.pickV3Server())
        choose(ServiceType.V3, "http://127.0.0.1:9", "http://127.0.0.1:10")
        // With two hosts either one may be picked, so only membership is asserted.
        assertTrue(environment.pickV3Server() in listOf("http://127.0.0.1:9", "http://127.0.0.1:10"))

        // The token is recorded before connecting, to compare it after connect and after
        // reconnect.
        val token = tokens.name
        environment.connectIfDisconnected()
        assertTrue(connection.currentSocketUrl()!!.endsWith("/?device=env"))
        assertEquals(token, tokens.name)
        // A reconnect starts a new session: the stored token is dropped.
        choose(ServiceType.V3, "http://127.0.0.1:11")
        environment.reconnect()
        // The socket URL is the newly chosen V3 host followed by the provider's path.
        assertEquals("http://127.0.0.1:11/?device=env", connection.currentSocketUrl())
        assertNotEquals(token, tokens.name)
    }

    @Test
    fun resetDropsTheProfileDatabase() {
        // The tests' application chose a custom server (the stand-in): the default one here.
        PreferenceHelper.setServerSelectionEnabled(app, false)
        // The database file is created first so the reset has something to delete.
        app.openOrCreateDatabase("Profile.db", Context.MODE_PRIVATE, null).close()
        environment().resetEnvironment(false)
        assertFalse(app.getDatabasePath("Profile.db").exists())
        assertEquals("https://v3.norverex.com/?device=env", connection.currentSocketUrl())
    }
}
