package com.norverex.android.base.pages

import androidx.annotation.Keep

import se.c_2

/**
 * Keep stops shrinking from renaming or removing this class and its field.
 */
@Keep
data class AdditionalInfo(
        @c_2(value = "eTag", alternate = ["hash"]) val eTag :String
)
