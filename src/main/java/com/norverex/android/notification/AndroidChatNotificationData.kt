/*
 * Carries one chat's unread count and optional last message between Android components as a
 * Parcelable, with the nested Message also convertible to and from JSON through Gson. Each parcel
 * constructor must read fields in exactly the order the matching writeToParcel writes them,
 * because a Parcel holds no field names. Equality and hashing cover all three outer fields, and
 * lastMessage is compared by value because Message is a data class.
 */
package com.norverex.android.notification

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.norverex.android.base.model.ContactableIdentifier
import org.json.JSONException
import org.json.JSONObject

class AndroidChatNotificationData(
    val chatId: ContactableIdentifier,
    val unreadCount: Int,
    val lastMessage: Message?
) : Parcelable {

    data class Message(
        val senderId: Long,
        val senderName: String,
        val mimeType: String,
        val content: String?,
        val timestamp: Long,
        var uuid: String?
    ) : Parcelable {
        /**
         * Mirrors writeToParcel field by field; a null senderName or mimeType comes back as an
         * empty string, while content and uuid may stay null.
         */
        constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readLong(),
            parcel.readString()
        )

        @Throws(JSONException::class)
        fun toJsonObject(): JSONObject = JSONObject(toJsonString())

        /**
         * A new Gson instance is made on each call; the JSON keys are the property names, which
         * fromJsonString relies on to rebuild the same Message.
         */
        fun toJsonString(): String = Gson().toJson(this)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(senderId)
            parcel.writeString(senderName)
            parcel.writeString(mimeType)
            parcel.writeString(content)
            parcel.writeLong(timestamp)
            parcel.writeString(uuid)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Message> {
            /**
             * Gson fills each property from the JSON key with the same name, so this accepts the
             * output of toJsonString.
             */
            fun fromJsonString(jsonString: String): Message {
                return Gson().fromJson(jsonString, Message::class.java)
            }

            /**
             * Goes through the string form so both JSON entry points share one Gson parse.
             */
            fun fromJsonObject(jsonObject: JSONObject): Message {
                return fromJsonString(jsonObject.toString())
            }

            override fun createFromParcel(parcel: Parcel): Message {
                return Message(parcel)
            }

            override fun newArray(size: Int): Array<Message?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads chat id, count and message in the order writeToParcel wrote them; a lastMessage
     * written as null is read back as null.
     */
    constructor(parcel: Parcel) : this(
        // falls back to an invalid chat id when none was written
        parcel.readParcelable<ContactableIdentifier>(ContactableIdentifier::class.java.classLoader)
            ?: ContactableIdentifier(-1L, false),
        parcel.readInt(),
        parcel.readParcelable(Message::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeParcelable accepts null, which is how an absent lastMessage travels.
        parcel.writeParcelable(chatId, flags)
        parcel.writeInt(unreadCount)
        parcel.writeParcelable(lastMessage, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AndroidChatNotificationData) return false

        if (chatId != other.chatId) return false
        if (unreadCount != other.unreadCount) return false
        if (lastMessage != other.lastMessage) return false

        return true
    }

    override fun hashCode(): Int {
        var result = chatId.hashCode()
        // Example: a chatId hash of 5 and unreadCount 2 give 5 * 31 + 2 = 157, then 157 * 31 + 0 =
        // 4867 when lastMessage is null.
        result = 31 * result + unreadCount
        result = 31 * result + (lastMessage?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AndroidChatNotificationData(chatId=$chatId, unreadCount=$unreadCount, lastMessage=$lastMessage)"
    }

    companion object CREATOR : Parcelable.Creator<AndroidChatNotificationData> {

        override fun createFromParcel(parcel: Parcel): AndroidChatNotificationData {
            return AndroidChatNotificationData(parcel)
        }

        override fun newArray(size: Int): Array<AndroidChatNotificationData?> {
            return arrayOfNulls(size)
        }
    }
}
