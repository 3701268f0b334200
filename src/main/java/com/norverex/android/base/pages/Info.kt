/*
 * Page element pairing an element type with InfoProperties, built from a JSON string.
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep

@Keep
data class Info(
    override val type: ElementType,
    val properties: InfoProperties
) : PageElement() {
    companion object {
        @JvmStatic
        fun fromJson(jsonString: String?): Info? {
            // The nullable return covers Gson yielding null, as it does for null or empty input.
            return getGson().fromJson(jsonString, Info::class.java)
        }
    }
}
