/*
 * Pairs an element type with heading properties, and fromJson parses a JSON string into a Heading
 * through getGson().
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep

@Keep
data class Heading(
    override val type: ElementType,
    val properties: HeadingProperties
) : PageElement() {
    companion object {
        @JvmStatic
        fun fromJson(jsonString: String?): Heading? = getGson().fromJson(jsonString, Heading::class.java)
    }
}
