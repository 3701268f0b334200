/*
 * Wraps a credit-spend payload and serializes it with Gson into the request's JSON body. @Keep
 * stops code shrinking from stripping or renaming the class.
 */
package com.norverex.android.base.connection.request

import androidx.annotation.Keep
import com.google.gson.Gson
import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.store.StoreCreditSpendRequestNdo
import org.json.JSONObject

@Keep
data class RequestStoreCreditSpend(
        val data: StoreCreditSpendRequestNdo
) : JsonRequest("store credit spend") {

    override fun getRequestBody(): JSONObject {
        return JSONObject(Gson().toJson(data, StoreCreditSpendRequestNdo::class.java))
    }
}
