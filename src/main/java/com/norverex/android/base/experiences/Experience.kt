/*
 * Describes one experience menu entry whose build URL is served only while the entry is active,
 * and lets Android pass it between components as a Parcel. writeToParcel and ExperienceCreator
 * must keep the same field order.
 */
package com.norverex.android.base.experiences

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class Experience(
    val id: Int,
    val buildUrl: String?,
    @SerializedName("displayName")
    val menuName: String,
    @SerializedName("imageUrl")
    val menuImageUrl: String,
    val isActive: Boolean
) : Parcelable {

    /**
     * Example: with isActive false this returns null even when buildUrl is set.
     */
    fun gameUrl(): String? {
        return if (isActive) buildUrl else null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(buildUrl)
        dest.writeString(menuName)
        dest.writeString(menuImageUrl)
        // The flag travels as 1 or 0, and any nonzero int reads back as true.
        dest.writeInt(if (isActive) 1 else 0)
    }

    companion object {
        /**
         * Builds an active entry with id 0 and empty menu text, so gameUrl returns url.
         */
        fun fromUrl(url: String): Experience {
            return Experience(
                id = 0,
                buildUrl = url,
                menuName = "",
                menuImageUrl = "",
                isActive = true
            )
        }

        /**
         * JvmField exposes CREATOR as a static field, where Android looks for it when
         * unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Experience> = ExperienceCreator()
    }

    class ExperienceCreator : Parcelable.Creator<Experience> {
        override fun createFromParcel(source: Parcel): Experience {
            // The !! reads rely on both menu strings having been written from non-null properties.
            return Experience(
                id = source.readInt(),
                buildUrl = source.readString(),
                menuName = source.readString()!!,
                menuImageUrl = source.readString()!!,
                isActive = source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Experience?> {
            return arrayOfNulls(size)
        }
    }
}
