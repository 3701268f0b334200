/*
 * Receives log and error messages, for example through WebRtcClient.setLogger.
 */
package com.norverex.android.webrtc

interface WebRtcLogger {
    fun onLog(message: String)
    fun onError(message: String)
}
