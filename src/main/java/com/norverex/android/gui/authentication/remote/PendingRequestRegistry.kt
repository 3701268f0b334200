package com.norverex.android.gui.authentication.remote

import callback.ResponseCallback

/**
 * Callbacks of requests that are waiting for a server response.
 */
val pendingRequests = mutableListOf<ResponseCallback<*, *>>()
