/*
 * Pairs a URL with a start and end range and an optional removed flag, and can be written to an
 * Android Parcel.
 */
package com.norverex.android.base.model.message

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class MessageLinkFormat(
    val url: String,
    override val start: Int,
    override val end: Int,
    override val isRemoved: Boolean? = null
) : MessageUtils(), Parcelable {

    companion object
}
