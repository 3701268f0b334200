/*
 * Charm model with JSON parsing. The language id, hash and expiry come from the caller, not from
 * the JSON object, so one JSON entry can be stored once per language.
 */
package com.norverex.android.base.model.charm

import com.norverex.common.Logger
import java.time.Instant
import org.json.JSONObject

class Charm(
    val id: Int,
    val languageId: Int,
    val name: String,
    val productId: Int,
    val imageUrl: String?,
    val cost: Long?,
    val description: String?,
    val hash: String? = null,
    val validUntil: Instant? = null
) {
    /**
     * Leaves out languageId, cost, hash and validUntil, so charms that differ only in those print
     * alike.
     */
    override fun toString(): String {
        return "Charm{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", productId=" + productId +
                ", imageUrl='" + imageUrl + '\'' +
                ", description='" + description + '\'' +
                '}'
    }

    companion object {
        val TAG = Charm::class.java.simpleName

        /**
         * Sentinel with -1 ids and an empty name; -1 is also the productId a parsed charm gets
         * when the JSON has none.
         */
        val EMPTY = Charm(
            id = -1,
            languageId = -1,
            name = "",
            productId = -1,
            imageUrl = null,
            cost = null,
            description = null
        )

        /**
         * id and name are required: if either is missing or of the wrong type, the exception is
         * logged and null is returned. The other fields are checked with isNull, which is true for
         * a missing key as well as a JSON null. Such fields become null, or -1 for productId, so a
         * bare {"id":3,"name":"x"} parses with only those two set.
         */
        fun createFromJson(json: JSONObject, languageId: Int, hash: String?, validUntil: Instant?): Charm? {
            return try {
                Charm(
                    id = json.getInt("id"),
                    languageId = languageId,
                    name = json.getString("name"),
                    productId = if (json.isNull("productId")) -1 else json.getInt("productId"),
                    imageUrl = if (json.isNull("imageUrl")) null else json.optString("imageUrl"),
                    cost = if (json.isNull("cost")) null else json.getLong("cost"),
                    description = if (json.isNull("description")) null else json.optString("description"),
                    hash = hash,
                    validUntil = validUntil
                )
            } catch (json_ex: Exception) {
                Logger.error(TAG, "createFromJSONV3", json_ex)
                null
            }
        }
    }
}
