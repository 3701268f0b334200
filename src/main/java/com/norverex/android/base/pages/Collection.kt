/*
 * Page element holding a collection's type and properties, parsed from JSON through the shared
 * Gson instance.
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep
import com.google.gson.JsonParseException

@Keep
data class Collection(
    override val type: ElementType,
    val properties: CollectionProperties
) : PageElement() {

    companion object {
        @JvmStatic
        fun fromJson(json: String): Collection? {
            return parseJson(json)
        }

        private fun parseJson(jsonString: String): Collection? {
            // Malformed JSON yields null instead of an exception, so callers get null both for bad
            // input and for anything else Gson returns as null.
            return try {
                return getGson().fromJson(
                    jsonString,
                    Collection::class.java
                )
            } catch (exception: JsonParseException) {
                null
            }
        }
    }
}
