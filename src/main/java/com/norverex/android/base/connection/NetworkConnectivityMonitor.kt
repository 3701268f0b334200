package com.norverex.android.base.connection

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.norverex.common.Logger
import com.norverex.connection.RequestHandle
import java.lang.ref.WeakReference

/**
 * A config class that wraps a [ConnectivityManager.NetworkCallback] so it can be plugged into the shared code
 *
 * @param context Used to get a reference to the system [ConnectivityManager]
 * @param callback A monitor to send connectivity updates to
 *
 */
class NetworkConnectivityMonitor(
    context: Context,
    callback: RequestHandle.RequestCallback,
) : RequestHandle {

    /**
     * Held weakly so the monitor does not keep the caller's context alive; cancel clears it.
     */
    private val contextRef: WeakReference<Context> = WeakReference(context)

    /**
     * The connectivity manager and the callback are both held weakly, so a collected callback just
     * stops getting updates.
     */
    private val registrar: MonitorRegistrar = context.getSystemService(Context.CONNECTIVITY_SERVICE)
        .let { it as ConnectivityManager }
        .let { connectivityManager ->
            NetworkCallbackRegistration(
                connectivityManagerRef = WeakReference(connectivityManager),
                callbackRef = WeakReference(callback),
            )
        }

    /**
     * Monitoring starts on construction, so callers need not call start themselves.
     */
    init {
        start()
    }

    /**
     * Registers the callback
     */
    override fun start() {
        registrar.start()
    }

    /**
     * Unregister the callback
     */
    override fun cancel() {
        registrar.stop()
        contextRef.clear()
    }

    /**
     * If cancel was never called, the callback is unregistered when this object is collected.
     */
    protected fun finalize() {
        cancel()
    }

    private interface MonitorRegistrar {
        fun start()
        fun stop()
    }

    private class NetworkCallbackRegistration(
        private val connectivityManagerRef: WeakReference<ConnectivityManager>,
        private val callbackRef: WeakReference<RequestHandle.RequestCallback>
    ) : ConnectivityManager.NetworkCallback(), MonitorRegistrar {
        /**
         * Keep the request instance here so we don't have to recreate it every time we restart
         */
        private val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build()

        /**
         * Guards start so the same callback is not registered twice with the connectivity manager.
         */
        private var registered: Boolean = false

        override fun start() {
            if (!isRegistered()) {
                connectivityManagerRef.get()?.registerNetworkCallback(request, this)
                registered = true
            }
        }

        override fun stop() {
            if (isRegistered()) {
                connectivityManagerRef.get()?.unregisterNetworkCallback(this)
                registered = false
            }
        }

        fun isRegistered() = registered

        /**
         * Called once for each matching network that becomes available, so onSuccess can fire more
         * than once.
         */
        override fun onAvailable(network: Network) {
            val tag = ConnectionLog.tag
            Logger.debug("${tag}_CONNECTION", "Network connection ready")
            callbackRef.get()?.onSuccess()
        }

        /**
         * Called for each network, so losing one of several matching networks still reports
         * onFailure.
         */
        override fun onLost(network: Network) {
            val tag = ConnectionLog.tag
            Logger.debug("${tag}_CONNECTION", "Network connection lost")
            super.onLost(network)
            callbackRef.get()?.onFailure()
        }
    }
}
