/*
 * A page section with an id, an optional validity, an optional background style and a list of page
 * elements. Unlike the element classes, it parses through its own Gson instance rather than
 * getGson(). fromJson forwards to fromJsonString. Because the PageElement adapter is registered,
 * each elementList entry is decoded through GsonPageElementSerializer rather than by the default
 * reflection.
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.norverex.android.base.util.GsonInstantSerializer
import com.norverex.android.base.util.GsonPageElementSerializer
import java.time.Instant

@Keep
data class Section(

    val id: Long,

    val validity: Validity?,

    @SerializedName("colour")
    val backgroundStyle: BackgroundStyle?,

    val elementList: List<PageElement>
) {

    companion object SectionFactory {

        // Gson that knows how to read instants and polymorphic page elements
        private var gson: Gson = GsonBuilder()
            .registerTypeAdapter(Instant::class.java, GsonInstantSerializer())
            .registerTypeAdapter(PageElement::class.java, GsonPageElementSerializer())
            .create()

        /**
         * Static for Java callers; Gson throws on malformed JSON rather than returning null.
         */
        @JvmStatic
        fun fromJson(s: String): Section? {
            return fromJsonString(s)
        }

        fun fromJsonString(jsonString: String) = gson.fromJson(jsonString, Section::class.java)
    }
}
