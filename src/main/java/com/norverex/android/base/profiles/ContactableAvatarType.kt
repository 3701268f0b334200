/*
 * Converts avatar types to and from JSON, single values through a Gson TypeAdapter keyed on each
 * type string and lists through a converter that builds a default Gson instance per call.
 */
package com.norverex.android.base.profiles

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.lang.reflect.Type

@Keep
enum class ContactableAvatarType(val type: String) {
    UNSUPPORTED("unsupported"),
    JPEG("jpeg"),
    GIF("gif"),
    WEBP("webp");

    object ContactableAvatarTypeTypeAdapter : TypeAdapter<ContactableAvatarType>() {
        // Unknown type strings fall back to UNSUPPORTED
        private fun findByType(type: String) = ContactableAvatarType.entries.firstOrNull { it.type == type } ?: UNSUPPORTED

        override fun read(input: JsonReader?): ContactableAvatarType? {
            // JSON null is consumed with nextNull so the reader moves past it, and it is then read
            // as UNSUPPORTED.
            if (input?.peek() == JsonToken.NULL) {
                input.nextNull()
                return UNSUPPORTED
            }
            return input?.nextString()?.let { findByType(it) }
        }

        override fun write(out: JsonWriter?, value: ContactableAvatarType?) {
            // Writes the lowercase type string, so WEBP becomes "webp"; a null value writes JSON
            // null.
            out?.value(value?.type)
        }
    }

    class ContactableAvatarTypeListConverter {
        /**
         * The TypeToken keeps the generic element type for Gson.
         */
        private val listType: Type = object : TypeToken<ArrayList<ContactableAvatarType>>() {}.type

        fun toJson(list: List<ContactableAvatarType>?): String = Gson().toJson(list)

        /**
         * Null input gives null.
         */
        fun fromJson(json: String?): List<ContactableAvatarType>? = json?.let {
            Gson().fromJson<List<ContactableAvatarType>>(it, listType)
        }

    }
}
