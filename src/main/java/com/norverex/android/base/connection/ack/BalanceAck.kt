/*
 * Turns the reply to a store credit balance request into a Long, reading the "balance" field of a
 * 200 reply and returning 0 in every other case.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.StoreCreditBalanceRequest
import com.norverex.common.Logger
import callback.ResponseCallback
import org.json.JSONObject

private val TAG = BalanceAck::class.java.simpleName

/**
 * ACK to handle requesting the users current balance
 */
internal class BalanceAck(
        request: StoreCreditBalanceRequest,
        listener: ResponseCallback<Long, StoreCreditBalanceRequest>?
) : ResponseAck<Long, StoreCreditBalanceRequest>(request, listener) {

    override fun parseBody(code: Int,
                           subCode: Int?,
                           message: String?,
                           jsonBody: Any): Long {
        // Any code but 200 yields 0, so a result of 0 can mean a failed request, a missing field
        // or a real zero balance.
        return when (code) {
            200 -> parseBalance(jsonBody as JSONObject)
            else -> {
                Logger.debug(TAG, "Server request failed with code: $code")
                0
            }
        }
    }

    companion object {
        fun parseBalance(jsonObject: JSONObject): Long {
            // -1 marks a missing or non-numeric field, so a balance of exactly -1 is also mapped
            // to 0; {"balance":250} returns 250.
            var balance = jsonObject.optLong("balance", -1)
            if (balance == -1L) {
                // Should never really end up here.
                Logger.fatal(TAG, "Unable to parse value")
                balance = 0
            }
            return balance
        }
    }
}
