/*
 * Gson model holding one eTag, read from the JSON key "eTag" or "hash".
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class AdditionalInfo(
        @SerializedName(value = "eTag", alternate = ["hash"]) val eTag :String
)
