/*
 * Sends the id list as "idList" in a batched profile request and passes the same list to
 * BatchRequest. Equality, hash and text form depend only on that list.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.request.batch.BatchRequest
import org.json.JSONArray
import org.json.JSONObject

class WolfstarProfileRequest(private val idList: List<Long>) : BatchRequest<Long>(
    idList, "wolfstar profile", version = 2){

    override fun getRequestBody(): JSONObject {
        return JSONObject().apply {
            put("idList", JSONArray(idList))
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WolfstarProfileRequest) return false
        // List equality is order sensitive, so ids [1, 2] and [2, 1] make different requests.
        return idList == other.idList
    }

    override fun hashCode() = idList.hashCode()
    override fun toString() = "RequestSubscriberProfileWolfstar(idList=$idList)"
}
