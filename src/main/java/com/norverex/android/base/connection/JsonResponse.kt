/*
 * Wraps response JSON. The code property reads its code field on every access.
 */
package com.norverex.android.base.connection

import org.json.JSONObject

abstract class JsonResponse<T>(val jsonObject: JSONObject) {

    val code: Int
        get() = jsonObject.getInt("code")

    companion object

}
