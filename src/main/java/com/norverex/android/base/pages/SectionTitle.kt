package com.norverex.android.base.pages

import androidx.annotation.Keep

/**
 * A section title page element that pairs an element type with text properties. Parsing goes from
 * fromJson to fromJsonString, which uses the Gson returned by getGson().
 */
@Keep
data class SectionTitle(

    override val type: ElementType,

    val properties: TextProperties
) : PageElement() {

    companion object SectionTitleFactory {

        /**
         * JvmStatic exposes this as SectionTitle.fromJson(s) to Java code.
         */
        @JvmStatic
        fun fromJson(s: String): SectionTitle? {
            return fromJsonString(s)
        }

        fun fromJsonString(jsonString: String) = getGson().fromJson(jsonString, SectionTitle::class.java)
    }
}
