/*
 * Image data parsed by Gson; the JSON key "context" fills the nullable analyticsContext.
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ImageProperties(
    val url: String,
    val aspect: Aspect,
    val link: Link,
    @SerializedName("context")
    val analyticsContext: String?,
)
