/*
 * Gson-mapped export envelope pairing a metadata record with a data string.
 */
package com.norverex.android.util

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ExportedData(
    val metadata: Metadata,
    val data: String
) {
    data class Metadata(
        @SerializedName("u")
        val userId: Long,

        @SerializedName("l")
        val length: Int,

        @SerializedName("n")
        val encryptedLength: Int,

        @SerializedName("v")
        val version: Long,

        @SerializedName("d")
        val date: Long,

        @SerializedName("e")
        val encrypted: Boolean
    )
}
