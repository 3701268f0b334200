/*
 * Folds network reachability and the reported connected, subscribed and foreground flags into one
 * ConnectionState published through a StateFlow. Each listener callback stores its input and then
 * calls updateState. updateState rechecks the network directly through NetworkUtils, so a
 * reconnect callback that changes no flag still refreshes the state. Two listeners are handed out
 * through the ConnectionManager overrides, and the other two are public fields.
 */
package com.norverex.android.base.util

import android.content.Context
import com.norverex.connection.ConnectionManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class ConnectionStateHolder(appContext: Context) : ConnectionManager {

    enum class ConnectionState {
        UNKNOWN, NO_NETWORK, CONNECTING, SUBSCRIBING, READY
    }

    private val context: Context = appContext

    /**
     * Null means no value has been reported yet, and updateState treats null differently from
     * false.
     */
    private var subscribed: Boolean? = null
    private var connected: Boolean? = null
    private var foreground: Boolean = false

    private val mutableState = MutableStateFlow(ConnectionState.UNKNOWN)

    val state = mutableState.asStateFlow()

    private val refreshListener = ConnectionManager.ReconnectListener {
        onRefresh()
    }
    private val connectedListener = ConnectionManager.ActiveListener {
        onConnectedChanged(it)
    }

    val subscriptionListener = ConnectionManager.BooleanValueListener {
        onSubscribedChanged(it)
    }

    val foregroundListener = ConnectionManager.StateListener {
        onForegroundChanged(it)
    }

    override fun getReconnectListener(): ConnectionManager.ReconnectListener {
        return refreshListener
    }

    override fun getActiveListener(): ConnectionManager.ActiveListener {
        return connectedListener
    }

    private fun onConnectedChanged(value: Boolean) {
        connected = value
        updateState()
    }

    private fun onForegroundChanged(value: Boolean) {
        foreground = value
        updateState()
    }

    private fun onRefresh() {
        updateState()
    }

    private fun onSubscribedChanged(value: Boolean?) {
        subscribed = value
        updateState()
    }

    /**
     * The first matching branch wins, so the order of branches matters. Example: with the network
     * up, connected false, foreground true and subscribed false, the second and third branches are
     * skipped and the state ends READY. If no branch matches, the previous state is kept, for
     * example with connected and subscribed both null while in the background.
     */
    private fun updateState() {
        when {
            !NetworkUtils.isConnected(context) -> {
                mutableState.value = ConnectionState.NO_NETWORK
            }
            connected == true || (foreground && subscribed == null) -> {
                mutableState.value = ConnectionState.CONNECTING
            }
            connected == false && !foreground -> {
                mutableState.value = ConnectionState.READY
            }
            subscribed == true -> {
                mutableState.value = ConnectionState.SUBSCRIBING
            }
            subscribed == false -> {
                mutableState.value = ConnectionState.READY
            }
        }
    }

    override fun toString(): String {
        return "ConnectionStateHolder:  ${mutableState.value}"
    }

}
