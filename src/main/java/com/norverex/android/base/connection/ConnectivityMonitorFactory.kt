/*
 * Builds one NetworkConnectivityMonitor for each callback it is given, passing along the stored
 * Context.
 */
package com.norverex.android.base.connection

import android.content.Context
import com.norverex.connection.RequestFactory
import com.norverex.connection.RequestHandle

/**
 * Creates [NetworkConnectivityMonitor] instances.
 *
 * @param context Used to access [ConnectivityManager]
 */
class ConnectivityMonitorFactory(
    private val context: Context,
) : RequestFactory {
    /**
     * Each call returns a new monitor, and that monitor registers its network callback while it is
     * being constructed.
     */
    override fun create(callback: RequestHandle.RequestCallback): NetworkConnectivityMonitor =
        NetworkConnectivityMonitor(callback = callback, context = context)
}
