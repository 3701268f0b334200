/*
 * Turns a JSONArray into a read-only list of its objects.
 */
package com.norverex.android.base.util

import org.json.JSONArray
import org.json.JSONObject

fun JSONArray.toList(): List<JSONObject> {
    return mutableListOf<JSONObject>().apply {
        for (i in 0 until this@toList.length()) {
            // getJSONObject throws JSONException if an element is not a JSON object.
            add(getJSONObject(i))
        }
    }.toList()
}
