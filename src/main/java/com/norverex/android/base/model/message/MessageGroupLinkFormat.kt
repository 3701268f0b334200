/*
 * Marks the character range from start to end that links to a group. It parcels its fields by
 * hand, with a presence flag before each nullable one.
 */
package com.norverex.android.base.model.message

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class MessageGroupLinkFormat (
    val groupId: Long?,
    override val start: Int,
    override val end: Int,
    override val isRemoved: Boolean? = null
) : MessageUtils(), Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The written order is flag, long, start, end, flag, then the boolean as an Int. For example,
     * groupId null, start 3, end 8 and isRemoved false give 0, 3, 8, 1, 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        groupId?.let {
            out.writeInt(1)
            out.writeLong(it)
        } ?: out.writeInt(0)
        out.writeInt(start)
        out.writeInt(end)
        isRemoved?.let {
            out.writeInt(1)
            out.writeInt(if (it) 1 else 0)
        } ?: out.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageGroupLinkFormat> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<MessageGroupLinkFormat> {
        override fun createFromParcel(source: Parcel): MessageGroupLinkFormat {
            return MessageGroupLinkFormat(
                if (source.readInt() == 0) null else source.readLong(),
                source.readInt(), source.readInt(),
                if (source.readInt() != 0) source.readInt() != 0 else null
            )
        }

        override fun newArray(size: Int): Array<MessageGroupLinkFormat?> = arrayOfNulls(size)
    }
}
