package com.norverex.android.base.pages

import androidx.annotation.Keep

@Keep
enum class ButtonStyle {
    /**
     * The lower-case names are the values matched in the JSON.
     */
    @q4.c_2("pill")
    PILL,

    @q4.c_2("outline")
    OUTLINE,

    @q4.c_2("plain")
    PLAIN
}
