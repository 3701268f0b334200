/*
 * Submits a Play Billing purchase: the body carries the purchase's original JSON as receipt, its
 * signature, and the cost, currency and target ID from the wrapped model.
 */
package com.norverex.android.base.connection.request

import com.android.billingclient.api.Purchase
import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject
import java.util.Objects

class StoreAndroidTransactionRequest(
    private val model: CreditPurchaseVerificationRequestModel) : JsonRequest("store android transaction")
{
    override fun getRequestBody(): JSONObject {
        return JSONObject()
                .put("receipt", model.purchase.originalJson)
                .put("signature", model.purchase.signature)
                .put("cost", model.cost)
                .put("currency", model.currency)
                .put("targetId", model.targetId)
    }

    /**
     * Gives callers the wrapped Purchase object itself, not just the fields sent in the body.
     */
    fun getPurchase(): Purchase {
        return model.purchase
    }

    /**
     * Compares the five values sent in the body rather than the model or Purchase objects, so
     * requests with identical receipt, signature, cost, currency and target are equal; hashCode
     * hashes those same five.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StoreAndroidTransactionRequest

        if (model.purchase.originalJson != other.model.purchase.originalJson) return false
        if (model.purchase.signature != other.model.purchase.signature) return false
        if (model.cost != other.model.cost) return false
        if (model.currency != other.model.currency) return false
        if (model.targetId != other.model.targetId) return false

        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(model.purchase.originalJson, model.purchase.signature, model.cost, model.currency, model.targetId)
    }

    companion object {

    }
}
