/*
 * Models one entry in a message's edit history and parses single items or arrays of them from
 * org.json. Gson fills the plain fields. It skips the transient data and embeds, so those are read
 * from the JSON object separately and set through copy. Equality and hashing look only at the
 * subscriber, the timestamp and the content of the data bytes.
 */
package com.norverex.android.base.model.message

import androidx.annotation.Keep
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

@Keep
data class MessageEditHistoryItem(
    val subscriberId: Long,
    val timestamp: Long,
    @Transient
    val data: ByteArray?,
    val metadata: MessageMetadata?,
    @Transient
    val embeds: MessageEmbeds?
) {

    companion object {
        private const val KEY_DATA = "data"
        private const val KEY_EMBEDS = "embeds"

        @JvmStatic
        fun fromJson(jsonObject: JSONObject): MessageEditHistoryItem? {
            return parseItem(jsonObject, Gson())
        }

        @JvmStatic
        fun getListFromJson(jsonArray: JSONArray): MutableList<MessageEditHistoryItem> {
            // Entries that are not JSON objects, or that parse to null, are dropped, so the list
            // can be shorter than the array. One Gson instance serves every entry.
            val list: MutableList<MessageEditHistoryItem> = mutableListOf()
            val gson = Gson()
            val length = jsonArray.length()
            for (i in 0 until length) {
                val o = jsonArray.get(i)
                if (o is JSONObject) {
                    val item = parseItem(o, gson)
                    if (item != null) {
                        list.add(item)
                    }
                }
            }
            return list
        }

        // The transient data and embeds are read from the JSON by hand
        private fun parseItem(jsonObject: JSONObject, gson: Gson): MessageEditHistoryItem? {
            // Gson leaves the transient fields unset. embeds stays null when there is no embeds
            // array, and data is null unless the stored value is already a ByteArray.
            return gson.fromJson(
                jsonObject.toString(),
                MessageEditHistoryItem::class.java
            )?.copy(
                data = jsonObject.opt(KEY_DATA) as? ByteArray,
                embeds = jsonObject.optJSONArray(KEY_EMBEDS)?.let {
                    MessageEmbeds.fromJSONArray(it)
                }
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        other as MessageEditHistoryItem
        if (this.subscriberId != other.subscriberId) {
            return false
        }
        if (this.timestamp != other.timestamp) {
            return false
        }
        // Byte arrays are compared by content. Two null arrays match, while a null and a non-null
        // array never do, and metadata and embeds do not affect the result.
        if (this.data != null) {
            if (other.data == null ||
                !this.data.contentEquals(other.data)
            ) {
                return false
            }
        } else if (other.data != null) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Combines the same three fields as equals, so items that are equal hash alike.
        var result = subscriberId.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + (data?.contentHashCode() ?: 0)
        return result
    }

}
