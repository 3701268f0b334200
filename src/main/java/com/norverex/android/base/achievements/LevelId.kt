/*
 * Gson maps level codes "1" to "5" to LEVEL_1 through LEVEL_5 and "6" to SPECIAL, and reads an
 * unknown code as null.
 */
package com.norverex.android.base.achievements

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
public enum class LevelId {
    @SerializedName("1")
    LEVEL_1,

    @SerializedName("2")
    LEVEL_2,

    @SerializedName("3")
    LEVEL_3,

    @SerializedName("4")
    LEVEL_4,

    @SerializedName("5")
    LEVEL_5,

    @SerializedName("6")
    SPECIAL
}
