/*
 * Sends the chosen charms as one JSON array under "selectedList", with each entry built by
 * SelectedCharm.toJson().
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.model.charm.SelectedCharm
import org.json.JSONArray
import org.json.JSONObject

data class RequestCharmSubscriberSetSelected(
    val selectedCharms: List<SelectedCharm>
) : JsonRequest("charm subscriber set selected") {

    public override fun getRequestBody(): JSONObject {
        return JSONObject().apply {
            val jsonList = JSONArray()
            // List order is kept, and an empty list still sends an empty array.
            selectedCharms.forEach { jsonList.put(it.toJson()) }
            put("selectedList", jsonList)
        }
    }
}
