package com.norverex.android.base.connection.request

/**
 * Request the server to send the list of push settings for the subscriber
 *
 */
internal class PushSettingRequest : EmptyBodyRequest(NAME, protocolVersion = 1) {
    /**
     * Sent with an empty body at priority 1; the name alone says what is wanted.
     */
    companion object {
        private const val NAME = "push setting"
    }
}
