package com.norverex.android.base.connection.request

import com.google.gson.annotations.SerializedName

/**
 * An entity model to hold parameters for a member paged list request.
 */
data class PagedListRequestParameters (

    /**
     * The ID of the group to request the members list.
     */
    @SerializedName("id") val groupId: Long,

    /**
     * The max size of the page to request
     */
    @SerializedName("limit") val pageSize: Int = 25,

    /**
     * The subscriber id to request after.
     */
    @SerializedName("after") val afterSubscriberId: Long = 0
) {
    /**
     * The defaults are a page of 25 and after = 0. The Gson keys on the wire are id, limit and
     * after.
     */
    override fun toString(): String {
        return "PagedListRequestParametersNDO(groupId=$groupId, pageSize=$pageSize, afterSubscriberId=$afterSubscriberId)"
    }
}
