/*
 * Cabinet data whose lowercase JSON key etag fills hash, unlike eTag elsewhere.
 */
package com.norverex.android.base.achievements

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
public data class CabinetAdditionalInfo(
    @SerializedName("etag")
    val hash: String,
)
