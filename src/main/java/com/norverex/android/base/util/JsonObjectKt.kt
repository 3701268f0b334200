package com.norverex.android.base.util

import com.norverex.android.base.connection.ServerResponse.CacheControlPatterns
import com.norverex.android.base.connection.eTagOrEmpty
import org.json.JSONObject

/**
 * Reads the "eTag" field and normalizes it with [eTagOrEmpty].
 */
fun JSONObject?.getETag(): String {
    return this?.optString("eTag").eTagOrEmpty().value
}

/**
 * Reads the lowercase "etag" field and normalizes it with [eTagOrEmpty].
 */
fun JSONObject?.getEtag(): String {
    return this?.optString("etag").eTagOrEmpty().value
}

/**
 * Returns the max-age value from the Cache-Control header, accepts with case insensitive.
 *
 * One example header string is `"cache-control": "public, max-age=15552000"`
 *
 * @return Int value if a max-age is found, null otherwise.
 */
fun JSONObject.getCacheMaxAge(): Int? {
    val cacheControl = optStringIgnoreCase("Cache-Control")
    // optStringIgnoreCase falls back to an empty string, so a missing header finds no match and
    // returns null.
    val result = CacheControlPatterns.maxAgeRegex.find(cacheControl)
    // toInt throws if group 1 is not a valid Int, for example when it is too large.
    return result?.groupValues?.get(1)?.toInt()
}

/**
 * Returns the "headers" object, or null if it is absent.
 */
fun JSONObject.getHeaders(): JSONObject? = optJSONObject("headers")

/**
 * Checks whether [key] matches a key in Json (ignoring case). Without this,
 * it's possible if key in Json is "AuthToken" or "authToken", then [optString] wouldn't find it
 *
 * @param key to search in json
 * @param fallback fallback value if not found
 *
 * @return value if found, fallback otherwise.
 */
fun JSONObject.optStringIgnoreCase(key: String, fallback: String = ""): String {
    val i = this.keys()
    while (i.hasNext()) {
        val k = i.next()
        // The first case-insensitive match wins. If both "AuthToken" and "authToken" exist, key
        // iteration order decides which is returned.
        if (key.equals(k, ignoreCase = true)) return optString(k, fallback)
    }
    return fallback
}
