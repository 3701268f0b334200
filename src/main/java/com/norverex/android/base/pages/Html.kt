/*
 * Pairs an element type with HTML properties, and fromJson parses a JSON string into an Html
 * through getGson().
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep

@Keep
data class Html(
    override val type: ElementType,
    val properties: HtmlProperties
) : PageElement() {
    companion object {
        @JvmStatic
        fun fromJson(jsonString: String?): Html? = getGson().fromJson(jsonString, Html::class.java)
    }
}
