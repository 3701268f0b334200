/*
 * Keeps a width and height as raw floats so a Compose DpSize can be written to a Parcel and
 * restored, with packedSize rebuilding the DpSize in dp units. Equality and hashing use the two
 * floats, and writeToParcel writes width then height, which CREATOR reads back in the same order.
 */
package com.norverex.android.ui.component

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize

/**
 * Parcelable wrapper for Compose [DpSize]
 */
class SaveableSize(
    private val width: Float,
    private val height: Float
) : Parcelable {

    /**
     * Built once at construction, treating width and height as dp values.
     */
    val packedSize: DpSize = DpSize(Dp(width), Dp(height))

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SaveableSize) return false

        // compareTo rather than == makes NaN equal NaN and 0f differ from -0f, which stays
        // consistent with Float.hashCode.
        if (width.compareTo(other.width) != 0) return false
        if (height.compareTo(other.height) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = width.hashCode()
        result = 31 * result + height.hashCode()
        return result
    }

    override fun toString(): String {
        return "SaveableSize(width=$width, height=$height)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeFloat(width)
            writeFloat(height)
        }
    }

    companion object {
        /**
         * Shared instance for a 0 by 0 size.
         */
        val zero = SaveableSize(width = 0f, height = 0f)

        @JvmField
        val CREATOR = object : Parcelable.Creator<SaveableSize> {
            override fun createFromParcel(parcel: Parcel): SaveableSize {
                // Kotlin evaluates arguments in source order, so width is read before height,
                // matching writeToParcel.
                return SaveableSize(width = parcel.readFloat(), height = parcel.readFloat())
            }

            override fun newArray(size: Int): Array<SaveableSize?> {
                return arrayOfNulls(size)
            }
        }
    }
}
