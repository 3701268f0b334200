package com.norverex.android.base.pages

import androidx.annotation.Keep

/**
 * Kept so shrinking does not rename the fields that Gson maps by reflection.
 */
@Keep
data class SubHeading(override val type: ElementType, val properties: TextProperties) : PageElement() {
    /**
     * fromJson uses the shared PageElement Gson, so the registered Instant serializer applies.
     */
    companion object {
        /**
         * Construct a SubHeading from GSON serialised json string
         * @param jsonString : Json string to instantiate SubHeading from
         * @return SubHeading from json string
         */
        @JvmStatic
        fun fromJson(jsonString: String): SubHeading = getGson().fromJson(jsonString, SubHeading::class.java)
    }
}
