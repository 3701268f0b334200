/*
 * Wraps MessageMetadata with writable, non-null flags that partial updates can be merged into and
 * that can be carried through an Android Parcel. Instances are built from existing metadata, from
 * JSON via the companion, or from a parcel via CREATOR.
 */
package com.norverex.android.base.model.message

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep
import org.json.JSONObject

@Keep
class MutableMessageMetadata(
    @Transient override var isTipped: Boolean = false,
    @Transient override var isSpam: Boolean = false,
    @Transient override var isDeleted: Boolean = false,
    @Transient override var formatting: MessageFormatting? = null,
    @Transient override var imp: Imp? = null
) : MessageMetadata(isTipped, isSpam, isDeleted, formatting, imp) {

    /**
     * A null flag in the source becomes false; formatting and imp are passed through as they are.
     */
    constructor(metadata: MessageMetadata) : this(
        metadata.isTipped ?: false,
        metadata.isSpam ?: false,
        metadata.isDeleted ?: false,
        metadata.formatting,
        metadata.imp
    )

    /**
     * Applies only the non-null fields of other, so an update carrying just isSpam = true changes
     * isSpam and keeps everything else. Formatting and imp can be replaced here but never set back
     * to null.
     */
    fun merge(other: MessageMetadata) {
        other.isTipped?.let {
            isTipped = it
        }
        other.isSpam?.let {
            isSpam = it
        }
        other.isDeleted?.let {
            isDeleted = it
        }
        other.formatting?.let {
            formatting = it
        }
        other.imp?.let {
            imp = it
        }
    }

    /**
     * Writes three ints for the flags, then, for formatting and for imp, either a 1 followed by
     * that object's own data or a single 0. createFromParcel reads the values back in this exact
     * order, so the two must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (isTipped) 1 else 0)
        out.writeInt(if (isSpam) 1 else 0)
        out.writeInt(if (isDeleted) 1 else 0)

        formatting?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: run {
            out.writeInt(0)
        }

        imp?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: run {
            out.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MutableMessageMetadata> = MutableMessageMetadataCreator()

        /**
         * Returns null whenever MessageMetadata.fromJSONObject does, and otherwise a mutable copy
         * of its result.
         */
        @JvmStatic
        fun fromJSONObject(json: JSONObject): MutableMessageMetadata? {
            return MessageMetadata.fromJSONObject(json)?.let {
                MutableMessageMetadata(it)
            }
        }
    }

    internal class MutableMessageMetadataCreator : Parcelable.Creator<MutableMessageMetadata> {
        override fun createFromParcel(parcel: Parcel): MutableMessageMetadata {
            return MutableMessageMetadata(
                isTipped = parcel.readInt() != 0,
                isSpam = parcel.readInt() != 0,
                isDeleted = parcel.readInt() != 0,

                formatting = if (parcel.readInt() == 0) null else MessageFormatting.CREATOR.createFromParcel(
                    parcel
                ),
                imp = if (parcel.readInt() == 0) null else Imp.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<MutableMessageMetadata?> {
            return arrayOfNulls(size)
        }
    }
}
