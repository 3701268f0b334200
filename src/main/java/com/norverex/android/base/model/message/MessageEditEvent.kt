/*
 * Carries who edited a message and when, both optional, and converts the event to and from
 * org.json objects and Parcels. In a Parcel each field is stored as a presence flag followed by
 * its value, and the creator reads them back in the same order.
 */
package com.norverex.android.base.model.message

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.Gson
import org.json.JSONObject

@Keep
data class MessageEditEvent(
    val subscriberId: Long?,
    val timestamp: Long?
) : Parcelable {

    /**
     * Copy constructor that builds a new event with the same subscriber and timestamp.
     */
    constructor(editEvent: MessageEditEvent) : this(
        subscriberId = editEvent.subscriberId,
        timestamp = editEvent.timestamp
    )

    override fun describeContents(): Int {
        return 0
    }

    fun toJSONObject(): JSONObject {
        // A null field is left out of the object, because org.json's put with a null value removes
        // the key.
        return JSONObject().apply {
            put(KEY_SUBSCRIBER_ID, subscriberId)
            put(KEY_TIMESTAMP, timestamp)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Flag 0 means null and flag 1 means a long follows. For example, a null subscriberId with
        // timestamp 5 writes 0, 1, 5.
        if (subscriberId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(subscriberId)
        }
        if (timestamp == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(timestamp)
        }
    }

    class ParcelCreator : Parcelable.Creator<MessageEditEvent> {
        override fun createFromParcel(parcel: Parcel): MessageEditEvent {
            // Arguments are evaluated in the order written, so subscriberId's flag and value are
            // read before timestamp's, matching writeToParcel.
            return MessageEditEvent(
                subscriberId = if (parcel.readInt() == 0) null else parcel.readLong(),
                timestamp = if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<MessageEditEvent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        private const val KEY_SUBSCRIBER_ID = "subscriberId"
        private const val KEY_TIMESTAMP = "timestamp"

        @JvmField
        val CREATOR: Parcelable.Creator<MessageEditEvent> = ParcelCreator()

        @JvmStatic
        fun fromJSONObject(jsonObject: JSONObject): MessageEditEvent {
            return Gson().fromJson(
                jsonObject.toString(),
                MessageEditEvent::class.java
            )
        }
    }

}
