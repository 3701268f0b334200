/*
 * Builds a tip request for a target subscriber. The body carries the target and group ids, the
 * tips as a JSON array under "charmList", and the tip context.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.model.tip.Tip
import com.norverex.android.base.model.tip.TipContext
import org.json.JSONArray
import org.json.JSONObject

data class RequestTipAdd(
    val targetSubscriberId: Long,
    val groupId: Long = -1,
    val tipList: List<Tip>,
    val context: TipContext
) : JsonRequest("tip add") {

    public override fun getRequestBody(): JSONObject {
        return JSONObject().apply {
            put("subscriberId", targetSubscriberId)
            put("groupId", groupId)
            val charmList = JSONArray()
            // Each tip becomes one array entry through toRequestJSON, in list order.
            tipList.forEach { tip -> charmList.put(tip.toRequestJSON())}
            put("charmList", charmList)
            put("context", context.asJSON())
        }
    }
}
