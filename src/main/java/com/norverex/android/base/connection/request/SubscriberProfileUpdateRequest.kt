/*
 * Builds a profile update body for a subscriber, sending the id as "requesterId" along with
 * nickname, status, category ids and extended data. Equality and a 31-based hash cover all five
 * fields.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.profiles.Subscriber
import org.json.JSONArray
import org.json.JSONObject

internal class SubscriberProfileUpdateRequest(
    private val subscriberId: Long,
    private val nickname: String?,
    private val status: String?,
    private val categoryIds: List<Int>?,
    private val extended: Subscriber.Extended?
) : JsonRequest("subscriber profile update") {

    override fun getRequestBody(): JSONObject {
        return JSONObject().apply {
            put("requesterId", subscriberId)
            // A null nickname, status or extended value removes its key through org.json's put, so
            // that field is absent from the body rather than sent as JSON null.
            put("nickname", nickname)
            put("status", status)
            put("categoryIds", JSONArray(categoryIds?.map { it }))
            put("extended", extended?.toJSONObject())
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (this.javaClass != other?.javaClass) return false

        other as SubscriberProfileUpdateRequest

        if (this.subscriberId != other.subscriberId) return false
        if (this.nickname != other.nickname) return false
        if (this.status != other.status) return false
        if (this.categoryIds != other.categoryIds) return false
        if (this.extended != other.extended) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields compared in equals, each multiplied by 31, with null fields
        // contributing 0, so equal requests always hash alike.
        var result = subscriberId.hashCode()
        result = 31 * result + (nickname?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (categoryIds?.hashCode() ?: 0)
        result = 31 * result + (extended?.hashCode() ?: 0)
        return result
    }
}
