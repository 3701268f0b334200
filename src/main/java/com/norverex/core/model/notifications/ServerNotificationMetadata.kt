package com.norverex.core.model.notifications

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException

import org.json.JSONObject

import com.norverex.common.Logger

/**
 * A data class which represents metadata associated with a server notification.
 *
 * Each instance contains nullable properties. Where one of the following properties is non-null, the metadata
 * can be considered of that subtype of notification data with sub-properties:
 * - achievement notification data
 * - reputation notification data
 * - product notification data
 */
data class ServerNotificationMetadata(
    val title: String? = null,
    val description: String? = null,
    val imageUrl: String? = null,
    val achievement: Achievement? = null,
    val reputation: Reputation? = null,
    val product: Product? = null,
) {

    companion object Factory {

        private val TAG = ServerNotificationMetadata::class.java.simpleName

        /**
         * Shared instance: getNull() returns this same object on every call, and its fields are
         * vals.
         */
        private val NULL = ServerNotificationMetadata()

        /**
         * @param json the JSON of a ServerNotificationMetadata
         * @return the input JSON parsed or null if it cannot be parsed
         */
        @JvmStatic
        fun fromJson(json: JSONObject): ServerNotificationMetadata? {
            // Round-trips through the string form so both entry points share one parsing path.
            return fromJsonString(json.toString())
        }

        /**
         * @param jsonString the JSON string of a ServerNotificationMetadata
         * @return the input string parsed or null if the input string is null, empty or cannot be parsed
         */
        @JvmStatic
        fun fromJsonString(jsonString: String?): ServerNotificationMetadata? {
            // Empty input returns null before Gson is called, so the `!!` below cannot throw.
            if (jsonString.isNullOrEmpty()) return null
            // Only JsonParseException is caught and logged; any other exception propagates to the caller.
            return try {
                val gson = GsonBuilder().create()
                gson.fromJson(jsonString!!, ServerNotificationMetadata::class.java)
            } catch (jpe: JsonParseException) {
                Logger.error(TAG, "Cannot parse from jsonString: $jsonString", jpe)
                null
            }
        }

        /**
         * @return a ServerNotificationMetadata instance with null values
         */
        fun getNull(): ServerNotificationMetadata {
            return NULL
        }
    }

    /**
     * More than one of these flags can be true at once; nothing enforces a single subtype.
     */
    val isAchievementType: Boolean
        get() = achievement != null

    val isReputationType: Boolean
        get() = reputation != null

    val isProductType: Boolean
        get() = product != null

    /**
     * @return the current object in JSON string format
     */
    fun toJsonString(): String {
        // Gson omits null fields by default, so NULL serialises to "{}".
        return Gson().toJson(this)
    }

    /**
     * @return the current object in JSON format
     */
    fun toJson(): JSONObject {
        return JSONObject(toJsonString())
    }

    data class Achievement(val id: Int)

    data class Reputation(val oldLevel: Float, val newLevel: Float)

    data class Product(val id: Int)
}
