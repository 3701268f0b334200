/*
 * Pairs an element type with image properties, and fromJson parses a JSON string into an Image
 * through getGson().
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep

@Keep
data class Image(
    override val type: ElementType,
    val properties: ImageProperties
) : PageElement() {
    companion object {
        @JvmStatic
        fun fromJson(jsonString: String?): Image? = getGson().fromJson(jsonString, Image::class.java)
    }
}
