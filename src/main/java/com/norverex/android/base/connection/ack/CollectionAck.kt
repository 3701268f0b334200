/*
 * Turns a JSON array response body into ActiveGroupVenue objects, each tagged with the group id of
 * the request that produced it.
 */
package com.norverex.android.base.connection.ack

import callback.ResponseCallback
import com.norverex.android.base.connection.request.RequestStageGroupActiveList
import com.norverex.android.base.model.ActiveGroupVenue
import org.json.JSONArray

class CollectionAck(
    request: RequestStageGroupActiveList,
    listener: ResponseCallback<Collection<ActiveGroupVenue>, RequestStageGroupActiveList>
) : ResponseAck<Collection<ActiveGroupVenue>, RequestStageGroupActiveList>(request, listener) {

    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): Collection<ActiveGroupVenue> {
        // A non-array body throws ClassCastException, which ResponseAck turns into a -103
        // response.
        requireInstance(jsonBody, JSONArray::class.java)
        jsonBody as JSONArray
        // The status code is not checked, and each array element becomes one venue, so a
        // two-element array yields a two-venue list.
        return Array(jsonBody.length()) {
            ActiveGroupVenue.fromJson(request.groupId, jsonBody.getJSONObject(it))
        }.toList()
    }
}
