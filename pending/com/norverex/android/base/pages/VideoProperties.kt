package com.norverex.android.base.pages

import androidx.annotation.Keep

/**
 * Only analyticsContext is nullable; the other fields are declared non-null.
 */
@Keep
data class VideoProperties(
    val url: String,
    val autoplay: Boolean,
    val muted: Boolean,
    val loop: Boolean,
    val aspect: Aspect,
    val link: Link,
    @q4.c_2("context") val analyticsContext: String?
)
