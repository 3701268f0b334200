package com.norverex.android.base.connection.request

import com.norverex.android.base.achievements.Order
import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject

/**
 * Request a list of achievements for a subscriber
 *
 * @param subscriberId Subscriber id of which achievement list is required
 * @param parentId Optional parent id
 * @param order Order preference
 */
internal class AchievementSubscriberListRequest(
    private val subscriberId: Long,
    private val parentId: Long?,
    private val order: Order
) : JsonRequest("achievement subscriber list", version = 2) {
    /**
     * The order goes out by its server name; the request is sent at priority 2.
     */
    override fun getRequestBody(): JSONObject = JSONObject().apply {
        put("id", subscriberId)
        put("parentId", parentId)
        put("order", order.serverName)
    }

    /**
     * The request name is fixed for this class, so only the three fields are compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AchievementSubscriberListRequest) return false
        return (subscriberId == other.subscriberId
                && parentId == other.parentId
                && order == other.order)
    }

    /**
     * For subscriberId 1 and no parent: 31 × (31 × 1 + 0) + order hash = 961 + order hash.
     */
    override fun hashCode() = 31 * (31 * subscriberId.hashCode() + (parentId?.hashCode() ?: 0)) + order.hashCode()
    override fun toString() = "RequestAchievementSubscriberList(subscriberId=$subscriberId, parentId=$parentId, order=$order)"
}
