/*
 * Pairs an element type with hero properties, and fromJson parses a JSON string into a Hero
 * through getGson().
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep

@Keep
data class Hero(
    override val type: ElementType,
    val properties: HeroProperties
) : PageElement() {
    companion object {
        @JvmStatic
        fun fromJson(jsonString: String?): Hero? = getGson().fromJson(jsonString, Hero::class.java)
    }
}
