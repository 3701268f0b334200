/*
 * A separator page element holding its element type and separator properties. fromJson delegates
 * to fromJsonString, which parses with the Gson returned by getGson().
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep

@Keep
data class Separator(

    override val type: ElementType,

    val properties: SeparatorProperties
) : PageElement() {

    companion object SeparatorFactory {

        /**
         * JvmStatic makes this callable from Java as Separator.fromJson(s).
         */
        @JvmStatic
        fun fromJson(s: String): Separator? {
            return fromJsonString(s)
        }

        fun fromJsonString(jsonString: String) = getGson().fromJson(jsonString, Separator::class.java)
    }
}
