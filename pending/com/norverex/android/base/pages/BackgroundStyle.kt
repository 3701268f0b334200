package com.norverex.android.base.pages

import androidx.annotation.Keep

@Keep
data class BackgroundStyle(
    @q4.c_2("background")
    val colorHexCode: String,

    @q4.c_2(
        "hasLightContent",
        alternate = ["isLightMode"]
    )
    val darkTheme: Boolean
)
