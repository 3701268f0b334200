/*
 * Builds the list of venue descriptors for a stage list request by parsing each object of the
 * reply's JSON array with VenueDescriptor.Factory.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.RequestStageList
import com.norverex.android.base.model.VenueDescriptor
import callback.ResponseCallback
import org.json.JSONArray

/**
 * ResponseAck for listing stages in a venue
 */
internal class ModelArrayAck(request: RequestStageList,
                             listener: ResponseCallback<Collection<VenueDescriptor>, RequestStageList>)
    : ResponseAck<Collection<VenueDescriptor>, RequestStageList>(request, listener) {

    override fun parseBody(code: Int,
                           subCode: Int?,
                           message: String?,
                           jsonBody: Any): Collection<VenueDescriptor> {
        requireInstance(jsonBody, JSONArray::class.java)
        val jsonArray = jsonBody as JSONArray
        // Index i of the array becomes element i of the list, so server order is kept; an empty
        // array gives an empty list.
        return Array(jsonArray.length()) {
            VenueDescriptor.Factory.parse(jsonArray.getJSONObject(it))
        }.toList()
    }
}
