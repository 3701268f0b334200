package com.norverex.android.base.pages

import androidx.annotation.Keep

/**
 * fromJson uses the shared PageElement Gson, whose adapters also apply to nested properties.
 */
@Keep
data class Video(override val type: ElementType, val properties: VideoProperties) : PageElement() {
    companion object {
        /**
         * Construct a Video from GSON serialised json string
         * @param jsonString : Json string to instantiate Video from
         * @return Video from json string
         */
        @JvmStatic
        fun fromJson(jsonString: String): Video = getGson().fromJson(jsonString, Video::class.java)
    }
}
