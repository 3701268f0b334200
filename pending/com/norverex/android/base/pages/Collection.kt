package com.norverex.android.base.pages

import androidx.annotation.Keep
import com.google.gson.n_2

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
            return try {
                return gson.n(
                    jsonString,
                    Collection::class.java
                )
            } catch (exception: n_2) {
                null
            }
        }
    }
}
