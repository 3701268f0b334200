/*
 * A promotion page element that carries its element type and its promotion properties. fromJson
 * hands the string straight to fromJsonString, which parses it with the Gson returned by
 * getGson().
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep

@Keep
data class Promotion(

    override val type: ElementType,

    val properties: PromotionProperties
) : PageElement() {

    companion object PromotionFactory {

        /**
         * JvmStatic lets Java callers write Promotion.fromJson(s) without going through the
         * companion object.
         */
        @JvmStatic
        fun fromJson(s: String): Promotion? {
            return fromJsonString(s)
        }

        fun fromJsonString(jsonString: String) = getGson().fromJson(jsonString, Promotion::class.java)
    }
}
