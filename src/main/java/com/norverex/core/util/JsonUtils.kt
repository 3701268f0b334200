package com.norverex.core.util

import org.json.JSONObject

object JsonUtils {

    /**
     * Gets the value associated with the specifier string within the parameter [JSONObject],
     * returning null if there's no data or no field under the name provided by the string.
     */
    @JvmStatic
    fun getStringOrNull(json: JSONObject, key: String): String? {
        // optString returns non-string values in their string form.
        return if (json.isNull(key)) null
        else json.optString(key, "")
    }
}
