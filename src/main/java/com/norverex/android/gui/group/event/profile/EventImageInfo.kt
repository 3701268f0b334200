/*
 * Parcelable pair of a nullable event image URL and an event ID. writeToParcel and the CREATOR
 * write and read the same two fields in the same order.
 */
package com.norverex.android.gui.group.event.profile

import android.os.Parcel
import android.os.Parcelable

data class EventImageInfo(val url: String?, val eventId: Long) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
        out.writeLong(eventId)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<EventImageInfo> = EventImageInfoCreator()

        private class EventImageInfoCreator : Parcelable.Creator<EventImageInfo> {
            // Reads url then eventId, matching writeToParcel's order; changing either order alone
            // would misread the parcel.
            override fun createFromParcel(parcel: Parcel): EventImageInfo {
                return EventImageInfo(
                    parcel.readString(),
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<EventImageInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
