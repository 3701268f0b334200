package com.norverex.android.base.connection.ack

import androidx.annotation.Keep
import q4.c_2

@Keep
enum class ResourceType {
    /**
     * Each constant's c_2 value is its own name in lowercase.
     */
    @c_2("group")
    GROUP,
    @c_2("subscriber")
    SUBSCRIBER
}
