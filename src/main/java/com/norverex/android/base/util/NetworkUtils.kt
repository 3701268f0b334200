package com.norverex.android.base.util

import android.content.Context
import android.net.ConnectivityManager

/** Whether the device has a network over which the server can be reached. */
object NetworkUtils {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo?.isConnected == true

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isConnectedOrConnecting(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo?.isConnectedOrConnecting == true
}
