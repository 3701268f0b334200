/*
 * Holds the content of a promotion element as parsed by Gson: size, image URL, heading texts, body
 * and link.
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PromotionProperties(
    val size: Size,

    val imageUrl: String,

    val heading: String,

    val subHeading: String,

    val body: String,

    val link: Link,

    @SerializedName("context")
    val analyticsContext: String?
)
