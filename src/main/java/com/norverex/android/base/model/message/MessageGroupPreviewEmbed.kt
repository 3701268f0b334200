/*
 * An embed that previews a group by its id, with the type name "groupPreview" handed to
 * MessageEmbed.
 */
package com.norverex.android.base.model.message

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class MessageGroupPreviewEmbed(val groupId: Long): MessageEmbed("groupPreview") {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only the id is parceled, and the type name comes back from the constructor in
        // createFromParcel.
        out.writeLong(groupId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageGroupPreviewEmbed> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<MessageGroupPreviewEmbed> {
        override fun createFromParcel(source: Parcel): MessageGroupPreviewEmbed =
            MessageGroupPreviewEmbed(source.readLong())

        override fun newArray(size: Int): Array<MessageGroupPreviewEmbed?> = arrayOfNulls(size)
    }
}
