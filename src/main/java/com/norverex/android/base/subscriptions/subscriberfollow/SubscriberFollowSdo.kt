/*
 * Gson payload for a subscriber follow, carrying the subscriber id under the JSON name "id" and a
 * hash in additionalInfo.
 */
package com.norverex.android.base.subscriptions.subscriberfollow

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal data class SubscriberFollowSdo(
        @field:SerializedName("id")
        val subscriberId: Long,
        val additionalInfo: AdditionalInfo
) {
    @Keep
    data class AdditionalInfo(val hash: String)
}
