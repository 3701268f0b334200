/*
 * Extracts tip detail items from the list array inside a success response's object body and
 * returns null when the code is not a success code.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.RequestTipDetail
import com.norverex.android.base.model.tip.TipDetailItem
import callback.ResponseCallback
import org.json.JSONObject

/**
 * Handles converting the response for Tip detail list request and passing it to the ResponseCallback.
 */
class TipDetailListAck(request: RequestTipDetail, listener: ResponseCallback<List<TipDetailItem>?, RequestTipDetail>?) :
    ResponseAck<List<TipDetailItem>?, RequestTipDetail>(request, listener) {

    companion object {
        private val tag = TipDetailListAck::class.java.simpleName
    }

    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): List<TipDetailItem>? {
        return if (ServerResponse.StatusCodes.isSuccessCode(code)) {
            val tipDetailItems = ArrayList<TipDetailItem>()
            // Expects an object holding a list array; a body of another type or a missing list
            // throws.
            val items = (jsonBody as JSONObject).getJSONArray("list")

            for (i in 0 until items.length()) {
                val itemJson = items.getJSONObject(i)
                // Items for which TipDetailItem.parse returns null are dropped, so the result can
                // be shorter than the array or empty.
                TipDetailItem.parse(itemJson)?.let(tipDetailItems::add)
            }
            tipDetailItems
        } else {
            null
        }
    }
}
