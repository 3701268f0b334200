/*
 * Converts Instants to and from ISO-8601 instant strings for Gson, writing JSON null for a null
 * Instant.
 */
package com.norverex.android.base.util

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.time.Instant
import java.time.format.DateTimeFormatter

class GsonInstantSerializer : JsonDeserializer<Instant>, JsonSerializer<Instant> {
    private val formatter = DateTimeFormatter.ISO_INSTANT
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Instant? {
        // Reads the element as a string and builds the Instant from the parsed fields; text that
        // does not match ISO_INSTANT throws a DateTimeParseException.
        return json?.let { formatter.parse(it.asString) { temporal -> Instant.from(temporal) } }
    }

    override fun serialize(src: Instant?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return src?.let { JsonPrimitive(formatter.format(it)) } ?: JsonNull.INSTANCE
    }
}
