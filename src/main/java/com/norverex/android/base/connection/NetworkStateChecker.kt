/*
 * Answers online-state queries by delegating to NetworkUtils with the stored Context.
 */
package com.norverex.android.base.connection

import android.content.Context
import com.norverex.android.base.util.NetworkUtils
import com.norverex.connection.StateQuery

class NetworkStateChecker(
    private val context: Context,
) : StateQuery {
    /**
     * A network that is still connecting also counts as online here.
     */
    override fun isOnline(): Boolean {
        return NetworkUtils.isConnectedOrConnecting(context)
    }

    override fun isConnecting(): Boolean {
        return NetworkUtils.isConnected(context)
    }
}
