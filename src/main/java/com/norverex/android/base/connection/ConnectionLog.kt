/*
 * Holds a shared log tag taken from the NetworkConnectivityMonitor class name.
 */
package com.norverex.android.base.connection

object ConnectionLog {
    val tag = NetworkConnectivityMonitor::class.java.simpleName
}
