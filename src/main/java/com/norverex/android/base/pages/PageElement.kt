package com.norverex.android.base.pages

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.norverex.android.base.util.GsonInstantSerializer
import com.norverex.android.base.util.NullableTypeAdapterFactory
import java.time.Instant

/**
 * Page element root class. Each child class represents a type of content that can populate the page
 */
sealed class PageElement {
    /**
     * The ElementType that this element represents
     */
    abstract val type: ElementType

    companion object {
        /**
         * Stays null until getGson first runs.
         */
        private var gson: Gson? = null

        /**
         * Use this helper function to get a gson instance for serializing PageElement classes
         * @return Gson instance
         */
        fun getGson(): Gson {
            // Built on the first call and reused afterwards, so every element shares one Gson with
            // the Instant serializer that Validity needs.
            if (gson == null) {
                gson = GsonBuilder()
                    .registerTypeAdapter(Instant::class.java, GsonInstantSerializer())
                    .registerTypeAdapterFactory(NullableTypeAdapterFactory())
                    .create()
            }
            return gson!!
        }
    }
}
