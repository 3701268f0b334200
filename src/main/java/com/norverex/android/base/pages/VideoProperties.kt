/*
 * Describes how a Video element plays and links; the JSON key context fills analyticsContext,
 * which may be null.
 */
package com.norverex.android.base.pages

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class VideoProperties(
    val url: String,
    val autoplay: Boolean,
    val muted: Boolean,
    val loop: Boolean,
    val aspect: Aspect,
    val link: Link,
    @SerializedName("context") val analyticsContext: String?
)
