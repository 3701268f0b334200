/*
 * Page element holding a button's type and properties. fromJson parses a JSON string into one
 * through the shared Gson instance.
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep

@Keep
data class Button(
    override val type: ElementType,
    val properties: ButtonProperties
) : PageElement() {

    companion object {
        @JvmStatic
        fun fromJson(json: String): Button? {
            return parseJson(json)
        }

        /**
         * No exception is caught, so a JsonParseException from Gson reaches the caller.
         */
        private fun parseJson(jsonString: String): Button? {
            return getGson().fromJson(jsonString, Button::class.java)
        }
    }
}
