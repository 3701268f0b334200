package com.norverex.android.base.pages

import androidx.annotation.Keep

/**
 * Kept so shrinking leaves the field names Gson reads intact.
 */
@Keep
data class Text(override val type: ElementType, val properties: TextProperties) : PageElement() {
    /**
     * fromJson goes through the shared PageElement Gson instance.
     */
    companion object {
        /**
         * Construct a Text from GSON serialised json string
         * @param jsonString : Json string to instantiate Text from
         * @return Text from json string
         */
        @JvmStatic
        fun fromJson(jsonString: String): Text = getGson().fromJson(jsonString, Text::class.java)
    }
}
