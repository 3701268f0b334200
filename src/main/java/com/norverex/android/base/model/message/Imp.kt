/*
 * Wraps an aspect ratio as a model that works with Parcels and Gson, and supplies a string
 * extension that fills in token, language and platform placeholders. Its Parcel form is just the
 * AspectRatio fields with nothing added, so both writing and reading delegate to AspectRatio.
 */
package com.norverex.android.base.model.message

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.Gson
import com.norverex.android.base.util.LanguageRegistry.Language
import org.json.JSONObject

@Keep
data class Imp(
    val aspectRatio: AspectRatio
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Builds the JSON by serializing with Gson and then parsing that text back into an org.json
     * object.
     */
    fun toJSONObject(): JSONObject {
        return JSONObject(this.toJsonString())
    }

    fun toJsonString(): String {
        return Gson().toJson(this)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // No header is written, so createFromParcel can hand the same Parcel straight to
        // AspectRatio.CREATOR.
        aspectRatio.writeToParcel(out, flags)
    }

    class ParcelCreator : Parcelable.Creator<Imp> {
        override fun createFromParcel(parcel: Parcel): Imp {
            return Imp(
                AspectRatio.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<Imp?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        /**
         * replacePlaceholders matches these case-sensitively. For example, "TOKEN-PLATFORM" with
         * token abc becomes "abc-Android", while lower-case "token" is left alone.
         */
        private const val PLACEHOLDER_TOKEN = "TOKEN"
        private const val PLACEHOLDER_LANGUAGE = "LANGUAGE"
        private const val PLACEHOLDER_PLATFORM = "PLATFORM"
        private const val HARDCODED_PLATFORM = "Android"

        @JvmField
        val CREATOR: Parcelable.Creator<Imp> = ParcelCreator()

        @JvmStatic
        fun fromJson(jsonObject: JSONObject): Imp {
            val gson = Gson()
            return gson.fromJson(
                jsonObject.toString(),
                Imp::class.java
            )
        }

        // Replaces the token, language and platform placeholders in this string
        fun String.replacePlaceholders(v3Token: String) = this
            .replace(PLACEHOLDER_TOKEN, v3Token, false)
            .replace(PLACEHOLDER_LANGUAGE, Language.getDefaultLanguage().id.toString(), false)
            .replace(PLACEHOLDER_PLATFORM, HARDCODED_PLATFORM, false)
    }
}
