/*
 * Holds an aspect ratio as both text and a number, and moves it through Parcels and JSON.
 */
package com.norverex.android.base.model.message

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.Gson
import org.json.JSONObject

@Keep
data class AspectRatio(
    val string: String,
    val decimal: Double
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the string first and then the double, and createFromParcel must read them in this
     * same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(string)
        out.writeDouble(decimal)
    }

    class ParcelCreator : Parcelable.Creator<AspectRatio> {
        override fun createFromParcel(parcel: Parcel): AspectRatio {
            // The !! relies on the Parcel having been written by writeToParcel, which writes the
            // non-null string field.
            return AspectRatio(
                parcel.readString()!!,
                parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<AspectRatio?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AspectRatio> = ParcelCreator()

        @JvmStatic
        fun fromJson(jsonObject: JSONObject): AspectRatio {
            val gson = Gson()
            return gson.fromJson(
                jsonObject.toString(),
                AspectRatio::class.java
            )
        }
    }
}
