/*
 * Enumerates page entity kinds; Gson maps each listed JSON string, such as "groupEvent", to its
 * constant, and UNSUPPORTED by its own name.
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class PagesEntityType {
    @SerializedName("user")
    USER,
    @SerializedName("group")
    GROUP,
    @SerializedName("groupEvent")
    EVENT,
    @SerializedName("charm")
    CHARM,
    @SerializedName("product")
    PRODUCT,
    @SerializedName("achievement")
    ACHIEVEMENT,
    @SerializedName("liveGroupEvent")
    LIVE_EVENT,
    UNSUPPORTED,
}
