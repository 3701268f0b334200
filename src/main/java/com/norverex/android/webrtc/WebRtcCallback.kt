/*
 * Receives a connection's close event and incoming text messages.
 */
package com.norverex.android.webrtc

interface WebRtcCallback {
    fun onClosed()
    fun onMessage(data: String)
}
