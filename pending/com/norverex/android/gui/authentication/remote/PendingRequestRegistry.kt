package com.norverex.android.gui.authentication.remote

import d5.ResponseCallback

/**
 * Callbacks of requests that are waiting for a server response.
 */
val pendingRequests = mutableListOf<ResponseCallback<*, *>>()
