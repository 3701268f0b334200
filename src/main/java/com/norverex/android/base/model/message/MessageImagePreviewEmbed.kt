/*
 * An embed that previews an image by its URL, with the type name "imagePreview" handed to
 * MessageEmbed.
 */
package com.norverex.android.base.model.message

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class MessageImagePreviewEmbed(val url: String): MessageEmbed("imagePreview") {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageImagePreviewEmbed> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<MessageImagePreviewEmbed> {
        override fun createFromParcel(source: Parcel): MessageImagePreviewEmbed =
            MessageImagePreviewEmbed(source.readString()!!)

        override fun newArray(size: Int): Array<MessageImagePreviewEmbed?> = arrayOfNulls(size)
    }
}
