/*
 * Pairs a profile id with its hash, defaulting to -1 and an empty string, and parses one from JSON
 * through Gson.
 */
package com.norverex.android.base.profiles

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.norverex.common.Logger
import org.json.JSONException

data class ProfileIdentifier(val id: Long = -1, val hash: String = "") {
    companion object {
        @JvmStatic
        private val TAG = ProfileIdentifier::class.java.simpleName

        @JvmStatic
        fun fromJson(json: String): ProfileIdentifier? {
            try {
                return Gson().fromJson(json, ProfileIdentifier::class.java)
            } catch (e: JSONException) {
                Logger.debug(TAG, "Unable to parse ProfileIdentifier")
            } catch (e: JsonParseException) {
                Logger.debug(TAG, "Unable to parse ProfileIdentifier")
            }
            return null
        }
    }
}
