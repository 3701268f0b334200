/*
 * Podium page element, built from a JSON string by the static fromJson, which delegates to
 * getGson().
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep

@Keep
data class Podium(
    override val type: ElementType,
    val properties: PodiumProperties,
) : PageElement() {
    companion object {
        @JvmStatic
        fun fromJson(jsonString: String) = getGson().fromJson(jsonString, Podium::class.java)
    }
}
