/*
 * Robolectric tests of the ServerSelection model alone, reading and writing the default
 * SharedPreferences it keeps its option and servers in. Each call to selection() builds a new
 * model around a SocketConnection whose collaborators do nothing, so state passes between
 * instances only through preferences. A second instance reading what the first saved shows
 * persistence. The enabled flag decides whether the stored option is read at all, so each test
 * sets it before the reads it depends on.
 */
package com.norverex.android.gui.serverselection.model

import android.content.Context
import androidx.preference.PreferenceManager
import com.norverex.android.gui.serverselection.model.ServerSelection.ServerOption
import com.norverex.android.gui.serverselection.model.ServerSelection.ServiceType
import com.norverex.connection.ConnectionManager
import com.norverex.connection.RequestFactory
import com.norverex.connection.RequestHandle
import com.norverex.connection.SocketConnection
import com.norverex.connection.SocketPathProvider
import com.norverex.connection.StateQuery
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Server selection: the option and the custom servers kept in preferences, as the code reads them. */
@RunWith(RobolectricTestRunner::class)
class ServerSelectionTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * A new model on each call; every collaborator of the connection is an empty object, so
     * nothing here opens a connection, which is why getConnectedTo later reports "Not connected".
     */
    private fun selection() = ServerSelection(context, SocketConnection(object : SocketPathProvider {
        override fun getSocketPath() = ""
        override fun getAuthority() = ""
    }, { _, _ -> }, "", { 0L }, object : RequestFactory {
        override fun create(callback: RequestHandle.RequestCallback) = object : RequestHandle {
            override fun start() {}
            override fun cancel() {}
        }
    }, object : StateQuery {
        override fun isOnline() = true
        override fun isConnecting() = true
    }, object : ConnectionManager {
        override fun getReconnectListener() = object : ConnectionManager.ReconnectListener { override fun onReconnect() {} }
        override fun getActiveListener() = object : ConnectionManager.ActiveListener { override fun onActiveChanged(isActive: Boolean) {} }
    }))

    /**
     * Writes the enabled flag under the model's key with commit(), so the write has completed
     * before the next read.
     */
    private fun enable(on: Boolean = true) = prefs.edit().putBoolean("com.norverex.system._internal.server_selection.enabled", on).commit()

    @Test
    fun customServerIsKeptInPreferences() {
        enable()
        val first = selection()
        // setCustomServers splits on ';', trims each entry and drops empty ones, then returns what
        // it kept: " a ;; b " becomes [a, b].
        assertEquals(listOf("http://127.0.0.1:5000", "http://127.0.0.1:5001"),
            first.services.getValue(ServiceType.V3).setCustomServers(" http://127.0.0.1:5000 ;; http://127.0.0.1:5001 "))
        // The selected servers are a subset of the custom list; getServers under CUSTOM returns
        // them.
        first.services.getValue(ServiceType.V3).setSelectedServers(listOf("http://127.0.0.1:5001"))
        first.saveSelectedOption(ServerOption.CUSTOM)

        // A fresh instance sees only what reached preferences, so these reads prove the values
        // were stored.
        val next = selection()
        assertEquals(ServerOption.CUSTOM, next.getSelectedOption())
        assertEquals(listOf("http://127.0.0.1:5001"), next.getServers(ServiceType.V3))
        assertEquals(listOf("http://127.0.0.1:5000", "http://127.0.0.1:5001"), next.services.getValue(ServiceType.V3).customServers)
        // The server-provided services have no default list: nothing selected, nothing served.
        assertEquals(emptyList<String>(), next.getServers(ServiceType.AVATAR))
        // The V3 entry reports no connection, since nothing here connects.
        assertEquals("Not connected", next.services.getValue(ServiceType.V3).getConnectedTo())

        // A blank string clears the custom list; with nothing selected either, V3 under CUSTOM
        // falls back to its default list, as the last assertion shows.
        next.services.getValue(ServiceType.V3).setCustomServers(" ")
        next.services.getValue(ServiceType.V3).setSelectedServers(emptyList())
        assertEquals(emptyList<String>(), selection().services.getValue(ServiceType.V3).customServers)
        assertEquals(listOf("https://v3.norverex.com"), selection().getServers(ServiceType.V3))
    }

    @Test
    fun optionsAsTheCodeReadsThem() {
        val selection = selection()
        // Saved while selection is on (the application enabled it), then hidden by turning it off.
        selection.saveSelectedOption(ServerOption.RC)
        // Selection disabled (the tests' application turned it on): the stored option is not read.
        enable(false)
        // With selection disabled, getSelectedOption reports DEFAULT and V3 gets the live URL
        // whatever is stored.
        assertEquals(ServerOption.DEFAULT, selection.getSelectedOption())
        assertEquals(listOf("https://v3.norverex.com"), selection.getServers(ServiceType.V3))

        enable()
        // Re-enabled, the stored RC option is read again: disabling did not overwrite it.
        assertEquals(listOf("https://v3-rc.norverex.com"), selection.getServers(ServiceType.V3))
        selection.saveSelectedOption(ServerOption.LIVE)
        assertEquals(listOf("https://v3.norverex.com"), selection.getServers(ServiceType.V3))
        // AWS has no list under LIVE, so an empty list comes back rather than a fallback.
        assertEquals(emptyList<String>(), selection.getServers(ServiceType.AWS))

        // The old TESTBED value reads as STAGING and is stored as such.
        prefs.edit().putString("com.norverex.android.serverselection.overview.selected.option", "TESTBED").commit()
        // Reading migrates the stored value: the next assertion finds STAGING written back under
        // the same key.
        assertEquals(listOf("https://v3-staging.norverex.com"), selection.getServers(ServiceType.V3))
        assertEquals("STAGING", prefs.getString("com.norverex.android.serverselection.overview.selected.option", null))
        // isCustomSelected is only recomputed by updateCustomFlag; after it, STAGING gives false.
        selection.updateCustomFlag()
        assertEquals(false, selection.isCustomSelected)

        // A stored name that is no ServerOption reads as DEFAULT instead of failing.
        prefs.edit().putString("com.norverex.android.serverselection.overview.selected.option", "MOON").commit()
        assertEquals(ServerOption.DEFAULT, selection.getSelectedOption())
    }
}
