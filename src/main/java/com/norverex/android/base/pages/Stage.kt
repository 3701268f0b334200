/*
 * A stage page element made of an element type and stage properties. fromJson passes the string to
 * fromJsonString, which parses it with the Gson returned by getGson().
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep

@Keep
data class Stage(

    override val type: ElementType,

    val properties: StageProperties
) : PageElement() {

    companion object StageFactory {

        /**
         * JvmStatic allows Java callers to use Stage.fromJson(s).
         */
        @JvmStatic
        fun fromJson(s: String): Stage? {
            return fromJsonString(s)
        }

        fun fromJsonString(jsonString: String) = getGson().fromJson(jsonString, Stage::class.java)
    }
}
