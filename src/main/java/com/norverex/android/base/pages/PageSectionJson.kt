/*
 * Converts section lists to and from JSON using a Gson instance with custom adapters for
 * PageElement and Instant.
 */
package com.norverex.android.base.pages

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.norverex.android.base.util.GsonInstantSerializer
import com.norverex.android.base.util.GsonPageElementSerializer
import java.time.Instant

internal object PageSectionJson {
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(PageElement::class.java, GsonPageElementSerializer())
        .registerTypeAdapter(Instant::class.java, GsonInstantSerializer())
        .create()

    @JvmStatic
    fun toJson(value: List<Section>): String = gson.toJson(value)

    @JvmStatic
    fun fromJson(value: String?): List<Section> {
        // A null string yields an empty list; otherwise the JSON is read as a Section array and
        // copied into a list.
        return if (value != null) {
            gson.fromJson(value, Array<Section>::class.java)
                .toList()
        } else {
            emptyList()
        }
    }
}
