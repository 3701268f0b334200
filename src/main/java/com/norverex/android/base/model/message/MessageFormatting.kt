/*
 * Holds the link and group-link formatting of a message and serializes it to JSON with Gson and to
 * parcels by hand. In the parcel, each list is a presence flag, a count and its items, and
 * ParcelCreator reads them back in that order with each item type's creator.
 */
package com.norverex.android.base.model.message

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.Gson
import kotlinx.parcelize.parcelableCreator
import org.json.JSONObject

@Keep
data class MessageFormatting (
    val links: List<MessageLinkFormat>? = null,
    val groupLinks: List<MessageGroupLinkFormat>? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * A list is written as flag 1, its size and its items, and null is written as a lone 0. An
     * empty list writes 1 then 0, so it comes back empty, not null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        links?.let {
            out.writeInt(1)
            out.writeInt(it.size)
            it.forEach { type -> type.writeToParcel(out, flags) }
        } ?: out.writeInt(0)

        groupLinks?.let {
            out.writeInt(1)
            out.writeInt(it.size)
            it.forEach { type -> type.writeToParcel(out, flags) }
        } ?: out.writeInt(0)
    }

    /**
     * Empty lists become null and each item's isRemoved is cleared. Gson omits nulls by default,
     * so links = [] gives no links key, and a link with isRemoved = true is sent without
     * isRemoved.
     */
    fun forMessageSend(): MessageFormatting {
        val formattedLinks = links?.takeIf {
            it.isNotEmpty()
        }?.map {
            it.copy(isRemoved = null)
        }
        val formattedGroupLinks = groupLinks?.takeIf {
            it.isNotEmpty()
        }?.map {
            it.copy(isRemoved = null)
        }
        return copy(links = formattedLinks, groupLinks = formattedGroupLinks)
    }

    fun toJSONObject(): JSONObject = JSONObject(toJsonString())

    fun toJsonString(): String = Gson().toJson(this)

    companion object {
        const val TYPE_MAX_COUNT = 25

        @JvmStatic
        fun fromJson(jsonObject: JSONObject): MessageFormatting = Gson().fromJson(
            jsonObject.toString(), MessageFormatting::class.java
        )

        @JvmField
        val CREATOR: Parcelable.Creator<MessageFormatting> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<MessageFormatting> {
        override fun createFromParcel(source: Parcel): MessageFormatting {
            val links = if (source.readInt() == 0) {
                null
            } else {
                val longCount = source.readInt()
                // The items carry no class name, so the parcelize creator for MessageLinkFormat
                // reads each one directly.
                MutableList(longCount) { parcelableCreator<MessageLinkFormat>().createFromParcel(source) }
            }
            val groupLinks = if (source.readInt() == 0) { null } else {
                val longCount = source.readInt()
                MutableList(longCount) { MessageGroupLinkFormat.CREATOR.createFromParcel(source) }
            }
            return MessageFormatting(links, groupLinks)
        }

        override fun newArray(size: Int): Array<MessageFormatting?> = arrayOfNulls(size)
    }
}
