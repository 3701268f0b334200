package com.norverex.android.base.pages

import androidx.annotation.Keep

@Keep
data class ButtonProperties(
    val style: ButtonStyle,
    @q4.c_2("backgroundColour")
    val backgroundColorHexCode: String?,
    @q4.c_2("foregroundColour")
    val foregroundColorHexCode: String?,
    val link: Link,
    @q4.c_2("context")
    val analyticsContext: String?
)
