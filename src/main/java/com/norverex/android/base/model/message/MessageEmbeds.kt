/*
 * Wraps an ordered list of MessageEmbed values and converts it between org.json arrays, Gson trees
 * and Android parcels. JSON output calls each embed's toJson, and parsing goes through
 * MessageEmbed.parse. The Gson adapter bridges the two JSON libraries by passing text. The parcel
 * writer and ParcelCreator share one layout.
 */
package com.norverex.android.base.model.message

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.json.JSONArray
import java.lang.reflect.Type

@Keep
data class MessageEmbeds(val embeds: List<MessageEmbed>) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The layout ParcelCreator reads back is an Int count, then each embed through
     * writeParcelable, which records the concrete class so that the matching subclass creator
     * restores it.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        embeds.let {
            out.writeInt(it.size)
            it.forEach { embed -> out.writeParcelable(embed, flags) }
        }
    }

    /**
     * This always passes false for binaryInBase64, so it gives the same output as toJsonString()
     * with its default.
     */
    fun toJsonForMessageSend(): JSONArray {
        val jsonEmbeds = JSONArray()
        embeds.forEach { jsonEmbeds.put(it.toJson(false)) }
        return jsonEmbeds
    }

    fun toJsonString(binaryInBase64: Boolean = false): String {
        val jsonEmbeds = JSONArray()
        embeds.forEach { jsonEmbeds.put(it.toJson(binaryInBase64)) }
        return jsonEmbeds.toString()
    }

    companion object {
        @JvmStatic
        fun fromJSONArray(jsonArray: JSONArray, binaryInBase64: Boolean = false): MessageEmbeds {
            val embedList = mutableListOf<MessageEmbed>()
            val length = jsonArray.length()
            // getJSONObject throws if an element is not an object. An embed that parse returns
            // null for is skipped, so three entries with one unparsable give two embeds.
            for (i in 0 until length) {
                val jsonObject = jsonArray.getJSONObject(i)
                val messageEmbed = MessageEmbed.parse(jsonObject, binaryInBase64)
                if (messageEmbed != null) {
                    embedList.add(messageEmbed)
                }
            }
            return MessageEmbeds(embedList.toList())
        }
        @JvmField
        val CREATOR: Parcelable.Creator<MessageEmbeds> = ParcelCreator()
    }

    class GsonSerializer : JsonDeserializer<MessageEmbeds>, JsonSerializer<MessageEmbeds> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): MessageEmbeds? = json?.let {
            // Gson's array is turned into text and re-parsed as an org.json array so fromJSONArray
            // can read it. A non-array element makes asJsonArray throw.
            JSONArray(json.asJsonArray.toString()).let { fromJSONArray(it, false) }
        }
        override fun serialize(
            src: MessageEmbeds?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement = src?.let {
            // This reuses the send form, so binary content is never base64 here. A null source
            // becomes JsonNull.
            Gson().fromJson(src.toJsonForMessageSend().toString(), JsonElement::class.java)
        } ?: JsonNull.INSTANCE
    }

    class ParcelCreator : Parcelable.Creator<MessageEmbeds> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel): MessageEmbeds {
            val size = source.readInt()
            // The class loader is passed so the embed subclasses named in the parcel can be found.
            return (0 until size).mapTo(ArrayList<MessageEmbed?>(size)) {
                source.readParcelable(MessageEmbeds::class.java.classLoader)
            }.let { MessageEmbeds(it as List<MessageEmbed>) }
        }

        override fun newArray(size: Int): Array<MessageEmbeds?> = arrayOfNulls(size)
    }
}
