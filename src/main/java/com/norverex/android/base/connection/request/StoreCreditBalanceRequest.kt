package com.norverex.android.base.connection.request

import org.json.JSONObject

/**
 * Versioned request whose body always sets subscribe to true; equality comes from name and
 * version.
 */
class StoreCreditBalanceRequest() : VersionedRequest("store credit balance") {

    override fun getRequestBody(): JSONObject {
        return JSONObject()
            .put("subscribe", true)
    }
}
