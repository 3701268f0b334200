package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONArray
import org.json.JSONObject
import java.util.Objects

/**
 * Request the server to send information about a subscriber at a specific id
 *
 * @param idList Ids of the subscribers of which data is needed
 * @param extended If extended information is needed
 * @param subscribe If updated information will be pushed to the client
 */
open class SubscriberProfileRequest protected constructor(
    private val idList: Collection<Long>,
    private val extended: Boolean,
    private val subscribe: Boolean
) : JsonRequest(NAME, version = 4) {

    companion object {
        private const val NAME = "subscriber profile"

        /**
         * Asks once, without pushed updates, with extended data only if requested.
         */
        fun forIds(idsList: Collection<Long>, extended: Boolean) =
            SubscriberProfileRequest(idsList, extended, false)

        /**
         * A single id goes the subscribed way, so it gets pushed updates and never extended data.
         */
        fun forId(id: Long) = forIdsSubscribed(listOf(id))

        /**
         * Subscribed requests never ask for extended data.
         */
        fun forIdsSubscribed(idsList: Collection<Long>) =
            SubscriberProfileRequest(idsList, false, true)
    }

    override fun getRequestBody(): JSONObject {
        return JSONObject().apply {
            put("idList", JSONArray(idList))
            put("extended", extended)
            put("subscribe", subscribe)
        }
    }

    /**
     * Ids are compared as collections, so for lists the order of ids matters.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (this.javaClass != other?.javaClass) return false

        other as SubscriberProfileRequest

        if (this.idList != other.idList) return false
        if (this.extended != other.extended) return false
        if (this.subscribe != other.subscribe) return false

        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(idList, extended, subscribe)
    }
}
