/*
 * Resource kinds that Gson maps from the JSON strings group and subscriber.
 */
package com.norverex.android.base.connection.ack

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class ResourceType {
    @SerializedName("group")
    GROUP,
    @SerializedName("subscriber")
    SUBSCRIBER
}
